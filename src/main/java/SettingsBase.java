/**
 * Settings with a primary and a secondary mode.
 */
public class SettingsBase {
	/**
	 * Each mode is its own object and starts at mode 0.
	 */
	public SettingsMode primary = new SettingsMode();
	public SettingsMode secondary = new SettingsMode();
}
