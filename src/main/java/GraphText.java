/*
 * Holds one text label that load fills from a delimited line and paint draws, either at pixel
 * coordinates or mapped from data coordinates through the caller's scale and offset. paint shifts
 * the baseline down by the font's leading plus maximum ascent, so the computed y is the top of the
 * text.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

public class GraphText extends GraphicElement {
	public GraphText() {
		this(1004, -1, "", "");
	}

	float x = 0.0f;
	float y = 0.0f;
	String text = "";

	boolean relativeCoords = false;

	private FontMetrics fontMetrics = null;

	public GraphText(int identity, int fixedLFixedR, String name, String flag) {
		super(identity, fixedLFixedR, name, flag);
	}

	@Override
	public int load(String line) {
		int i = -1;
		boolean oldRelative = relativeCoords; String oldText = text; float oldX = x, oldY = y;
		try {
			StringTokenizer st = new StringTokenizer(line, "\t\n\r\f;");
			String s1 = st.nextToken();
			// Any first token starting with r or R, after trimming, selects relative coordinates.
			if (Character.toLowerCase(s1.trim().charAt(0)) == 'r')
				relativeCoords = true;
			else
				relativeCoords = false;
			// Layout is mode;x,y;text, so r;2.5,10;Pump places Pump at data point 2.5, 10.
			s1 = st.nextToken();
			text = st.nextToken();
			StringTokenizer stt = new StringTokenizer(s1, ",");
			s1 = stt.nextToken().trim();
			x = Float.valueOf(s1).floatValue();
			s1 = stt.nextToken().trim();
			y = Float.valueOf(s1).floatValue();
			i = line.length();
		} catch (Exception e) {
			// Any missing or malformed token restores all four fields and returns -1.
			relativeCoords = oldRelative; text = oldText; x = oldX; y = oldY;
			System.out.println("! GText.load() failed, " + e.toString());
		}
		return i;
	}

	@Override
	public void paint(Graphics g, double xUscale, double yUscale, int xi, int yi,
			double xOffset, double yOffset, double zoom, double p, Color clr, 
			int fixedLFixedR, int fixedLFixedR2, int fixedLFixedR3, int fixedLFixedR4 ) {

		double ax = 0;
		double ay = 0;

		try {
				Color cc = g.getColor();
				if (color != null)
					g.setColor(color);
				else
					g.setColor(clr);

				fontMetrics = g.getFontMetrics();

				if (relativeCoords){
					// Screen y grows downward: yi 200, yUscale 3, y 5, yOffset 1 gives 200 - 12 =
					// 188.
					ax = xi + Math.round(xUscale * (x - xOffset));
					ay = yi - Math.round(yUscale * (y - yOffset));
				}
				else {
					ax =  Math.round(x);
					ay =  Math.round(y);
				}
				// draw the string with the baseline
				
				g.drawString(text, (int) ax,
						(
						(int) ay + fontMetrics.getLeading() + fontMetrics.getMaxAscent())
						);
				g.setColor(cc);
			
		} catch (Exception e) {
			System.out.println("Exception in GText.paint() " + e.toString());
		}
	}

	@Override
	public String toString() {		
		return getClass().getName() + " [" + text + "]";
	}
}
