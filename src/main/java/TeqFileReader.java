/*
 * Loads a picture file whole as UTF-8 text. readPainters then turns each line into a PainterEntry
 * whose painter is created by class name and filled by reflection through set. A line that throws
 * is logged and skipped, so the list holds only the lines that parsed. LOCAL lines add no entry
 * but register a local data source.
 */
import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * Reads a picture file (.teq): one painter a line, fields separated by tabs. A LOCAL line
 * declares a local data source; any other line names the painter class, its box x,y,w,h and
 * key=value settings of the entry or the painter.
 */
public class TeqFileReader {
	private String text = "";

	public TeqFileReader(URL aUrl) throws Exception {
		text = readAll(aUrl.openStream());
	}

	public TeqFileReader(File aFile) throws Exception {
		text = readAll(new FileInputStream(aFile));
	}

	private static String readAll(InputStream in) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		try {
			// read returns -1 only at the end of the stream, and the finally closes the stream
			// even when reading fails.
			while ((n = in.read(buf)) >= 0)
				baos.write(buf, 0, n);
		} finally {
			in.close();
		}
		return baos.toString("UTF-8");
	}

	public PainterList readPainters() {
		PainterList list = new PainterList();
		// Splitting on both CR and LF gives no token for a blank line, so CRLF and LF files read
		// alike.
		StringTokenizer lines = new StringTokenizer(text, "\r\n");
		while (lines.hasMoreTokens()) {
			String line = lines.nextToken();
			if (line.trim().length() == 0 || line.startsWith("#"))
				continue;
			try {
				StringTokenizer st = new StringTokenizer(line, "\t");
				String kind = st.nextToken().trim();
				if (kind.equals("LOCAL")) {
					DataSource ds = AppConfig.registerSource(st.nextToken().trim());
					ds.nameSpace = "LOCAL";
					// The value is optional: a LOCAL line with only a name sets an empty string.
					ds.setValue(st.hasMoreTokens() ? st.nextToken() : "");
					continue;
				}
				PainterEntry entry = new PainterEntry();
				// The class needs a no-argument constructor. A class that is not a Painter throws
				// ClassCastException, and the line is dropped.
				entry.painter = (Painter) Class.forName(kind).getDeclaredConstructor().newInstance();
				// The box must hold four comma-separated integers. For example, "10,20,100,50"
				// gives x 10, y 20, width 100 and height 50. Fewer numbers throw, and the line is
				// dropped.
				StringTokenizer box = new StringTokenizer(st.nextToken(), ",");
				entry.x = Integer.parseInt(box.nextToken().trim());
				entry.y = Integer.parseInt(box.nextToken().trim());
				entry.width = Integer.parseInt(box.nextToken().trim());
				entry.height = Integer.parseInt(box.nextToken().trim());
				while (st.hasMoreTokens()) {
					String setting = st.nextToken();
					int eq = setting.indexOf('=');
					// A setting without '=', or with nothing before it, is ignored. The value
					// after '=' is passed on untrimmed.
					if (eq > 0)
						set(entry, setting.substring(0, eq).trim(), setting.substring(eq + 1));
				}
				list.addElement(entry);
			} catch (Exception e) {
				System.out.println("! Exception in TeqFileReader.readPainters() for line " + line + " " + e.toString());
			}
		}
		return list;
	}

	/** Sets a field of the entry, else of the painter; a dotted key walks into a field's object. */
	private static void set(PainterEntry entry, String key, String value) throws Exception {
		Object target = entry.painter;
		String name = key;
		int dot = key.indexOf('.');
		// An undotted key that names a PainterEntry field goes to the entry, so a painter field of
		// the same name, such as x, cannot be set this way. A dotted key always starts at the
		// painter.
		if (dot < 0) {
			try {
				entry.getClass().getField(key);
				target = entry;
			} catch (NoSuchFieldException e) {
				target = entry.painter;
			}
		}
		// For example, "dataSource.name" reads the painter's dataSource field and then sets name
		// on that object. A null field on the way throws.
		while ((dot = name.indexOf('.')) > 0) {
			target = target.getClass().getField(name.substring(0, dot)).get(target);
			name = name.substring(dot + 1);
		}
		Field f = target.getClass().getField(name);
		Class t = f.getType();
		if (t == int.class)
			f.setInt(target, Integer.parseInt(value.trim()));
		else if (t == long.class)
			f.setLong(target, Long.parseLong(value.trim()));
		else if (t == double.class)
			f.setDouble(target, Double.parseDouble(value.trim()));
		else if (t == boolean.class)
			f.setBoolean(target, value.trim().equals("true") || value.trim().equals("1"));
		else if (t == String.class)
			f.set(target, value);
		else if (t == Color.class) {
			// A colour is written as "r,g,b"; for example, "255,0,0" gives red.
			StringTokenizer rgb = new StringTokenizer(value, ",");
			f.set(target, new Color(Integer.parseInt(rgb.nextToken().trim()),
					Integer.parseInt(rgb.nextToken().trim()), Integer.parseInt(rgb.nextToken().trim())));
		} else if (DataSource.class.isAssignableFrom(t))
			f.set(target, AppConfig.registerSource(value.trim()));
		else
			f.set(target, Class.forName(value.trim()).getDeclaredConstructor().newInstance());
	}
}
