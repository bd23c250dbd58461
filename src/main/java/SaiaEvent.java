/**
 * copyTo copies the event's fields into destination, details through details.copyTo, and returns
 * destination; an exception is only printed, leaving destination partly filled.
 */
public class SaiaEvent extends BaseEvent {

	public SaiaEvent copyTo(SaiaEvent  destination) {
		
		try {
		destination.eventId = eventId;
		destination.timeStamp = timeStamp;
		destination.state = state;
		destination.text = text;
		destination.value = value;		
		
		details.copyTo(destination.details);
		destination.acknowledged = acknowledged;
		destination.source = source;
		destination.category = category;
		} catch (Exception e) {
				System.out.println("! Exception in EventSaia twin "
						+ e.toString());
		}
		return destination;
	}

}
