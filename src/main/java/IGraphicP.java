/*
 * Paints a trend panel whose drawing is handed to the bound MacroTrendBase: paint records the box
 * and colours, then passes a graphics clipped to the box to the macro's doRepaint. paintCurves and
 * paintAxes draw into a given graphics, each series scaled by its own range. A mouse press keeps
 * its x relative to the box for refreshTimeMarker to turn into a marker time.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Vector;

/**
 * The trend graph painter: its macro builds the series, this panel draws them.
 */
public class IGraphicP extends Painter implements EPainter {
	public MacroTrendBase macro = null;

	public double xMin = 0;
	public double xMax = 0;
	public double yMin = 0;
	public double yMax = 100;

	public boolean rebuildSeries = false;
	public boolean showXAxis = false;
	public boolean showYAxis = false;
	public boolean fillBackground = true;
	public boolean drawFrame = true;

	public Vector gridSeries = new Vector();
	public Vector curveSeries = new Vector();
	public Vector axisLabels = new Vector();
	public Vector extraSeries = new Vector();

	public Color customBackground = null;
	public Color panelBackground = Color.white;
	public Color panelForeground = Color.black;

	/** the box of the last paint */
	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;

	/** the x of the last click inside the box, -1 when none */
	public int clickX = -1;

	public void paint(Graphics g, int x, int y, int w, int h, Color fgr, Color bgr,
			boolean visible, boolean configMode, Component _dest, int oldx, int oldy, int dw) {
		// The box is stored before the visibility check, so paintAxes and refreshTimeMarker see
		// the latest size even when nothing is drawn.
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
		panelForeground = fgr;
		panelBackground = bgr;
		if (!visible || macro == null)
			return;
		// g.create translates to the box origin, so the macro draws in 0..w and 0..h; dw is passed
		// as both border sizes.
		Graphics clipg = g.create(x, y, w, h);
		try {
			macro.doRepaint(clipg, w, h, w, h, dw, dw, this);
		} catch (Exception e) {
			System.out.println("! Exception in IGraphicP.paint() " + e.toString());
		}
		// Disposed after the catch, so the clipped copy is released even after an exception from
		// doRepaint.
		clipg.dispose();
	}

	/** Draws each grid and curve series as a polyline through its range into the box. */
	public void paintCurves(Graphics g, int x, int y, int w, int h, Color bg, Color fg) {
		Vector all = new Vector();
		all.addAll(gridSeries);
		all.addAll(curveSeries);
		for (int i = 0; i < all.size(); i++) {
			PlotSeries s = (PlotSeries) all.elementAt(i);
			SeriesRange r = s.getRange();
			double dx = r.xMax - r.xMin;
			double dy = r.yMax - r.yMin;
			// A zero span on either axis would divide by zero, so flat or empty series are
			// skipped.
			if (dx == 0 || dy == 0 || s.getPointCount() == 0)
				continue;
			int[] px = new int[s.getPointCount()];
			int[] py = new int[s.getPointCount()];
			for (int p = 0; p < s.getPointCount(); p++) {
				CurvePoint cp = (CurvePoint) s.elementAt(p);
				// Worked: range 1000..2000 ms, w 101, a point at 1500 ms gives x + 50; y is
				// flipped so yMin lands on the bottom row y + h - 1.
				px[p] = x + (int) Math.round((cp.getTimeStampMs() - r.xMin) * (w - 1) / dx);
				py[p] = y + h - 1 - (int) Math.round((cp.value - r.yMin) * (h - 1) / dy);
			}
			g.setColor(s.color != null ? s.color : fg);
			// A single point is drawn as a zero-length line so it still shows as one pixel.
			if (px.length == 1)
				g.drawLine(px[0], py[0], px[0], py[0]);
			else
				g.drawPolyline(px, py, px.length);
		}
	}

	/** Draws the axis lines and the min and max text of each axis label. */
	public void paintAxes(Graphics g, int borderX, int borderY) {
		g.setColor(panelForeground);
		// The axes use the width and height of the last paint, so paint must have run first.
		if (showXAxis)
			g.drawLine(borderX, height - borderY - 1, width - borderX - 1, height - borderY - 1);
		if (showYAxis)
			g.drawLine(borderX, borderY, borderX, height - borderY - 1);
		int lx = borderX + 2;
		for (int i = 0; i < axisLabels.size(); i++) {
			AxisLabel l = (AxisLabel) axisLabels.elementAt(i);
			if (!l.enabled)
				continue;
			g.setColor(l.color);
			// Each enabled label gets a column: max at the top border, min just above the bottom
			// border; lx then moves past the wider text plus 4 pixels.
			g.drawString(l.maxText, lx, borderY + g.getFontMetrics().getAscent());
			g.drawString(l.minText, lx, height - borderY - 2);
			lx += Math.max(g.getFontMetrics().stringWidth(l.maxText),
					g.getFontMetrics().stringWidth(l.minText)) + 4;
		}
	}

	public int acceptsMouse() {
		return 1;
	}

	public void mouseDown(int mx, int my) {
		// Kept relative to the box left edge; refreshTimeMarker reads it and resets it to -1.
		clickX = mx - x;
	}
}
