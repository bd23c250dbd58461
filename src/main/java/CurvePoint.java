/**
 * One point of a trend curve: a time and a value.
 */
public class CurvePoint {
	public PointTime time = null;
	public double value = 0;
	public boolean state = false;
	public boolean scientific = false;

	/**
	 * aRaw is kept unconverted next to aBase; milliseconds come only from toMillis in
	 * getTimeStampMs, so the same raw count means different times under different bases.
	 */
	public CurvePoint(TimeBase aBase, double aValue, long aRaw) {
		time = new PointTime();
		time.base = aBase;
		time.raw = aRaw;
		value = aValue;
	}

	public long getTimeStampMs() {
		return time.toMillis();
	}

	public boolean isState() {
		return state;
	}

	public void setScientific() {
		scientific = true;
	}

	public String toString() {
		return "[" + getTimeStampMs() + " ms, " + value + "]";
	}
}
