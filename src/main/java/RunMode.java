/**
 * The mode the program runs in: 0 = edit, 1 = runtime.
 */
public class RunMode {
	/**
	 * PictureApplet.init sets this from the runMode parameter, with 1 as the default.
	 */
	public static int mode = 1;

	public static int current() {
		return mode;
	}
}
