/**
 * Program wide defaults.
 */
public class Constants {
	/** controller times are seconds */
	public static TimeBase defaultPointType = TimeBase.SECONDS;
	public static int defaultMode = 0;
}
