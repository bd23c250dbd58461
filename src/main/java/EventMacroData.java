/**
 * The runtime data of an event macro: its list number, its record and the config log.
 */
public class EventMacroData {
	public String results = "";
	public String verbose = "";
	public String cfgLog = "";
	public EventMacroRecord record = new EventMacroRecord();

	/**
	 * The macro argument is not kept.
	 */
	public EventMacroData(EventMacroBase aMacro) {
	}

	/** verbose becomes the value of the registered record of the macro, "" when none. */
	public void loadRecord() {
		// A null or unregistered macro name leaves verbose "".
		EventMacroRecord r = EventMacroRecord.find(record.macroName);
		if (r != null)
			verbose = r.getValue();
		else
			verbose = "";
	}

	/** Puts the list number into the config log. */
	public void saveRecord() {
		cfgLog = results;
	}
}
