/**
 * Text content as the trend containers keep it.
 */
public class FileViewerP {

	/** Turns the two-character sequences \t and \n into tab and newline. */
	public static String getContent(String aText) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < aText.length(); i++) {
			char c = aText.charAt(i);
			// Any other backslash, including a trailing one, is kept as it is. Example: a,
			// backslash, t, b becomes a, tab, b.
			if (c == '\\' && i + 1 < aText.length() && aText.charAt(i + 1) == 't') {
				sb.append('\t');
				i++;
			} else if (c == '\\' && i + 1 < aText.length() && aText.charAt(i + 1) == 'n') {
				sb.append('\n');
				i++;
			} else
				sb.append(c);
		}
		return sb.toString();
	}
}
