/*
 * Checks how InfoSourceList reads a binary list of info sources, and how EventMacroHandler binds
 * an event macro from that list. setUp clears the shared macro map, turns events on, sets
 * eventIndex to 7 and empties the macro name, so each test can see whether binding reset the index
 * to 0.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class EventMacroTest {

	@BeforeEach
	public void setUp() {
		AppConfig.eventsEnabled = true;
		AppConfig.eventMacroMap.clear();
		AppConfig.eventIndex = 7;
		AppConfig.eventMacroName = "";
	}

	/** A list of count entries (name, template, value), cut short after the last one given. */
	private InfoSourceList load(int count, String... fields) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The stream holds type byte 4, then the count as one byte, then three UTF strings per
		// entry. Giving fewer strings than the count cuts the stream short.
		out.writeByte(4);
		out.writeByte(count);
		for (String f : fields)
			out.writeUTF(f);
		InfoSourceList list = new InfoSourceList();
		list.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		return list;
	}

	private EventMacroHandler handler(InfoSourceList list, String config) {
		// The config is set on the registered M1 record, and the handler is expected to copy it
		// when it binds.
		EventMacroRecord.find("M1").macroConfig = config;
		EventMacroHandler h = new EventMacroHandler();
		h.listNrInfo = list;
		return h;
	}

	@Test
	public void loadRegistersEachEventMacroOnceAndDuplicatesIt() throws IOException {
		EventMacroRecord pre = new EventMacroRecord();
		pre.name = "M9";
		pre.macroConfig = "cfg9";
		pre.value = "old";
		AppConfig.eventMacroMap.put("M9", pre);
		// Traced: two M1 entries, a plain entry p1, and M9, which is already registered.
		InfoSourceList list = load(4, "M1", "EventMacro", "a", "p1", "", "5", "M1", "EventMacro", "b",
				"M9", "EventMacro", "new");

		assertEquals(4, list.type);
		assertEquals(4, list.size());
		EventMacroRecord m1 = EventMacroRecord.find("M1");
		assertEquals("a", m1.value);
		assertEquals("M1", m1.alias);
		// Only M1 and M9 are registered. The first M1 value "a" is kept, and the preregistered M9
		// keeps "old".
		assertEquals(2, AppConfig.eventMacroMap.size());
		assertEquals("old", pre.value);
		assertEquals("5", list.get(1).value);
		assertFalse(list.get(1) instanceof EventMacroRecord);
		EventMacroRecord first = (EventMacroRecord) list.get(0);
		EventMacroRecord second = (EventMacroRecord) list.get(2);
		// The list holds a separate copy for each entry, apart from the registered record. Each
		// copy has its own value but takes the registered config.
		assertNotSame(m1, first);
		assertNotSame(first, second);
		assertEquals("a", first.value);
		assertEquals("b", second.value);
		EventMacroRecord nine = (EventMacroRecord) list.get(3);
		assertEquals("cfg9", nine.macroConfig);
		assertEquals("new", nine.value);
	}

	@Test
	public void loadReadsAnUnsignedCountAndKeepsWhatACutStreamGave() throws IOException {
		// The count byte 200 is read unsigned. The stream ends inside the third entry, so only the
		// two whole entries are kept, and out-of-range gets return null.
		InfoSourceList list = load(200, "p1", "", "1", "p2", "", "2", "p3");

		assertEquals(2, list.size());
		assertEquals("p2", list.get(1).name);
		assertNull(list.get(2));
		assertNull(list.get(-1));
	}

	@Test
	public void runtimeParamsBindTheMacroOnceFromTheFirstInfoSource() throws IOException {
		// The first info source's value M1 names the macro, and verbose is expected to take the
		// value "alarms".
		EventMacroHandler h = handler(load(2, "nr", "", "M1", "M1", "EventMacro", "alarms"), "cfg1");

		h.readNUpdateRuntimeParams();
		assertEquals("M1", h.data.results);
		assertEquals("M1", h.data.record.macroName);
		assertEquals("cfg1", h.data.record.macroConfig);
		assertEquals("M1", AppConfig.eventMacroName);
		assertEquals(0, AppConfig.eventIndex);
		assertEquals("alarms", h.data.verbose);

		// After the first bind, a new value only updates results. The macro stays M1 and
		// eventIndex is not reset.
		h.listNrInfo.get(0).setValue("M2");
		AppConfig.eventIndex = 7;
		h.readNUpdateRuntimeParams();
		assertEquals("M2", h.data.results);
		assertEquals("M1", h.data.record.macroName);
		assertEquals(7, AppConfig.eventIndex);
	}

	@Test
	public void cfgLogUsesTheListNameReloadsAndSavesOnlyWhenEmpty() throws IOException {
		// Here the list name, not an entry value, names the macro.
		InfoSourceList list = load(1, "M1", "EventMacro", "");
		list.name = "M1";
		EventMacroHandler h = handler(list, "cfg1");

		h.checkNUpdateEventCfgLog();
		assertEquals("M1", h.data.results);
		assertEquals("M1", h.data.record.macroName);
		assertEquals("cfg1", h.data.record.macroConfig);
		assertEquals("M1", AppConfig.eventMacroName);
		assertEquals(0, AppConfig.eventIndex);
		assertEquals("", h.data.verbose);
		assertEquals("", h.data.cfgLog);

		// Once the record has a value, verbose takes it and cfgLog records the macro name.
		EventMacroRecord.find("M1").value = "alarms";
		h.checkNUpdateEventCfgLog();
		assertEquals("alarms", h.data.verbose);
		assertEquals("M1", h.data.cfgLog);

		// Later calls keep results, verbose and cfgLog, even though the record's value has
		// changed.
		h.data.results = "M2";
		EventMacroRecord.find("M1").value = "other";
		h.checkNUpdateEventCfgLog();
		assertEquals("M2", h.data.results);
		assertEquals("alarms", h.data.verbose);
		assertEquals("M1", h.data.cfgLog);
	}

	@Test
	public void alarmListNrBindsAndReloadsButNeverSaves() throws IOException {
		InfoSourceList list = load(1, "M1", "EventMacro", "");
		list.name = "M1";
		EventMacroHandler h = handler(list, "cfg1");

		h.updateAlarmListNr();
		assertEquals("M1", h.data.record.macroName);
		assertEquals("cfg1", h.data.record.macroConfig);
		assertEquals("M1", AppConfig.eventMacroName);
		assertEquals(0, AppConfig.eventIndex);
		assertEquals("", h.data.verbose);

		EventMacroRecord.find("M1").value = "alarms";
		// Unlike checkNUpdateEventCfgLog, this method still loads verbose but leaves cfgLog empty.
		h.data.results = "M2";
		h.updateAlarmListNr();
		assertEquals("M2", h.data.results);
		assertEquals("alarms", h.data.verbose);
		assertEquals("", h.data.cfgLog);
	}

	@Test
	public void disabledEventsOrAMissingListChangeNothing() throws IOException {
		InfoSourceList list = load(1, "M1", "EventMacro", "alarms");
		list.name = "M1";
		EventMacroHandler h = handler(list, "cfg1");
		// With events off, none of the three methods binds, writes cfgLog or resets eventIndex.
		AppConfig.eventsEnabled = false;
		h.checkNUpdateEventCfgLog();
		h.updateAlarmListNr();
		h.readNUpdateRuntimeParams();
		assertEquals("", h.data.record.macroName);
		assertEquals("", h.data.cfgLog);
		assertEquals(7, AppConfig.eventIndex);

		AppConfig.eventsEnabled = true;
		h = new EventMacroHandler();
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is captured so the messages for a handler without a list can be checked; the
		// finally restores the old stream.
		System.setOut(new PrintStream(out));
		try {
			h.readNUpdateRuntimeParams();
			h.checkNUpdateEventCfgLog();
			h.updateAlarmListNr();
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString().contains("checkNUpdateEventCfgLog() EventsListNrInfo is null"));
		assertTrue(out.toString().contains("checkNUpdateEventListNr() EventsListNrInfo is null"));
		assertEquals("", h.data.results);
		assertEquals("", h.data.record.macroName);
		assertEquals("", AppConfig.eventMacroName);
	}
}
