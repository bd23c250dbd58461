import java.util.Hashtable;

/**
 * The details of an event, by name.
 */
public class EventDetails extends Hashtable {

	/** Makes the destination hold the same entries. */
	public void copyTo(EventDetails destination) {
		// Clearing first keeps keys that exist only in the destination from surviving. The values
		// themselves are shared, not cloned.
		destination.clear();
		destination.putAll(this);
	}
}
