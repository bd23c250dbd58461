/*
 * Paints a button: background fill, a one-pixel outline and value 4 pixels in, its baseline half
 * an ascent below the vertical middle; a press writes value into the data source.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * A button: a click writes its value into its data source.
 */
public class EventP extends Painter implements EPainter {
	public String value = "";

	public void paint(Graphics g, int x, int y, int w, int h, Color fgr, Color bgr,
			boolean visible, boolean configMode, Component _dest, int oldx, int oldy, int dw) {
		if (!visible)
			return;
		try {
			g.setColor(bgr);
			g.fillRect(x, y, w, h);
			g.setColor(fgr);
			g.drawRect(x, y, w - 1, h - 1);
			g.drawString(value, x + 4, y + h / 2 + g.getFontMetrics().getAscent() / 2);
		} catch (Exception e) {
			System.out.println("! Exception in EventP.paint() " + e.toString());
		}
	}

	public void mouseDown(int x, int y) {
		// An unbound button ignores presses.
		if (dataSource != null)
			dataSource.setValue(value);
	}
}
