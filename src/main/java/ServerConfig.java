import java.util.Enumeration;
import java.util.Properties;

/**
 * The link to the controller's web server: protocol, host and the picture file.
 */
public class ServerConfig {
	public String protocol = "http:";
	/** host:port */
	public String host = "";
	/** the picture file */
	public String fileName = "";

	/**
	 * Example: prefix "/" and fileName "a.teq" give "/a.teq". A null fileName gives "/null".
	 */
	public String getFileName(String aPrefix) {
		return aPrefix + fileName;
	}

	/**
	 * Refills AppConfig.ilrPpos with the entries of the list whose DataSource is in the PPO name
	 * space.
	 */
	public void collectIlrPpos(Properties aList) {
		// The map is cleared first, so entries from an earlier list never linger. An exception
		// part way through leaves it partly filled.
		AppConfig.ilrPpos.clear();
		try {
			Enumeration keys = aList.keys();
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				Object ds = aList.get(key);
				if (ds instanceof DataSource
						&& DataSource.DEFAULT_NAME_SPACE.equals(((DataSource) ds).nameSpace))
					AppConfig.ilrPpos.put(key, ds);
			}
		} catch (Exception e) {
			System.out.println("! Exception in ServerConfig.collectIlrPpos() " + e.toString());
		}
	}

	/**
	 * Reads the ILR applet parameters ("1" = true) into the user bean.
	 */
	public void loadSettings() {
		try {
			if (AppConfig.userBean == null)
				AppConfig.userBean = new UserBean();
			// Any value other than exactly "1", including a missing parameter, reads as false.
			AppConfig.userBean.ilrEnabled = "1".equals(AppConfig.applet.getParameter("ILR_enabled"));
			AppConfig.userBean.ilrAllowed = "1".equals(AppConfig.applet.getParameter("ILR_allowed"));
			AppConfig.userBean.ilrReadValuesCgi = "1".equals(AppConfig.applet.getParameter("ILR_readValuesCgi"));
		} catch (Exception e) {
			System.out.println("! Exception in ServerConfig.loadSettings() " + e.toString());
		}
		// This is set even when reading failed, so callers see the settings as loaded either way.
		AppConfig.settingsLoaded = true;
	}
}
