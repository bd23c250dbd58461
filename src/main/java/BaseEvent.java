/**
 * One event of the controller's event list.
 */
public class BaseEvent {
	public int eventId = 0;
	public int state = 0;
	public int category = 0;
	public long timeStamp = 0L;
	public String text = "";
	public String value = "";
	public String source = "";
	public boolean acknowledged = false;
	/**
	 * Every event gets its own details table, so copying into one event's details never touches
	 * another's.
	 */
	public EventDetails details = new EventDetails();
}
