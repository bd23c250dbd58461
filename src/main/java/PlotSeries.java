import java.awt.Color;
import java.util.Vector;

/**
 * A polyline of curve points, drawn through its own range.
 */
public class PlotSeries extends Vector {
	public Color color = Color.black;
	private SeriesRange range = null;

	public void setColor(Color aColor) {
		color = aColor;
	}

	/**
	 * The range is created on first use, so callers never get null.
	 */
	public SeriesRange getRange() {
		if (range == null)
			range = new SeriesRange();
		return range;
	}

	public void addPoint(CurvePoint aPoint) {
		addElement(aPoint);
	}

	public int getPointCount() {
		return size();
	}
}
