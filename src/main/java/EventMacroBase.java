/**
 * The base of an event macro: its data and the info source list that names its event list.
 */
public abstract class EventMacroBase {
	public EventMacroData data = null;
	public InfoSourceList listNrInfo = null;

	/** Takes the list number from the list's first info source when it has one. */
	public void readNUpdateRuntimeParams() {
		try {
			// Only the first info source is used. An empty value keeps the previous list number,
			// and a null data is caught and logged.
			if (listNrInfo != null && listNrInfo.size() > 0 && listNrInfo.get(0).hasValue())
				data.results = listNrInfo.get(0).getValue();
		} catch (Exception e) {
			System.out.println("! Exception in EventMacroBase.readNUpdateRuntimeParams() " + e.toString());
		}
	}

	public abstract void checkNUpdateEventCfgLog();

	public abstract void updateAlarmListNr();
}
