import java.awt.Color;
import java.awt.Graphics;

/**
 * An element of a drawing that loads itself from one line of text.
 */
public abstract class GraphicElement {
	public Color color = null;

	/**
	 * The constructor keeps none of its arguments. color stays null until it is set.
	 */
	public GraphicElement(int identity, int fixedLFixedR, String name, String flag) {
	}

	public abstract int load(String line);

	public abstract void paint(Graphics g, double xUscale, double yUscale, int xi, int yi,
			double xOffset, double yOffset, double zoom, double p, Color clr,
			int fixedLFixedR, int fixedLFixedR2, int fixedLFixedR3, int fixedLFixedR4);
}
