/**
 * The time (ms) and value range that a plot series is drawn through.
 */
public class SeriesRange {
	/**
	 * All bounds start at 0, which gives a zero-width range until they are set.
	 */
	public double xMin = 0;
	public double xMax = 0;
	public double yMin = 0;
	public double yMax = 0;
}
