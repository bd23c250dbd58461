/*
 * Drives TrendingMacroExt through an IGraphicP panel in its online, offline (moft) and saved
 * (mofst) modes, against a local HTTP server that serves a plc.properties file from a temporary
 * folder. A test fills the macro's containers and calls paint, which makes the macro read them,
 * run the requested action and build the panel's plot series; offline loading goes on through
 * MacroTrendBase.collectOfflineDatas between paints. setUp writes the controller memory the
 * offline tests read and resets the AppConfig globals the macro shares between panels, such as the
 * shared and active curve lists and the trend mutex.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

public class TrendingMacroExtTest {
	/** time (s) of the first trend point, the others follow every 60 s */
	static final long T0 = 1765539900L;
	/**
	 * A curve line holds a name, the low and high ends of the range and an RGB colour, with the
	 * two characters backslash and t between fields and backslash n at the end; ACTIVE adds the
	 * first and last sample positions to load, here 0 and 15.
	 */
	static final String AVAILABLE = "11\\t200\\t240\\t0,0,255\\n";
	static final String ACTIVE = "11\\t200\\t240\\t0,0,255\\t0\\t15\\n";

	@TempDir
	File dir;
	HttpServer server;
	IGraphicP panel;
	BufferedImage image = new BufferedImage(300, 130, BufferedImage.TYPE_INT_RGB);

	@BeforeEach
	public void setUp() throws Exception {
		// base DB 10: 1 KB over the data DBs 20 to 22 (16, 16 and 224 elements) and one trend, whose
		// parameter DB 11 holds the last time and the memory start, end and write position as
		// index << 16 | DB (a ring); the 16 points fill DB 20 and 21
		String data = "DB20=";
		for (int i = 0; i < 16; i++)
			data = data + (i == 8 ? "\nDB21=" : i == 0 ? "" : ",") + (T0 + 60 * i) + "," + (200 + i);
		plc("Temperature=21.5\nDB10=2,1,20,22,224,1,11,0,0,0\nDB11=0,0,0,0,0,0,0,0,0,0,123," + (T0 + 900)
				+ "," + (0 << 16 | 20) + "," + (896 << 16 | 22) + "," + (56 << 16 | 21) + ",1\n" + data + "\n");
		server = PlcServer.start(0, dir);
		AppConfig.applet = new java.applet.Applet();
		AppConfig.runtimeActive = true;
		AppConfig.serverConfig = new ServerConfig();
		AppConfig.serverConfig.host = "127.0.0.1:" + server.getAddress().getPort();
		AppConfig.serverName = "";
		AppConfig.userBean = new UserBean();
		AppConfig.plcCommEnabled = true;
		// A new mutex, so a lock held over from an earlier test does not block this one.
		AppConfig.trendMutex = new TrendMutex();
		AppConfig.sources.clear();
		AppConfig.eventMacroMap.clear();
		AppConfig.sharedTrendCurveLists.clear();
		AppConfig.activeTrendCurveLists.clear();
	}

	@AfterEach
	public void tearDown() {
		server.stop(0);
		// The online paint test enables the instant list requests globally, so they are switched
		// off for the next test.
		InstantListRequest.setEnabled(false);
	}

	void plc(String values) throws Exception {
		Files.write(new File(dir, "plc.properties").toPath(), values.getBytes());
	}

	void paint() {
		panel.paint(image.getGraphics(), 0, 0, 300, 130, Color.black, Color.white, true, false, null, 0, 0, 0);
	}

	static String date(long ms, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		// Uses the same time zone as the macro's formatting, so the expected texts match whatever
		// zone the tests run in.
		f.setTimeZone(AppConfig.timeZone);
		return f.format(new Date(ms));
	}

	/**
	 * Makes an online trend panel whose available and active lists are the same text, keeping at
	 * most 120 s of points.
	 */
	TrendingMacroExt online(String curves) {
		TrendingMacroExt m = new TrendingMacroExt();
		m.isOnlineTrend = true;
		m.onlineTrendSource.name = "onlineTrend";
		m.onlineAvailableCurvesContainer.setValue(curves);
		m.onlineActiveCurvesContainer.setValue(curves);
		m.onlineMaxStoredTimeContainer.setValue("120");
		panel = new IGraphicP();
		panel.macro = m;
		return m;
	}

	TrendCurve shared(int i) {
		return (TrendCurve) ((Vector) AppConfig.sharedTrendCurveLists.get("onlineTrend")).elementAt(i);
	}

	/** an offline trend panel painted once, so its lists are read */
	TrendingMacroExt offline(String base, String active, String lastSamples) {
		TrendingMacroExt m = new TrendingMacroExt();
		m.isMoftTrend = true;
		m.moftDataSourceContainer.setValue(base);
		m.moftAvailableCurvesContainer.setValue(AVAILABLE);
		m.moftActiveCurvesContainer.setValue(active);
		m.moftLastSamplesContainer.setValue(lastSamples);
		panel = new IGraphicP();
		panel.macro = m;
		paint();
		return m;
	}

	static void saved(TrendingMacroExt m, String score, String name, String time, String value) {
		m.parseBackSavedPointNUpdateAvailableCurvesPointForTrendName("s", score, name, time, value, new IGraphicP());
	}

	TrendCurve curve(Vector list) {
		return (TrendCurve) list.elementAt(0);
	}

	// online

	@Test
	public void onlineTrendPaintsTheLiveValueOfItsPpo() throws Exception {
		online("Temperature\\t0\\t50\\t255,0,0\\n");
		// Requests are on so that updatePPOs fetches Temperature; the two served values, 21.5 and
		// then 30, become the curve's two points.
		InstantListRequest.setEnabled(true);
		paint();
		InstantListRequest.updatePPOs("", 0, AppConfig.sources);
		paint();
		plc("Temperature=30\n");
		InstantListRequest.updatePPOs("", 0, AppConfig.sources);
		paint();

		TimeLimitedRingBuffer points = shared(0).points;
		assertEquals(2, points.size());
		assertEquals(21.5, ((CurvePoint) points.elementAt(0)).value);
		assertEquals(30.0, ((CurvePoint) points.elementAt(1)).value);
		assertEquals(2, ((PlotSeries) panel.curveSeries.elementAt(0)).getPointCount());
		// the red line runs from 21.5 to 30 on the 0 to 50 scale of the 130 pixels
		int top = 999;
		int bottom = -1;
		for (int x = 0; x < 300; x++)
			for (int y = 0; y < 130; y++)
				if (image.getRGB(x, y) == Color.red.getRGB()) {
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
		// Row 129 - round(v * 129 / 50): 30 lands on row 52 and 21.5 on row 74, the top and bottom
		// of the red line.
		assertEquals(129 - Math.round(30 * 129 / 50.0), top);
		assertEquals(129 - Math.round(21.5 * 129 / 50.0), bottom);
	}

	@Test
	public void onlineListsReadNameRangeAndColourWithFallbacks() {
		// Of these lines, the empty one and the one starting #! give no curve, which leaves A, B,
		// D and E; B is read despite the #sfc; in front of it.
		TrendingMacroExt m = online("A\\t-5\\t5\\t0,128,255\\n#sfc;\\tB\\tx\\t10\\t1,2,3\\n\\n#!C\\t0\\t1\\t9,9,9\\n"
				+ "D\\t1\\ty\\t7\\nE\\t0\\t1\\t300,0,0\\n");
		m.onlineMaxStoredTimeContainer.setValue("30");
		paint();
		Vector list = (Vector) AppConfig.sharedTrendCurveLists.get("onlineTrend");
		assertEquals(4, list.size());
		assertEquals(4, m.onlineActiveCurves.size());
		TrendCurve a = shared(0);
		assertEquals(-5.0, a.yMin);
		assertEquals(5.0, a.yMax);
		assertEquals(new Color(0, 128, 255), a.color);
		// The window of each shared curve is the maximum stored time, 30 s.
		assertEquals(30, a.points.windowSeconds);
		TrendCurve b = shared(1);
		assertEquals("B", b.source.name);
		assertTrue(AppConfig.sources.containsKey("B"));
		assertEquals("x", b.yMinText);
		// A low end that is not a number keeps its text and counts as 0.
		assertEquals(0.0, b.yMin);
		assertEquals(10.0, b.yMax);
		// a missing colour part keeps the one of the line before, a bad colour is not taken
		TrendCurve d = shared(2);
		assertEquals(0.0, d.yMax);
		assertEquals(new Color(7, 2, 3), d.color);
		assertEquals(Color.black, shared(3).color);

		// the available list keeps its curves and their points, the active list is rebuilt
		a.points.addTrimmed(new CurvePoint(TimeBase.MILLISECONDS, 1, System.currentTimeMillis()));
		m.onlineAvailableCurvesContainer.setValue("A\\t0\\t9\\t0,0,0\\n");
		m.onlineActiveCurvesContainer.setValue("A\\t0\\t9\\t0,0,0\\n");
		m.onlineMaxStoredTimeContainer.setValue("bad");
		paint();
		assertEquals(4, list.size());
		// A is updated in place: it is the same object, its high end is now 9 and its one point is
		// kept; a bad maximum stored time keeps the previous 30.
		assertSame(a, shared(0));
		assertEquals(9.0, a.yMax);
		assertEquals(1, a.points.size());
		assertEquals(1, m.onlineActiveCurves.size());
		assertEquals(30, m.onlineMaxStoredTime);
	}

	@Test
	public void onlineSamplesOfThePpoAreAddedAndTrimmed() {
		TrendingMacroExt m = online("Temperature\\t0\\t50\\t255,0,0\\n");
		// A 3 s window; the two points added below are 6 s and 1 s old.
		m.onlineMaxStoredTimeContainer.setValue("3");
		paint();
		TrendCurve c = shared(0);
		long now = System.currentTimeMillis();
		c.points.addElement(new CurvePoint(TimeBase.MILLISECONDS, 1, now - 6000));
		c.points.addElement(new CurvePoint(TimeBase.MILLISECONDS, 2, now - 1000));
		AppConfig.setPpoValue("Temperature", "no number");
		paint();
		// A value that is not a number adds nothing, and nothing is trimmed either, since the 6 s
		// old point is still there.
		assertEquals(2, c.points.size());
		AppConfig.setPpoValue("Temperature", "21.5");
		paint();
		assertEquals(2, c.points.size());
		// Adding 21.5 trims the 6 s old point, which leaves 2 and 21.5.
		assertEquals(2.0, ((CurvePoint) c.points.elementAt(0)).value);
		assertEquals(21.5, ((CurvePoint) c.points.elementAt(1)).value);
		// the range ends now and starts 3 s before
		assertEquals(3000.0, panel.xMax - panel.xMin);
	}

	@Test
	public void onlineGridMarkerAndAxisLabelsFollowTheirContainers() {
		TrendingMacroExt m = online("Temperature\\t0\\t50\\t255,0,0\\n");
		m.onlineGridContainer.setValue("1");
		m.onlineAxisLabelsContainer.setValue("1");
		paint();
		// 11 vertical and 11 horizontal lines, every other vertical line from -50
		assertEquals(22, panel.gridSeries.size());
		PlotSeries v0 = (PlotSeries) panel.gridSeries.elementAt(0);
		PlotSeries h1 = (PlotSeries) panel.gridSeries.elementAt(3);
		// The first grid series stands at xMin and starts from -50, and the series at index 3 is a
		// horizontal line at 10 that ends at xMax.
		assertEquals(-50.0, ((CurvePoint) v0.elementAt(0)).value);
		assertEquals(0.0, ((CurvePoint) ((PlotSeries) panel.gridSeries.elementAt(2)).elementAt(0)).value);
		assertEquals((long) panel.xMin, ((CurvePoint) v0.elementAt(1)).getTimeStampMs());
		assertEquals(10.0, ((CurvePoint) h1.elementAt(1)).value);
		assertEquals((long) panel.xMax, ((CurvePoint) h1.elementAt(1)).getTimeStampMs());
		AxisLabel label = (AxisLabel) panel.axisLabels.elementAt(0);
		assertEquals("0", label.minText);
		assertEquals("50", label.maxText);
		assertEquals(Color.red, label.color);
		// The axis label takes its texts and colour from the curve, and measured, with positive
		// sizes, shows that it was sized during paint.
		assertTrue(label.measured && label.valueWidth > 0 && label.stepHeight > 0);

		// a click half-way across the panel puts the marker there
		double xMin = panel.xMin;
		double xMax = panel.xMax;
		panel.mouseDown(150, 50);
		paint();
		// Pixel 150 of 300 maps linearly onto the time range, so the marker falls at its midpoint;
		// it is drawn as one more grid series, at index 22.
		assertEquals((long) (xMin + (xMax - xMin) * 150 / 300), m.markerTime);
		PlotSeries marker = (PlotSeries) panel.gridSeries.elementAt(22);
		assertEquals(m.markerTime, ((CurvePoint) marker.elementAt(1)).getTimeStampMs());
		assertEquals(m.markerColor, marker.color);

		m.onlineMouseActionContainer.setValue("DISABLE");
		m.onlineGridContainer.setValue("0");
		m.onlineAxisLabelsContainer.setValue("0");
		paint();
		// DISABLE clears the marker, and turning the grid and labels off empties both lists.
		assertEquals(0, m.markerTime);
		assertEquals(0, panel.gridSeries.size());
		assertEquals(0, panel.axisLabels.size());
	}

	@Test
	public void onlineLogScaleConvertsRangeAndPositiveValues() {
		TrendingMacroExt m = online("Temperature\\t1\\t1000\\t255,0,0\\n");
		paint();
		TrendCurve active = curve(m.onlineActiveCurves);
		active.logBase = 10;
		long now = System.currentTimeMillis();
		shared(0).points.addTrimmed(new CurvePoint(TimeBase.MILLISECONDS, 100, now - 2000));
		shared(0).points.addTrimmed(new CurvePoint(TimeBase.MILLISECONDS, -1, now - 1000));
		paint();
		PlotSeries s = (PlotSeries) panel.curveSeries.elementAt(0);
		// With base 10 the range 1 to 1000 becomes 0 to 3 and the value 100 becomes 2, while -1,
		// which is not positive, is passed through unchanged.
		assertEquals(0.0, s.getRange().yMin, 1e-9);
		assertEquals(3.0, s.getRange().yMax, 1e-9);
		assertEquals(2.0, ((CurvePoint) s.elementAt(0)).value, 1e-9);
		assertEquals(-1.0, ((CurvePoint) s.elementAt(1)).value);
		// The stored point keeps its raw value; only the plotted series is converted.
		assertEquals(100.0, ((CurvePoint) shared(0).points.elementAt(0)).value);
		// a range that is not positive stays linear
		active.yMin = 0;
		// A low end of 0 makes the range not positive, so the plot stays linear up to 1000.
		paint();
		s = (PlotSeries) panel.curveSeries.elementAt(0);
		assertEquals(1000.0, s.getRange().yMax);
	}

	// offline

	@Test
	public void offlineTrendLoadsEveryPointOfTheControllerMemory() {
		TrendingMacroExt m = offline("10", ACTIVE, "ALL");
		m.moftActionContainer.setValue("LOADINFONSTARTDATA");
		// The first paint reads the infos and the second starts the load; each round after that
		// fetches data through collectOfflineDatas and paints, for at most 20 rounds, until the
		// load state is back to 0.
		paint();
		paint();
		for (int i = 0; i < 20 && !m.moftLoadStateContainer.getValue().equals("0"); i++) {
			MacroTrendBase.collectOfflineDatas();
			paint();
			int progress = Integer.parseInt(m.moftLoadProgressContainer.getValue());
			assertTrue(progress >= 0 && progress <= 100, "progress " + progress);
		}
		assertEquals("0", m.moftLoadStateContainer.getValue());
		assertEquals("100", m.moftLoadProgressContainer.getValue());
		TimeLimitedRingBuffer points = curve(m.moftAvailableCurves).points;
		assertEquals(16, points.size());
		for (int i = 0; i < 16; i++) {
			assertEquals((T0 + 60 * i) * 1000, ((CurvePoint) points.elementAt(i)).getTimeStampMs());
			assertEquals(200.0 + i, ((CurvePoint) points.elementAt(i)).value);
		}
		// the range and its dates come from the first and last point
		assertEquals(Long.toString(T0 * 1000), m.moftXMinContainer.getValue());
		assertEquals(Long.toString((T0 + 900) * 1000), m.moftXMaxContainer.getValue());
		assertEquals(date(T0 * 1000, AppConfig.dateFormat), m.moftStartDateContainer.getValue());
		assertEquals(date(T0 * 1000, AppConfig.timeFormat), m.moftStartTimeContainer.getValue());
		assertEquals(date((T0 + 900) * 1000, AppConfig.dateFormat), m.moftEndDateContainer.getValue());
		assertEquals(date((T0 + 900) * 1000, AppConfig.timeFormat), m.moftEndTimeContainer.getValue());
		PlotSeries s = (PlotSeries) panel.curveSeries.elementAt(0);
		assertEquals(16, s.getPointCount());
		// The blue comes from the 0,0,255 of the curve line.
		assertEquals(Color.blue, s.color);
	}

	@Test
	public void loadInfosReadsTheBaseAndTrendParameters() {
		TrendingMacroExt m = offline("10", "11\\t200\\t240\\t0,0,255\\t0\\t0\\n", "ALL");
		m.moftActionContainer.setValue("LOADINFOS");
		paint();
		// Once the infos are read, the action is reset to 0 and the trend mutex is released.
		assertEquals("0", m.moftActionContainer.getValue());
		assertEquals(AppConfig.mutexFree, AppConfig.trendMutex.getState(AppConfig.trendMutexKey));
		// 0 + 56 / 4 + 16 * (21 - 20) = 30 index units up to the write position, 2 a sample
		assertEquals("16", m.moftSamplesCountContainer.getValue());
		assertEquals(date((T0 + 900) * 1000, AppConfig.dateFormat), m.moftEndDateContainer.getValue());
		assertEquals(date((T0 + 900) * 1000, AppConfig.timeFormat), m.moftEndTimeContainer.getValue());
		// The end position 15 written back into the active line is the last of the 16 samples 0 to
		// 15; only the end date and time are set, and the start date stays empty.
		assertEquals("", m.moftStartDateContainer.getValue());
		assertEquals("11\\t200\\t240\\t0,0,255\\t0\\t15\\n", m.moftActiveCurvesContainer.getValue());

		// a trend whose parameters cannot be read shows "*"
		m = offline("10", ACTIVE + "12\\t0\\t1\\t0,0,0\\t0\\t0\\n", "ALL");
		m.moftActionContainer.setValue("LOADINFOS");
		paint();
		// No DB12 is served for curve 12, so its count and end date show *.
		assertEquals("*", m.moftSamplesCountContainer.getValue());
		assertEquals("*", m.moftEndDateContainer.getValue());

		// an unreadable base DB reads no infos, the action and the mutex are still released
		m = offline("99", ACTIVE, "ALL");
		m.moftActionContainer.setValue("LOADINFOS");
		paint();
		// With no DB99 served, the count stays empty.
		assertEquals("", m.moftSamplesCountContainer.getValue());
		assertEquals("0", m.moftActionContainer.getValue());
		assertEquals(AppConfig.mutexFree, AppConfig.trendMutex.getState(AppConfig.trendMutexKey));
	}

	@Test
	public void loadInfoNStartDataLoadsInfosFirstThenStartsLoading() {
		TrendingMacroExt m = offline("10", ACTIVE, "ALL");
		m.moftActionContainer.setValue("LOADINFONSTARTDATA");
		paint();
		assertEquals("16", m.moftSamplesCountContainer.getValue());
		// The first pass only reads the infos and leaves the action for the next pass.
		assertEquals("LOADINFONSTARTDATA", m.moftActionContainer.getValue());
		assertEquals("0", m.moftLoadStateContainer.getValue());
		paint();
		assertEquals("0", m.moftActionContainer.getValue());
		assertEquals("STARTLOADINGDATAS", m.moftLoadStateContainer.getValue());
		TrendDataLoader loader = curve(m.moftAvailableCurves).loader;
		assertEquals(0, loader.startIndex);
		// The active positions 0 and 15 become loader indexes 0 and 30, at 2 units per sample, and
		// loadedIndex starts at -1.
		assertEquals(30, loader.endIndex);
		assertEquals(-1, loader.loadedIndex);
		assertSame(m.moftLoadStateContainer, loader.actionContainer);
		// The active list is registered under the active container's name and holds the available
		// curves the loader fills.
		assertSame(m.moftAvailableCurves, AppConfig.activeTrendCurveLists.get(m.moftActiveCurvesContainer.name));

		// while a request is pending the second pass only clears the action
		m.moftLoadStateContainer.setValue("0");
		m.moftRequestStateContainer.setValue("1");
		m.moftActionContainer.setValue("LOADINFONSTARTDATA");
		paint();
		paint();
		// With request state 1 the load is not started, and only the action is cleared.
		assertEquals("0", m.moftActionContainer.getValue());
		assertEquals("0", m.moftLoadStateContainer.getValue());
	}

	@Test
	public void lastSamplesCountNarrowsTheLoadRange() {
		TrendingMacroExt m = offline("10", ACTIVE, "5");
		m.moftActionContainer.setValue("LOADINFONSTARTDATA");
		paint();
		paint();
		// the last 5 samples before the write position 30
		assertEquals(20, curve(m.moftActiveCurves).loader.startIndex);
		assertEquals(30, curve(m.moftActiveCurves).loader.endIndex);
		assertEquals(20, curve(m.moftAvailableCurves).loader.startIndex);
		assertEquals("11\\t200\\t240\\t0,0,255\\t10\\t15\\n", m.moftActiveCurvesContainer.getValue());

		// more samples than the ring holds up to its write position: the whole ring, up to
		// 0 + 896 / 4 + 16 * (22 - 20) = 256
		m = offline("10", ACTIVE, "20");
		m.moftActionContainer.setValue("LOADINFONSTARTDATA");
		paint();
		paint();
		assertEquals(0, curve(m.moftAvailableCurves).loader.startIndex);
		// 256 index units are 128 samples, which is the end written back into the active line.
		assertEquals(256, curve(m.moftAvailableCurves).loader.endIndex);
		assertEquals("11\\t200\\t240\\t0,0,255\\t0\\t128\\n", m.moftActiveCurvesContainer.getValue());
	}

	// saved

	@Test
	public void savedTrendShowsThePointsOfItsText() {
		TrendingMacroExt m = new TrendingMacroExt();
		m.isMofstTrend = true;
		// A saved text starts with its version, followed by one line per point: curve name, time
		// in seconds and value; the six points are 120 s apart, with values 21 to 23.5.
		String text = "Version_3\\n";
		for (int i = 0; i < 6; i++)
			text = text + "Temperature\\t" + (T0 + 120 * i) + "\\t" + (21 + i * 0.5) + "\\n";
		m.onlineTrendSource.name = "savedTrend";
		m.onlineTrendSource.setValue(text);
		m.mofstAvailableCurvesContainer.setValue("Temperature\\t20\\t24\\t0,128,0\\n");
		m.mofstActiveCurvesContainer.setValue("Temperature\\t20\\t24\\t0,128,0\\n");
		m.mofstLoadStateContainer.setValue("STARTLOADDATAS");
		panel = new IGraphicP();
		panel.macro = m;
		paint();
		// Once the text is loaded, the load state goes back to 0.
		assertEquals("0", m.mofstLoadStateContainer.getValue());
		TimeLimitedRingBuffer points = curve(m.mofstAvailableCurves).points;
		assertEquals(6, points.size());
		assertEquals(T0 * 1000, ((CurvePoint) points.elementAt(0)).getTimeStampMs());
		assertEquals(23.5, ((CurvePoint) points.elementAt(5)).value);
		assertEquals(Long.toString(T0 * 1000), m.mofstXMinContainer.getValue());
		// xMax is the sixth point, T0 + 5 * 120 = T0 + 600 s, in ms.
		assertEquals(Long.toString((T0 + 600) * 1000), m.mofstXMaxContainer.getValue());
		assertEquals(date(T0 * 1000, AppConfig.timeFormat), m.mofstStartTimeContainer.getValue());
		assertEquals(date((T0 + 600) * 1000, AppConfig.dateFormat), m.mofstEndDateContainer.getValue());
		assertEquals(6, ((PlotSeries) panel.curveSeries.elementAt(0)).getPointCount());
	}

	@Test
	public void savedLinesReadDatesNumbersAndScientificValues() {
		TrendingMacroExt m = new TrendingMacroExt();
		String at = AppConfig.dateTimeFormat;
		// Version_1 and Version_2 take a date-time text, Version_2 also takes a value marked S= in
		// scientific notation, and Version_4 takes seconds.
		saved(m, "Version_1", "A", date(T0 * 1000, at), "1.5");
		saved(m, "Version_2", "A", date((T0 + 60) * 1000, at), "S=2.5e1");
		saved(m, "Version_4", "A", "" + (T0 + 120), "3");
		// These three lines add nothing: Version_1 with seconds instead of a date text, Version_3
		// with a value that is not a number, and an unknown version.
		saved(m, "Version_1", "A", "" + (T0 + 180), "4");
		saved(m, "Version_3", "A", "" + (T0 + 180), "x");
		saved(m, "Version_9", "A", "" + (T0 + 180), "4");
		// All the lines name A, so there is one curve.
		assertEquals(1, m.mofstAvailableCurves.size());
		TimeLimitedRingBuffer points = curve(m.mofstAvailableCurves).points;
		assertEquals(3, points.size());
		CurvePoint p0 = (CurvePoint) points.elementAt(0);
		CurvePoint p1 = (CurvePoint) points.elementAt(1);
		CurvePoint p2 = (CurvePoint) points.elementAt(2);
		assertEquals(T0 * 1000, p0.getTimeStampMs());
		assertEquals(1.5, p0.value);
		assertFalse(p0.scientific);
		assertEquals((T0 + 60) * 1000, p1.getTimeStampMs());
		assertEquals(25.0, p1.value);
		// S=2.5e1 reads as 25 and marks the point as scientific.
		assertTrue(p1.scientific);
		assertEquals((T0 + 120) * 1000, p2.getTimeStampMs());

		// a new name creates its curve even when its line is bad
		saved(m, "Version_3", "B", "x", "1");
		assertEquals(2, m.mofstAvailableCurves.size());
		assertEquals("B", ((TrendCurve) m.mofstAvailableCurves.elementAt(1)).source.name);
		assertEquals(0, ((TrendCurve) m.mofstAvailableCurves.elementAt(1)).points.size());
	}
}
