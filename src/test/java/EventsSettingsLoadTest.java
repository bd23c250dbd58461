/*
 * Checks three separate units by setting their public fields directly: SaiaEvent.copyTo, the
 * starting state of a new Settings, and the percentage TrendDataLoader.updateBarGraphVal writes to
 * its bar graph. No server or applet is involved, and the only global it changes,
 * Constants.defaultMode, is put back in a finally block so later tests see its old value.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;

import org.junit.jupiter.api.Test;

public class EventsSettingsLoadTest {

	@Test
	public void saiaEventCopiesEveryFieldAndItsOwnDetails() {
		SaiaEvent src = new SaiaEvent();
		src.eventId = 3;
		src.state = 1;
		src.category = 2;
		src.timeStamp = 1234L;
		src.text = "t";
		src.value = "v";
		src.source = "s";
		src.acknowledged = true;
		src.details.put("k", "d");
		SaiaEvent dst = new SaiaEvent();
		// The target's own entry lets the equality below show that copyTo leaves only the source's
		// details, not a merge of both maps.
		dst.details.put("old", "x");

		assertSame(dst, src.copyTo(dst));
		assertEquals(3, dst.eventId);
		assertEquals(1, dst.state);
		assertEquals(2, dst.category);
		assertEquals(1234L, dst.timeStamp);
		assertEquals("t", dst.text);
		assertEquals("v", dst.value);
		assertEquals("s", dst.source);
		assertTrue(dst.acknowledged);
		assertEquals(src.details, dst.details);
		// A later change to the source leaves the copy with one entry, so the target does not
		// share the source's map.
		src.details.put("k2", "e");
		assertEquals(1, dst.details.size());
	}

	@Test
	public void withoutDetailsTheFieldsAfterThemKeepTheirValues() {
		SaiaEvent src = new SaiaEvent();
		src.eventId = 3;
		src.value = "v";
		src.source = "s";
		src.category = 2;
		src.acknowledged = true;
		SaiaEvent dst = new SaiaEvent();
		// With no details map on the target, the assertions expect eventId and value to arrive
		// while acknowledged, source and category keep the target's values.
		dst.details = null;
		dst.source = "old";
		dst.category = 9;

		src.copyTo(dst);
		assertEquals(3, dst.eventId);
		assertEquals("v", dst.value);
		assertFalse(dst.acknowledged);
		assertEquals("old", dst.source);
		assertEquals(9, dst.category);
	}

	@Test
	public void newSettingsStartEmptyInTheDefaultMode() {
		int saved = Constants.defaultMode;
		Constants.defaultMode = 3;
		try {
			Settings s = new Settings();
			assertEquals(0, s.count);
			assertEquals(-1, s.index);
			assertEquals(3, s.primary.mode);
			assertEquals(3, s.secondary.mode);
		} finally {
			Constants.defaultMode = saved;
		}
	}

	@Test
	public void aLoaderPartWayThroughALoadShowsItsPercentage() {
		TrendDataLoader loader = new TrendDataLoader();
		loader.barGraph = new DataSource();
		loader.startIndex = 100;
		loader.endIndex = 130;
		loader.loadedIndex = 110;
		loader.updateBarGraphVal();
		// 31 matches 10 loaded units (110 - 100) out of 32, rounded down; 132 - 100 is then all 32
		// units, which gives 100.
		assertEquals("31", loader.barGraph.getValue());
		// the last block also reads the value after the end index
		loader.loadedIndex = 132;
		loader.updateBarGraphVal();
		assertEquals("100", loader.barGraph.getValue());
	}

	@Test
	public void noTotalGivesZeroAndNoBarGraphIsLeftAlone() {
		TrendDataLoader loader = new TrendDataLoader();
		loader.barGraph = new DataSource();
		loader.startIndex = 100;
		loader.endIndex = 98;
		loader.loadedIndex = 150;
		// An end index two below the start leaves nothing to load, and the bar shows 0.
		loader.updateBarGraphVal();
		assertEquals("0", loader.barGraph.getValue());

		loader.barGraph = null;
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			loader.updateBarGraphVal();
		} finally {
			System.setOut(old);
		}
		// Without a bar graph the call must print nothing.
		assertEquals("", out.toString());
	}
}
