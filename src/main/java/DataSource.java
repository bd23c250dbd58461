import java.io.DataInputStream;
import java.util.Vector;

/**
 * A named value of the picture: a PPO of the controller or a local value.
 */
public class DataSource {
	public static final String DEFAULT_NAME_SPACE = "PPO";
	public static final String EVENT_MACRO_TEMPLATE = "EventMacro";

	public String name = "";
	public String alias = "";
	public String templateName = "";
	public String value = "";
	public String nameSpace = DEFAULT_NAME_SPACE;
	public Vector templates = new Vector();

	public String getValue() {
		return value;
	}

	public void setValue(String aValue) {
		value = aValue;
	}

	public boolean hasValue() {
		// Both null and "" count as having no value.
		return value != null && value.length() > 0;
	}

	/** Reads name, template name and value. */
	public void readFrom(DataInputStream dis) throws Exception {
		// The read order has to match the writer's order. Alias and name space keep their current
		// values.
		name = dis.readUTF();
		templateName = dis.readUTF();
		value = dis.readUTF();
	}

	public void copyTo(DataSource destination) {
		destination.name = name;
		destination.alias = alias;
		destination.nameSpace = nameSpace;
		destination.templateName = templateName;
		// The templates vector is not copied.
		destination.value = value;
	}
}
