/**
 * The unit of a raw point time.
 */
public class TimeBase {
	/**
	 * PointTime.toMillis multiplies the raw time by msPerUnit.
	 */
	public static final TimeBase SECONDS = new TimeBase(1000L);
	public static final TimeBase MILLISECONDS = new TimeBase(1L);

	/** milliseconds of one raw unit */
	public long msPerUnit = 1L;

	public TimeBase(long aMsPerUnit) {
		msPerUnit = aMsPerUnit;
	}
}
