/*
 * Checks three behaviours of TimeLimitedRingBuffer: trimming to a time window, ordered insertion
 * where a state point and a value point may share a time, and lookup of the point at or before a
 * time. point builds a CurvePoint whose time and value are both the given seconds. times renders a
 * buffer as its times in seconds, with S after state points, so a whole order is asserted as one
 * string.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class TimeLimitedRingBufferTest {

	static CurvePoint point(long seconds, boolean state) {
		CurvePoint p = new CurvePoint(TimeBase.SECONDS, seconds, seconds);
		p.state = state;
		return p;
	}

	/** the times in s, a state marked with S */
	static String times(TimeLimitedRingBuffer b) {
		String s = "";
		for (int i = 0; i < b.size(); i++) {
			CurvePoint p = (CurvePoint) b.elementAt(i);
			s = s + " " + p.getTimeStampMs() / 1000 + (p.isState() ? "S" : "");
		}
		return s.trim();
	}

	@Test
	public void addTrimmedDropsPointsOlderThanTheWindow() {
		TimeLimitedRingBuffer b = new TimeLimitedRingBuffer();
		b.windowSeconds = 100;
		b.addTrimmed(point(100, false));
		b.addTrimmed(point(150, false));
		b.addTrimmed(point(200, false));
		b.addTrimmed(point(250, false));
		// Each add drops points older than the newest minus the window: after 250, the point at
		// 100 goes while 150, exactly 100 s back, stays; adding 400 leaves only itself.
		assertEquals("150 200 250", times(b));
		b.addTrimmed(point(400, false));
		assertEquals("400", times(b));

		TimeLimitedRingBuffer all = new TimeLimitedRingBuffer();
		// NO_LIMIT turns the trimming off.
		all.windowSeconds = TimeLimitedRingBuffer.NO_LIMIT;
		all.addTrimmed(point(100, false));
		all.addTrimmed(point(100000, false));
		assertEquals("100 100000", times(all));
	}

	@Test
	public void addPointInOrderKeepsTimeOrderAndOnePointOfAKindATime() {
		TimeLimitedRingBuffer b = new TimeLimitedRingBuffer();
		long[] t = { 30, 10, 50, 20, 40, 60, 5, 45, 35 };
		for (int i = 0; i < t.length; i++)
			assertTrue(b.addPointInOrder(point(t[i], false)));
		assertEquals("5 10 20 30 35 40 45 50 60", times(b));

		// a value at the time of a value replaces it
		CurvePoint v40 = point(40, false);
		b.addPointInOrder(v40);
		// The new object takes the old one's place at index 5, and the size stays 9.
		assertSame(v40, b.elementAt(5));
		assertEquals(9, b.size());

		// a state goes before the value of its time, and replaces a state there
		b.addPointInOrder(point(20, true));
		assertEquals("5 10 20S 20 30 35 40 45 50 60", times(b));
		CurvePoint s20 = point(20, true);
		b.addPointInOrder(s20);
		assertSame(s20, b.elementAt(2));
		assertEquals(10, b.size());
		b.addPointInOrder(point(5, true));
		assertEquals("5S 5 10 20S 20 30 35 40 45 50 60", times(b));

		// a value at the time of a state that a neighbour test finds goes after the state
		TimeLimitedRingBuffer n = new TimeLimitedRingBuffer();
		long[] u = { 10, 20, 30, 40, 50 };
		for (int i = 0; i < u.length; i++)
			n.addElement(point(u[i], u[i] == 20 || u[i] == 40));
		assertTrue(n.addPointInOrder(point(20, false)));
		assertTrue(n.addPointInOrder(point(40, false)));
		assertEquals("10 20S 20 30 40S 40 50", times(n));

		// a state at the time of the only value goes before it
		TimeLimitedRingBuffer one = new TimeLimitedRingBuffer();
		one.addPointInOrder(point(10, false));
		one.addPointInOrder(point(10, true));
		assertEquals("10S 10", times(one));

		// time 0 is refused
		assertFalse(b.addPointInOrder(point(0, false)));
		// A refused point returns false and changes nothing, so the 11 points stay.
		assertEquals(11, b.size());
	}

	@Test
	public void getLatestPointNearTimestampReturnsTheExactOrLatestEarlierPoint() {
		TimeLimitedRingBuffer b = new TimeLimitedRingBuffer();
		assertNull(b.getLatestPointNearTimestamp(1000));
		for (long t = 10; t <= 70; t = t + 10)
			b.addPointInOrder(point(t, false));
		// 40000 ms is exactly the point at 40 s, index 3; 35000 falls back to 30 s, index 2; 45000
		// falls back to 40 s.
		assertSame(b.elementAt(3), b.getLatestPointNearTimestamp(40000));
		assertSame(b.elementAt(2), b.getLatestPointNearTimestamp(35000));
		assertSame(b.elementAt(3), b.getLatestPointNearTimestamp(45000));
		// Past the last point the last one is returned, and before the first point the first one
		// is returned, not null, while -1 gives null.
		assertSame(b.elementAt(6), b.getLatestPointNearTimestamp(75000));
		assertSame(b.elementAt(0), b.getLatestPointNearTimestamp(5000));
		assertNull(b.getLatestPointNearTimestamp(-1));
	}
}
