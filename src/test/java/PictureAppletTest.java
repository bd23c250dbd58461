/*
 * Runs a whole PictureApplet on the example picture main.teq, which is copied with its
 * plc.properties into a temporary folder served over HTTP by PlcServer. start gives the applet a
 * stub whose only parameters name the picture and set ILR_enabled, then calls init and start. stop
 * stops the applet and waits up to 3 s for its refresher thread to end. Values arrive on that
 * thread, so after setTemperature rewrites the properties file, waitFor polls a source every 50 ms
 * for up to 5 s.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

public class PictureAppletTest {
	@TempDir
	File dir;
	private HttpServer server;

	@BeforeEach
	public void setUp() throws Exception {
		// These paths are relative, so the tests must run with the project folder as the working
		// directory.
		Files.copy(Paths.get("example/main.teq"), dir.toPath().resolve("main.teq"));
		Files.copy(Paths.get("example/plc.properties"), dir.toPath().resolve("plc.properties"));
		server = PlcServer.start(0, dir);
		AppConfig.sources.clear();
		// AppConfig is static and outlives each test, so the sources and settingsLoaded are
		// cleared before the applet starts.
		AppConfig.settingsLoaded = false;
	}

	@AfterEach
	public void tearDown() {
		server.stop(0);
	}

	private PictureApplet start() throws Exception {
		final URL base = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		PictureApplet applet = new PictureApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return base; }
			public URL getCodeBase() { return base; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }

			public String getParameter(String name) {
				return name.equals("picture") ? "main.teq" : name.equals("ILR_enabled") ? "1" : null;
			}
		});
		applet.init();
		applet.start();
		return applet;
	}

	private static void stop(PictureApplet applet) throws Exception {
		// Read before stop, so the join waits on the thread that was running then.
		Thread t = applet.refresher;
		applet.stop();
		t.join(3000);
		assertFalse(t.isAlive());
	}

	private void setTemperature(String value) throws Exception {
		Path p = dir.toPath().resolve("plc.properties");
		String text = new String(Files.readAllBytes(p), "UTF-8");
		// (?m) lets ^ and $ match at each line, so only the Temperature line is replaced.
		Files.write(p, text.replaceAll("(?m)^Temperature=.*$", "Temperature=" + value).getBytes("UTF-8"));
	}

	private static boolean waitFor(DataSource ds, String value) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!value.equals(ds.getValue()) && System.currentTimeMillis() < end)
			Thread.sleep(50);
		return value.equals(ds.getValue());
	}

	private static DataSource source(String name) {
		return (DataSource) AppConfig.sources.get(name);
	}

	@Test
	public void startsLoadsThePictureAndKeepsTheGaugeLive() throws Exception {
		PictureApplet applet = start();
		// The first painter of main.teq is the gauge, bound to the Temperature source.
		Painter gauge = applet.view.getPainters().entryAt(0).getPainter();
		assertTrue(gauge instanceof CircularGaugeP);
		assertSame(source("Temperature"), gauge.dataSource);
		assertTrue(waitFor(gauge.dataSource, "21.5"));
		setTemperature("33.5");
		assertTrue(waitFor(gauge.dataSource, "33.5"));

		// presses and releases reach the view: the ON button, then a trend panel
		applet.dispatchEvent(new MouseEvent(applet, MouseEvent.MOUSE_PRESSED, 0, 0, 175, 15, 1, false));
		assertEquals("ON", source("setpoint").getValue());
		applet.dispatchEvent(new MouseEvent(applet, MouseEvent.MOUSE_PRESSED, 0, 0, 20, 200, 1, false));
		// A press on the panel makes it the active painter, and the release clears it.
		assertTrue(AppConfig.runtimeInfo.activePainter instanceof IGraphicP);
		applet.dispatchEvent(new MouseEvent(applet, MouseEvent.MOUSE_RELEASED, 0, 0, 20, 200, 1, false));
		assertNull(AppConfig.runtimeInfo.activePainter);
		stop(applet);
	}

	/** a page reload: a new applet in the same JVM, whose first applet already loaded the settings */
	@Test
	public void aSecondAppletInTheSameJvmStillReadsTheValues() throws Exception {
		// The first applet leaves settingsLoaded true, and the second applet must still enable the
		// requests and keep values current.
		stop(start());
		PictureApplet applet = start();
		setTemperature("12.5");
		assertTrue(waitFor(source("Temperature"), "12.5"));
		stop(applet);
	}
}
