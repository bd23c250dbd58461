import java.awt.Color;
import java.awt.Graphics;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The state of a trend macro in its three modes (online, offline from the controller's memory,
 * saved points) and the hooks that keep it up to date. Each container is a DataSource that the
 * picture binds; an unbound one stays local and reads "".
 */
public abstract class MacroTrendBase {
	public boolean isOnlineTrend = false;
	public boolean isMoftTrend = false;
	public boolean isMofstTrend = false;

	/** its name keys the shared online curves list, its value holds the saved trend text */
	public DataSource onlineTrendSource = new DataSource();

	public DataSource onlineActiveCurvesContainer = new DataSource();
	public DataSource onlineAvailableCurvesContainer = new DataSource();
	public DataSource onlineAxisLabelsContainer = new DataSource();
	public DataSource onlineGridContainer = new DataSource();
	public DataSource onlineMaxStoredTimeContainer = new DataSource();
	public DataSource onlineMouseActionContainer = new DataSource();
	public DataSource onlineXMaxContainer = new DataSource();
	public DataSource onlineXMinContainer = new DataSource();

	/**
	 * The action and state containers start at "0", meaning idle. All other containers start at
	 * "".
	 */
	public DataSource moftActionContainer = idle();
	public DataSource moftActiveCurvesContainer = new DataSource();
	public DataSource moftAvailableCurvesContainer = new DataSource();
	public DataSource moftAxisLabelsContainer = new DataSource();
	public DataSource moftDataSourceContainer = new DataSource();
	public DataSource moftEndDateContainer = new DataSource();
	public DataSource moftEndTimeContainer = new DataSource();
	public DataSource moftGridContainer = new DataSource();
	public DataSource moftLastSamplesContainer = new DataSource();
	public DataSource moftLoadProgressContainer = new DataSource();
	public DataSource moftLoadStateContainer = idle();
	public DataSource moftMouseActionContainer = new DataSource();
	public DataSource moftRequestStateContainer = idle();
	public DataSource moftSamplesCountContainer = new DataSource();
	public DataSource moftStartDateContainer = new DataSource();
	public DataSource moftStartTimeContainer = new DataSource();
	public DataSource moftXMaxContainer = new DataSource();
	public DataSource moftXMinContainer = new DataSource();

	public DataSource mofstActiveCurvesContainer = new DataSource();
	public DataSource mofstAvailableCurvesContainer = new DataSource();
	public DataSource mofstAxisLabelsContainer = new DataSource();
	public DataSource mofstEndDateContainer = new DataSource();
	public DataSource mofstEndTimeContainer = new DataSource();
	public DataSource mofstGridContainer = new DataSource();
	public DataSource mofstLoadStateContainer = idle();
	public DataSource mofstMouseActionContainer = new DataSource();
	public DataSource mofstStartDateContainer = new DataSource();
	public DataSource mofstStartTimeContainer = new DataSource();
	public DataSource mofstXMaxContainer = new DataSource();
	public DataSource mofstXMinContainer = new DataSource();

	public Vector onlineActiveCurves = new Vector();
	public Vector moftAvailableCurves = new Vector();
	public Vector moftActiveCurves = new Vector();
	public Vector mofstAvailableCurves = new Vector();
	public Vector mofstActiveCurves = new Vector();

	public String lastOnlineAvailableCurvesValue = "";
	public String lastOnlineActiveCurvesValue = "";
	public String lastMoftAvailableCurvesValue = "";
	public String lastMoftActiveCurvesValue = "";
	public String lastMofstAvailableCurvesValue = "";
	public String lastMofstActiveCurvesValue = "";

	public boolean onlineGridOn = false;
	public boolean moftGridOn = false;
	public boolean mofstGridOn = false;
	public boolean onlineAxisLabelsOn = false;
	public boolean moftAxisLabelsOn = false;
	public boolean mofstAxisLabelsOn = false;

	/** seconds */
	public long onlineMaxStoredTime = 100L;
	/** ms, 0 when no marker */
	public long markerTime = 0L;
	public Color markerColor = Color.red;
	public boolean mouseActionEnabled = true;
	public int loadInfoClickCount = 0;
	public boolean moftCurvesLoading = false;
	public boolean mofstCurvesLoading = false;
	public Date displayDate = new Date();

	private static DataSource idle() {
		DataSource ds = new DataSource();
		ds.setValue("0");
		return ds;
	}

	public abstract void updateAvailableCurvesLists(IGraphicP myMACROTrendPanel);

	public abstract void parseBackSavedPointNUpdateAvailableCurvesPointForTrendName(
			String macroOnlinTrendStringContainerName, String score, String trendSourceName,
			String lineToParse, String macroOnlinTrendValue, IGraphicP myMACROTrendPanel);

	public abstract void updateActiveCurvesPoints(Color myBorderColor, int borderX, int borderY,
			IGraphicP myMACROTrendPanel);

	public abstract void loadTrendSourceNames(String myOffCurvesListString, Vector listToUpdate,
			IGraphicP myMACROTrendPanel);

	public abstract void loadMOFTActiveCurvesInfos(IGraphicP myMACROTrendPanel);

	public abstract void MOFTCheckActiveCurvesActionUpdateAvailableCurves(IGraphicP myMACROTrendPanel);

	public abstract void updateMacroOFTTrendActiveCurvesString(IGraphicP myMACROTrendPanel);

	public abstract void updateLoadDatasBargraphValue(IGraphicP myMACROTrendPanel);

	public abstract boolean doRepaint(Graphics myDrawArea, int drawingPanelGWidth,
			int drawingPanelGHeight, int comRepWidth, int comRepHeight, int borderX, int borderY,
			IGraphicP myMACROTrendPanel);

	/** Adds the current value of each online curve's source at the current time. */
	public void refreshOnlineTrend(IGraphicP myMACROTrendPanel) {
		try {
			// Curves are looked up by onlineTrendSource.name. When no list exists for that name,
			// the method does nothing.
			Vector list = (Vector) AppConfig.sharedTrendCurveLists.get(onlineTrendSource.name);
			if (list == null)
				return;
			long now = System.currentTimeMillis();
			for (int i = 0; i < list.size(); i++) {
				TrendCurve curve = (TrendCurve) list.elementAt(i);
				// The value is read from the registered source with the curve's source name. Names
				// that are not registered are skipped.
				DataSource ds = (DataSource) AppConfig.sources.get(curve.getSource().name);
				if (ds == null)
					continue;
				try {
					// A value that is empty or unparsable skips only this curve, and it is logged
					// only when debugTrace is set.
					double v = Double.valueOf(ds.getValue().trim()).doubleValue();
					// All points of one refresh share the same time in ms.
					curve.points.addTrimmed(new CurvePoint(TimeBase.MILLISECONDS, v, now));
				} catch (Exception e) {
					if (AppConfig.debugTrace)
						System.out.println("MacroTrendBase.refreshOnlineTrend() no value for " + ds.name);
				}
			}
		} catch (Exception e) {
			System.out.println("! Exception in MacroTrendBase.refreshOnlineTrend() " + e.toString());
		}
	}

	/** The online range ends now and starts onlineMaxStoredTime seconds before. */
	public void refreshOnlineRange(IGraphicP myMACROTrendPanel) {
		long now = System.currentTimeMillis();
		onlineXMaxContainer.setValue(Long.toString(now));
		// Both ends are stored as decimal ms strings. Example: 100 s gives a range 100000 ms wide.
		onlineXMinContainer.setValue(Long.toString(now - 1000L * onlineMaxStoredTime));
	}

	/**
	 * Loads the saved trend text of onlineTrendSource when asked by STARTLOADDATAS: a score line,
	 * then one trendName, time and value line a point. Returns whether it loaded.
	 */
	public boolean refreshMofstTrend(IGraphicP myMACROTrendPanel) {
		// Any other state leaves the containers untouched.
		if (!mofstLoadStateContainer.getValue().equals("STARTLOADDATAS"))
			return false;
		try {
			// Escapes are decoded before splitting, so a stored backslash-n also separates lines.
			// Empty lines are skipped.
			StringTokenizer st = new StringTokenizer(FileViewerP.getContent(onlineTrendSource.getValue()), "\n\r");
			String score = "";
			if (st.hasMoreTokens())
				score = st.nextToken().trim();
			while (st.hasMoreTokens()) {
				StringTokenizer sst = new StringTokenizer(st.nextToken(), "\t");
				// Lines with fewer than three tab fields are skipped, and fields after the third
				// are ignored.
				if (sst.countTokens() >= 3)
					parseBackSavedPointNUpdateAvailableCurvesPointForTrendName(onlineTrendSource.name,
							score, sst.nextToken(), sst.nextToken(), sst.nextToken(), myMACROTrendPanel);
			}
		} catch (Exception e) {
			System.out.println("! Exception in MacroTrendBase.refreshMofstTrend() " + e.toString());
		}
		// The state returns to "0" even after a parse error, so a failed load does not run again
		// on every refresh.
		mofstLoadStateContainer.setValue("0");
		return true;
	}

	/** A click kept by the panel becomes the marker time. */
	public void refreshTimeMarker(IGraphicP myMACROTrendPanel) {
		// The width check guards the division. A click is used once and then cleared.
		if (myMACROTrendPanel.clickX >= 0 && myMACROTrendPanel.width > 0) {
			// Example: range 0 to 60000, width 600 and clickX 150 give a marker at 15000 ms.
			markerTime = (long) (myMACROTrendPanel.xMin + (myMACROTrendPanel.xMax - myMACROTrendPanel.xMin)
					* myMACROTrendPanel.clickX / myMACROTrendPanel.width);
			myMACROTrendPanel.clickX = -1;
		}
	}

	/** With mouse action disabled the marker and the click are dropped. */
	public void refreshMouseAction(IGraphicP myMACROTrendPanel) {
		if (!mouseActionEnabled) {
			markerTime = 0L;
			myMACROTrendPanel.clickX = -1;
		}
	}

	public void refreshGrid(IGraphicP myMACROTrendPanel) {
		// Only "1" turns the grid on; "" or any other value turns it off. More than one mode flag
		// can be set at a time.
		if (isOnlineTrend)
			onlineGridOn = onlineGridContainer.getValue().equals("1");
		if (isMoftTrend)
			moftGridOn = moftGridContainer.getValue().equals("1");
		if (isMofstTrend)
			mofstGridOn = mofstGridContainer.getValue().equals("1");
	}

	public void refreshAxes(IGraphicP myMACROTrendPanel) {
		if (isOnlineTrend)
			onlineAxisLabelsOn = onlineAxisLabelsContainer.getValue().equals("1");
		if (isMoftTrend)
			moftAxisLabelsOn = moftAxisLabelsContainer.getValue().equals("1");
		if (isMofstTrend)
			mofstAxisLabelsOn = mofstAxisLabelsContainer.getValue().equals("1");
	}

	public void finishCurvesUpdate(IGraphicP myMACROTrendPanel) {
		myMACROTrendPanel.rebuildSeries = false;
	}

	/** Writes the string into the active curves container of the active mode. */
	public void updateSourceContainer(String aValue, IGraphicP myMACROTrendPanel) {
		// Writes to every mode whose flag is set.
		if (isOnlineTrend)
			onlineActiveCurvesContainer.setValue(aValue);
		if (isMoftTrend)
			moftActiveCurvesContainer.setValue(aValue);
		if (isMofstTrend)
			mofstActiveCurvesContainer.setValue(aValue);
	}

	/** Drops a marker outside the new range. */
	public void updateTimeRange(long aMin, long aMax) {
		// With a positive aMin, a marker of 0 already counts as none and stays 0.
		if (markerTime < aMin || markerTime > aMax)
			markerTime = 0L;
	}

	/**
	 * Loads the offline trend data in the background: STARTLOADINGDATAS restarts every loader of a
	 * list, LOADINGDATAS loads the next block of each curve until no loader is busy.
	 */
	public static void collectOfflineDatas() {
		try {
			// Each list of active curves is driven by the action container of its first curve that
			// has one.
			Enumeration lists = AppConfig.activeTrendCurveLists.elements();
			while (lists.hasMoreElements()) {
				Vector curves = (Vector) lists.nextElement();
				DataSource action = null;
				for (int i = 0; i < curves.size() && action == null; i++)
					action = ((TrendCurve) curves.elementAt(i)).loader.actionContainer;
				if (action == null)
					continue;
				if (action.getValue().equals("STARTLOADINGDATAS")) {
					// state 1 sets up each start index now, so no repaint shows the progress of an
					// old index
					for (int i = 0; i < curves.size(); i++) {
						TrendCurve curve = (TrendCurve) curves.elementAt(i);
						curve.loader.loadState = 1;
						curve.loader.checkNLoadOfflineDatas(curve.points, curve.getSource());
					}
					// The first block of every curve is already requested, so the next pass
					// continues the load.
					action.setValue("LOADINGDATAS");
				} else if (action.getValue().equals("LOADINGDATAS")) {
					// the pass after the last block only ends the load, so the progress of the
					// last block is shown first
					boolean busy = false;
					for (int i = 0; i < curves.size(); i++) {
						int state = ((TrendCurve) curves.elementAt(i)).loader.loadState;
						// States 1 and 2 count as busy; any other state means that loader is done.
						if (state == 1 || state == 2)
							busy = true;
					}
					if (!busy)
						action.setValue("0");
					// When nothing is busy, no loader is called.
					for (int i = 0; i < curves.size() && busy; i++) {
						TrendCurve curve = (TrendCurve) curves.elementAt(i);
						curve.loader.checkNLoadOfflineDatas(curve.points, curve.getSource());
					}
				}
			}
		} catch (Exception e) {
			// One exception ends this pass for every list not yet handled.
			System.out.println("! Exception in MacroTrendBase.collectOfflineDatas() " + e.toString());
		}
	}
}
