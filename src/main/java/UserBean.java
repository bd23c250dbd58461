/**
 * The settings of the current user.
 */
public class UserBean {
	public boolean ilrEnabled = false;
	public boolean ilrAllowed = false;
	public boolean ilrReadValuesCgi = false;
	/**
	 * Starts true, unlike the ILR flags, and loadSettings leaves it unchanged.
	 */
	public boolean saiaMoftEnabled = true;
	public int messageLevel = 0;
	public int popupLevel = 0;
}
