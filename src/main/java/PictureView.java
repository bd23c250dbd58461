import java.awt.Component;
import java.awt.Graphics;
import java.io.File;
import java.net.URL;
import java.util.Vector;

/**
 * This is the view class for a picture <br>
 */
public class PictureView {
	/** The component that repaints me */
	protected Component component = null;

	/** The graphics object to repaint with */
	protected Graphics graphics = null;

	/** The file that defines the graphic content */
	protected File file = null;

	/** The paint list generated from the File parse method */
	protected PainterList painters = new PainterList();

	/** Only used locally for parsing */
	private TeqFileReader reader = null;

	/**
	 * Constructor #1
	 * 
	 * @param aComponent view component
	 * @param aFile file object
	 * @exception Exception
	 */
	public PictureView(Component aComponent, File aFile) throws Exception {

		// throw Exception if this fails
		component = aComponent;
		// Fails with an exception if aComponent is null, before any file is read.
		graphics = component.getGraphics();
		file = aFile;

		// parse the file and read the content into the paint list
		try {
			// With an applet the file is loaded by URL using only its name; otherwise it is read
			// from the local File.
			if (AppConfig.applet != null) {
				URL url = null;
				// The server URL is used only when server info and a non-empty host are both set.
				if (AppConfig.serverConfig != null && AppConfig.serverName != null && AppConfig.serverName.length() > 0) {
					String urlStr = AppConfig.serverConfig.protocol + "//" + AppConfig.serverName + "/" + file.getName();

					url = new URL(urlStr);
				}

				if (url == null)
					// fall back to the applet's document base
					url = new URL(AppConfig.applet.getDocumentBase(), file.getName());
				this.reader = new TeqFileReader(url);
			} else {
				this.reader = new TeqFileReader(aFile);
			}

		} catch (Exception e) {
			System.out.println(" error0 while parsing TeqFile in IPicture for file " + aFile.getName() + e.getMessage());
			// Any failure is rethrown so no half-built view is returned.
			throw new Exception("Exception in IPicture constructor for file " + aFile.getName() + e.getMessage());
		}

		// Replaces the empty default list; prepare must run before painting.
		painters = reader.readPainters();

		painters.prepare();
	}

	/**
	 * Constructor #2
	 * 
	 * @param aComponent view component
	 * @param aFilePath file path
	 * @exception Exception
	 */
	public PictureView(Component aComponent, String aFilePath) throws Exception {

		// construct this
		this(aComponent, new File(aFilePath));
	}

	/**
	 * Return the view component
	 * 
	 * @return The view compoent.
	 */
	public Component getComponent() {
		return component;
	}

	/**
	 * Return the file object
	 * 
	 * @return The file object.
	 */
	public File getFile() {
		return file;
	}

	/**
	 * Return the painters
	 * 
	 * @return The painter list.
	 */
	public PainterList getPainters() {
		return painters;
	}

	/**
	 * Set the graphics object to repaint with
	 * 
	 * @param aGraphics graphics object
	 */
	public void setGraphics(Graphics aGraphics) {
		graphics = aGraphics;

		// repaint with the new graphics
		repaint();
	}

	/**
	 * Repaint the picture <br>
	 * 
	 */
	public void repaint() {

		// paint the painters aka painter list
		painters.paintMode = 1;

		// Without a component nothing is painted; graphics is fetched lazily when none was set.
		if (component != null) {

			if (graphics == null) {
				graphics = component.getGraphics();
			}
			painters.paint(graphics, component);
		}
	}

	/**
	 * Send the MouseDown event to the painters at the given position <br>
	 * 
	 */
	public int runtimeMouseDown(int aX, int aY) {
		int rc = 0;
		int i = 0;
		try {
			if (AppConfig.runtimeInfo != null) {
				AppConfig.runtimeInfo.activePainter = null;
				AppConfig.runtimeInfo.pendingPainter = null;
				// Painters are visited from the last entry backwards, so the topmost one gets the
				// event first; the loop stops once one accepts the mouse.
				if (painters.contains(aX, aY)) {
					Vector<PainterEntry> _list = painters.getPaintersAt(aX, aY);
					if (AppConfig.isEditMode()) {

						for (i = _list.size() - 1; i >= 0 && rc <= 0; i--) {
							PainterEntry _entry = _list.elementAt(i);
							// In edit mode only entries with status 1 receive the event.
							if (_entry.status == 1) {
								Painter aPainter = _entry.getPainter();
								if (aPainter instanceof EPainter && AppConfig.runtimeInfo != null) {


									// EventP painters receive mouseDown but never count as
									// accepting and never become the active painter, so later
									// painters still get the event.
									if (!(aPainter instanceof EventP))
										rc += ((EPainter) aPainter).acceptsMouse();

									((EPainter) aPainter).mouseDown(aX, aY);

									if (rc > 0 && !(aPainter instanceof EventP))
										AppConfig.runtimeInfo.activePainter = aPainter;
								}
							}
						}

					} else {
						for (i = _list.size() - 1; i >= 0 && rc <= 0; i--) {
							PainterEntry _entry = _list.elementAt(i);

							Painter aPainter = _entry.getPainter();
							if (aPainter instanceof EPainter && AppConfig.runtimeInfo != null) {


								if (!(aPainter instanceof EventP))
									rc += ((EPainter) aPainter).acceptsMouse();

								((EPainter) aPainter).mouseDown(aX, aY);

								if (rc > 0 && !(aPainter instanceof EventP) )
									AppConfig.runtimeInfo.activePainter = aPainter;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("! Excetion in IPicture.runtimeMouseDown() " + e.getMessage());
		}
		return rc;
	}

	/**
	 * Send the MouseUp event to the active painter <br>
	 * 
	 */
	public int runtimeMouseUp(int aX, int aY) {
		int rc = 0;

		if (AppConfig.runtimeInfo != null) {
			try {
				if (AppConfig.runtimeInfo.activePainter != null) {
					// Only the painter that accepted mouseDown receives mouseUp.
					rc += ((EPainter) AppConfig.runtimeInfo.activePainter).mouseUp(aX, aY);
				}
			} catch (Exception e) {
				System.out.println("! Excetion in IPicture.runtimeMouseUp() " + e.getMessage());
			} finally {
				// Releases the Active Painter.
				AppConfig.runtimeInfo.activePainter = null;
				AppConfig.runtimeInfo.pendingPainter = null;
			}
		}
		return rc;
	}

	/**
	 * Run Init for all painters of this view
	 */
	public int initPainters() {
		// Always returns 0.
		int rc = 0;
		for (int j = 0; j < painters.getEntries().size(); j++) {
			Painter _painter = painters.getEntries().entryAt(j).getPainter();
			if (_painter instanceof EPainter) {
				((EPainter) _painter).init();
			}
		}
		return rc;
	}

	/**
	 * Run release for all painters of this view
	 */
	public int releasePainters() {
		// Always returns 0.
		int rc = 0;
		for (int j = 0; j < painters.getEntries().size(); j++) {
			Painter _painter = painters.getEntries().entryAt(j).getPainter();
			if (_painter instanceof EPainter) {
				((EPainter) _painter).release();
			}
		}
		return rc;
	}
}
