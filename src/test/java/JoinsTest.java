/*
 * Checks that TrendingMacroExt and TrendDataLoader agree on the TrendParams fields: parsing an
 * active line for an offline trend copies the available curve's ring fields into the new curve's
 * loader and turns sample positions into loader indexes.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class JoinsTest {

	/** TrendingMacroExt's parsing and TrendDataLoader read the same TrendParams fields. */
	@Test
	public void activeLineIndexesUseTheTrendParamsTheLoaderReads() {
		AppConfig.runtimeActive = true;
		AppConfig.serverConfig = new ServerConfig();
		TrendingMacroExt macro = new TrendingMacroExt();
		macro.isMoftTrend = true;
		TrendCurve available = new TrendCurve();
		available.source.name = "11";
		available.loader.trendParamsDB.memStartIndex = 100;
		available.loader.trendParamsDB.memEndIndex = 100;
		available.loader.trendParamsDB.memStartElement = 20;
		available.loader.trendParamsDB.memEndElement = 22;
		available.loader.baseDB.dbSizeElements = 200;
		macro.moftAvailableCurves.addElement(available);

		// Fields are separated by the two characters backslash and t; with a memory start of 100
		// and 2 index units per sample, positions 30 and 80 become indexes 160 and 260.
		macro.loadTrendSourceNames("11\\t0\\t100\\t0,0,255\\t30\\t80\\n", macro.moftActiveCurves, new IGraphicP());

		TrendCurve active = (TrendCurve) macro.moftActiveCurves.elementAt(0);
		assertEquals(160, active.loader.startIndex);
		assertEquals(260, active.loader.endIndex);
		assertEquals(160, available.loader.startIndex);
		macro.updateMacroOFTTrendActiveCurvesString(new IGraphicP());
		assertTrue(macro.moftActiveCurvesContainer.getValue().startsWith("11\\t0\\t100\\t0,0,255\\t30\\t80"));

		// the copied ring fields are the ones the loader's index rules read
		assertEquals(22, active.loader.trendParamsDB.memEndElement);
		assertEquals(21, active.loader.trendParamsDB.getDbNumber(300, available.loader.baseDB));
	}
}
