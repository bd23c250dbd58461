/*
 * Drives a trend panel in one of three modes, chosen by the isOnlineTrend, isMoftTrend and
 * isMofstTrend flags: an online trend fed from shared curve lists, an offline trend whose curves
 * are loaded through a base database object, and a third mode fed from point lines parsed into
 * mofstAvailableCurves. doRepaint is the entry point on each repaint. It re-parses the
 * tab-separated curve definition texts held in containers through loadTrendSourceNames when they
 * change, handles the offline action strings, rebuilds the plot series in updateActiveCurvesPoints
 * and paints them. Each mode keeps an available list and an active list of curves, matched by
 * source name. Static AppConfig state (shared curve lists, the event record map, the trend mutex)
 * links this class to the rest of the program.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class TrendingMacroExt extends MacroTrendBase
{
 /**
  * Holds the base database object shared by the offline curves. loadTrendSourceNames gives
  * trendData.baseDB to the loader of every offline curve it parses, so refreshing this one object
  * through updateMOFTBaseDBObj affects every curve loader that received the same reference.
  */
 public TrendDataLoader trendData = new TrendDataLoader();

 //------------------------------------------------------------------------
 /**
   * Reloads the available curves lists when their source containers changed.
   */
 @Override
 public void updateAvailableCurvesLists(IGraphicP myMACROTrendPanel)
  {
   // The three guard returns make the method do nothing outside runtime, without a panel or
   // without a server configuration. The check inside the try repeats the first and last guards.
   if (! AppConfig.runtimeActive)
    return;
   if (myMACROTrendPanel == null)
    return;
   if (AppConfig.serverConfig == null)
    return;
   try
    {
     if ((AppConfig.serverConfig != null) && (AppConfig.runtimeActive))
      {
       if (isOnlineTrend)
        {
         // The online available list is kept in AppConfig.sharedTrendCurveLists, keyed by the
         // online trend source name, so panels using the same source see one list. An empty Vector
         // is registered first, so the lookup below finds a list that parsing can fill in place.
         if (AppConfig.sharedTrendCurveLists.get(onlineTrendSource.name) == null)
          {
           Vector tmtrendCurvesList = new Vector();
           AppConfig.sharedTrendCurveLists.put(onlineTrendSource.name, tmtrendCurvesList);
          }
         Vector tmtrendCurvesList = (Vector)AppConfig.sharedTrendCurveLists.get(onlineTrendSource.name);
         if (tmtrendCurvesList != null)
          {
           String curvesValue = onlineAvailableCurvesContainer.getValue();
           // The text is re-parsed only when it is non-empty and differs from the last parsed
           // text. A call with unchanged container content therefore does no parsing.
           // loadTrendSourceNames catches its own exceptions and returns normally, so the text is
           // remembered even if parsing stopped partway.
           if ((curvesValue.length() > 0) && (! curvesValue.equals(lastOnlineAvailableCurvesValue)))
            {
             loadTrendSourceNames(curvesValue, tmtrendCurvesList, myMACROTrendPanel);
             lastOnlineAvailableCurvesValue = curvesValue;
            }
          }
        }
       if (isMoftTrend)
        {
         if (moftDataSourceContainer != null)
          {
           String dataSourceName = moftDataSourceContainer.getValue();
           if (dataSourceName.length() > 0)
            {
             // A non-empty data source name replaces baseDB.address with a fresh DataSource in the
             // default name space on every call. trendData.baseDB must already exist here; if it
             // is null this line throws, and the outer catch prints the message and ends the whole
             // call.
             trendData.baseDB.address = new DataSource();
             trendData.baseDB.address.nameSpace = DataSource.DEFAULT_NAME_SPACE;
             trendData.baseDB.address.name = dataSourceName;
             // register a record for this data source if none is known yet
             if (! AppConfig.eventMacroMap.containsKey(trendData.baseDB.address.name))
              {
               // The first time a data source name is seen, a new EventMacroRecord is filled from
               // the address with its alias set to the name. Later alias lookups in
               // loadTrendSourceNames can then find it through AppConfig.eventMacroMap.
               EventMacroRecord tmpEMR = new EventMacroRecord();
               trendData.baseDB.address.copyTo(tmpEMR);
               tmpEMR.alias = tmpEMR.name;
               AppConfig.eventMacroMap.put(tmpEMR.name, tmpEMR);
              }
             // then work on a copy of the registered record
             if (AppConfig.eventMacroMap.containsKey(trendData.baseDB.address.name))
              {
               // The registered record is copied and the data source fields are written into the
               // copy. The record held in AppConfig.eventMacroMap stays as registered, and
               // baseDB.address becomes the copy.
               EventMacroRecord tmpEMR = ((EventMacroRecord)AppConfig.eventMacroMap.get(trendData.baseDB.address.name)).duplicate();
               trendData.baseDB.address.copyTo(tmpEMR);
               trendData.baseDB.address = tmpEMR;
              }
            }
          }
         // The offline available text is read whether or not a data source container exists. As in
         // the online branch, lastMoftAvailableCurvesValue keeps an unchanged text from being
         // parsed again.
         String curvesValue = moftAvailableCurvesContainer.getValue();
         if ((curvesValue.length() > 0) && (! curvesValue.equals(lastMoftAvailableCurvesValue)))
          {
           if (AppConfig.serverConfig != null)
            {
             // The base database is refreshed before parsing when it is missing or not yet
             // updated. loadTrendSourceNames attaches trendData.baseDB to each new offline curve
             // and reads its trendHeaders to fill unit, comment and sample period, so it needs
             // this object current.
             if (trendData.baseDB == null)
              trendData.updateMOFTBaseDBObj();
             else if (! trendData.baseDB.updated)
              trendData.updateMOFTBaseDBObj();
            }
           // Offline available curves are merged into this instance's own moftAvailableCurves, not
           // into a shared list as for the online mode.
           loadTrendSourceNames(curvesValue, moftAvailableCurves, myMACROTrendPanel);
           lastMoftAvailableCurvesValue = curvesValue;
          }
        }
       if (isMofstTrend)
        {
         // The third mode only re-parses its available list when the text changes. It has no
         // database step here.
         String curvesValue = mofstAvailableCurvesContainer.getValue();
         if ((curvesValue.length() > 0) && (! curvesValue.equals(lastMofstAvailableCurvesValue)))
          {
           loadTrendSourceNames(curvesValue, mofstAvailableCurves, myMACROTrendPanel);
           lastMofstAvailableCurvesValue = curvesValue;
          }
        }
      }
    }
   catch (Exception e)
    {
     // Any exception in the body is printed and swallowed, so callers get no sign that the lists
     // were only partly updated.
     System.out.println("! TrendingMacroExtSaiaXX7.updateAvailableCurvesLists() failed, " + e.toString());
    }
  } // updateAvailableCurvesLists

 //------------------------------------------------------------------------
 /**
   * Adds a saved point to the matching available curve, creating the curve if needed.
   */
 @Override
 public void parseBackSavedPointNUpdateAvailableCurvesPointForTrendName(String macroOnlinTrendStringContainerName
                                                                        ,String score
                                                                        ,String trendSourceName
                                                                        ,String lineToParse
                                                                        ,String macroOnlinTrendValue
                                                                        ,IGraphicP myMACROTrendPanel
                                                                        )
 {
  try
   {
    // found stays 0 until a curve with the same source name is met in mofstAvailableCurves.
    // value_is_sci records that the value carried the marker prefix, so the created point can be
    // flagged after the prefix is stripped from the text.
    int found = 0;
    int value_is_sci = 0;
    // A blank source name, time text or value text ends the call with no change. A null argument
    // throws in trim, and the outer catch prints the message.
    if ((trendSourceName.trim().length() <= 0) ||
        (lineToParse.trim().length() <= 0) ||
        (macroOnlinTrendValue.trim().length() <= 0)
       )
     return;

    // to get back the values in Saia sci format if saved in that format
    int sci_index_in_read_line = macroOnlinTrendValue.indexOf(AppConfig.sciMarker,0);
    // If the marker occurs anywhere in the value, every saved exponent text is replaced by the
    // exponent form so Double.valueOf can read it. The marker itself is stripped further down, and
    // only when it is a prefix.
    if (sci_index_in_read_line >= 0)
     {
      macroOnlinTrendValue = macroOnlinTrendValue.replace(AppConfig.sciSavedExponent, AppConfig.sciExponent);
     }

    // "Version_1" and "Version_2" lines carry a date and time text, parsed with
    // AppConfig.dateTimeFormat and AppConfig.timeZone. "Version_3" and "Version_4" carry the time
    // as a number of seconds. Any other score value adds nothing. Both branches update only
    // mofstAvailableCurves, whatever the mode flags say.
    if (score.equals("Version_1") || score.equals("Version_2"))
     {
      // try to update the right curve
      for (int m = 0;
           (m < mofstAvailableCurves.size()) && (found == 0);
           m++
          )
       {
        // The cast is not guarded by instanceof as it is elsewhere. A non-TrendCurve element
        // throws ClassCastException, which is caught by the outer catch and ends the whole call.
        TrendCurve monCurvej = (TrendCurve)mofstAvailableCurves.elementAt(m);
        if ((monCurvej != null) && (monCurvej.source.name.equals(trendSourceName)))
         {
          // Setting found ends the search at the first curve with this name. A later curve with
          // the same name in the list never receives the point.
          found = 1;

          try
           {
            // read date and time
            Date tmpDateTime = AppConfig.parseDate(lineToParse,true,AppConfig.dateTimeFormat,AppConfig.timeZone);
            // read value
            String tmpvalue = macroOnlinTrendValue;
            if (tmpvalue.startsWith(AppConfig.sciMarker))
             {
              tmpvalue = tmpvalue.substring(AppConfig.sciMarker.length(),tmpvalue.length());
              value_is_sci = 1;
             }
            // The timestamp is stored in seconds. Date.getTime gives milliseconds, and integer
            // division by 1000 drops the rest, so 12345 ms becomes 12 s. Sub-second times from the
            // line are lost.
            CurvePoint newCurvePoint = new CurvePoint(TimeBase.SECONDS,
                                                      Double.valueOf(tmpvalue.trim()).doubleValue(),
                                                      tmpDateTime.getTime() / 1000L
                                                      );
            if (value_is_sci == 1)
             {
              // The flag is kept on the point because the marker prefix has already been removed
              // from the text that was converted to a number.
              newCurvePoint.setScientific();
             }

            // add to available curve values
            monCurvej.points.addPointInOrder(newCurvePoint);
           }  // end try
          catch (Exception e)
           {
            // A bad date or number only drops this point. found is already 1, so no new curve is
            // created for the name.
            System.out.println("! Exception in TrendingMacroExtSaiaXX7.parseBackSavedPointNUpdateAvailableCurvesPointForTrendName() during add read point to available curve " + e.toString());
           }
         }
       }

      // no curve found, add a new one to the available curves list
      if (found == 0)
       {
        // create a new available curve
        TrendCurve monCurve = new TrendCurve();
        // The new curve is appended before its point is parsed. If the date or value fails to
        // parse, an empty curve with this source name still remains in the list, and the next call
        // for the same name finds it and adds to it.
        mofstAvailableCurves.addElement(monCurve);
        // define the source name
        monCurve.source.name = trendSourceName;

        try
         {
          // read date and time
          Date tmpDateTime = AppConfig.parseDate(lineToParse,true,AppConfig.dateTimeFormat,AppConfig.timeZone);
          // read value
          String tmpvalue = macroOnlinTrendValue;
          if (tmpvalue.startsWith(AppConfig.sciMarker))
           {
            value_is_sci = 1;
            tmpvalue = tmpvalue.substring(AppConfig.sciMarker.length(),tmpvalue.length());
           }
          CurvePoint newCurvePoint = new CurvePoint(TimeBase.SECONDS,
                                                    Double.valueOf(tmpvalue.trim()).doubleValue(),
                                                    tmpDateTime.getTime() / 1000L
                                                    );
          if (value_is_sci == 1)
           {
            newCurvePoint.setScientific();
           }

          // add to available curve values
          monCurve.points.addPointInOrder(newCurvePoint);
         }  // end try
        catch (Exception e)
         {
          System.out.println("! Exception in TrendingMacroExtSaiaXX7.parseBackSavedPointNUpdateAvailableCurvesPointForTrendName() during add read point to available curve " + e.toString());
         }
       }  // if (found == 0)
     }


    // Same search-or-create pattern as above, but the time comes straight from lineToParse as
    // seconds. For example, "  120 " is trimmed and read as 120 seconds, with no date parsing.
    if (score.equals("Version_3") || score.equals("Version_4"))
     {
      // try to update the right curve
      for (int m=0 ; (m < mofstAvailableCurves.size()) && (found == 0) ; m++)
       {
        TrendCurve monCurvej = (TrendCurve)mofstAvailableCurves.elementAt(m);
        if ((monCurvej != null) && (monCurvej.source.name.equals(trendSourceName)))
         {
          found = 1;

          try
           {
            // read value, the time is given as a number
            String tmpvalue = macroOnlinTrendValue;
            if (tmpvalue.startsWith(AppConfig.sciMarker))
             {
              tmpvalue = tmpvalue.substring(AppConfig.sciMarker.length(),tmpvalue.length());
              value_is_sci = 1;
             }
            // Long.valueOf rejects a text with a decimal point or a date. The
            // NumberFormatException is handled by the inner catch and only this point is lost.
            CurvePoint newCurvePoint = new CurvePoint(TimeBase.SECONDS,
                                                      Double.valueOf(tmpvalue.trim()).doubleValue(),
                                                      Long.valueOf(lineToParse.trim()).longValue()
                                                     );
            if (value_is_sci == 1)
             {
              newCurvePoint.setScientific();
             }
            // add to available curve values
            monCurvej.points.addPointInOrder(newCurvePoint);
           }  // end try
          catch (Exception e)
           {
            System.out.println("! Exception in TrendingMacroExtSaiaXX7.parseBackSavedPointNUpdateAvailableCurvesPointForTrendName() during add read point to available curve " + e.toString());
           }
         }
       }

      // no curve found, add a new one to the available curves list
      if (found == 0)
       {
        // create a new available curve
        TrendCurve monCurve = new TrendCurve();
        // As in the first branch, the curve is added to the list before its first point is parsed,
        // so a failed parse leaves an empty named curve behind.
        mofstAvailableCurves.addElement(monCurve);
        // define the source name
        monCurve.source.name = trendSourceName;

        try
         {
          // read value, the time is given as a number
          String tmpvalue = macroOnlinTrendValue;
          if (tmpvalue.startsWith(AppConfig.sciMarker))
           {
            tmpvalue = tmpvalue.substring(AppConfig.sciMarker.length(),tmpvalue.length());
            value_is_sci = 1;
           }
          CurvePoint newCurvePoint = new CurvePoint(TimeBase.SECONDS,
                                                    Double.valueOf(tmpvalue.trim()).doubleValue(),
                                                    Long.valueOf(lineToParse.trim()).longValue()
                                                   );
          if (value_is_sci == 1)
           {
            newCurvePoint.setScientific();
           }
          // add to available curve values
          monCurve.points.addPointInOrder(newCurvePoint);
         }  // end try
        catch (Exception e)
         {
          System.out.println("! Exception in TrendingMacroExtSaiaXX7.parseBackSavedPointNUpdateAvailableCurvesPointForTrendName() during add read point to available curve " + e.toString());
         }
       }  // if (found == 0)
     }

   } // try
  catch (Exception e)
   {
    // Exceptions outside the per-point try blocks, such as a null argument or a cast failure
    // during the search, are printed here and end the call.
    System.out.println("! TrendingMacroExtSaiaXX7.parseBackSavedPointNUpdateAvailableCurvesPointForTrendName() failed, " + e.toString());
   }
 } // parseBackSavedPointNUpdateAvailableCurvesPointForTrendName

 //------------------------------------------------------------------------
 /**
   * Rebuilds the grid, marker, axis label and curve series of the panel.
   */
 @Override
 public void updateActiveCurvesPoints(Color myBorderColor
                                     ,int borderX,int borderY
                                     ,IGraphicP myMACROTrendPanel
                                     )
  {
  try
   {
    if (myMACROTrendPanel == null)
     return;

    // The local range starts from the panel's current xMin and xMax. When no offline recomputation
    // happens, the series below are built over the range already set on the panel.
    double Xmin = myMACROTrendPanel.xMin;
    double Xmax = myMACROTrendPanel.xMax;
    // All four series vectors on the panel are replaced by empty ones and rebuildSeries is set.
    // Series from the previous build are dropped before anything new is added.
    myMACROTrendPanel.rebuildSeries = true;
    myMACROTrendPanel.gridSeries = new Vector();
    myMACROTrendPanel.curveSeries = new Vector();
    myMACROTrendPanel.axisLabels = new Vector();
    myMACROTrendPanel.extraSeries = new Vector();

    // The offline range is recomputed only while moftCurvesLoading is true. The flag is cleared at
    // the start of the scan and set back to true as soon as a matched available curve has load
    // state 1, 2 or 4. Setting it stops both loops and leaves the range unapplied, so the scan is
    // retried on the next build.
    if ((isMoftTrend) && (moftCurvesLoading == true))
     {
      //evaluate Xmin and Xmax values
      if ((moftAvailableCurves != null) && (moftActiveCurves != null) &&
          (moftAvailableCurves.size() > 0) && (moftActiveCurves.size() > 0)
         )
       {
        // assumes all displayed curves share the same timestamps so get
        // the min and max timestamps from them
        moftCurvesLoading = false;
        // Xmin starts at Double.MAX_VALUE and Xmax at 0, so the first points found replace both.
        // If no matched curve has points, Xmin stays above Xmax and the check further down skips
        // applying the range.
        Xmin = Double.MAX_VALUE;
        Xmax = 0;
        for (int n = 0; (n < moftActiveCurves.size()) && (moftCurvesLoading == false); n++)
         {
          TrendCurve monCurven = null;
          if (moftActiveCurves.elementAt(n) instanceof TrendCurve)
           {
            monCurven = (TrendCurve)moftActiveCurves.elementAt(n);
           }
          else
           {
            System.out.println("ERROR TrendingMacroExtSaiaXX7.updateActiveCurvesPoints() no instance of IGraphMACROTrendCurveSaiaXX7 found!");
           }
          if ((monCurven != null) && (moftAvailableCurves != null))
          for (int m = 0; (m < moftAvailableCurves.size()) && (moftCurvesLoading == false) ; m++)
           {
            TrendCurve monCurvej = null;
            if (moftAvailableCurves.elementAt(m) instanceof TrendCurve)
             {
              monCurvej = (TrendCurve)moftAvailableCurves.elementAt(m);
             }
            else
             {
              System.out.println("ERROR TrendingMacroExtSaiaXX7.updateActiveCurvesPoints() no instance of IGraphMACROTrendCurveSaiaXX7 found!");
             }
            if ((monCurvej != null) && (monCurvej.getSource() != null) && (monCurven.getSource() != null) && (monCurvej.getSource().name.equals(monCurven.getSource().name)))
             {
              if ((monCurvej.loader.loadState == 2) ||
                  (monCurvej.loader.loadState == 1)
                  ||
                  (monCurvej.loader.loadState == 4)
                 )
               moftCurvesLoading = true;
              // Setting m to the size ends the inner loop after the first available curve with the
              // same name. The points below are still read from that curve in the same pass in
              // which its load state was tested.
              m = moftAvailableCurves.size();
              if ((monCurvej.points != null) && (monCurvej.points.size() > 0))
               {
                // The first and last stored points give the earliest and latest times in
                // milliseconds. Example: matched curves spanning 1000 to 5000 and 3000 to 9000
                // give Xmin 1000 and Xmax 9000.
                Xmin = Math.min(Xmin, ((CurvePoint)monCurvej.points.elementAt(0)).getTimeStampMs());
                Xmax = Math.max(Xmax, ((CurvePoint)monCurvej.points.elementAt(monCurvej.points.size() - 1)).getTimeStampMs());
               }
             }
           } // for m
         }  // for n
       }

      // The new range is used only when the scan ended with no loading curve and at least one
      // point was found. It is then pushed to the panel, the offline X containers and the date and
      // time displays.
      if ((moftCurvesLoading == false) && (Xmin <= Xmax))
       {
        myMACROTrendPanel.xMin = Xmin;
        myMACROTrendPanel.xMax = Xmax;
        try
         {
          // update GUI Xmin and Xmax values
          moftXMinContainer.setValue(Long.toString((long) Xmin));
          moftXMaxContainer.setValue(Long.toString((long) Xmax));
          // then update Xmin and Xmax string date displays
          displayDate.setTime((long)Xmin);
          moftStartDateContainer.setValue(AppConfig.formatDate(displayDate, true,AppConfig.dateFormat,AppConfig.timeZone));
          moftStartTimeContainer.setValue(AppConfig.formatDate(displayDate, true,AppConfig.timeFormat,AppConfig.timeZone));
          displayDate.setTime((long)Xmax);
          moftEndDateContainer.setValue(AppConfig.formatDate(displayDate, true,AppConfig.dateFormat,AppConfig.timeZone));
          moftEndTimeContainer.setValue(AppConfig.formatDate(displayDate, true,AppConfig.timeFormat,AppConfig.timeZone));
          updateTimeRange((long)Xmin,(long)Xmax);
         }  // try
        catch (Exception e)
         {
          System.out.println("! TrendingMacroExtSaiaXX7.updateActiveCurvesPoints() exception while trying to convert Xmax , Xmin value into date and time string, " + e.toString());
         }
       }
     }

    // The third mode uses the same range scan on its own lists, its own loading flag and its own
    // containers.
    if ((isMofstTrend) && (mofstCurvesLoading == true))
     {
      //evaluate Xmin and Xmax values
      if ((mofstAvailableCurves != null) && (mofstActiveCurves != null) &&
          (mofstAvailableCurves.size() > 0) && (mofstActiveCurves.size() > 0)
         )
       {
        // assumes all displayed curves share the same timestamps so get
        // the min and max timestamps from them
        mofstCurvesLoading = false;
        Xmin = Double.MAX_VALUE;
        Xmax = 0;
        for (int n = 0; (n < mofstActiveCurves.size()) && (mofstCurvesLoading == false); n++)
         {
          TrendCurve monCurven = null;
          if (mofstActiveCurves.elementAt(n) instanceof TrendCurve)
           {
            monCurven = (TrendCurve)mofstActiveCurves.elementAt(n);
           }
          else
           {
            System.out.println("ERROR TrendingMacroExtSaiaXX7.checkNUpdateMOFTSaiaActiveCurvesSpecialObj() myMOFSTAvailableTrendsCurvesList.elementAt(m) no instance of IGraphMACROTrendCurveSaiaXX7 so returns !!");
           }
          if ((monCurven != null) && (mofstAvailableCurves != null))
          for (int m = 0; (m < mofstAvailableCurves.size()) && (mofstCurvesLoading == false); m++)
           {
            TrendCurve monCurvej = null;
            if (mofstAvailableCurves.elementAt(m) instanceof TrendCurve)
             {
              monCurvej = (TrendCurve)mofstAvailableCurves.elementAt(m);
             }
            else
             {
              System.out.println("ERROR TrendingMacroExtSaiaXX7.updateActiveCurvesPoints() myMOFSTAvailableTrendsCurvesList.elementAt(m) no instance of IGraphMACROTrendCurveSaiaXX7 so returns !!");
             }
            if ((monCurvej != null) && (monCurvej.getSource() != null) && (monCurven.getSource() != null) && (monCurvej.getSource().name.equals(monCurven.getSource().name)))
             {
              if ((monCurvej.loader.loadState == 2) ||
                  (monCurvej.loader.loadState == 1)
                  ||
                  (monCurvej.loader.loadState == 4)
                 )
               mofstCurvesLoading = true;
              m = mofstAvailableCurves.size();
              if ((monCurvej.points != null) && (monCurvej.points.size() > 0))
               {
                Xmin = Math.min(Xmin, ((CurvePoint)monCurvej.points.elementAt(0)).getTimeStampMs());
                Xmax = Math.max(Xmax, ((CurvePoint)monCurvej.points.elementAt(monCurvej.points.size() - 1)).getTimeStampMs());
               }
             }
           } // for m
         }  // for n
       }

      // As for the offline mode, the range is applied only when no matched curve is loading and
      // Xmin did not stay above Xmax.
      if ((mofstCurvesLoading == false) && (Xmin <= Xmax))
       {
        myMACROTrendPanel.xMin = Xmin;
        myMACROTrendPanel.xMax = Xmax;
        try
         {
          mofstXMinContainer.setValue(Long.toString((long) Xmin));
          mofstXMaxContainer.setValue(Long.toString((long) Xmax));
          // then update Xmin and Xmax date and time string display
          displayDate.setTime((long)Xmin);
          mofstStartDateContainer.setValue(AppConfig.formatDate(displayDate, true,AppConfig.dateFormat,AppConfig.timeZone));
          mofstStartTimeContainer.setValue(AppConfig.formatDate(displayDate, true,AppConfig.timeFormat,AppConfig.timeZone));
          displayDate.setTime((long)Xmax);
          mofstEndDateContainer.setValue(AppConfig.formatDate(displayDate, true,AppConfig.dateFormat,AppConfig.timeZone));
          mofstEndTimeContainer.setValue(AppConfig.formatDate(displayDate, true,AppConfig.timeFormat,AppConfig.timeZone));
          updateTimeRange((long)Xmin,(long)Xmax);
         }  // try
        catch (Exception e)
         {
          System.out.println("! TrendingMacroExtSaiaXX7.updateActiveCurvesPoints() exception while trying to convert Xmax , Xmin value into date and time string, " + e.toString());
         }
       }
     }

    // first to be displayed things are grids if wanted
    if (((isOnlineTrend) && (onlineGridOn == true)) || ((isMoftTrend) && (moftGridOn == true)) || ((isMofstTrend) && (mofstGridOn == true)))
     {
      // The loop runs for i from 0 to 10, 11 steps of 10 percent. Each step adds a vertical and a
      // horizontal line, so 22 grid series in all.
      for (int i = 0; (i * 10) <= 100; i++)
       {
        // create grid series for Y axis
        PlotSeries lineItemTmp = new PlotSeries();
        lineItemTmp.setColor(myBorderColor);
        // Grid series use a fixed Y range of 0 to 100, independent of each curve's own range.
        // doRepaint sets the panel to the same 0 to 100 range.
        lineItemTmp.getRange().xMin = myMACROTrendPanel.xMin;
        lineItemTmp.getRange().xMax = myMACROTrendPanel.xMax;
        lineItemTmp.getRange().yMin = 0;
        lineItemTmp.getRange().yMax = 100;

        lineItemTmp.ensureCapacity(2);
        CurvePoint tmpCurvePoint = null;
        // The vertical line for step i sits at xMin plus i tenths of the X range. With xMin 1000,
        // xMax 2000 and i 3 the line is at 1300. Even steps start at -50, odd steps at 0, and both
        // end at 100.
        if ((i % 2) == 0)
         {
          // even grid lines start outside the range
          tmpCurvePoint = new CurvePoint(TimeBase.MILLISECONDS,
                                         -50,
                                         (long)(myMACROTrendPanel.xMin + (i * 10 * (myMACROTrendPanel.xMax - myMACROTrendPanel.xMin) / 100.0))
                                        );
         }
        else
         {
          tmpCurvePoint = new CurvePoint(TimeBase.MILLISECONDS,
                                         0,
                                         (long)(myMACROTrendPanel.xMin + (i * 10 * (myMACROTrendPanel.xMax - myMACROTrendPanel.xMin) / 100.0))
                                        );
         }
        lineItemTmp.addPoint(tmpCurvePoint);
        lineItemTmp.addPoint(new CurvePoint(TimeBase.MILLISECONDS,
                                            100.0,
                                            (long)(myMACROTrendPanel.xMin + (i * 10 * (myMACROTrendPanel.xMax - myMACROTrendPanel.xMin) / 100.0))));
        // add it to available graphics vector
        myMACROTrendPanel.gridSeries.addElement(lineItemTmp);

        // create grid series for X axis
        lineItemTmp = new PlotSeries();
        lineItemTmp.setColor(myBorderColor);
        lineItemTmp.getRange().xMin = myMACROTrendPanel.xMin;
        lineItemTmp.getRange().xMax = myMACROTrendPanel.xMax;
        lineItemTmp.getRange().yMin = 0;
        lineItemTmp.getRange().yMax = 100;

        // The horizontal line for step i lies at i * 10 * (100 - 0) / 100 = 10 * i on the Y axis.
        // For i 4 it is at 40, running from xMin to xMax.
        lineItemTmp.ensureCapacity(2);
        // create two points
        lineItemTmp.addPoint(new CurvePoint(TimeBase.MILLISECONDS,(i * 10.0 * (lineItemTmp.getRange().yMax - lineItemTmp.getRange().yMin)/ 100.0),
                                            (long)myMACROTrendPanel.xMin));
        lineItemTmp.addPoint(new CurvePoint(TimeBase.MILLISECONDS,(i * 10.0 * (lineItemTmp.getRange().yMax - lineItemTmp.getRange().yMin)/ 100.0),
                                            (long)myMACROTrendPanel.xMax));
        // add it to available graphics vector
        myMACROTrendPanel.gridSeries.addElement(lineItemTmp);
       }
     }

    // then the time marker if mouse action is enabled
    if (((isOnlineTrend) && (mouseActionEnabled == true)) || ((isMoftTrend) && (mouseActionEnabled == true)) || ((isMofstTrend) && (mouseActionEnabled == true)))
     {
      // The marker is a vertical line from -50 to 100 at markerTime milliseconds. It is drawn only
      // when markerTime is positive and is stored in gridSeries, so it is painted with the grid.
      if (markerTime > 0)
       {
        PlotSeries lineItemTmp = new PlotSeries();
        lineItemTmp.setColor(markerColor);
        lineItemTmp.getRange().xMin = myMACROTrendPanel.xMin;
        lineItemTmp.getRange().xMax = myMACROTrendPanel.xMax;
        lineItemTmp.getRange().yMin = 0;
        lineItemTmp.getRange().yMax = 100;

        lineItemTmp.ensureCapacity(2);
        // add first point corresponding to marker start
        CurvePoint tmpCurvePoint = new CurvePoint(TimeBase.MILLISECONDS,
                                                  -50,
                                                  markerTime);
        lineItemTmp.addPoint(tmpCurvePoint);
        lineItemTmp.addPoint(new CurvePoint(TimeBase.MILLISECONDS,
                                            100.0,
                                            markerTime));
        // add it to available graphics vector
        myMACROTrendPanel.gridSeries.addElement(lineItemTmp);
       }
     }

    if (isOnlineTrend)
     {
      // For each online active curve, an axis label is built if labels are on. A series is then
      // filled from the entry with the same source name in the shared online list.
      for (int m = 0; m < onlineActiveCurves.size(); m++)
       {
        // null elements are skipped, but unlike the offline lists there is no instanceof check
        // here. A non-TrendCurve element throws and ends the whole build through the outer catch.
        TrendCurve monCurvem = (TrendCurve)onlineActiveCurves.elementAt(m);
        if (monCurvem != null)
         {
          if (onlineAxisLabelsOn)
           {
            AxisLabel monAxislabelm = new AxisLabel();
            monAxislabelm.setColor(monCurvem.color);
            monAxislabelm.logBase = monCurvem.logBase;

            monAxislabelm.text = "";
            monAxislabelm.enabled = true;

            // measure the min value string
            boolean xpDone = monAxislabelm.measureText(String.valueOf(monCurvem.yMin));
            // measureText is called twice on the same label, and the measured width and height are
            // copied after each call because the second call overwrites them. For yMin 0 and yMax
            // 50 the texts are "0.0" and "5.0". measured is true only if both calls returned true.
            monAxislabelm.valueWidth = monAxislabelm.measuredWidth;
            monAxislabelm.valueHeight = monAxislabelm.measuredHeight;

            // measure the step string
            boolean sepDone = monAxislabelm.measureText(String.valueOf((monCurvem.yMax - monCurvem.yMin) / 10.0));
            monAxislabelm.stepWidth = monAxislabelm.measuredWidth;
            monAxislabelm.stepHeight = monAxislabelm.measuredHeight;

            monAxislabelm.measured = xpDone && sepDone;

            monAxislabelm.setMinText(monCurvem.getYMinText());
            monAxislabelm.setMaxText(monCurvem.getYMaxText());
            // add it to available axis label list
            myMACROTrendPanel.axisLabels.addElement(monAxislabelm);
           }

          // Build a displayed curve on this instance
          PlotSeries tmpCurve = new PlotSeries();
          tmpCurve.setColor(monCurvem.color);
          tmpCurve.getRange().xMin = myMACROTrendPanel.xMin;
          tmpCurve.getRange().xMax = myMACROTrendPanel.xMax;
          tmpCurve.getRange().yMin = monCurvem.yMin;
          tmpCurve.getRange().yMax = monCurvem.yMax;

          // Log scaling is used only when logBase is positive and both bounds are positive. For
          // example, base 10 with yMin 1 and yMax 1000 gives a series range of 0 to 3.
          if ((monCurvem.logBase != 0) && (monCurvem.logBase > 0) && (monCurvem.yMin > 0) && (monCurvem.yMax > 0))
           {
            // if the range for y is expressed as log,
            // display values need to be scaled as well
            tmpCurve.getRange().yMin = Math.log(monCurvem.yMin) / Math.log(monCurvem.logBase);
            tmpCurve.getRange().yMax = Math.log(monCurvem.yMax) / Math.log(monCurvem.logBase);
           }

          // The shared list is created on demand, as in updateAvailableCurvesLists, so a panel can
          // build series before the available list was ever parsed.
          Vector tmtrendCurvesList = (Vector)AppConfig.sharedTrendCurveLists.get(onlineTrendSource.name);
          if (tmtrendCurvesList == null)
           {
            tmtrendCurvesList = new Vector();
            AppConfig.sharedTrendCurveLists.put(onlineTrendSource.name, tmtrendCurvesList);
           }
          if (tmtrendCurvesList != null)
           {
            for (int n = 0; n < tmtrendCurvesList.size(); n++)
             {
              TrendCurve monCurven = (TrendCurve)tmtrendCurvesList.elementAt(n);
              if  ((monCurven != null) && (monCurven.getSource() != null) && (monCurvem.getSource() != null) &&
                  (monCurven.getSource().name.equals(monCurvem.getSource().name))
                 )
               {
                // Setting n to the size ends the search at the first shared curve with this source
                // name.
                n = tmtrendCurvesList.size();
                if ((monCurven.points != null) && (monCurven.points.size() > 0))
                 {
                  tmpCurve.ensureCapacity(monCurven.points.size());
                  for (int p = 0; p < monCurven.points.size(); p++)
                   {
                    CurvePoint tmpCurvePoint = (CurvePoint)monCurven.points.elementAt(p);
                    // Each point is copied before it is added, so the log conversion below changes
                    // only the copy and never the stored curve points.
                    CurvePoint tmpCurvePointsecond = new CurvePoint(tmpCurvePoint.time.base,tmpCurvePoint.value,tmpCurvePoint.time.raw);
                    // Only points whose time lies within xMin and xMax inclusive are drawn. The
                    // online branch adds no neighbouring point outside the range, unlike the two
                    // other modes.
                    if ((tmpCurvePointsecond.time.toMillis() >= myMACROTrendPanel.xMin) &&
                        (tmpCurvePointsecond.time.toMillis() <= myMACROTrendPanel.xMax)
                       )
                     {
                      // With logBase 0 the value is used as stored. Otherwise a positive value
                      // becomes its logarithm in that base, so 100 with base 10 becomes 2. A
                      // non-positive value prints an error and is added unchanged.
                      if (monCurvem.logBase == 0)
                       tmpCurve.addPoint(tmpCurvePointsecond);
                      else
                       {
                        if ((tmpCurvePointsecond.value > 0) && (monCurvem.logBase > 0))
                         {
                          tmpCurvePointsecond.value = Math.log(tmpCurvePointsecond.value) / Math.log(monCurvem.logBase);
                         }
                        else
                         {
                          System.out.println("ERROR TrendingMacroExtSaia.updateActiveCurvesPoints() defined with log displaying range but found neg value !!");
                         }

                        tmpCurve.addPoint(tmpCurvePointsecond);
                       }
                     }
                   }
                 }
               }
             }
           }
          // The series is added even when no shared curve matched. Every non-null active curve
          // therefore gets a series in curveSeries, possibly an empty one, in active list order.
          myMACROTrendPanel.curveSeries.addElement(tmpCurve);
         }
       }
     }

    // Offline series are built only once the range scan found no loading curve. While curves are
    // loading, only the grid, the marker and online series are produced.
    if ((isMoftTrend) && (moftCurvesLoading == false))
     {
      for (int m = 0; m < moftActiveCurves.size(); m++)
       {
        TrendCurve monCurvem = (TrendCurve)moftActiveCurves.elementAt(m);
        if (monCurvem != null)
         {
          if (moftAxisLabelsOn)
           {
            AxisLabel monAxislabelm = new AxisLabel();
            monAxislabelm.setColor(monCurvem.color);
            monAxislabelm.logBase = monCurvem.logBase;
            monAxislabelm.text = "";
            monAxislabelm.enabled = true;

            // measure the min value string
            boolean xpDone = monAxislabelm.measureText(String.valueOf(monCurvem.yMin));
            monAxislabelm.valueWidth = monAxislabelm.measuredWidth;
            monAxislabelm.valueHeight = monAxislabelm.measuredHeight;

            // measure the step string
            boolean sepDone = monAxislabelm.measureText(String.valueOf((monCurvem.yMax - monCurvem.yMin) / 10.0));
            monAxislabelm.stepWidth = monAxislabelm.measuredWidth;
            monAxislabelm.stepHeight = monAxislabelm.measuredHeight;

            monAxislabelm.measured = xpDone && sepDone;

            monAxislabelm.setMinText(monCurvem.getYMinText());
            monAxislabelm.setMaxText(monCurvem.getYMaxText());
            // add it to available axis label list
            myMACROTrendPanel.axisLabels.addElement(monAxislabelm);
           }

          // Build a displayed curve on this instance
          PlotSeries tmpCurve = new PlotSeries();
          tmpCurve.setColor(monCurvem.color);
          tmpCurve.getRange().xMin = myMACROTrendPanel.xMin;
          tmpCurve.getRange().xMax = myMACROTrendPanel.xMax;
          tmpCurve.getRange().yMin = monCurvem.yMin;
          tmpCurve.getRange().yMax = monCurvem.yMax;

          if ((monCurvem.logBase != 0) && (monCurvem.logBase > 0) && (monCurvem.yMin > 0) && (monCurvem.yMax > 0))
           {
            // if the range for y is expressed as log,
            // display values need to be scaled as well
            tmpCurve.getRange().yMin = Math.log(monCurvem.yMin) / Math.log(monCurvem.logBase);
            tmpCurve.getRange().yMax = Math.log(monCurvem.yMax) / Math.log(monCurvem.logBase);
           }

          if (moftAvailableCurves != null)
           {
            for (int n = 0; n < moftAvailableCurves.size(); n++)
             {
              TrendCurve monCurven = null;
              if (moftAvailableCurves.elementAt(n) instanceof TrendCurve)
               {
                monCurven = (TrendCurve)moftAvailableCurves.elementAt(n);
               }
              else
               {
                System.out.println("ERROR TrendingMacroExtSaiaXX7.updateActiveCurvesPoints() no instance of IGraphMACROTrendCurveSaiaXX7 found!");
               }
              if  ((monCurven != null) && (monCurven.getSource() != null) && (monCurvem.getSource() != null) &&
                   (monCurven.getSource().name.equals(monCurvem.getSource().name))
                  )
               {
                // Besides ending the search, this match re-checks the load state. A curve found in
                // state 1, 2 or 4 sets moftCurvesLoading again, so the next build recomputes the
                // range instead of drawing.
                n = moftAvailableCurves.size();
                if ((monCurven.loader.loadState == 2) ||
                    (monCurven.loader.loadState == 1)
                    ||
                    (monCurven.loader.loadState == 4)
                   )
                 moftCurvesLoading = true;
                if ((monCurven.points != null) && (monCurven.points.size() > 0))
                 {
                  tmpCurve.ensureCapacity(monCurven.points.size());
                  for (int p = 0; p < monCurven.points.size(); p++)
                   {
                    CurvePoint tmpCurvePoint = (CurvePoint)monCurven.points.elementAt(p);
                    CurvePoint tmpCurvePointsecond = new CurvePoint(tmpCurvePoint.time.base,tmpCurvePoint.value,tmpCurvePoint.time.raw);
                    if ((tmpCurvePointsecond.time.toMillis() >= myMACROTrendPanel.xMin) &&
                        (tmpCurvePointsecond.time.toMillis() <= myMACROTrendPanel.xMax)
                       )
                     {
                      // When the first in-range point p has an earlier neighbour, that neighbour
                      // is added before it even though it lies left of xMin. Points at 900 and
                      // 1100 with xMin 1000 give a series starting 900, 1100, so the line reaches
                      // the left border.
                      if (tmpCurve.getPointCount() <= 0)
                       {
                        if (p > 0)
                         {
                          // add the preceding point so the curve starts at the border
                          if (monCurvem.logBase == 0)
                           {
                            CurvePoint tmpCurvePointpred = (CurvePoint)monCurven.points.elementAt(p - 1);
                            tmpCurve.addPoint(tmpCurvePointpred);
                           }
                          else
                           {
                            CurvePoint tmpCurvePointpred = (CurvePoint)monCurven.points.elementAt(p - 1);
                            CurvePoint tmpCurvePointpredsecond = new CurvePoint(tmpCurvePointpred.time.base,tmpCurvePointpred.value,tmpCurvePointpred.time.raw);
                            if ((tmpCurvePointpredsecond.value > 0) && (monCurvem.logBase > 0))
                             {
                              tmpCurvePointpredsecond.value = Math.log(tmpCurvePointpredsecond.value) / Math.log(monCurvem.logBase);
                             }
                            else
                             {
                              System.out.println("ERROR TrendingMacroExtSaia.updateActiveCurvesPoints() defined with log displaying range but found neg value !!");
                             }

                            tmpCurve.addPoint(tmpCurvePointpredsecond);
                           }
                         }
                       }
                      if (monCurvem.logBase == 0)
                       tmpCurve.addPoint(tmpCurvePointsecond);
                      else
                       {
                        if ((tmpCurvePointsecond.value > 0) && (monCurvem.logBase > 0))
                         {
                          tmpCurvePointsecond.value = Math.log(tmpCurvePointsecond.value) / Math.log(monCurvem.logBase);
                         }
                        else
                         {
                          System.out.println("ERROR TrendingMacroExtSaia.updateActiveCurvesPoints() defined with log displaying range but found neg value !!");
                         }

                        tmpCurve.addPoint(tmpCurvePointsecond);
                       }

                      // Point p is added, then p is advanced and its successor is added whether or
                      // not it is in range, and the loop's own increment moves past it. For points
                      // at 1000, 1500, 2000 and 2500 with xMax 2200, the series is 1000, 1500,
                      // 2000, 2500, so one point beyond xMax is drawn.
                      p++;
                      if (p < monCurven.points.size())
                       {
                        // add a second point at this time and value
                        CurvePoint tmpCurvePointsecond1 = (CurvePoint)monCurven.points.elementAt(p);
                        CurvePoint tmpCurvePointsecond1sc = new CurvePoint(tmpCurvePointsecond1.time.base,tmpCurvePointsecond1.value,tmpCurvePointsecond1.time.raw);
                        if (monCurvem.logBase == 0)
                         tmpCurve.addPoint(tmpCurvePointsecond1sc);
                        else
                         {
                          if ((tmpCurvePointsecond1sc.value > 0) && (monCurvem.logBase > 0))
                           {
                            tmpCurvePointsecond1sc.value = Math.log(tmpCurvePointsecond1sc.value) / Math.log(monCurvem.logBase);
                           }
                          else
                           {
                            System.out.println("ERROR TrendingMacroExtSaia.updateActiveCurvesPoints() defined with log displaying range but found neg value !!");
                           }

                          tmpCurve.addPoint(tmpCurvePointsecond1sc);
                         }
                       }
                     }
                   }
                 }
               }
             }
           }
          // As for online curves, the series is added even when no available curve matched or none
          // of its points fell in range.
          myMACROTrendPanel.curveSeries.addElement(tmpCurve);
         }
       }
     }

    // Same build as the offline branch, using the third mode's lists, label flag and loading flag.
    if ((isMofstTrend) && (mofstCurvesLoading == false))
     {
      for (int m = 0; m < mofstActiveCurves.size(); m++)
       {
        TrendCurve monCurvem = (TrendCurve)mofstActiveCurves.elementAt(m);
        if (monCurvem != null)
         {
          if (mofstAxisLabelsOn)
           {
            AxisLabel monAxislabelm = new AxisLabel();
            monAxislabelm.setColor(monCurvem.color);
            monAxislabelm.logBase = monCurvem.logBase;
            monAxislabelm.text = "";
            monAxislabelm.enabled = true;

            // measure the min value string
            boolean xpDone = monAxislabelm.measureText(String.valueOf(monCurvem.yMin));
            monAxislabelm.valueWidth = monAxislabelm.measuredWidth;
            monAxislabelm.valueHeight = monAxislabelm.measuredHeight;

            // measure the step string
            boolean sepDone = monAxislabelm.measureText(String.valueOf((monCurvem.yMax - monCurvem.yMin) / 10.0));
            monAxislabelm.stepWidth = monAxislabelm.measuredWidth;
            monAxislabelm.stepHeight = monAxislabelm.measuredHeight;

            monAxislabelm.measured = xpDone && sepDone;

            monAxislabelm.setMinText(monCurvem.getYMinText());
            monAxislabelm.setMaxText(monCurvem.getYMaxText());
            // add it to available axis label list
            myMACROTrendPanel.axisLabels.addElement(monAxislabelm);
           }

          // Build a displayed curve on this instance
          PlotSeries tmpCurve = new PlotSeries();
          tmpCurve.setColor(monCurvem.color);
          tmpCurve.getRange().xMin = myMACROTrendPanel.xMin;
          tmpCurve.getRange().xMax = myMACROTrendPanel.xMax;
          tmpCurve.getRange().yMin = monCurvem.yMin;
          tmpCurve.getRange().yMax = monCurvem.yMax;
          if ((monCurvem.logBase != 0) && (monCurvem.logBase > 0) && (monCurvem.yMin > 0) && (monCurvem.yMax > 0))
           {
            // if the range for y is expressed as log,
            // display values need to be scaled as well
            tmpCurve.getRange().yMin = Math.log(monCurvem.yMin) / Math.log(monCurvem.logBase);
            tmpCurve.getRange().yMax = Math.log(monCurvem.yMax) / Math.log(monCurvem.logBase);
           }

          // try to draw real data values inside the graphic
          if (mofstAvailableCurves != null)
           {
            for (int n = 0; n < mofstAvailableCurves.size(); n++)
             {
              TrendCurve monCurven = null;
              if (mofstAvailableCurves.elementAt(n) instanceof TrendCurve)
               {
                monCurven = (TrendCurve)mofstAvailableCurves.elementAt(n);
               }
              else
               {
                System.out.println("ERROR TrendingMacroExtSaiaXX7.updateActiveCurvesPoints() myMOFSTAvailableTrendsCurvesList.elementAt(m) no instance of IGraphMACROTrendCurveSaiaXX7 so returns !!");
               }
              if  ((monCurven != null) && (monCurven.getSource() != null) && (monCurvem.getSource() != null) &&
                   (monCurven.getSource().name.equals(monCurvem.getSource().name))
                  )
               {
                n = mofstAvailableCurves.size();
                if ((monCurven.loader.loadState == 2) ||
                    (monCurven.loader.loadState == 1)
                    ||
                    (monCurven.loader.loadState == 4)
                   )
                 mofstCurvesLoading = true;

                if ((monCurven.points != null) && (monCurven.points.size() > 0))
                 {
                  tmpCurve.ensureCapacity(monCurven.points.size());
                  for (int p = 0; p < monCurven.points.size(); p++)
                   {
                    CurvePoint tmpCurvePoint = (CurvePoint)monCurven.points.elementAt(p);
                    // The range test reads the stored point directly. The same point is then
                    // fetched again and copied, so a log conversion changes only the copy.
                    if ((tmpCurvePoint.time.toMillis() >= myMACROTrendPanel.xMin) &&
                        (tmpCurvePoint.time.toMillis() <= myMACROTrendPanel.xMax)
                       )
                     {
                      CurvePoint tmpCurvePointsecond = (CurvePoint)monCurven.points.elementAt(p);
                      CurvePoint tmpCurvePointsecondsc = new CurvePoint(tmpCurvePointsecond.time.base,tmpCurvePointsecond.value,tmpCurvePointsecond.time.raw);
                      if (tmpCurve.getPointCount() <= 0)
                       {
                        if (p > 0)
                         {
                          // add the preceding point so the curve starts at the border
                          CurvePoint tmpCurvePointpred = (CurvePoint)monCurven.points.elementAt(p - 1);
                          CurvePoint tmpCurvePointpredsc = new CurvePoint(tmpCurvePointpred.time.base,tmpCurvePointpred.value,tmpCurvePointpred.time.raw);
                          if (monCurvem.logBase == 0)
                           tmpCurve.addPoint(tmpCurvePointpredsc);
                          else
                           {
                            if ((tmpCurvePointpredsc.value > 0) && (monCurvem.logBase > 0))
                             {
                              tmpCurvePointpredsc.value = Math.log(tmpCurvePointpredsc.value) / Math.log(monCurvem.logBase);
                             }
                            else
                             {
                              System.out.println("ERROR TrendingMacroExtSaia.updateActiveCurvesPoints() defined with log displaying range but found neg value !!");
                             }

                            tmpCurve.addPoint(tmpCurvePointpredsc);
                           }
                         }
                       }
                      if (monCurvem.logBase == 0)
                       tmpCurve.addPoint(tmpCurvePointsecondsc);
                      else
                       {
                        if ((tmpCurvePointsecondsc.value > 0) && (monCurvem.logBase > 0))
                         {
                          tmpCurvePointsecondsc.value = Math.log(tmpCurvePointsecondsc.value) / Math.log(monCurvem.logBase);
                         }
                        else
                         {
                          System.out.println("ERROR TrendingMacroExtSaia.updateActiveCurvesPoints() defined with log displaying range but found neg value !!");
                         }

                        tmpCurve.addPoint(tmpCurvePointsecondsc);
                       }

                      // As in the offline branch, each in-range point brings its successor into
                      // the series and the loop skips over that successor.
                      p++;
                      if (p < monCurven.points.size())
                       {
                        // add a second point at this time and value
                        CurvePoint tmpCurvePointsecond1 = (CurvePoint)monCurven.points.elementAt(p);
                        CurvePoint tmpCurvePointsecond1sc = new CurvePoint(tmpCurvePointsecond1.time.base,tmpCurvePointsecond1.value,tmpCurvePointsecond1.time.raw);
                        if (monCurvem.logBase == 0)
                         tmpCurve.addPoint(tmpCurvePointsecond1sc);
                        else
                         {
                          if ((tmpCurvePointsecond1sc.value > 0) && (monCurvem.logBase > 0))
                           {
                            tmpCurvePointsecond1sc.value = Math.log(tmpCurvePointsecond1sc.value) / Math.log(monCurvem.logBase);
                           }
                          else
                           {
                            System.out.println("ERROR TrendingMacroExtSaia.updateActiveCurvesPoints() defined with log displaying range but found neg value !!");
                           }

                          tmpCurve.addPoint(tmpCurvePointsecond1sc);
                         }
                       }
                     }
                   }
                 }
               }
             }
           }
          myMACROTrendPanel.curveSeries.addElement(tmpCurve);
         }
       }
     }
   } // try
  catch (Exception e)
   {
    // A failure anywhere stops the build. The panel keeps whatever series were added before the
    // exception, in the fresh vectors set at the start.
    System.out.println("! TrendingMacroExtSaiaXX7.updateActiveCurvesPoints() failed, " + e.toString());
   }

 } // updateActiveCurvesPoints

 //------------------------------------------------------------------------
 /**
   * Parses the curves definitions read from the given source and
   * updates or fills the given curves list with them.
   */
 @Override
 public void loadTrendSourceNames(String myOffCurvesListString
                                 ,Vector listToUpdate
                                 ,IGraphicP myMACROTrendPanel
                                 )
  {
   // The RGB components are declared outside the line loop. A line whose color token lacks a
   // component keeps that component from the previous line, and the first line starts from 0.
   String myEditedTMaxValue = "";
   int myCurveR = 0;
   int myCurveG = 0;
   int myCurveB = 0;
  try
   {
    if (! AppConfig.runtimeActive)
     return;

    if (myMACROTrendPanel == null)
     return;

    if (AppConfig.serverConfig == null)
     return;

    // Active lists are emptied before parsing, so they end up holding exactly the curves in the
    // text. Available lists are not cleared: curves are merged into them by name, and names
    // missing from the text stay in the list.
    if ((listToUpdate == onlineActiveCurves) || (listToUpdate == moftActiveCurves) || (listToUpdate == mofstActiveCurves))
     listToUpdate.removeAllElements();

    try
     {
      // Grid and axis label flags for all three modes are reset on every parse. They are then set
      // again from their containers, where only the exact text "1" turns one on.
      onlineGridOn = false;
      moftGridOn = false;
      mofstGridOn = false;

      onlineAxisLabelsOn = false;
      moftAxisLabelsOn = false;
      mofstAxisLabelsOn = false;

      // first get all common infos
      if (isOnlineTrend)
       {
        myEditedTMaxValue = onlineMaxStoredTimeContainer.getValue();
       }

      try
       {
        // A max stored time that is not a whole number prints an error and leaves
        // onlineMaxStoredTime unchanged. Curves parsed below still use the old window.
        if (isOnlineTrend)
         onlineMaxStoredTime = Long.valueOf(myEditedTMaxValue.trim());
       }
      catch (Exception e)
       {
        System.out.println("!!ERROR in TrendingMacroExtSaiaXX7.parseMacroTrendSourceNames() while converting defined curve MaxStoredTime value to double"+ e.getMessage());
       }

      if ((isOnlineTrend) && (onlineGridContainer.getValue().equals("1")))
       onlineGridOn = true;

      if ((isMoftTrend) && (moftGridContainer.getValue().equals("1")))
       moftGridOn = true;

      if ((isMofstTrend) && (mofstGridContainer.getValue().equals("1")))
       mofstGridOn = true;

      if ((isOnlineTrend) && (onlineAxisLabelsContainer.getValue().equals("1")))
       onlineAxisLabelsOn = true;

      if ((isMoftTrend) && (moftAxisLabelsContainer.getValue().equals("1")))
       moftAxisLabelsOn = true;

      if ((isMofstTrend) && (mofstAxisLabelsContainer.getValue().equals("1")))
       mofstAxisLabelsOn = true;
     }
    catch (Exception e)
     {
      System.out.println("! TrendingMacroExtSaiaXX7.parseMacroTrendSourceNames() exception while getting trends commun properties, " + e.toString());
     }

    // reset the load indexes of the available curves
    if ((isMoftTrend) && (AppConfig.serverConfig != null) && (listToUpdate == moftActiveCurves))
     {
      // For the offline active list, the load indexes of every available curve are zeroed first.
      // The index tokens parsed below set them again for curves still in the active text, so
      // available curves dropped from it keep 0 and 0.
      for (int m = 0; m < moftAvailableCurves.size(); m++)
       {
        TrendCurve monCurvem = null;
        if (moftAvailableCurves.elementAt(m) instanceof TrendCurve)
         {
          monCurvem = (TrendCurve)moftAvailableCurves.elementAt(m);
         }
        else
         {
          System.out.println("ERROR TrendingMacroExtSaiaXX7.parseMacroTrendSourceNames() no instance of IGraphMACROTrendCurveSaiaXX7 found!");
         }
        if (monCurvem != null)
         {
          monCurvem.loader.startIndex = 0;
          monCurvem.loader.endIndex = 0;
         }
       }
     }

    // The third mode zeroes its available curves' indexes the same way, but its lines never carry
    // index tokens, so they stay 0 after this parse.
    if ((isMofstTrend) && (AppConfig.serverConfig != null) && (listToUpdate == mofstActiveCurves))
     {
      for (int m = 0; m < mofstAvailableCurves.size(); m++)
       {
        TrendCurve monCurvem = null;
        if (mofstAvailableCurves.elementAt(m) instanceof TrendCurve)
         {
          monCurvem = (TrendCurve)mofstAvailableCurves.elementAt(m);
         }
        else
         {
          System.out.println("ERROR TrendingMacroExtSaiaXX7.parseMacroTrendSourceNames() myMOFSTAvailableTrendsCurvesList.elementAt(m) no instance of IGraphMACROTrendCurveSaiaXX7 so returns !!");
         }
        if (monCurvem != null)
         {
          monCurvem.loader.startIndex = 0;
          monCurvem.loader.endIndex = 0;
         }
       }
     }

    // The text parsed is what FileViewerP.getContent returns for the argument.
    // updateSourceContainer is given the raw argument, and only when an active list is being
    // parsed.
    String myStringContainerValue = FileViewerP.getContent(myOffCurvesListString);

    if ((listToUpdate == onlineActiveCurves) || (listToUpdate == moftActiveCurves) || (listToUpdate == mofstActiveCurves))
     {
      updateSourceContainer(myOffCurvesListString,myMACROTrendPanel);
     }

    // Lines are split on newline, carriage return and form feed. StringTokenizer returns no empty
    // tokens, so blank lines and "\r\n" pairs produce no extra curve.
    StringTokenizer st = new StringTokenizer(myStringContainerValue, "\n\r\f");
    try
     {
      while (st.hasMoreTokens())
       {
        String token = st.nextToken();

        // A fresh curve collects the fields of each line. It is merged or added only if its source
        // name ends up non-blank.
        TrendCurve tmpCurve = new TrendCurve();

        // The online mode limits each curve's ring buffer to onlineMaxStoredTime seconds and uses
        // curve type 1. The other two modes use NO_LIMIT and type 2. If several mode flags are
        // set, the last assignment wins.
        if (isOnlineTrend)
         {
          // max stored time limits the trend samples
          tmpCurve.points.windowSeconds = onlineMaxStoredTime;
          tmpCurve.setCurveType(1);
         }
        if (isMoftTrend)
         {
          tmpCurve.points.windowSeconds = TimeLimitedRingBuffer.NO_LIMIT;
          tmpCurve.setCurveType(2);
         }

        if (isMofstTrend)
         {
          tmpCurve.points.windowSeconds = TimeLimitedRingBuffer.NO_LIMIT;
          tmpCurve.setCurveType(2);
         }

        tmpCurve.getSource().nameSpace = DataSource.DEFAULT_NAME_SPACE;

        // lines starting with "#!" or "#sp;" are skipped
        if ((token.length() > 0) && (! token.startsWith("#!")) && (! token.startsWith("#sp;")))
         {
          //convert curve strings into struct parameter
          StringTokenizer sst = new StringTokenizer(token, "\t");
          // The fields of a line are tab-separated: source name, y min, y max, color, then for
          // offline active lists a start and an end index. A leading "#sfc;" field shifts the
          // source name to the next field.
          if (sst.hasMoreTokens())
           {
            String curvej = sst.nextToken();
            if (curvej.startsWith("#sfc;"))
             {
              if (sst.hasMoreTokens())
               {
                // flagged line, the next token is the source name
                tmpCurve.getSource().name = sst.nextToken();

                String sourceName = tmpCurve.getSource().name;
                // The alias comes from EventMacroRecord.find first and from
                // AppConfig.eventMacroMap second. If neither knows the name, the curve keeps
                // whatever alias TrendCurve starts with.
                EventMacroRecord tmpEMR = EventMacroRecord.find(sourceName);
                if ((tmpEMR == null) && (AppConfig.eventMacroMap != null) && (AppConfig.eventMacroMap.containsKey(sourceName)))
                 tmpEMR = (EventMacroRecord)AppConfig.eventMacroMap.get(sourceName);
                if (tmpEMR != null)
                 {
                  tmpCurve.source.alias = tmpEMR.alias;
                 }
                // Each parsed name is registered with AppConfig and refreshCounter is reset to 0,
                // for flagged and regular lines alike.
                AppConfig.registerSource(sourceName);
                AppConfig.refreshCounter = 0;

                if ((isMoftTrend) && (AppConfig.serverConfig != null))
                 {
                  // Offline curves share trendData.baseDB and get a new TrendParams for their own
                  // source. The trend params copy and the index arithmetic further down rely on
                  // this trendParamsDB being set.
                  tmpCurve.loader.baseDB = trendData.baseDB;
                  tmpCurve.loader.trendParamsDB = new TrendParams(tmpCurve.getSource());
                 }
               }
              else
               System.out.println("!!ERROR in TrendingMacroExtSaiaXX7.parseMacroOnlineTrendSourceNames() while parsing a line should read the defined PPO name but no token available for that" + token);
             }
            else
             {
              // regular curve source name
              tmpCurve.getSource().name = curvej;
              String sourceName = tmpCurve.getSource().name;
              EventMacroRecord tmpEMR = EventMacroRecord.find(sourceName);
              if ((tmpEMR == null) && (AppConfig.eventMacroMap != null) && (AppConfig.eventMacroMap.containsKey(sourceName)))
               tmpEMR = (EventMacroRecord)AppConfig.eventMacroMap.get(sourceName);
              if (tmpEMR != null)
               {
                tmpCurve.source.alias = tmpEMR.alias;
               }
              AppConfig.registerSource(sourceName);
              AppConfig.refreshCounter = 0;

              if ((isMoftTrend) && (AppConfig.serverConfig != null))
               {
                tmpCurve.loader.baseDB = trendData.baseDB;
                tmpCurve.loader.trendParamsDB = new TrendParams(tmpCurve.getSource());
               }
             }
           }
          else
           System.out.println("!!ERROR in TrendingMacroExtSaiaXX7.parseMacroOnlineTrendSourceNames() while parsing a line should read the defined PPO name but no token available for that" + token);

          // next value is the y min one
          if (sst.hasMoreTokens())
           {
            // The y min text is kept as typed for display, and its number is set separately. A
            // text that is not a number gives 0.0 while the text is still kept, so " 12.5" gives
            // 12.5 and "abc" gives 0.0. Y max, by contrast, is passed only as text to
            // setYMaxString.
            String tmpYMinValue = sst.nextToken();
            tmpCurve.setYMinText(tmpYMinValue);
            double editedYMin;
            try
             {
              editedYMin = Double.valueOf(tmpYMinValue.trim());
             }
            catch (Exception e)
             {
              System.out.println("!!ERROR in TrendingMacroExtSaiaXX7.parseMacroOnlineTrendSourceNames() while converting defined curve y min value to double so sets it to default 0 " + token);
              editedYMin = 0.0;
             }
            tmpCurve.setYMinValue(editedYMin);
           }
          else
           System.out.println("!!ERROR in TrendingMacroExtSaiaXX7.parseMacroOnlineTrendSourceNames() while parsing a line should read the defined curve y min value but no token available for that" + token);

          // next value is the yMax one
          if (sst.hasMoreTokens())
           tmpCurve.setYMaxString(sst.nextToken());
          else
           System.out.println("!!ERROR in TrendingMacroExtSaiaXX7.parseMacroOnlineTrendSourceNames() while parsing a line should read the defined curve y max value but no token available for that" + token);

          // next value is the curve color, its rgb components in one token
          if (sst.hasMoreTokens())
           {
            // The color field holds all three components in one token. If it is missing, the curve
            // keeps its default color.
            String curvecolor = sst.nextToken();
            try
             {
              // The components are split with AppConfig.colorSeparator in red, green, blue order.
              // Components 255, 0 and 128 give new Color(255, 0, 128). A component outside 0 to
              // 255 makes the Color constructor throw IllegalArgumentException, which the catch
              // below prints, leaving the curve's previous color.
              StringTokenizer colorTokens = new StringTokenizer(curvecolor, AppConfig.colorSeparator);
              if (colorTokens.hasMoreTokens())
               {
                String colorComponent = colorTokens.nextToken();
                try
                 {
                  myCurveR = Integer.valueOf(colorComponent.trim()).intValue();
                 }
                catch (Exception e)
                 {
                  System.out.println("!!ERROR in TrendingMacroExtSaiaXX7.parseMacroOnlineTrendSourceNames() while converting defined Color R value to int so sets it to default 0 " + token);
                  myCurveR = 0;
                 }
               }
              else
               System.out.println("!!ERROR in TrendingMacroExtSaiaXX7.parseMacroOnlineTrendSourceNames() while parsing a line should read the defined color R param but no token available for that" + token);

              // next value is the curve color Green channel values
              if (colorTokens.hasMoreTokens())
               {
                String colorComponent = colorTokens.nextToken();
                try
                 {
                  myCurveG = Integer.valueOf(colorComponent.trim()).intValue();
                 }
                catch (Exception e)
                 {
                  System.out.println("!!ERROR in TrendingMacroExtSaiaXX7.parseMacroOnlineTrendSourceNames() while converting defined Color G value to int so sets it to default 0 " + token);
                  myCurveG = 0;
                 }
               }
              else
               System.out.println("!!ERROR in TrendingMacroExtSaiaXX7.parseMacroOnlineTrendSourceNames() while parsing a line should read the defined color G param but no token available for that" + token);

              // next value is the curve color Blue component values
              if (colorTokens.hasMoreTokens())
               {
                String colorComponent = colorTokens.nextToken();
                try
                 {
                  myCurveB = Integer.valueOf(colorComponent.trim()).intValue();
                 }
                catch (Exception e)
                 {
                  System.out.println("!!ERROR in TrendingMacroExtSaiaXX7.parseMacroOnlineTrendSourceNames() while converting defined Color B value to int so sets it to default 0 " + token);
                  myCurveB = 0;
                 }
               }
              else
               System.out.println("!!ERROR in TrendingMacroExtSaiaXX7.parseMacroOnlineTrendSourceNames() while parsing a line should read the defined color B param but no token available for that" + token);

              // update the color
              tmpCurve.setColor(new Color(myCurveR,myCurveG,myCurveB));
             }
            catch (Exception e)
             {
              System.out.println("!!ERROR in TrendingMacroExtSaiaXX7.parseMacroOnlineTrendSourceNames() while converting defined curve color value  " + token);
             }
           }
          else
           System.out.println("!!ERROR in TrendingMacroExtSaiaXX7.parseMacroOnlineTrendSourceNames() while parsing a line should read the defined curve color value but no token available for that" + token);

          // Index fields are read only when parsing the offline active list with a server
          // configuration. For every other list, any tokens after the color are ignored.
          if ((isMoftTrend) && (AppConfig.serverConfig != null) && (listToUpdate == moftActiveCurves))
           {
            // take the trend params of the matching available curve
            int found = 0;
            TrendCurve monCurvem = null;
            // The trend params are copied from the first available curve with the same name before
            // the index tokens are read. This order matters because memStartIndex is added to both
            // indexes below. Without a match, memStartIndex is whatever new TrendParams(...) holds.
            for (int m = 0; (m < moftAvailableCurves.size()) && (found == 0) ; m++)
             {
              monCurvem = null;
              if (moftAvailableCurves.elementAt(m) instanceof TrendCurve)
               {
                monCurvem = (TrendCurve)moftAvailableCurves.elementAt(m);
               }
              else
               {
                System.out.println("ERROR TrendingMacroExtSaiaXX7.parseMacroOnlineTrendSourceNames() no instance of IGraphMACROTrendCurveSaiaXX7 found!");
               }
              if ((monCurvem != null) && (monCurvem.getSource().name.equals(tmpCurve.getSource().name)))
               {
                found = 1;
                tmpCurve.loader.trendParamsDB.samplePeriod = monCurvem.loader.trendParamsDB.samplePeriod;
                tmpCurve.loader.trendParamsDB.memPosElement = monCurvem.loader.trendParamsDB.memPosElement;
                tmpCurve.loader.trendParamsDB.memPosIndex = monCurvem.loader.trendParamsDB.memPosIndex;

                tmpCurve.loader.trendParamsDB.memStartElement = monCurvem.loader.trendParamsDB.memStartElement;
                tmpCurve.loader.trendParamsDB.memStartIndex = monCurvem.loader.trendParamsDB.memStartIndex;
                tmpCurve.loader.trendParamsDB.memEndElement = monCurvem.loader.trendParamsDB.memEndElement;
                tmpCurve.loader.trendParamsDB.memEndIndex = monCurvem.loader.trendParamsDB.memEndIndex;

                tmpCurve.loader.trendParamsDB.unit = monCurvem.loader.trendParamsDB.unit;

                tmpCurve.loader.trendParamsDB.comment = monCurvem.loader.trendParamsDB.comment;

                tmpCurve.loader.trendParamsDB.samplePeriod = monCurvem.loader.trendParamsDB.samplePeriod;
               }
             }

            // next value is the user asked load start index
            if (sst.hasMoreTokens())
             {
              String indexText = sst.nextToken();
              int myEditedCountA;
              try
               {
                // doubled cause of measure plus freq values
                myEditedCountA = 2 * Integer.parseInt(indexText.trim());
               }
              catch (Exception e)
               {
                System.out.println("!!ERROR in TrendingMacroExtSaiaXX7.parseMacroOnlineTrendSourceNames() while converting defined curve user asked load start index value to int so sets it to default -1 " + token);
                myEditedCountA = -1;
               }
              // The stored start index is twice the number read from the line plus the trend's
              // memStartIndex. With 30 and a memStartIndex of 100 this gives 60 + 100 = 160.
              // updateMacroOFTTrendActiveCurvesString reverses it as (160 - 100) / 2 = 30, so both
              // places must keep the same factor and offset. A number that fails to parse gives -1
              // + memStartIndex, and that -1 is not doubled.
              tmpCurve.loader.startIndex = myEditedCountA + tmpCurve.loader.trendParamsDB.memStartIndex;
             }
            else
             System.out.println("!!ERROR in TrendingMacroExtSaiaXX7.parseMacroOnlineTrendSourceNames() while parsing a line should read the defined curve user asked load start index value but no token available for that" + token);

            // next value is the user asked load end index
            if (sst.hasMoreTokens())
             {
              String indexText = sst.nextToken();
              int myEditedCountE;
              try
               {
                // doubled cause of measure plus freq values
                myEditedCountE = 2 * Integer.parseInt(indexText.trim());
               }
              catch (Exception e)
               {
                System.out.println("!!ERROR in TrendingMacroExtSaiaXX7.parseMacroOnlineTrendSourceNames() while converting defined curve user asked load end index value to int so sets it to default -1 " + token);
                myEditedCountE = -1;
               }
              // The end index uses the same rule as the start index: 2 * number + memStartIndex.
              // For example, 80 with a memStartIndex of 100 gives 260.
              tmpCurve.loader.endIndex = myEditedCountE + tmpCurve.loader.trendParamsDB.memStartIndex;
             }
            else
             System.out.println("!!ERROR in TrendingMacroExtSaiaXX7.parseMacroOnlineTrendSourceNames() while parsing a line should read the defined curve user asked load end index value but no token available for that" + token);

            // The matched available curve gets the same start and end indexes as the parsed active
            // curve. This replaces the zeros set before the loop, and
            // MOFTCheckActiveCurvesActionUpdateAvailableCurves later copies indexes the same way.
            if ((found != 0) && (monCurvem != null) && (monCurvem.getSource().name.equals(tmpCurve.getSource().name)))
             {
              monCurvem.loader.startIndex = tmpCurve.loader.startIndex;
              monCurvem.loader.endIndex = tmpCurve.loader.endIndex;
             }
           }
         } // if token

        // Lines without a non-blank source name, including skipped comment lines, go no further.
        // Only named curves are merged or added.
        if (tmpCurve.getSource().name.trim().length() > 0)
         {
          // Offline curves get the offline load state container as their loader's action container
          // before they are merged.
          if ((isMoftTrend) && (AppConfig.serverConfig != null))
           {
            tmpCurve.loader.actionContainer = moftLoadStateContainer;
           }

          if ((isMofstTrend) && (AppConfig.serverConfig != null))
           {
            tmpCurve.loader.actionContainer = moftLoadStateContainer;
           }

          // Merging is by name: the first curve in listToUpdate with the same name takes over
          // type, window, name space, alias, color, y texts and values and, for offline or
          // third-mode curves, the new loader. Its stored points are kept.
          int found = 0;
          for (int m = 0 ; (m < listToUpdate.size()) && (found == 0); m++)
           {
            TrendCurve monCurvem = null;
            if (listToUpdate.elementAt(m) instanceof TrendCurve)
             {
              monCurvem = (TrendCurve)listToUpdate.elementAt(m);
             }
            else
             {
              System.out.println("ERROR TrendingMacroExtSaiaXX7.parseMacroOnlineTrendSourceNames() no instance of IGraphMACROTrendCurveSaiaXX7 found!");
             }
            if ((monCurvem != null) && (monCurvem.getSource().name.equals(tmpCurve.getSource().name)))
             {
              found = 1;
              monCurvem.setCurveType(tmpCurve.getCurveType());
              monCurvem.points.windowSeconds = tmpCurve.points.windowSeconds;
              monCurvem.getSource().nameSpace = tmpCurve.getSource().nameSpace;
              monCurvem.getSource().alias = tmpCurve.getSource().alias;

              monCurvem.setColor(tmpCurve.getColor());
              monCurvem.setYMaxValue(tmpCurve.getYMaxValue());
              monCurvem.setYMinText(tmpCurve.getYMinText());
              monCurvem.setYMaxText(tmpCurve.getYMaxText());
              monCurvem.setYMinValue(tmpCurve.getYMinValue());
              if ((isMoftTrend) && (AppConfig.serverConfig != null))
               monCurvem.setLoader(tmpCurve.getLoader());
              if ((isMofstTrend) && (AppConfig.serverConfig != null))
               monCurvem.setLoader(tmpCurve.getLoader());
             }
           }

          // if not found, add it
          if (found == 0)
           {
            // A new curve for the offline available list takes unit, comment and sample period
            // from the base database trend header whose key equals its source name.
            if (listToUpdate.equals(moftAvailableCurves) && (trendData != null) && (trendData.baseDB != null))
             {
              // in this case trend is fed from base DB
              Enumeration dsKeys = trendData.baseDB.trendHeaders.keys();
              while (dsKeys.hasMoreElements())
               {
                String trendLabel = (String)dsKeys.nextElement();
                if ((trendLabel.trim().length() > 0) && (tmpCurve.getSource().name.equals(trendLabel)))
                 {
                  TrendParams monMOFTTrendParam = (TrendParams)trendData.baseDB.trendHeaders.get(trendLabel);
                  if (monMOFTTrendParam != null)
                   {
                    tmpCurve.loader.trendParamsDB.unit = monMOFTTrendParam.unit;
                    tmpCurve.loader.trendParamsDB.comment = monMOFTTrendParam.comment;
                    tmpCurve.loader.trendParamsDB.samplePeriod = monMOFTTrendParam.samplePeriod;
                   }
                 }
               }
             }

            // New curves are appended at the end, so list order follows the order in which names
            // first appeared in the texts.
            listToUpdate.addElement(tmpCurve);
           }

          // The offline available list is published in AppConfig.activeTrendCurveLists under the
          // active container's name. The put is repeated for each merged line, always with the
          // same list object.
          if (((isMoftTrend) && (listToUpdate.equals(moftAvailableCurves)) && (AppConfig.serverConfig != null)) &&
              (AppConfig.activeTrendCurveLists != null)
             )
           {
            // update master active trends current values for collecting datas in background mode
            AppConfig.activeTrendCurveLists.put(moftActiveCurvesContainer.name, listToUpdate);
           }

          if (((isMofstTrend) && (listToUpdate.equals(mofstAvailableCurves)) && (AppConfig.serverConfig != null)) &&
              (AppConfig.activeTrendCurveLists != null)
             )
           {
           }
         } // end if (tmpCurve.getSource().name.trim().length() > 0)
       } // while lines to parse
     }  // try
    catch (Exception e)
     {
      // An exception inside the line loop stops parsing of the remaining lines. Curves merged or
      // added before it stay in the list.
      System.out.println("! TrendingMacroExtSaiaXX7.parseMacroOnlineTrendSourceNames() failed, " + e.toString());
     } // catch
   } // try
  catch (Exception e)
   {
    // Failures outside the line loop end the call. An active list may already have been emptied at
    // that point.
    System.out.println("! TrendingMacroExtSaiaXX7.parseMacroOnlineTrendSourceNames() failed, " + e.toString());
   } // catch
 } // loadTrendSourceNames

 //------------------------------------------------------------------------
 /**
   * Loads the active curves infos of the offline trend.
   */
 @Override
 public void loadMOFTActiveCurvesInfos(IGraphicP myMACROTrendPanel)
 {
  if (! AppConfig.runtimeActive)
   return;
  if (myMACROTrendPanel == null)
   return;
 try
  {
   // The base database is refreshed if missing or not yet updated. If it is still missing or not
   // updated after one refresh, the method prints an error and returns without touching the active
   // list.
   if ((isMoftTrend) && (AppConfig.serverConfig != null))
    {
     if (trendData.baseDB == null)
      {
       trendData.updateMOFTBaseDBObj();

       if (trendData.baseDB == null)
        {
         System.out.println("! ERROR in TrendingMacroExtSaiaXX7.loadMOFTActiveCurvesInfos() myMOFTSAIAXX7BaseDB is null please first update the baseDB!!");
         return;
        }
      }
     if (! trendData.baseDB.updated)
      {
       trendData.updateMOFTBaseDBObj();

       if (! trendData.baseDB.updated)
        {
         System.out.println("! ERROR in TrendingMacroExtSaiaXX7.loadMOFTActiveCurvesInfos() myMOFTSAIAXX7BaseDB isnt correct updated please first update the baseDB!!");
         return;
        }
      }

     // A non-blank active text is parsed, then checkActiveCurves sets each loader's indexes, then
     // updateMacroOFTTrendActiveCurvesString writes them back into the text. The writer reads the
     // indexes the check sets, so the order matters.
     String myActCurvestrendfileNamesStringValue = moftActiveCurvesContainer.getValue();

     if (myActCurvestrendfileNamesStringValue.trim().length() > 0)
      {
       loadTrendSourceNames(myActCurvestrendfileNamesStringValue,moftActiveCurves,myMACROTrendPanel);
       checkActiveCurves(myMACROTrendPanel);
       updateMacroOFTTrendActiveCurvesString(myMACROTrendPanel);
      }
     // moftCurvesLoading is set even when the active text is blank, so the next series build
     // recomputes the offline range.
     moftCurvesLoading = true;
    }
  } // try
 catch (Exception e)
  {
   System.out.println("! TrendingMacroExtSaiaXX7.loadMOFTActiveCurvesInfos() failed, " + e.toString());
  }
 } // loadMOFTActiveCurvesInfos

 //------------------------------------------------------------------------
 /**
   * Handles the user actions on the offline trend: loading the infos and starting the data load.
   */
 @Override
 public void MOFTCheckActiveCurvesActionUpdateAvailableCurves(IGraphicP myMACROTrendPanel)
 {
 try
  {
   if (myMACROTrendPanel == null)
    return;

   if (isMoftTrend)
    {
     // The action container drives this method: "LOADINFOS" loads the infos once, and
     // "LOADINFONSTARTDATA" takes two calls to load the infos and then start the data load.
     String myMOFTSAIAXX7ActionString = moftActionContainer.getValue();

     if (myMOFTSAIAXX7ActionString.length() > 0)
      {
       if (myMOFTSAIAXX7ActionString.equals("0"))
        {
        }
       // The mutex is held as loading only around the info load. The finally block frees it and
       // resets the action to "0", even after an exception.
       if (myMOFTSAIAXX7ActionString.equals("LOADINFOS"))
        {
         try
          {
           // lock the mutex for the time needed to get infos
           AppConfig.trendMutex.setState(AppConfig.trendMutexKey, AppConfig.mutexLoading);
           loadMOFTActiveCurvesInfos(myMACROTrendPanel);
          } // try
         catch (Exception e)
          {
           System.out.println("! TrendingMacroExtSaiaXX7.MOFTCheckActiveCurvesActionUpdateAvailableCurves() load MOFT active curves infos failed " + e.getMessage());
          } // catch
         finally
          {
           // unlock now
           AppConfig.trendMutex.setState(AppConfig.trendMutexKey, AppConfig.mutexFree);
           moftActionContainer.setValue("0");
          }//finally
        }
       // loadInfoClickCount counts consecutive calls that see "LOADINFONSTARTDATA". Any other
       // action text resets it to 0, so the two steps must follow each other.
       if (! myMOFTSAIAXX7ActionString.equals("LOADINFONSTARTDATA"))
        loadInfoClickCount = 0;
       if (myMOFTSAIAXX7ActionString.equals("LOADINFONSTARTDATA"))
        {
         // first pass loads the infos, the next one starts loading the datas
         loadInfoClickCount++;
         // The first call loads the infos, frees the mutex and returns without resetting the
         // action container. The next call sees the same action with the count at 2 and starts the
         // data load. The count sequence is 1, 2, then back to 0.
         if (loadInfoClickCount <= 1)
          {
           try
            {
             // lock the mutex for the time needed to get infos
             AppConfig.trendMutex.setState(AppConfig.trendMutexKey, AppConfig.mutexLoading);
             loadMOFTActiveCurvesInfos(myMACROTrendPanel);
             AppConfig.trendMutex.setState(AppConfig.trendMutexKey, AppConfig.mutexFree);
            }
           catch (Exception e)
            {
             System.out.println("! TrendingMacroExtSaiaXX7.MOFTCheckActiveCurvesActionUpdateAvailableCurves() load MOFT active curves infos failed " + e.getMessage());
            }
           return;
          }
         if (loadInfoClickCount > 1)
          {
           loadInfoClickCount = 0;
           try
            {
             moftActionContainer.setValue("0");
             // "STARTLOADDATAS" is set only when the action, load state and request state
             // containers all read "0", so a request arriving while another load is pending does
             // not restart it.
             if (moftActionContainer.getValue().equals("0") && (moftLoadStateContainer.getValue().equals("0")) && (moftRequestStateContainer.getValue().equals("0")))
              moftLoadStateContainer.setValue("STARTLOADDATAS");
            } // try
           catch (Exception e)
            {
             System.out.println("! TrendingMacroExtSaiaXX7.MOFTCheckActiveCurvesActionUpdateAvailableCurves() load MOFT active curves infos failed " + e.getMessage());
            } // catch
           finally
            {
             // unlock now
             AppConfig.trendMutex.setState(AppConfig.trendMutexKey, AppConfig.mutexFree);
             moftActionContainer.setValue("0");
            }
          }
        }
      }
     String curvesCompleteAction = moftLoadStateContainer.getValue();

     // A load state of "STARTLOADDATAS", set above or by another part of the program, is handled
     // in the same call. It marks the curves as loading and resets the progress bar to "0".
     if ((curvesCompleteAction.length() > 0) && (curvesCompleteAction.equals("STARTLOADDATAS")))
      {
       moftCurvesLoading = true;
       try
        {
         moftLoadProgressContainer.setValue("0");

         String myIsLastSampleNbrStringValue = moftLastSamplesContainer.getValue();

         // A blank count or "ALL" keeps the full range computed by checkActiveCurves. A number N
         // limits every active curve to its last N samples.
         if ((myIsLastSampleNbrStringValue.length() > 0) && (! myIsLastSampleNbrStringValue.equals("ALL")))
          {
           try
            {
             // The count is doubled to index units, so N = 10 becomes 20. A text that is not a
             // whole number throws, and the catch below skips the limit for all curves.
             int lastSamplesCountValue = 2 * Integer.parseInt(myIsLastSampleNbrStringValue.trim());
             // updateMacroOFTTrendActiveCurvesString runs inside this loop, once for each non-null
             // active curve. Each run rewrites the whole active text from the indexes of every
             // active curve set so far.
             for (int j = 0; j < moftActiveCurves.size(); j++)
              {
               TrendCurve monCurvej = null;
               if (moftActiveCurves.elementAt(j) instanceof TrendCurve)
                {
                 monCurvej = (TrendCurve)moftActiveCurves.elementAt(j);
                }
               else
                {
                 System.out.println("ERROR TrendingMacroExtSaiaXX7.MOFTCheckActiveCurvesActionUpdateAvailableCurves() no instance of IGraphMACROTrendCurveSaiaXX7 found!");
                }
               // The end index is the current write position: memStartIndex + (memPosIndex -
               // memStartIndex) / 4 + dbSizeElements * (memPosElement - memStartElement). With
               // 100, 140, 50 and an element difference of 2 it is 100 + 10 + 100 = 210, and
               // integer division truncates the quarter.
               if (monCurvej != null)
                {
                 // load only the last N available samples
                 monCurvej.loader.endIndex = monCurvej.loader.trendParamsDB.memStartIndex + (monCurvej.loader.trendParamsDB.memPosIndex - monCurvej.loader.trendParamsDB.memStartIndex) / 4 + monCurvej.loader.baseDB.dbSizeElements * (monCurvej.loader.trendParamsDB.memPosElement - monCurvej.loader.trendParamsDB.memStartElement);
                 // The sample count was doubled above, so N samples span 2 * N index units. With N
                 // = 10 and an end index of 210, the start becomes 190. When bufferType is 0, a
                 // start below memStartIndex is raised to memStartIndex (for example, to 200 if
                 // memStartIndex is 200).
                 monCurvej.loader.startIndex = monCurvej.loader.endIndex - lastSamplesCountValue;

                 // start index may not be before the trend start for a non ring buffer trend
                 if ((monCurvej.loader.trendParamsDB.bufferType == 0) && (monCurvej.loader.startIndex < monCurvej.loader.trendParamsDB.memStartIndex))
                  monCurvej.loader.startIndex = monCurvej.loader.trendParamsDB.memStartIndex;

                 // ring buffer trend smaller than the asked samples count: take the whole trend
                 if ((monCurvej.loader.trendParamsDB.bufferType == 1) && (lastSamplesCountValue > (monCurvej.loader.endIndex - monCurvej.loader.trendParamsDB.memStartIndex)))
                  {
                   System.out.println("TrendingMacroExtSaiaXX7.MOFTCheckActiveCurvesActionUpdateAvailableCurves() the offline trend to load is a ring vector which actual relative pos is lesser then asked last samples "
                   + String.valueOf(lastSamplesCountValue) + " so load the whole trend as simplier for trend " + monCurvej.getSource().name);
                   // The end then moves to the memory end position, computed from memEndIndex and
                   // memEndElement with the same formula, and the start to memStartIndex. With
                   // memStartIndex 100, memEndIndex 300 and no element difference, the end is 150.
                   monCurvej.loader.endIndex = monCurvej.loader.trendParamsDB.memStartIndex + (monCurvej.loader.trendParamsDB.memEndIndex - monCurvej.loader.trendParamsDB.memStartIndex) / 4 + monCurvej.loader.baseDB.dbSizeElements * (monCurvej.loader.trendParamsDB.memEndElement - monCurvej.loader.trendParamsDB.memStartElement);
                   monCurvej.loader.startIndex = monCurvej.loader.trendParamsDB.memStartIndex;
                  }

                 // updates background offline active trends infos with new one
                 updateMacroOFTTrendActiveCurvesString(myMACROTrendPanel);
                } // if (monCurvej != null)
              }
            } // try
           catch (Exception e)
            {
             // A count that fails to parse, or any failure inside the loop, ends the limiting.
             // Curves handled before it keep their new indexes.
             System.out.println("! TrendingMacroExtSaiaXX7.MOFTCheckActiveCurvesActionUpdateAvailableCurves() update moft active trends load index with user lastSamplesNbr update failed : " + e.getMessage());
            }
          }

         // Available curves take the start and end indexes of the active curve with the same name,
         // with loadedIndex set to -1 as checkActiveCurves does. Available curves that are not
         // active get 0 and 0.
         if ((AppConfig.serverConfig != null) && (AppConfig.runtimeActive))
          {
           // copy the load indexes of the active curves to the available ones
           for (int z = 0; z < moftAvailableCurves.size(); z++)
            {
             TrendCurve monCurve = null;
             if (moftAvailableCurves.elementAt(z) instanceof TrendCurve)
              {
               monCurve = (TrendCurve)moftAvailableCurves.elementAt(z);
              }
             else
              {
               System.out.println("ERROR TrendingMacroExtSaiaXX7.MOFTCheckActiveCurvesActionUpdateAvailableCurves() no instance of IGraphMACROTrendCurveSaiaXX7 found!");
              }
             if (monCurve != null)
              {
               int found = 0;
               for (int i = 0; (found == 0) && (i < moftActiveCurves.size()); i++)
                {
                 TrendCurve monCurvei = null;
                 if (moftActiveCurves.elementAt(i) instanceof TrendCurve)
                  {
                   monCurvei = (TrendCurve)moftActiveCurves.elementAt(i);
                  }
                 else
                  {
                   System.out.println("ERROR TrendingMacroExtSaiaXX7.MOFTCheckActiveCurvesActionUpdateAvailableCurves() no instance of IGraphMACROTrendCurveSaiaXX7 found!");
                  }
                 if ((monCurvei != null) && (monCurvei.getSource().name.equals(monCurve.getSource().name)))
                  {
                   monCurve.loader.loadedIndex = -1;
                   monCurve.loader.endIndex = monCurvei.loader.endIndex;
                   monCurve.loader.startIndex = monCurvei.loader.startIndex;
                   found = 1;
                  }
                }
               if (found == 0)
                {
                 // reset the available curve load indexes
                 monCurve.loader.startIndex = 0;
                 monCurve.loader.endIndex = 0;
                }
              } // if (monCurve != null)
            }
          }
        } // try
       catch (Exception e)
        {
         System.out.println("! TrendingMacroExtSaiaXX7.MOFTCheckActiveCurvesActionUpdateAvailableCurves() load MOFT active curves infos failed " + e.getMessage());
         return;
        } // catch
       finally
        {
         // The finally block moves the load state to "STARTLOADINGDATAS" even after an exception,
         // so the start request is consumed exactly once per "STARTLOADDATAS".
         moftLoadStateContainer.setValue("STARTLOADINGDATAS");
        }//finally
       return;
      }
    }
  } // try
 catch (Exception e)
  {
   System.out.println("! TrendingMacroExtSaiaXX7.MOFTCheckActiveCurvesActionUpdateAvailableCurves() failed, " + e.toString());
  }
 } // MOFTCheckActiveCurvesActionUpdateAvailableCurves

 //------------------------------------------------------------------------
 /**
   * Rewrites the active curves string with the load indexes of the loaded curves.
   */
 @Override
 public void updateMacroOFTTrendActiveCurvesString(IGraphicP myMACROTrendPanel)
 {
 String myActCurvestrendfileNamesStringValue = "";
 try
  {
   if (myMACROTrendPanel == null)
    return;

   if (! isMoftTrend)
    return;

   if (! AppConfig.runtimeActive)
    return;

   if (AppConfig.serverConfig == null)
    return;

   // The raw container value is kept as the result when the resolved content is blank, so the
   // container is then written back unchanged.
   myActCurvestrendfileNamesStringValue = moftActiveCurvesContainer.getValue();

   String myActCurvesContent = FileViewerP.getContent(myActCurvestrendfileNamesStringValue);

   TrendCurve monCurvej = null;

   if (AppConfig.debugTrace)
    System.out.println("TrendingMacroExtSaiaXX7.UpdateMacroOFTTrendActiveCurvesStringWithLoadedInfos() macroOFTActiveTrendsValue, " + myActCurvesContent);

   if (myActCurvesContent.trim().length() > 0)
    {
     StringTokenizer st = new StringTokenizer(myActCurvesContent, "\n\r\f");
     // The result is emptied only when the content has at least one line, and every rebuilt or
     // copied line is appended to it.
     if (st.hasMoreTokens())
      myActCurvestrendfileNamesStringValue = "";
     while (st.hasMoreTokens())
      {
       String token = st.nextToken();
       String tmpTrendString = token;
       // Comment lines, and lines whose curve is not in the active list, are copied as read. Lines
       // for an active curve are rebuilt field by field with new index values.
       if ((token.length() > 0) &&
           (! token.startsWith("#!")) && (! token.startsWith("#sp;")))
        {
         tmpTrendString = "";
         StringTokenizer sst = new StringTokenizer(token,"\t");
         // first param is the curve name
         if (sst.hasMoreTokens())
          {
           String curveName = sst.nextToken();
           // The separators appended are the two-character sequences backslash-t and backslash-n,
           // since "\\t" and "\\n" in Java source stand for a backslash followed by a letter, not
           // a tab or newline character.
           tmpTrendString = tmpTrendString + curveName + "\\t";
           // flagged line, the next token is the curve name
           if ((curveName.startsWith("#sfc;")) && (sst.hasMoreTokens()))
            {
             curveName = sst.nextToken();
             tmpTrendString = tmpTrendString + curveName + "\\t";
            }
           if (curveName.length() > 0)
            {
             int found = 0;
             // When found is set, monCurvej is the matching active curve and its loader supplies
             // the indexes below. The search stops at the first curve with this name.
             for (int j = 0; (found == 0) && (j < moftActiveCurves.size()) ; j++)
              {
               monCurvej = null;
               if (moftActiveCurves.elementAt(j) instanceof TrendCurve)
                {
                 monCurvej = (TrendCurve)moftActiveCurves.elementAt(j);
                }
               else
                {
                 System.out.println("ERROR TrendingMacroExtSaiaXX7.UpdateMacroOFTTrendActiveCurvesStringWithLoadedInfos() no instance of IGraphMACROTrendCurveSaiaXX7 found!");
                }
               if ((monCurvej != null) && (monCurvej.getSource() != null) && (monCurvej.getSource().name.equals(curveName)))
                found = 1;
              } // for
             if (found == 0)
              tmpTrendString = token;

             if (found != 0)
              {
               // next three tokens are kept as they are
               if (sst.hasMoreTokens())
                {
                 // The y min, y max and color fields are copied without change, each followed by
                 // the escaped tab.
                 tmpTrendString = tmpTrendString + sst.nextToken() + "\\t";
                }
               if (sst.hasMoreTokens())
                {
                 tmpTrendString = tmpTrendString + sst.nextToken() + "\\t";
                }
               if (sst.hasMoreTokens())
                {
                 tmpTrendString = tmpTrendString + sst.nextToken() + "\\t";
                }
               // then the start load index is replaced
               if (sst.hasMoreTokens())
                {
                 // The old start index is discarded. If the curve has no loader, an empty field is
                 // left with only its separator.
                 sst.nextToken();
                 if ((monCurvej != null) && (monCurvej.loader != null))
                  {
                   try
                    {
                     // This writes the start index back in line units: (startIndex - memStartIndex)
                     // / 2. For example, (160 - 100) / 2 = 30. Java integer division truncates, so
                     // an odd difference loses its half.
                     tmpTrendString = tmpTrendString + Integer.toString((monCurvej.loader.startIndex - monCurvej.loader.trendParamsDB.memStartIndex) / 2);
                    }
                   catch (Exception e)
                    {
                     System.out.println("! TrendingMacroExtSaiaXX7.UpdateMacroOFTTrendActiveCurvesStringWithLoadedInfos() while replacing start load index in active curves string " + e.toString());
                    }
                  }
                 tmpTrendString = tmpTrendString + "\\t";
                }
               // then the end load index is replaced
               if (sst.hasMoreTokens())
                {
                 sst.nextToken();
                 if ((monCurvej != null) && (monCurvej.loader != null))
                  {
                   try
                    {
                     // The end index is converted back with the same rule as the start: endIndex
                     // 260 with memStartIndex 100 gives (260 - 100) / 2 = 80.
                     tmpTrendString = tmpTrendString + Integer.toString((monCurvej.loader.endIndex - monCurvej.loader.trendParamsDB.memStartIndex) / 2);
                    }
                   catch (Exception e)
                    {
                     System.out.println("! TrendingMacroExtSaiaXX7.UpdateMacroOFTTrendActiveCurvesStringWithLoadedInfos() while replacing end load index in active curves string " + e.toString());
                    }
                  }
                 // Any fields after the end index are appended, each followed by a separator.
                 // Without such fields the line ends right after the end index.
                 if (sst.hasMoreTokens())
                  {
                   tmpTrendString = tmpTrendString + "\\t";
                   // add remaining content if sth is there
                   while (sst.hasMoreTokens())
                    {
                     tmpTrendString = tmpTrendString + sst.nextToken() + "\\t";
                    }
                  }
                }
              } // if (found != 0)
            } // if (curveName.length() > 0)
          } // if (sst.hasMoreTokens())
        }
       // Every line gets an escaped newline, including copied comment lines, so the rebuilt text
       // ends with one.
       myActCurvestrendfileNamesStringValue = myActCurvestrendfileNamesStringValue + tmpTrendString + "\\n";
      }  // while (st.hasMoreTokens())
    }
   // The container is written even when nothing changed, so its value is replaced by the rebuilt
   // text on every call.
   moftActiveCurvesContainer.setValue(myActCurvestrendfileNamesStringValue);
  }// try
 catch (Exception e)
  {
   System.out.println("! TrendingMacroExtSaiaXX7.UpdateMacroOFTTrendActiveCurvesStringWithLoadedInfos() failed, " + e.toString());
  }

 }

 //------------------------------------------------------------------------
 /**
   * Checks the loaders of the available curves and sets the mutex state accordingly.
   */
 public void checkAvailableCurves(IGraphicP myMACROTrendPanel)
  {
  try
   {
   if (myMACROTrendPanel == null)
    return;
   // errorCounter counts available curves whose loader, base database or trend params are missing
   // or fail to update. The checks run only in offline mode, so other modes count 0.
   int errorCounter = 0;
   for (int m = 0; m < moftAvailableCurves.size(); m++)
    {
     TrendCurve monCurvem = null;
     if (moftAvailableCurves.elementAt(m) instanceof TrendCurve)
      {
       monCurvem = (TrendCurve)moftAvailableCurves.elementAt(m);
      }
     else
      {
       System.out.println("ERROR TrendingMacroExtSaiaXX7.checkNUpdateMOFTSaiaXX7AvailablCurvesSpecialObj() no instance of IGraphMACROTrendCurveSaiaXX7 found!");
      }
     if (monCurvem != null)
      {
       if (isMoftTrend)
        {
         TrendDataLoader curviMOFTSaiaXX7Object = monCurvem.getLoader();
         if (curviMOFTSaiaXX7Object != null)
          {
           if (curviMOFTSaiaXX7Object.baseDB != null)
            {
             // An update is tried once per call. If it fails, the curve counts as an error and the
             // next call tries again.
             if (! curviMOFTSaiaXX7Object.baseDB.updated)
              curviMOFTSaiaXX7Object.updateMOFTBaseDBObj();

             if (curviMOFTSaiaXX7Object.baseDB.updated)
              {
               if (curviMOFTSaiaXX7Object.trendParamsDB != null)
                {
                 // Trend params are refreshed only while not yet updated. Params already updated
                 // are left as they are, unlike in checkActiveCurves, which refreshes them every
                 // time.
                 if (! curviMOFTSaiaXX7Object.trendParamsDB.updated)
                  {
                   curviMOFTSaiaXX7Object.updateMOFTTrendParamObj();

                   if (curviMOFTSaiaXX7Object.trendParamsDB.updated)
                    {
                     System.out.println("TrendingMacroExtSaiaXX7.checkNUpdateMOFTSaiaXX7AvailablCurvesSpecialObj() curviMOFTSaiaObject.myMOFTSAIATrendParamsDB update succeed for monCurvej.getSource().name = " + monCurvem.getSource().name);
                    }
                   else
                    {
                     errorCounter++;
                     System.out.println("!Error TrendingMacroExtSaiaXX7.checkNUpdateMOFTSaiaXX7AvailablCurvesSpecialObj() curviMOFTSaiaXX7Object.myMOFTSAIAXX7TrendParamsDB update failed for monCurvej.getSource().name = " + monCurvem.getSource().name);
                    }
                  }
                }
               else
                {
                 errorCounter++;
                 System.out.println("!Error TrendingMacroExtSaiaXX7.checkNUpdateMOFTSaiaXX7AvailablCurvesSpecialObj() curviMOFTSaiaXX7Object.myMOFTSAIAXX7TrendParamsDB is null for monCurvej.getSource().name = " + monCurvem.getSource().name);
                }
              }
             else
              {
               errorCounter++;
               System.out.println("!Error TrendingMacroExtSaiaXX7.checkNUpdateMOFTSaiaXX7AvailablCurvesSpecialObj() curviMOFTSaiaXX7Object.myMOFTSAIAXX7BaseDB isn't correctly updated for monCurvej.getSource().name = " + monCurvem.getSource().name);
              }
            }
           else
            {
             errorCounter++;
             System.out.println("!Error TrendingMacroExtSaiaXX7.checkNUpdateMOFTSaiaXX7AvailablCurvesSpecialObj() curviMOFTSaiaXX7Object.myMOFTSAIAXX7BaseDB is null for monCurvej.getSource().name = " + monCurvem.getSource().name);
            }
          }
         else
          {
           errorCounter++;
           System.out.println("!Error TrendingMacroExtSaiaXX7.checkNUpdateSaiaXX7AvailablCurvesSpecialObj() curviMOFTSaiaXX7Object is null for monCurvej.getSource().name = " + monCurvem.getSource().name);
          }
        } // if (isMoftTrend)
      } // if (monCurvem != null)
    }
   // With no errors, the mutex is freed only if it is in the updating state, so a loading state
   // set elsewhere is left alone. Any error puts the mutex into updating, and doRepaint calls this
   // again on later repaints.
   if (errorCounter == 0)
    {
     // all fine, free the mutex if it waits for an update
     if (AppConfig.trendMutex.getState(AppConfig.trendMutexKey).equals(AppConfig.mutexUpdating))
      AppConfig.trendMutex.setState(AppConfig.trendMutexKey, AppConfig.mutexFree);
    }
   else
    {
     AppConfig.trendMutex.setState(AppConfig.trendMutexKey, AppConfig.mutexUpdating);
    }
   } // try
  catch (Exception e)
   {
    System.out.println("! TrendingMacroExtSaiaXX7.checkNUpdateSaiaXX7AvailablCurvesSpecialObj() failed, " + e.toString());
   }
  } // checkAvailableCurves

 //------------------------------------------------------------------------
 /**
   * Updates the load progress bargraph from the loaders of the available curves.
   */
 @Override
 public void updateLoadDatasBargraphValue(IGraphicP myMACROTrendPanel)
  {
   // processedSamples and totaldatas add up index units over all available offline curves before
   // the percentage is taken.
   int processedSamples = 0;
   int totaldatas = 0;
   if (myMACROTrendPanel == null)
    return;
   try
    {
     // The bar is computed only with an applet, at runtime and in offline mode. Otherwise the
     // progress container is not written.
     if ((AppConfig.applet != null) && (AppConfig.runtimeActive) && (isMoftTrend))
      {
       for (int j = 0; j < moftAvailableCurves.size(); j++)
        {
         TrendCurve monCurvej = null;
         if (moftAvailableCurves.elementAt(j) instanceof TrendCurve)
          {
           monCurvej = (TrendCurve)moftAvailableCurves.elementAt(j);
          }
         else
          {
           System.out.println("ERROR TrendingMacroExtSaiaXX7.updateLoadDatasBargraphValue() no instance of IGraphMACROTrendCurveSaiaXX7 found!");
          }
         if (monCurvej != null)
          {
           TrendDataLoader curviMOFTSaiaObject = monCurvej.getLoader();
           // The first curve lacking a loader, base database or updated trend params ends the
           // method without writing a value, so the bar keeps showing its previous percentage.
           if (curviMOFTSaiaObject == null)
            {
             System.out.println("!Error TrendingMacroExtImplDefault.updateLoadDatasBargraphValue() curviMOFTSaiaObject is null for monCurvej.getSource().name = " + monCurvej.getSource().name);
             return;
            }
           if (curviMOFTSaiaObject.baseDB == null)
            {
             System.out.println("!Error TrendingMacroExtSaiaXX7.updateLoadDatasBargraphValue() myMOFTSAIAXX7BaseDB is null for monCurvej.getSource().name = " + monCurvej.getSource().name);
             return;
            }
           if (! curviMOFTSaiaObject.baseDB.updated)
            {
             System.out.println("TrendingMacroExtSaiaXX7.updateLoadDatasBargraphValue() curviMOFTSaiaXX7Object.myMOFTSAIAXX7TrendParamsDB not correctly initialised so returns for monCurvej.getSource().name = " + monCurvej.getSource().name);
             return;
            }
           if (curviMOFTSaiaObject.trendParamsDB == null)
            {
             System.out.println("!Error TrendingMacroExtSaiaXX7.updateLoadDatasBargraphValue() myMOFTSAIAXX7TrendParamsDB is null for monCurvej.getSource().name = " + monCurvej.getSource().name);
             return;
            }
           if (! curviMOFTSaiaObject.trendParamsDB.updated)
            {
             System.out.println("TrendingMacroExtSaiaXX7.updateLoadDatasBargraphValue() curviMOFTSaiaXX7Object.myMOFTSAIAXX7TrendParamsDB not correctly initialised so returns for monCurvej.getSource().name = " + monCurvej.getSource().name);
             return;
            }
           // Each curve adds 2 + (end - start) units to load, as the load reads the last point's
           // time and value, and (loadedIndex - start) units already processed. For example,
           // start 100, end 198 and loadedIndex 150 give 50 of 100, which is 50 percent. The
           // percentage uses integer division, so it is truncated.
           totaldatas = totaldatas + 2 + (curviMOFTSaiaObject.endIndex - curviMOFTSaiaObject.startIndex);
           processedSamples = processedSamples + (curviMOFTSaiaObject.loadedIndex - curviMOFTSaiaObject.startIndex);
          }
        }
       // Each curve that passes the checks adds at least 2 to totaldatas, even with indexes 0 and
       // 0. The 100 percent case applies only when no curve reached the sum.
       int barGraphVal;
       // nothing to load means all is loaded
       if (totaldatas == 0)
        barGraphVal = 100;
       else
        barGraphVal = 100 * processedSamples / totaldatas;

       if (AppConfig.debugTrace)
        {
         System.out.println("TrendingMacroExtSaiaXX7.updateLoadDatasBargraphValue() toLoadSamples = " + totaldatas);
         System.out.println("TrendingMacroExtSaiaXX7.updateLoadDatasBargraphValue() yetLoadedSamples = " + processedSamples);
         System.out.println("TrendingMacroExtSaiaXX7.updateLoadDatasBargraphValue() barGraphVal = " + barGraphVal);
        }
       // The percentage is written as text, for example "50".
       moftLoadProgressContainer.setValue(Integer.toString(barGraphVal));
      }
    } // try
   catch(Exception e)
    {
     System.out.println("Exception in TrendingMacroExtSaiaXX7.updateLoadDatasBargraphValue " +e.getMessage());
    } // catch
  }

 //------------------------------------------------------------------------
 /**
   * Updates the loaders of the active curves and shows the global samples count and end time.
   */
 public void checkActiveCurves(IGraphicP myMACROTrendPanel)
  {
   // global_end_time_stamp keeps the latest trend end in milliseconds, all_trend_samples_count
   // sums index units, and everythingCorrectUpToNow turns false only when a trend params update
   // fails.
   long global_end_time_stamp = 0;
   long all_trend_samples_count = 0;
   boolean everythingCorrectUpToNow = true;
   if (myMACROTrendPanel == null)
    return;
   try
    {
     for (int j = 0; j < moftActiveCurves.size(); j++)
      {
       TrendCurve monCurvej = null;
       if (moftActiveCurves.elementAt(j) instanceof TrendCurve)
        {
         monCurvej = (TrendCurve)moftActiveCurves.elementAt(j);
        }
       else
        {
         System.out.println("ERROR TrendingMacroExtSaiaXX7.checkNUpdateMOFTSaiaXX7ActiveCurvesSpecialObj() no instance of IGraphMACROTrendCurveSaiaXX7 found!");
        }
       if ((isMoftTrend) && (monCurvej != null))
        {
         TrendDataLoader curviMOFTSaiaObject = monCurvej.getLoader();
         if (curviMOFTSaiaObject != null)
          {
           if (curviMOFTSaiaObject.baseDB != null)
            {
             if (! curviMOFTSaiaObject.baseDB.updated)
              curviMOFTSaiaObject.updateMOFTBaseDBObj();

             if (curviMOFTSaiaObject.baseDB.updated)
              {
               if (curviMOFTSaiaObject.trendParamsDB != null)
                {
                 curviMOFTSaiaObject.updateMOFTTrendParamObj();
                 // Trend params are refreshed on every check. For bufferType 0 the end memory
                 // timestamp is also read, and the end index formula below depends on it.
                 if (curviMOFTSaiaObject.trendParamsDB.bufferType == 0)
                  {
                   curviMOFTSaiaObject.readTrendDatasEndMemTimeStamp();
                  }
                 if (curviMOFTSaiaObject.trendParamsDB.updated)
                  {
                   try
                    {
                     curviMOFTSaiaObject.loadedIndex = -1;
                     curviMOFTSaiaObject.startIndex = curviMOFTSaiaObject.trendParamsDB.memStartIndex;
                     // Each check restarts the load: loadedIndex goes back to -1, the start to
                     // memStartIndex, and the end to the current write position (same formula as in
                     // MOFTCheckActiveCurvesActionUpdateAvailableCurves). When bufferType is 0 and
                     // endTimeStamp is not 0, the end is recomputed from memEndElement and memEndIndex
                     // instead.
                     curviMOFTSaiaObject.endIndex = curviMOFTSaiaObject.trendParamsDB.memStartIndex + (curviMOFTSaiaObject.trendParamsDB.memPosIndex - curviMOFTSaiaObject.trendParamsDB.memStartIndex) / 4 + curviMOFTSaiaObject.baseDB.dbSizeElements * (curviMOFTSaiaObject.trendParamsDB.memPosElement - curviMOFTSaiaObject.trendParamsDB.memStartElement);
                     if (curviMOFTSaiaObject.trendParamsDB.bufferType == 0)
                      {
                       if (curviMOFTSaiaObject.endTimeStamp == 0)
                        {
                         System.out.println("TrendingMacroExtSaiaXX7.checkNUpdateMOFTSaiaXX7ActiveCurvesSpecialObj() curviMOFTSaiaXX7Object.MOFTRingBufferMemEndTimeStamp == 0 so assumes data's ring buffer wasn't yet fulled one time for monCurvej.getSource().name = " + monCurvej.getSource().name);
                        }
                       else
                        curviMOFTSaiaObject.endIndex = curviMOFTSaiaObject.trendParamsDB.memStartIndex + (curviMOFTSaiaObject.trendParamsDB.memEndIndex - curviMOFTSaiaObject.trendParamsDB.memStartIndex) / 4 + curviMOFTSaiaObject.baseDB.dbSizeElements * (curviMOFTSaiaObject.trendParamsDB.memEndElement - curviMOFTSaiaObject.trendParamsDB.memStartElement);
                      }

                     // Only curves with end above start add to the count, each adding 2 plus the
                     // difference. Start 100 and end 210 add 112.
                     if (curviMOFTSaiaObject.endIndex > curviMOFTSaiaObject.startIndex)
                      all_trend_samples_count = all_trend_samples_count + (2 + (curviMOFTSaiaObject.endIndex - curviMOFTSaiaObject.startIndex));

                     // define here the global end timestamp
                     long lastTimeEndRange = 0;
                     try
                      {
                       // lastTime is taken in seconds and converted through
                       // CurvePoint.getTimeStampMs(). The largest value over all curves becomes the shown
                       // end date and time.
                       CurvePoint tmpCurvePoint = new CurvePoint(TimeBase.SECONDS,0.0,curviMOFTSaiaObject.trendParamsDB.lastTime);
                       lastTimeEndRange = tmpCurvePoint.getTimeStampMs();
                      }
                     catch (Exception e)
                      {
                       System.out.println("! TrendingMacroExtSaiaXX7.checkNUpdateMOFTSaiaXX7ActiveCurvesSpecialObj()error while converting lastTime to bigInteger so global last time calcul may be false! " + e.toString());
                      }
                     // The largest end time over all curves becomes the shown end date and time. A
                     // failed conversion contributes 0.
                     global_end_time_stamp = Math.max(global_end_time_stamp, lastTimeEndRange);
                     everythingCorrectUpToNow = everythingCorrectUpToNow & true;
                    }
                   catch (Exception e)
                    {
                     System.out.println("! TrendingMacroExtSaiaXX7.checkNUpdateMOFTSaiaXX7ActiveCurvesSpecialObj()error while updating the curves global infos! ");
                    }
                  }
                 else
                  {
                   everythingCorrectUpToNow = everythingCorrectUpToNow & false;
                   System.out.println("!Error TrendingMacroExtSaiaXX7.checkNUpdateMOFTSaiaXX7ActiveCurvesSpecialObj() curviMOFTSaiaXX7Object.myMOFTSAIAXX7TrendParamsDB update failed for monCurvej.getSource().name = " + monCurvej.getSource().name);
                  }
                }
               else
                {
                 System.out.println("!Error TrendingMacroExtSaiaXX7.checkNUpdateMOFTSaiaXX7ActiveCurvesSpecialObj() curviMOFTSaiaXX7Object.myMOFTSAIAXX7TrendParamsDB is null for monCurvej.getSource().name = " + monCurvej.getSource().name);
                }
              } // end if (curviMOFTSaiaObject.baseDB.updated)
             else
              {
               System.out.println("!Error TrendingMacroExtSaiaXX7.checkNUpdateMOFTSaiaXX7ActiveCurvesSpecialObj() curviMOFTSaiaXX7Object.myMOFTSAIAXX7BaseDB isn't correctly updated for monCurvej.getSource().name = " + monCurvej.getSource().name);
              }
            } // if (curviMOFTSaiaObject.baseDB != null)
           else
            {
             System.out.println("!Error TrendingMacroExtSaiaXX7.checkNUpdateMOFTSaiaXX7ActiveCurvesSpecialObj() curviMOFTSaiaXX7Object.myMOFTSAIAXX7BaseDB is null for monCurvej.getSource().name = " + monCurvej.getSource().name);
            }
          }  // if (curviMOFTSaiaObject != null)
         else
          {
           System.out.println("!Error TrendingMacroExtSaiaXX7.checkNUpdateMOFTSaiaXX7ActiveCurvesSpecialObj() curviMOFTSaiaXX7Object is null for monCurvej.getSource().name = " + monCurvej.getSource().name);
          }
        }
      }  // for (int j = 0; j < moftActiveCurves.size(); j++)
     try
      {
       // now update the GUI with the samples count and the end date and time
       String global_mtrendcurves_samplescount_value = "*";
       // The shown count is half the summed units, so 112 gives 56. "*" is shown when any trend
       // params update failed. Curves with a missing base database or null params do not change
       // the flag.
       if (everythingCorrectUpToNow)
        {
         global_mtrendcurves_samplescount_value = Long.toString(all_trend_samples_count / 2L);
        }
       moftSamplesCountContainer.setValue(global_mtrendcurves_samplescount_value);

       String unparsedateTimeStringValue = "*";
       if (everythingCorrectUpToNow)
        {
         // The end date and time are formatted from global_end_time_stamp, which is 0 when no
         // curve contributed.
         displayDate.setTime(global_end_time_stamp);
         moftEndDateContainer.setValue(AppConfig.formatDate(displayDate, true,AppConfig.dateFormat,AppConfig.timeZone)); // window end date value
         moftEndTimeContainer.setValue(AppConfig.formatDate(displayDate, true,AppConfig.timeFormat,AppConfig.timeZone)); // window end time value
        }
       else
        {
         moftEndDateContainer.setValue(unparsedateTimeStringValue); // window end date value
         moftEndTimeContainer.setValue(unparsedateTimeStringValue); // window end time value
        }

       // The start date and time fields are always cleared to empty text, whatever the end fields
       // show.
       unparsedateTimeStringValue = "";
       moftStartDateContainer.setValue(unparsedateTimeStringValue); // window beg date value
       moftStartTimeContainer.setValue(unparsedateTimeStringValue); // window beg time value
      } // try
     catch (Exception e)
      {
       System.out.println("! TrendingMacroExtSaiaXX7.checkNUpdateMOFTSaiaXX7ActiveCurvesSpecialObj()error while updating the curves infos containers! " + e.toString());
      }
    } // try
   catch (Exception e)
    {
     System.out.println("! TrendingMacroExtSaiaXX7.checkNUpdateMOFTSaiaXX7ActiveCurvesSpecialObj() failed, " + e.toString());
    }
  } // checkActiveCurves

 //------------------------------------------------------------------------
 /**
   * Updates the curves lists and series and paints the trend.
   */
 @Override
 public boolean doRepaint(Graphics myDrawArea
                         ,int drawingPanelGWidth
                         ,int drawingPanelGHeight
                         ,int comRepWidth
                         ,int comRepHeight
                         ,int borderX
                         ,int borderY
                         ,IGraphicP myMACROTrendPanel
                         )
  {
  // The method returns true only when a mode flag is set and the body completes without exception.
  // It returns false without an applet, a panel or a mode.
  boolean retValue = false;
  if (AppConfig.applet == null)
   return false;
  if (myMACROTrendPanel == null)
   return false;
  try
   {
    if ((isOnlineTrend) || (isMoftTrend) || (isMofstTrend))
     {
      // go holds the load state text of the offline or third mode. "LOADINGDATAS" holds back list
      // parsing and database steps and hides the axes of those modes.
      String go = "0";
      if (AppConfig.runtimeActive)
       {
        if (isMoftTrend)
         go = moftLoadStateContainer.getValue();
        if (isMofstTrend)
         go = mofstLoadStateContainer.getValue();
       }

      // The panel's Y range is reset to 0 to 100 on every repaint, the same fixed range the grid
      // and marker series use.
      myMACROTrendPanel.yMax = 100.0;
      myMACROTrendPanel.yMin = 0.0;

      myMACROTrendPanel.showXAxis = true;
      myMACROTrendPanel.showYAxis = true;

      // Mouse action is on by default and is turned off only by the exact text "DISABLE" in the
      // current mode's container.
      mouseActionEnabled = true;
      try
       {
        String actionString = "0";
        if (isOnlineTrend)
         actionString = onlineMouseActionContainer.getValue();
        if (isMoftTrend)
         actionString = moftMouseActionContainer.getValue();
        if (isMofstTrend)
         actionString = mofstMouseActionContainer.getValue();

        if ((actionString.length() > 0) && (actionString.equals("DISABLE")))
         mouseActionEnabled = false;
       }
      catch (Exception e)
       {
        System.out.println("! TrendingMacroExtSaiaXX7.doRepaintTrendingMacroExt() exception while trying to read macroMouseAction container " + e.toString());
       }

      if (AppConfig.applet != null)
       {
        if (isOnlineTrend && AppConfig.runtimeActive)
         {
          // The shared online list is created on demand and parsed when its text changes, as in
          // updateAvailableCurvesLists. Here refreshCounter is also reset.
          if (AppConfig.sharedTrendCurveLists.get(onlineTrendSource.name) == null)
           {
            Vector tmtrendCurvesList = new Vector();
            AppConfig.sharedTrendCurveLists.put(onlineTrendSource.name, tmtrendCurvesList);
           }
          Vector tmtrendCurvesList = (Vector)AppConfig.sharedTrendCurveLists.get(onlineTrendSource.name);
          if (tmtrendCurvesList != null)
           {
            String curvesValue = onlineAvailableCurvesContainer.getValue();
            if ((curvesValue.length() > 0) && (! curvesValue.equals(lastOnlineAvailableCurvesValue)))
             {
              loadTrendSourceNames(curvesValue,tmtrendCurvesList,myMACROTrendPanel);
              lastOnlineAvailableCurvesValue = curvesValue;
              AppConfig.refreshCounter = 0;
             }
           }
         }

        if (isMoftTrend && AppConfig.runtimeActive)
         {
          // While data is loading, only the progress bar is updated. The base database, available
          // list and curve checks wait until loading ends.
          if (go.equals("LOADINGDATAS"))
           updateLoadDatasBargraphValue(myMACROTrendPanel);
          if (! go.equals("LOADINGDATAS"))
           {
            if (AppConfig.serverConfig != null)
             {
              // With no address yet, the mutex is put into updating and an address is built from
              // the data source container when that holds a name.
              if (trendData.baseDB.address == null)
               {
                // lock until the base DB is updated
                AppConfig.trendMutex.setState(AppConfig.trendMutexKey, AppConfig.mutexUpdating);
                if (moftDataSourceContainer != null)
                 {
                  String dataSourceName = moftDataSourceContainer.getValue();
                  if (dataSourceName.length() > 0)
                   {
                    trendData.baseDB.address = new DataSource();
                    trendData.baseDB.address.nameSpace = DataSource.DEFAULT_NAME_SPACE;
                    trendData.baseDB.address.name = dataSourceName;
                   }
                 }
               }

              // Each base database refresh puts the mutex into updating first.
              // checkAvailableCurves, run further down, frees it once every available curve checks
              // out.
              if (trendData.baseDB == null)
               {
                AppConfig.trendMutex.setState(AppConfig.trendMutexKey, AppConfig.mutexUpdating);
                trendData.updateMOFTBaseDBObj();
               }
              else
               {
                if (! trendData.baseDB.updated)
                 {
                  AppConfig.trendMutex.setState(AppConfig.trendMutexKey, AppConfig.mutexUpdating);
                  trendData.updateMOFTBaseDBObj();
                 }
               }
             }

            // The offline available text is re-parsed only when it changes, and the base database
            // is refreshed again afterwards if it is still not updated.
            String curvesValue = moftAvailableCurvesContainer.getValue();
            if ((curvesValue.length() > 0) && (! curvesValue.equals(lastMoftAvailableCurvesValue)))
             {
              loadTrendSourceNames(curvesValue,moftAvailableCurves,myMACROTrendPanel);
              lastMoftAvailableCurvesValue = curvesValue;
              if (AppConfig.serverConfig != null)
               {
                if (trendData.baseDB == null)
                 {
                  AppConfig.trendMutex.setState(AppConfig.trendMutexKey, AppConfig.mutexUpdating);
                  trendData.updateMOFTBaseDBObj();
                 }
                else
                 {
                  if (! trendData.baseDB.updated)
                   {
                    AppConfig.trendMutex.setState(AppConfig.trendMutexKey, AppConfig.mutexUpdating);
                    trendData.updateMOFTBaseDBObj();
                   }
                 }
               }
              AppConfig.refreshCounter = 0;
             }
            // checkAvailableCurves runs on every repaint that is not loading data, which retries
            // failed updates and keeps the mutex state current.
            if (AppConfig.serverConfig != null)
             checkAvailableCurves(myMACROTrendPanel);
           } // if (! go.equals("LOADINGDATAS"))
         }

        if (isMofstTrend && AppConfig.runtimeActive && (! go.equals("LOADINGDATAS")))
         {
          String curvesValue = mofstAvailableCurvesContainer.getValue();
          if ((curvesValue.length() > 0) && (! curvesValue.equals(lastMofstAvailableCurvesValue)))
           {
            loadTrendSourceNames(curvesValue,mofstAvailableCurves,myMACROTrendPanel);
            lastMofstAvailableCurvesValue = curvesValue;
           }
         }

        // Active lists are parsed after the available lists. Offline active curves can then copy
        // trend params from available curves parsed in the same repaint.
        if (isOnlineTrend && AppConfig.runtimeActive)
         {
          String curvesValue = onlineActiveCurvesContainer.getValue();
          if ((curvesValue.length() > 0) && (! curvesValue.equals(lastOnlineActiveCurvesValue)))
           {
            loadTrendSourceNames(curvesValue,onlineActiveCurves,myMACROTrendPanel);
            lastOnlineActiveCurvesValue = curvesValue;
           }
         }

        if (isMoftTrend && AppConfig.runtimeActive && (! go.equals("LOADINGDATAS")))
         {
          String curvesValue = moftActiveCurvesContainer.getValue();
          if ((curvesValue.length() > 0) && (! curvesValue.equals(lastMoftActiveCurvesValue)))
           {
            loadTrendSourceNames(curvesValue,moftActiveCurves,myMACROTrendPanel);
            lastMoftActiveCurvesValue = curvesValue;
           }
         }

        if (isMofstTrend && AppConfig.runtimeActive && (! go.equals("LOADINGDATAS")))
         {
          String curvesValue = mofstActiveCurvesContainer.getValue();
          if ((curvesValue.length() > 0) && (! curvesValue.equals(lastMofstActiveCurvesValue)))
           {
            loadTrendSourceNames(curvesValue,mofstActiveCurves,myMACROTrendPanel);
            lastMofstActiveCurvesValue = curvesValue;
           }
         }

        // The refresh steps run in a fixed order: online trend, offline actions, time marker,
        // third mode, grid, axes, mouse action, online range. The third mode's loading flag is
        // taken from its refresh result.
        if (isOnlineTrend && AppConfig.runtimeActive)
         refreshOnlineTrend(myMACROTrendPanel);

        if (isMoftTrend && AppConfig.runtimeActive)
         MOFTCheckActiveCurvesActionUpdateAvailableCurves(myMACROTrendPanel);

        if (AppConfig.runtimeActive)
         refreshTimeMarker(myMACROTrendPanel);

        if (AppConfig.runtimeActive && isMofstTrend)
         mofstCurvesLoading = refreshMofstTrend(myMACROTrendPanel);

        if (AppConfig.runtimeActive)
         refreshGrid(myMACROTrendPanel);

        if (AppConfig.runtimeActive)
         refreshAxes(myMACROTrendPanel);

        if (AppConfig.runtimeActive)
         refreshMouseAction(myMACROTrendPanel);

        if (isOnlineTrend && AppConfig.runtimeActive)
         refreshOnlineRange(myMACROTrendPanel);

        if (AppConfig.runtimeActive)
         {
          if (isOnlineTrend)
           {
            // The X range is read back from the current mode's containers after the refresh steps.
            // If several mode flags are set, the later mode's values win. A text that is not a
            // whole number keeps the previous bound.
            String xMinValue = onlineXMinContainer.getValue();
            try
             {
              if (xMinValue.length() > 0)
               myMACROTrendPanel.xMin = Long.valueOf(xMinValue.trim()).longValue();
             }
            catch (Exception e)
             {
              System.out.println("! TrendingMacroExtSaiaXX7.doRepaintTrendingMacroExt() exception while trying to convert tmin value read to long, " + e.toString());
             }

            String xMaxValue = onlineXMaxContainer.getValue();
            try
             {
              if (xMaxValue.length() > 0)
               myMACROTrendPanel.xMax = Long.valueOf(xMaxValue.trim()).longValue();
             }
            catch (Exception e)
             {
              System.out.println("! TrendingMacroExtSaiaXX7.doRepaintTrendingMacroExt() exception while trying to convert tmax value read to long, " + e.toString());
             }
           }

          if (isMoftTrend)
           {
            String xMinValue = moftXMinContainer.getValue();
            try
             {
              if (xMinValue.length() > 0)
               myMACROTrendPanel.xMin = Long.valueOf(xMinValue.trim()).longValue();
             }
            catch (Exception e)
             {
              System.out.println("! TrendingMacroExtSaiaXX7.doRepaintTrendingMacroExt() exception while trying to convert tmin value read to long, " + e.toString());
             }

            String xMaxValue = moftXMaxContainer.getValue();
            try
             {
              if (xMaxValue.length() > 0)
               myMACROTrendPanel.xMax = Long.valueOf(xMaxValue.trim()).longValue();
             }
            catch (Exception e)
             {
              System.out.println("! TrendingMacroExtSaiaXX7.doRepaintTrendingMacroExt() exception while trying to convert tmax value read to long, " + e.toString());
             }
           }
          if (isMofstTrend)
           {
            String xMinValue = mofstXMinContainer.getValue();
            try
             {
              if (xMinValue.length() > 0)
               myMACROTrendPanel.xMin = Long.valueOf(xMinValue.trim()).longValue();
             }
            catch (Exception e)
             {
              System.out.println("! TrendingMacroExtSaiaXX7.doRepaintTrendingMacroExt() exception while trying to convert tmin value read to long, " + e.toString());
             }

            String xMaxValue = mofstXMaxContainer.getValue();
            try
             {
              if (xMaxValue.length() > 0)
               myMACROTrendPanel.xMax = Long.valueOf(xMaxValue.trim()).longValue();
             }
            catch (Exception e)
             {
              System.out.println("! TrendingMacroExtSaiaXX7.doRepaintTrendingMacroExt() exception while trying to convert tmax value read to long, " + e.toString());
             }
           }

          // The series are rebuilt with the panel foreground as grid color and then finished, so
          // painting below uses series from this repaint.
          updateActiveCurvesPoints(myMACROTrendPanel.panelForeground,borderX,borderY,myMACROTrendPanel);
          finishCurvesUpdate(myMACROTrendPanel);
         } // if (AppConfig.runtimeActive)
       } //if (AppConfig.applet != null)

      // The background is filled with the custom color when one is set, otherwise with the panel
      // background.
      if (myMACROTrendPanel.fillBackground)
       {
        if (myMACROTrendPanel.customBackground != null)
         myDrawArea.setColor(myMACROTrendPanel.customBackground);
        else
         myDrawArea.setColor(myMACROTrendPanel.panelBackground);
        myDrawArea.fillRect(borderY,borderY,comRepWidth - (2 * borderY),comRepHeight - (2 * borderY));
       }
      // paint all curves given thru their series
      if (((isOnlineTrend) || (isMoftTrend) || (isMofstTrend))
          &&
          (
           (onlineActiveCurves.size() > 0) || (moftActiveCurves.size() > 0)
           ||
           (mofstActiveCurves.size() > 0)
          )
         )
       {
        // Curves are painted only when some active list is non-empty. Axes are skipped during data
        // loading for the offline and third modes and always drawn for the online mode.
        myMACROTrendPanel.paintCurves(myDrawArea, 0,0,comRepWidth, comRepHeight, myMACROTrendPanel.panelBackground, myMACROTrendPanel.panelForeground);
        if (isMoftTrend)
         {
          if (! go.equals("LOADINGDATAS"))
           myMACROTrendPanel.paintAxes(myDrawArea, borderX, borderY); // axes
         }
        else
         {
          if (isMofstTrend)
           {
            if (! go.equals("LOADINGDATAS"))
             myMACROTrendPanel.paintAxes(myDrawArea, borderX, borderY); // axes
           }
          else
           myMACROTrendPanel.paintAxes(myDrawArea, borderX, borderY); // axes
         }
       }
      // The frame is drawn last, in the panel foreground color, so it lies over the curves.
      if (myMACROTrendPanel.drawFrame)
       {
        myDrawArea.setColor(myMACROTrendPanel.panelForeground);
        AppConfig.drawBorder(myDrawArea,0,0,comRepWidth,comRepHeight,myMACROTrendPanel.panelForeground,borderX,borderY);
       }
      retValue = true;
     }
   } // try
  catch (Exception e)
   {
    System.out.println("! Exception in TrendingMacroExtSaiaXX7.doRepaintTrendingMacroExt()" + e.toString());
   }
  // retValue stays false if any exception occurred before the end of the body, even if part of the
  // panel was already painted.
  return retValue;
 } // doRepaint

}
