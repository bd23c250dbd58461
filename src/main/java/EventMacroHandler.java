/**
 * The service class (Handler) for an event macro.<br>
 */
public class EventMacroHandler extends EventMacroBase {

	/**
	 * Constructor <br>
	 */

	public EventMacroHandler() {
		// Any exception while building the data object is printed and swallowed, so construction
		// itself never fails here; the methods below reach data without null checks and rely on
		// their own catch blocks.
		try {
			data = new EventMacroData(this);
		} catch (Exception e) {

			System.out.println("! Exception in EventMacroExtSaia constructor "
					+ e.toString());

		}

	}
	/**
	 * Read and update the runtime params of the event list associated to the
	 * EventMacro
	 */
	@Override
	public void readNUpdateRuntimeParams() {
		super.readNUpdateRuntimeParams();

		try {
			// Acts only while the record has no macro name; setting it from results below makes
			// later calls skip this block for as long as that name stays set.
			if (AppConfig.eventsEnabled
					&& data.results.length() > 0
					&& data.record.macroName.length() <= 0) {
				data.record.macroName = data.results;

				String recName = data.record.macroName;

				// The macro config is taken from EventMacroRecord.find first and from
				// AppConfig.eventMacroMap only when find returns null; if neither knows the name,
				// macroConfig keeps its current value.
				EventMacroRecord tmpRecord = EventMacroRecord.find(recName);
				if (tmpRecord == null && AppConfig.eventMacroMap != null
						&& AppConfig.eventMacroMap.containsKey(recName)) {
					tmpRecord = (EventMacroRecord) AppConfig.eventMacroMap
							.get(recName);
				}
				if (tmpRecord != null)
					data.record.macroConfig = tmpRecord.macroConfig;

				// The global macro selection and eventIndex are reset before loadRecord, so the
				// load runs against the newly bound macro at index 0.
				AppConfig.selectEventMacro(recName);
				AppConfig.eventIndex = 0;
				data.loadRecord();
			}

		} catch (Exception e) {

			// Errors are only printed; fields set before the failure, such as macroName, stay set,
			// so the binding block is skipped on later calls.
			System.out
					.println("! exception in EventMacroExtSaia.readNUpdateEventListRuntimeParams() "
							+ e.toString());

		}

	}

	/**
	 * Update into eventCfgLog the list number of the event list associated
	 * to the EventMacro
	 */
	@Override
	public void checkNUpdateEventCfgLog() {
		try {

			if (AppConfig.eventsEnabled) {
				if (listNrInfo != null) {
					// results is filled from listNrInfo only when empty, so a name already held is
					// kept.
					if (data.results.length() <= 0)
						data.results = listNrInfo.getListName();
					if (data.results.length() > 0
							&& data.record.macroName.length() <= 0) {
						data.record.macroName = data.results;
						String recName = data.record.macroName;
						EventMacroRecord tmpRecord = EventMacroRecord
								.find(recName);
						if (tmpRecord == null && AppConfig.eventMacroMap != null
								&& AppConfig.eventMacroMap.containsKey(recName)) {
							tmpRecord = (EventMacroRecord) AppConfig.eventMacroMap
									.get(recName);
						}
						if (tmpRecord != null)
							data.record.macroConfig = tmpRecord.macroConfig;

						AppConfig.selectEventMacro(recName);
						AppConfig.eventIndex = 0;
						data.loadRecord();

					}

					// Loads again whenever verbose is still empty, including right after the
					// binding step above has already called loadRecord.
					if (data.results.length() > 0 && data.verbose.length() <= 0) {

						data.loadRecord();
					}
					// Saving needs results and verbose present and cfgLog empty, so it comes after
					// the loads above and is skipped once cfgLog holds text.
					if (data.results.length() > 0 && data.verbose.length() > 0
							&& data.cfgLog.length() <= 0) {

						data.saveRecord();
					}

				} else
					System.out
							.println("ERROR in EventMacroExtSaia.checkNUpdateEventCfgLog() EventsListNrInfo is null!");
			}

		} catch (Exception e) {
			System.out
					.println("! Exception in EventMacroExtSaia.checkNUpdateEventCfgLog() "
							+ e.toString());

		}

	}

	/**
	 * Update the list number of the event list associated to the EventMacro
	 */
	@Override
	public void updateAlarmListNr() {
		try {

			if (AppConfig.eventsEnabled) {
				if (listNrInfo != null) {
					if (data.results.length() <= 0)
						data.results = listNrInfo.getListName();
					// Same binding steps as in checkNUpdateEventCfgLog; unlike that method, this
					// one ends after the loads and never calls saveRecord.
					if (data.results.length() > 0
							&& data.record.macroName.length() <= 0) {
						data.record.macroName = data.results;
						String recName = data.record.macroName;
						EventMacroRecord tmpRecord = EventMacroRecord
								.find(recName);
						if (tmpRecord == null && AppConfig.eventMacroMap != null
								&& AppConfig.eventMacroMap.containsKey(recName)) {
							tmpRecord = (EventMacroRecord) AppConfig.eventMacroMap
									.get(recName);
						}
						if (tmpRecord != null)
							data.record.macroConfig = tmpRecord.macroConfig;

						AppConfig.selectEventMacro(recName);
						AppConfig.eventIndex = 0;
						data.loadRecord();

					}
					if (data.results.length() > 0 && data.verbose.length() <= 0) {

						data.loadRecord();
					}
				} else
					System.out
							.println("ERROR in EventMacroExtSaia.checkNUpdateEventListNr() EventsListNrInfo is null!");
			}

		} catch (Exception e) {
			System.out
					.println("! Exception in EventMacroExtSaia.updateAlarmListNr() "
							+ e.toString());

		}

	}


}
