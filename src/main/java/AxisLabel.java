import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

/**
 * The min and max texts of one curve's Y axis, with their measured sizes.
 */
public class AxisLabel {
	public String text = "";
	public boolean enabled = false;
	public boolean measured = false;
	public double logBase = 0;
	public int valueWidth = 0;
	public int valueHeight = 0;
	public int stepWidth = 0;
	public int stepHeight = 0;
	public int measuredWidth = 0;
	public int measuredHeight = 0;
	public Color color = Color.black;
	public String minText = "";
	public String maxText = "";

	public void setColor(Color aColor) {
		color = aColor;
	}

	public void setMinText(String aText) {
		minText = aText;
	}

	public void setMaxText(String aText) {
		maxText = aText;
	}

	/** Measures the text with the metrics of the default dialog font. */
	public boolean measureText(String aText) {
		// A 1x1 off-screen image supplies a Graphics, so measuring needs no visible component.
		BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		FontMetrics fm = g.getFontMetrics(new Font("Dialog", Font.PLAIN, 12));
		// Only measuredWidth and measuredHeight change. The measured flag is left as it is, and
		// the result is always true.
		measuredWidth = fm.stringWidth(aText);
		measuredHeight = fm.getHeight();
		g.dispose();
		return true;
	}
}
