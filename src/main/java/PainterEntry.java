import java.awt.Color;

/**
 * One painter of a picture with its box and colours.
 */
public class PainterEntry {
	public Painter painter = null;
	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;
	public Color foreground = Color.black;
	public Color background = Color.white;
	public boolean visible = true;
	public int status = 1;
	/**
	 * PainterList.paint passes this to Painter.paint as its last argument, dw.
	 */
	public int lineWidth = 1;

	public Painter getPainter() {
		return painter;
	}
}
