/**
 * Settings with an item count and a selected index. <br> 
 */
public class Settings extends SettingsBase {
	/** Number of items */
	public int count = 0;
	/** Index of the selected item */
	public int index = -1;
	/**
	 * Constructor <br>
	 */
	public Settings() {
		// Both modes start from the same default.
		primary.mode = Constants.defaultMode;
		secondary.mode = Constants.defaultMode;
	}
}
