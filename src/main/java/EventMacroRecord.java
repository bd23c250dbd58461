import java.net.URL;
import java.net.URLConnection;

/**
 * A registered record of an event macro or PPO: its macro, config and decimals.
 */
public class EventMacroRecord extends DataSource {
	public String macroName = "";
	public String macroConfig = "";
	/** decimals of the raw values */
	public int conversion = 0;

	public static EventMacroRecord find(String aName) {
		// Returns early because Hashtable.get would throw on a null key.
		if (aName == null)
			return null;
		Object o = AppConfig.eventMacroMap.get(aName);
		// Map entries that are not records are treated as absent.
		if (o instanceof EventMacroRecord)
			return (EventMacroRecord) o;
		return null;
	}

	public EventMacroRecord duplicate() {
		EventMacroRecord r = new EventMacroRecord();
		copyTo(r);
		// The templates vector is shared between the original and the duplicate.
		r.templates = templates;
		r.macroName = macroName;
		r.macroConfig = macroConfig;
		r.conversion = conversion;
		return r;
	}

	/**
	 * Asks the server for the value of the PPO named by this record, with one ILR request, and
	 * returns the text of its &lt;v&gt;.
	 */
	public String ePpo() throws Exception {
		String result = "";
		ServerConfig sc = AppConfig.serverConfig;
		String host = sc.host;
		// A non-empty serverName overrides the configured host.
		if (AppConfig.serverName != null && AppConfig.serverName.length() > 0)
			host = AppConfig.serverName;
		String cgi = "/cgi-bin/ILRReadValues.exe";
		if (AppConfig.userBean != null && AppConfig.userBean.ilrReadValuesCgi)
			cgi = "/cgi-bin/ILRReadValues.cgi";
		String body = "<body><version>1.0</version><file_name>" + sc.fileName
				+ "</file_name><item_list_size>1</item_list_size><item_list><i><n>" + name
				+ "</n></i></item_list></body>";
		IlrHttpConnector connector = new IlrHttpConnector();
		URLConnection con = connector.openConnection(new URL(sc.protocol + "//" + host + cgi));
		try {
			connector.post(body.getBytes(), con);
			String answer = new String(connector.readResponse(con));
			int start = answer.indexOf("<v>");
			// The search for the end tag starts after the start tag. Only the first value is read,
			// and a missing tag leaves "".
			int end = answer.indexOf("</v>", start + 1);
			if (start >= 0 && end > start)
				result = answer.substring(start + "<v>".length(), end);
		} finally {
			// Disconnects even when post or read throws; the exception still reaches the caller.
			connector.close(con);
		}
		return result;
	}
}
