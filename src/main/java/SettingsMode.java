/**
 * One mode of the settings.
 */
public class SettingsMode {
	/**
	 * Starts at 0 for both modes of SettingsBase.
	 */
	public int mode = 0;
}
