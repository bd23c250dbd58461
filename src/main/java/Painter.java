import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * Paints one entry of a picture. A painter takes no mouse input unless it overrides the mouse
 * methods.
 */
public abstract class Painter {
	public DataSource dataSource = null;

	public abstract void paint(Graphics g, int x, int y, int w, int h, Color fgr, Color bgr,
			boolean visible, boolean configMode, Component _dest, int oldx, int oldy, int dw);

	/**
	 * The default 0 goes with the empty mouse methods below. A painter that takes clicks overrides
	 * all of them together.
	 */
	public int acceptsMouse() {
		return 0;
	}

	public void mouseDown(int x, int y) {
	}

	public int mouseUp(int x, int y) {
		return 0;
	}

	public void init() {
	}

	public void release() {
	}
}
