/*
 * Holds the geometry, value range, limits, colours and display switches of a bar graph or gauge as
 * public fields; paint draws nothing and only records the visibility it was given, which
 * shouldPaint then reports.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * The settings of a bar graph or gauge painter.
 */
public class IBarGraphP extends Painter implements EPainter {
	public int xOffset = 0;
	public int yOffset = 0;
	public int widthOffset = 0;
	public int heightOffset = 0;
	public double startAngle = 0;
	public double sweepAngle = 180;
	public double minValue = 0;
	public double maxValue = 100;
	public double currentValue = 0;
	public double lowLimit = 0;
	public double highLimit = 0;
	public double tickStep = 0;
	public Color arcColor = null;
	public Color fillColor = Color.white;
	public Color lineColor = Color.black;
	public boolean filled = false;
	public boolean drawBorder = false;
	public boolean showLowLimit = false;
	public boolean showHighLimit = false;
	public boolean showTicks = false;

	/**
	 * True until the first paint, so shouldPaint reports visible before any paint has happened.
	 */
	private boolean visible = true;

	public void paint(Graphics g, int x, int y, int w, int h, Color fgr, Color bgr,
			boolean visible, boolean configMode, Component _dest, int oldx, int oldy, int dw) {
		this.visible = visible;
	}

	public boolean shouldPaint() {
		return visible;
	}
}
