import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;

/**
 * The global state of the client: server link, user settings, runtime flags and the shared
 * tables. Every member is static.
 */
public class AppConfig {
	public static Applet applet = null;
	public static ServerConfig serverConfig = null;
	public static String serverName = "";
	public static UserBean userBean = null;
	public static RuntimeInfo runtimeInfo = null;

	public static boolean runtimeActive = false;
	public static boolean eventsEnabled = false;
	public static boolean settingsLoaded = false;
	public static boolean debugTrace = false;
	public static boolean debugParse = false;
	public static boolean plcCommEnabled = false;

	public static int eventIndex = 0;
	public static int refreshCounter = 0;
	public static String eventMacroName = "";

	public static final String invalidValue = "#####";
	public static final String ilrOkStatus = "ILR ok";
	public static final String ilrErrorStatus = "ILR error";

	public static Hashtable eventMacroMap = new Hashtable();
	public static Hashtable sharedTrendCurveLists = new Hashtable();
	public static Hashtable activeTrendCurveLists = new Hashtable();

	/** Registered sources, name to DataSource */
	public static Properties sources = new Properties();
	/** The sources sent with the next ILR request, name to DataSource */
	public static Properties ilrPpos = new Properties();

	public static TrendMutex trendMutex = new TrendMutex();
	public static final String trendMutexKey = "trend";
	public static final String mutexFree = "FREE";
	public static final String mutexLoading = "LOADING";
	public static final String mutexUpdating = "UPDATING";

	public static TimeZone timeZone = TimeZone.getDefault();
	public static String dateFormat = "dd.MM.yyyy";
	public static String timeFormat = "HH:mm:ss";
	public static String dateTimeFormat = "dd.MM.yyyy HH:mm:ss";
	public static String sciMarker = "S=";
	public static String sciSavedExponent = "e";
	public static String sciExponent = "E";
	public static String colorSeparator = ",";

	/**
	 * Returns the registered source of that name, creating it in the PPO name space if absent.
	 */
	public static DataSource registerSource(String aName) {
		// Repeated calls with one name return the same object. A new source always gets the
		// default name space.
		DataSource ds = (DataSource) sources.get(aName);
		if (ds == null) {
			ds = new DataSource();
			ds.name = aName;
			ds.nameSpace = DataSource.DEFAULT_NAME_SPACE;
			sources.put(aName, ds);
		}
		return ds;
	}

	public static void setPpoValue(String aName, String aValue) {
		// A name that was never registered is ignored; nothing is created here.
		DataSource ds = (DataSource) sources.get(aName);
		if (ds != null)
			ds.setValue(aValue);
	}

	public static void selectEventMacro(String aName) {
		eventMacroName = aName;
	}

	public static boolean isEditMode() {
		return RunMode.current() == 0;
	}

	/**
	 * Divides a numeric raw value by 10^decimals; 0 decimals return the raw text unchanged.
	 */
	public static String convertValue(String raw, int decimals) {
		// Example: raw "1234" with 2 decimals gives "12.34", and "1200" gives "12.0". The result
		// always comes from Double.toString, so its format can differ from the raw text.
		if (decimals == 0)
			return raw;
		try {
			return Double.toString(Double.valueOf(raw.trim()).doubleValue() / Math.pow(10, decimals));
		} catch (Exception e) {
			System.out.println("! Exception in AppConfig.convertValue() " + e.toString());
		}
		return raw;
	}

	public static String formatDate(Date aDate, boolean local, String pattern, TimeZone aZone) {
		// A new formatter on each call keeps callers from sharing one, since SimpleDateFormat is
		// not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// When local is false the date is written in GMT and aZone is ignored.
		sdf.setTimeZone(local ? aZone : TimeZone.getTimeZone("GMT"));
		return sdf.format(aDate);
	}

	public static Date parseDate(String aText, boolean local, String pattern, TimeZone aZone) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		sdf.setTimeZone(local ? aZone : TimeZone.getTimeZone("GMT"));
		// The text is trimmed first. A text that does not match the pattern throws to the caller.
		return sdf.parse(aText.trim());
	}

	public static void showMessage(String aMessage, int level) {
		System.out.println("MESSAGE(" + level + "): " + aMessage);
	}

	public static void setStatus(String aStatus, boolean show, int level) {
		if (show)
			System.out.println("STATUS(" + level + "): " + aStatus);
	}

	/** Draws a rectangular frame borderX wide at the sides and borderY high at top and bottom. */
	public static void drawBorder(Graphics g, int x, int y, int w, int h, Color color, int borderX, int borderY) {
		g.setColor(color);
		// The top and bottom bars span the full width and the side bars the full height, so each
		// corner is filled twice. Example: w 100 and borderX 3 put the right bar at x + 97.
		g.fillRect(x, y, w, borderY);
		g.fillRect(x, y + h - borderY, w, borderY);
		g.fillRect(x, y, borderX, h);
		g.fillRect(x + w - borderX, y, borderX, h);
	}

	/** Draws an oval ring width pixels thick around the centre (cx, cy). */
	public static void drawOvalBorder(Graphics g, int cx, int cy, int rx, int ry, Color color, int style, int width) {
		g.setColor(color);
		// Each pass moves one pixel inward on every side. Example: rx 10 and width 3 give widths
		// 20, 18 and 16.
		for (int i = 0; i < width; i++)
			g.drawOval(cx - rx + i, cy - ry + i, 2 * (rx - i), 2 * (ry - i));
	}
}
