/*
 * Checks how controller reads turn data-block numbers into values. Each test runs against a local
 * HttpServer started over the temporary folder, whose plc.properties holds a value list per DBn
 * line and single values by name. The tests drive the PPO sources, the base trend header, the
 * trend parameters and the trend loader step by step. Some flip shared AppConfig flags to reach
 * the refusing paths.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The reads of the controller's memory. Base DB 10: 1 KB in DBs 20 and 21, the last of 248
 * elements (so 8 in DB 20), two trend headers; trend parameter DB 11: ring from DB 20 byte 8 to DB
 * 21 byte 16, position DB 21 byte 12; data DBs 20 and 21: timestamp/value pairs.
 */
public class ControllerMemoryTest {
	/**
	 * DB 11 and DB 12 share these values. DB 11 adds a final ",1" that readParams reads as the
	 * buffer type, and DB 12 stops before it.
	 */
	static final String PARAMS = "0,0,0,0,0,0,0,0,0,0,-1,1700000000,524308,1048597,786453";

	@TempDir
	File dir;
	HttpServer server;

	@BeforeEach
	public void setUp() throws Exception {
		server = InstantListRequestTest.start(dir);
		InstantListRequestTest.write(new File(dir, "plc.properties"), "Temperature=21.5\nDB5=-7,42,9\n"
				+ "DB10=3,1,20,21,248,2,11,0,262146,0,12,0,393219,0\nDB30=3,1,20,20,248\nDB31=3,1,20,21\n"
				+ "DB32=3,1,20,21,248,2,11,0,262146,0\nDB11=" + PARAMS + ",1\nDB12=" + PARAMS
				+ "\nDB13=0,0,0,0,0,0,0,0,0,0,65541\nDB20=1600000000,1,1700000060,215,1700000120,218,1700000180,-22\n"
				+ "DB21=1700000240,230,1700000300,231,1700000360,999\n");
	}

	@AfterEach
	public void tearDown() {
		server.stop(0);
	}

	static DataSource source(String name) {
		DataSource ds = new DataSource();
		ds.name = name;
		return ds;
	}

	@Test
	public void ePpoAndRequestPpoReadTheController() throws Exception {
		EventMacroRecord record = new EventMacroRecord();
		record.name = "Temperature";
		assertEquals("21.5", record.ePpo());
		// The DB number comes from the source name. Index 3 with a count of 2 requests two values,
		// and the request name records the DB, the index and the count.
		PpoInfoSource p = new PpoInfoSource(source("5"));
		assertTrue(p.updateDbAddress());
		p.index = 3;
		p.resultCount = 2;
		assertEquals("-7;42", p.requestPpo());
		assertEquals("PDP,,DB5.DBD3/2,d", p.name);
		assertEquals(List.of("-7", "42"), p.results);
	}

	@Test
	public void ppoAddressAndRequestRules() {
		PpoInfoSource p = new PpoInfoSource(source(" 5 "));
		assertTrue(p.updateDbAddress());
		assertEquals(5, p.dbAddress);
		p.address.name = "6";
		// While runtime is off, the address is not read again and the earlier DB 5 stays.
		AppConfig.runtimeActive = false;
		assertFalse(p.updateDbAddress());
		assertEquals(5, p.dbAddress);
		AppConfig.runtimeActive = true;
		p.address.name = " ";
		assertFalse(p.updateDbAddress());
		p.address.name = AppConfig.invalidValue;
		assertFalse(p.updateDbAddress());
		assertEquals(5, p.dbAddress);
		// An address that does not parse sets dbAddress to -1, while the blank and invalid names
		// above leave it unchanged.
		p.address.name = "x";
		assertFalse(p.updateDbAddress());
		assertEquals(-1, p.dbAddress);
		p.address = null;
		assertFalse(p.updateDbAddress());
		// an odd count drops the trailing name; a single value keeps the pairs
		p.dbAddress = 5;
		p.resultCount = 3;
		assertEquals("-7;42;9", p.requestPpo());
		assertEquals(List.of("-7", "42"), p.results);
		p.index = 8;
		p.resultCount = 1;
		assertEquals("9", p.requestPpo());
		assertEquals(List.of("-7", "42"), p.results);
		// a text request sends nothing
		p.requestType = ",S";
		p.index = 0;
		assertEquals("", p.requestPpo());
		// The name still shows the last numeric request, DBD8/1, rather than index 0.
		assertEquals("PDP,,DB5.DBD8/1,d", p.name);
	}

	@Test
	public void readDbPropsReadsTheBaseHeader() {
		BaseHdaProperties b = new BaseHdaProperties(source("10"));
		assertTrue(b.updateDbAddress());
		assertTrue(b.readDbProps());
		assertEquals("3", b.version);
		assertEquals(1, b.trendsBufferSizeKb);
		assertEquals(20, b.firstTrendAddress);
		assertEquals(21, b.lastTrendAddress);
		assertEquals(2, b.trendCount);
		assertEquals(2, b.trendsNbrDbs);
		assertEquals(8, b.dbSizeElements);
		TrendParams t = (TrendParams) b.trendHeaders.get("11");
		assertEquals(4, t.dbOffset);
		assertEquals(2, t.dbIndex);
		assertEquals(3, ((TrendParams) b.trendHeaders.get("12")).dbIndex);
		// In DB 20 the highest relative index is 7 of its 8 elements; in the last DB it is 247 of
		// 248.
		assertEquals(7, b.getRelativeMaxIndex(20));
		assertEquals(247, b.getRelativeMaxIndex(21));
	}

	@Test
	public void baseHeaderRules() {
		// Overriding requestPpo makes one read come back blank without changing the served data.
		// The expected keys show that only that header is dropped.
		BaseHdaProperties b = new BaseHdaProperties(null) {
			public String requestPpo() {
				// the label of the second trend reads blank
				return index == 40 ? "" : super.requestPpo();
			}
		};
		b.dbAddress = 10;
		assertTrue(b.readDbProps());
		assertEquals(List.of("11"), List.copyOf(b.trendHeaders.keySet()));
		// one DB holds all; a missing trend count reads no header
		b = new BaseHdaProperties(null);
		b.dbAddress = 30;
		assertTrue(b.readDbProps());
		assertEquals(248, b.dbSizeElements);
		assertEquals(-1, b.trendCount);
		assertTrue(b.trendHeaders.isEmpty());
		b.dbAddress = 31;
		// DB 31 stops after the DB range, and DB 32 is shorter than DB 10. Both reads are expected
		// to fail, and no headers are read after the failure.
		assertFalse(b.readDbProps());
		b.dbAddress = 32;
		assertFalse(b.readDbProps());
		assertFalse(b.readTrendHeaders());
	}

	@Test
	public void readParamsReadsTheTrendParameters() {
		TrendParams p = new TrendParams(source("11"));
		assertTrue(p.updateDbAddress());
		assertTrue(p.readParams());
		assertEquals(-1, p.lastValue, 0);
		assertEquals(1700000000L, p.lastTime);
		assertEquals(8, p.memStartIndex);
		assertEquals(20, p.memStartElement);
		assertEquals(16, p.memEndIndex);
		assertEquals(21, p.memEndElement);
		assertEquals(12, p.memPosIndex);
		assertEquals(21, p.memPosElement);
		assertEquals(1, p.bufferType);
		// a missing token fails the read
		p.dbAddress = 12;
		assertFalse(p.readParams());
		assertFalse(p.updated);
		p.dbAddress = 13;
		assertFalse(p.readParams());
	}

	@Test
	public void ringIndexRules() {
		BaseHdaProperties b = new BaseHdaProperties(null);
		b.dbSizeElements = 100;
		b.trendsNbrDbs = 3;
		TrendParams p = new TrendParams(null);
		// a ring of 200 elements from DB 20 byte 40, so 90 elements in DB 20
		p.memStartIndex = 40;
		p.memStartElement = 20;
		p.memEndIndex = 40;
		p.memEndElement = 22;
		assertEquals(-1, p.getDbNumber(39, b));
		assertEquals(20, p.getDbNumber(129, b));
		assertEquals(21, p.getDbNumber(130, b));
		assertEquals(22, p.getDbNumber(239, b));
		assertEquals(-1, p.getDbNumber(240, b));
		assertEquals(50, p.getRelativeIndexInDb(50, 20, b));
		assertEquals(80, p.getStartOffsetByteInDb(50, 20, b));
		assertEquals(0, p.getRelativeIndexInDb(130, 21, b));
		assertEquals(9, p.getRelativeIndexInDb(239, 22, b));
		assertEquals(36, p.getStartOffsetByteInDb(9, 22, b));
		assertEquals(-1, p.getRelativeIndexInDb(240, 22, b));
		// With only two trend DBs, the last index is expected in DB 21 instead of DB 22.
		b.trendsNbrDbs = 2;
		assertEquals(21, p.getDbNumber(239, b));
	}

	@Test
	public void loaderLoadsATrendBlockByBlock() {
		TrendCurve curve = new TrendCurve();
		curve.source.name = "11";
		TrendDataLoader l = curve.loader;
		l.baseDB.address = source("10");
		l.trendParamsDB = new TrendParams(curve.getSource());
		EventMacroRecord record = new EventMacroRecord();
		record.name = "11";
		// This registers conversion 1 for trend 11. With it, the raw values read back a tenth as
		// large, as the checks below expect.
		record.conversion = 1;
		AppConfig.eventMacroMap.put("11", record);
		assertTrue(l.updateMOFTBaseDBObj());
		assertTrue(l.updateMOFTTrendParamObj());
		assertTrue(l.isCorrectlyInitialised());
		TrendParams p = l.trendParamsDB;
		// Traced: endIndex = 8 + (12 - 8) / 4 + 8 * (21 - 20) = 17, so the load runs from the ring
		// start to the current position.
		l.startIndex = p.memStartIndex;
		l.endIndex = p.memStartIndex + (p.memPosIndex - p.memStartIndex) / 4
				+ l.baseDB.dbSizeElements * (p.memPosElement - p.memStartElement);
		l.loadState = 1;
		String states = "";
		for (int i = 0; i < 3; i++) {
			l.checkNLoadOfflineDatas(curve.points, curve.getSource());
			states += l.loadState + ":" + curve.points.size() + " ";
		}
		// The first call only moves state 1 to 2. The second loads three points from DB 20. The
		// third loads two from DB 21 and reaches state 3.
		assertEquals("2:0 2:3 3:5 ", states);
		// Raw 215, 218, -22, 230 and 231 come back divided by ten, one minute apart from
		// 1700000060 s. The DB 20 pair before the ring start and the 999 pair are not loaded.
		double[] values = { 21.5, 21.8, -2.2, 23.0, 23.1 };
		for (int i = 0; i < values.length; i++) {
			CurvePoint c = (CurvePoint) curve.points.elementAt(i);
			assertEquals(values[i], c.value, 1e-9);
			assertEquals((1700000060L + 60 * i) * 1000, c.getTimeStampMs());
		}
		// The end timestamp is that of the last pair in DB 21, even though that pair's value was
		// not loaded.
		l.readTrendDatasEndMemTimeStamp();
		assertEquals(1700000360L, l.endTimeStamp);

		// the first block reads the indexes 8 to 13 of DB 20, so a range that ends on 14 ends
		// on the block edge and still loads the point there
		TimeLimitedRingBuffer points = new TimeLimitedRingBuffer();
		l.endIndex = 14;
		l.loadState = 1;
		for (int i = 0; i < 5 && l.loadState != 3; i++)
			l.checkNLoadOfflineDatas(points, curve.getSource());
		assertEquals(4, points.size());
		assertEquals(23.0, ((CurvePoint) points.elementAt(3)).value, 1e-9);
	}

	@Test
	public void loaderRefusesDatabasesItCouldNotRead() {
		TrendDataLoader l = new TrendDataLoader();
		// A loader without a base address fails, and so does one whose address is the invalid
		// value.
		assertFalse(l.updateMOFTBaseDBObj());
		l.baseDB.address = source(AppConfig.invalidValue);
		assertFalse(l.updateMOFTBaseDBObj());
		// a resolved address is reused
		l.baseDB.dbAddress = 10;
		assertTrue(l.updateMOFTBaseDBObj());
		// With controller communication off, the update fails and marks the base as not updated.
		AppConfig.plcCommEnabled = false;
		assertFalse(l.updateMOFTBaseDBObj());
		assertFalse(l.baseDB.updated);
		AppConfig.plcCommEnabled = true;
		assertTrue(l.updateMOFTBaseDBObj());
		assertFalse(l.updateMOFTTrendParamObj());
		assertFalse(l.isCorrectlyInitialised());
		l.trendParamsDB.address = source("11");
		assertTrue(l.updateMOFTTrendParamObj());
		// While saiaMoftEnabled is set, isCorrectlyInitialised needs an updated base; turning the
		// flag off drops that need.
		l.baseDB.updated = false;
		assertFalse(l.isCorrectlyInitialised());
		AppConfig.userBean.saiaMoftEnabled = false;
		assertTrue(l.isCorrectlyInitialised());
		// Without an updated base, or with a ring end that fits no DB, the end timestamp is reset
		// to 0.
		l.endTimeStamp = 5;
		l.readTrendDatasEndMemTimeStamp();
		assertEquals(0, l.endTimeStamp);
		l.baseDB.updated = true;
		l.trendParamsDB.memEndIndex = 40;
		l.readTrendDatasEndMemTimeStamp();
		assertEquals(0, l.endTimeStamp);
		AppConfig.userBean = null;
		assertFalse(l.isCorrectlyInitialised());
	}

	@Test
	public void loaderKeepsItsIndexesInsideTheTrendMemory() {
		TrendDataLoader l = new TrendDataLoader();
		l.baseDB.dbAddress = 10;
		l.trendParamsDB.dbAddress = 11;
		assertTrue(l.baseDB.readDbProps() && l.trendParamsDB.readParams());
		TimeLimitedRingBuffer points = new TimeLimitedRingBuffer();
		// Indexes outside the ring are clamped: 0 becomes the start, 8, and 1000 becomes 18. With
		// no source, values stay raw, such as 218.
		l.startIndex = 0;
		l.endIndex = 1000;
		l.loadState = 2;
		l.checkNLoadOfflineDatas(points, null);
		assertEquals(8, l.startIndex);
		assertEquals(18, l.endIndex);
		assertEquals(218, ((CurvePoint) points.elementAt(1)).value, 0);
		l.checkNLoadOfflineDatas(points, null);
		// Six points means the 999 pair is included this time, since the end index is 18.
		assertEquals(3, l.loadState);
		assertEquals(6, points.size());
		// State 4 is expected to move to 5. State 2 stays put when it is given a plain Vector
		// instead of a ring buffer.
		l.loadState = 4;
		l.checkNLoadOfflineDatas(points, null);
		assertEquals(5, l.loadState);
		l.loadState = 2;
		l.checkNLoadOfflineDatas(new java.util.Vector(), null);
		assertEquals(2, l.loadState);
	}
}
