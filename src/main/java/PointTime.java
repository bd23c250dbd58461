/**
 * A raw time in its time base.
 */
public class PointTime {
	public TimeBase base = TimeBase.MILLISECONDS;
	public long raw = 0L;

	/**
	 * Example: raw 5 with SECONDS gives 5000 ms.
	 */
	public long toMillis() {
		return raw * base.msPerUnit;
	}
}
