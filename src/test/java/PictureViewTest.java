/*
 * Builds PictureView objects from small .teq pictures written to a temporary folder, one painter
 * per line: a class name, a tab, x,y,w,h and optional tab-separated name=value settings. The tests
 * check reading from a file or a URL, painting, which painter the mouse reaches, and init and
 * release. Rec counts the calls it gets and answers mouseUp with 5, so a test can see which
 * painter took an event; ERec adds EPainter to it. setUp resets the AppConfig globals the view and
 * its EventP buttons read.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

public class PictureViewTest {
	@TempDir
	File dir;

	/** records the calls it gets; not an EPainter */
	public static class Rec extends Painter {
		/**
		 * A picture line can set accepts=0 so that acceptsMouse refuses the mouse.
		 */
		public int accepts = 1;
		public int downs, ups, inits, releases;

		public void paint(Graphics g, int x, int y, int w, int h, Color fgr, Color bgr,
				boolean visible, boolean configMode, Component _dest, int oldx, int oldy, int dw) {
		}

		public int acceptsMouse() { return accepts; }
		public void mouseDown(int x, int y) { downs++; }
		public int mouseUp(int x, int y) { ups++; return 5; }
		public void init() { inits++; }
		public void release() { releases++; }
	}

	public static class ERec extends Rec implements EPainter {
	}

	@BeforeEach
	public void setUp() {
		AppConfig.applet = null;
		AppConfig.serverConfig = new ServerConfig();
		AppConfig.serverName = "";
		AppConfig.userBean = new UserBean();
		AppConfig.runtimeInfo = new RuntimeInfo();
		AppConfig.runtimeActive = true;
		AppConfig.sources.clear();
		RunMode.mode = 1;
	}

	private File write(String name, String... lines) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), String.join("\n", lines).getBytes("UTF-8"));
		return f;
	}

	/** bottom to top: A, B (status 0), N (takes no mouse), P (no EPainter), a button; a button alone */
	private PictureView mousePicture() throws Exception {
		// Nested classes are named by their binary names, with a $.
		return new PictureView(new Canvas(), write("mouse.teq",
				"PictureViewTest$ERec\t0,0,100,100",
				"PictureViewTest$ERec\t0,0,60,60\tstatus=0",
				"PictureViewTest$ERec\t0,0,40,40\taccepts=0",
				"PictureViewTest$Rec\t0,0,30,30",
				"EventP\t0,0,20,20\tdataSource=btn\tvalue=PRESSED",
				"EventP\t110,0,20,20\tdataSource=btn\tvalue=ALONE"));
	}

	private static Rec rec(PictureView view, int i) {
		return (Rec) view.getPainters().entryAt(i).getPainter();
	}

	private static String button() {
		return ((DataSource) AppConfig.sources.get("btn")).getValue();
	}

	@Test
	public void readsAFileAndPaintsItsPainters() throws Exception {
		File f = write("pic.teq", "# two buttons",
				"EventP\t10,10,30,20\tbackground=255,0,0\tforeground=255,0,0",
				"EventP\t50,10,30,20\tbackground=0,0,255\tforeground=0,0,255");
		PictureView view = new PictureView(new Canvas(), f);
		BufferedImage img = new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB);
		// Setting the Graphics is enough for the painters to be drawn, since the pixels are read
		// right after.
		view.setGraphics(img.getGraphics());
		assertEquals(Color.red.getRGB(), img.getRGB(20, 20));
		assertEquals(Color.blue.getRGB(), img.getRGB(60, 20));
		// The gap between the two buttons keeps the image's black.
		assertEquals(Color.black.getRGB(), img.getRGB(45, 20));
	}

	@Test
	public void readsAPictureByUrlFromTheDocumentBaseOrTheServer() throws Exception {
		write("pic.teq", "EventP\t0,0,10,10");
		write("sub/pic.teq", "EventP\t0,0,10,10", "EventP\t10,0,10,10");
		HttpServer server = PlcServer.start(0, dir);
		try {
			final String host = "127.0.0.1:" + server.getAddress().getPort();
			AppConfig.applet = new Applet() {
				public URL getDocumentBase() {
					try {
						return new URL("http://" + host + "/sub/");
					} catch (Exception e) {
						return null;
					}
				}
			};
			// Only the file name is used: elsewhere/pic.teq is read as pic.teq beside the document
			// base /sub/, which holds two painters.
			assertEquals(2, new PictureView(new Canvas(), "elsewhere/pic.teq").getPainters().size());
			assertThrows(Exception.class, () -> new PictureView(new Canvas(), "missing.teq"));
			AppConfig.serverName = host;
			// With serverName set, the picture comes from the server's root instead, where pic.teq
			// has one painter.
			assertEquals(1, new PictureView(new Canvas(), "elsewhere/pic.teq").getPainters().size());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void anUnreadablePictureOrNoComponentThrows() throws Exception {
		assertThrows(Exception.class, () -> new PictureView(new Canvas(), new File(dir, "missing.teq")));
		File f = write("pic.teq", "EventP\t0,0,10,10");
		assertThrows(Exception.class, () -> new PictureView(null, f));
	}

	@Test
	public void theTopmostAcceptingPainterBecomesActiveAndAloneGetsMouseUp() throws Exception {
		PictureView view = mousePicture();
		// A press at 10,10 goes from the top down: the button writes PRESSED and the search goes
		// on; the plain Rec is skipped; N gets mouseDown but does not become active; B, though its
		// status is 0, becomes active, and A below it gets nothing.
		assertEquals(1, view.runtimeMouseDown(10, 10));
		assertEquals("PRESSED", button());
		assertEquals(0, rec(view, 3).downs);
		assertEquals(1, rec(view, 2).downs);
		assertEquals(1, rec(view, 1).downs);
		assertEquals(0, rec(view, 0).downs);
		assertSame(rec(view, 1), AppConfig.runtimeInfo.activePainter);
		// The release goes only to the active painter, returns its 5 and clears the active
		// painter.
		assertEquals(5, view.runtimeMouseUp(10, 10));
		assertEquals(1, rec(view, 1).ups);
		assertEquals(0, rec(view, 0).ups + rec(view, 2).ups);
		assertNull(AppConfig.runtimeInfo.activePainter);

		// a button alone writes its value and never becomes active
		assertEquals(0, view.runtimeMouseDown(115, 5));
		assertEquals("ALONE", button());
		assertNull(AppConfig.runtimeInfo.activePainter);
		assertEquals(0, view.runtimeMouseUp(115, 5));
	}

	@Test
	public void inEditModeOnlyEntriesWithStatus1GetTheMouse() throws Exception {
		PictureView view = mousePicture();
		RunMode.mode = 0;
		// In edit mode B, with status 0, is passed over and A becomes active, while the button
		// still writes its value.
		assertEquals(1, view.runtimeMouseDown(10, 10));
		assertEquals("PRESSED", button());
		assertEquals(0, rec(view, 1).downs);
		assertEquals(1, rec(view, 0).downs);
		assertSame(rec(view, 0), AppConfig.runtimeInfo.activePainter);
	}

	@Test
	public void initAndReleaseReachEveryEPainter() throws Exception {
		PictureView view = mousePicture();
		view.initPainters();
		view.releasePainters();
		// The three ERecs get both calls whatever their status or accepts value, and the plain Rec
		// at index 3 gets neither.
		for (int i = 0; i < 3; i++) {
			assertEquals(1, rec(view, i).inits);
			assertEquals(1, rec(view, i).releases);
		}
		assertEquals(0, rec(view, 3).inits + rec(view, 3).releases);
	}
}
