/*
 * Shows one picture, either inside a browser or inside a frame built by main. init fills the
 * shared AppConfig state from the applet parameters and builds the view. start launches a thread
 * that polls values and repaints once a second. stop ends that thread and releases the painters.
 * Mouse presses and releases go to the view's runtime handlers, and each is followed by a repaint.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Hashtable;

/**
 * The start: shows the picture named by the parameter "picture" and keeps its values live from
 * the controller's web server.
 */
public class PictureApplet extends Applet implements Runnable {
	protected PictureView view = null;
	protected Thread refresher = null;

	public void init() {
		try {
			// This must be set first, because loadSettings below reads its parameters through
			// AppConfig.applet.
			AppConfig.applet = this;
			URL base = getDocumentBase();
			AppConfig.serverConfig = new ServerConfig();
			AppConfig.serverConfig.protocol = base.getProtocol() + ":";
			// The authority keeps the port, so a base with host h and port 8080 gives "h:8080".
			AppConfig.serverConfig.host = base.getAuthority();
			String picture = getParameter("picture");
			AppConfig.serverConfig.fileName = picture;
			String server = getParameter("server");
			AppConfig.serverName = server != null ? server : "";
			AppConfig.userBean = new UserBean();
			AppConfig.serverConfig.loadSettings();
			AppConfig.runtimeInfo = new RuntimeInfo();
			String runMode = getParameter("runMode");
			// Without the parameter the mode is runtime (1). A value that is not a number throws,
			// the catch below logs it and view stays null, so paint does nothing.
			RunMode.mode = runMode != null ? Integer.parseInt(runMode.trim()) : 1;
			AppConfig.runtimeActive = true;
			AppConfig.plcCommEnabled = true;
			view = new PictureView(this, picture);
			view.initPainters();
			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					view.runtimeMouseDown(e.getX(), e.getY());
					repaint();
				}

				public void mouseReleased(MouseEvent e) {
					view.runtimeMouseUp(e.getX(), e.getY());
					repaint();
				}
			});
		} catch (Exception e) {
			System.out.println("! Exception in PictureApplet.init() " + e.toString());
		}
	}

	public void start() {
		InstantListRequest.init(getParameter("hello"));
		refresher = new Thread(this);
		refresher.start();
	}

	/** Every second: read the PPO values, load offline trend data and repaint. */
	public void run() {
		Thread me = Thread.currentThread();
		// stop clears refresher, so this test ends the loop after the current pass.
		while (refresher == me) {
			InstantListRequest.updatePPOs("", 0, AppConfig.sources);
			MacroTrendBase.collectOfflineDatas();
			repaint();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void stop() {
		// Clearing the field before the interrupt ends the loop even when the thread is not asleep
		// at that moment.
		Thread t = refresher;
		refresher = null;
		if (t != null)
			t.interrupt();
		if (view != null)
			view.releasePainters();
	}

	public void paint(Graphics g) {
		if (view != null)
			view.setGraphics(g);
	}

	/**
	 * Does the browser's part: args[0] is the document base, the rest are name=value parameters.
	 */
	public static void main(String[] args) throws Exception {
		final URL base = new URL(args[0]);
		final Hashtable params = new Hashtable();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			// An argument with nothing before its '=' is skipped. For example, "picture=a.teq"
			// sets the parameter picture to "a.teq".
			if (eq > 0)
				params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		final PictureApplet applet = new PictureApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() {
				return true;
			}

			public URL getDocumentBase() {
				return base;
			}

			public URL getCodeBase() {
				return base;
			}

			public String getParameter(String name) {
				return (String) params.get(name);
			}

			public AppletContext getAppletContext() {
				return null;
			}

			public void appletResize(int width, int height) {
			}
		});
		Frame frame = new Frame("Picture");
		frame.add(applet);
		frame.setSize(660, 520);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Stopping first releases the painters before the process exits.
				applet.stop();
				System.exit(0);
			}
		});
		applet.init();
		frame.setVisible(true);
		applet.start();
	}
}
