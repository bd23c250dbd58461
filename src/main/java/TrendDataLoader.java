/**
 * Loads a trend's stored timestamp/value pairs through dbReader into a TimeLimitedRingBuffer, one
 * block per call, driven by loadState. The base properties come first: updateMOFTBaseDBObj fills
 * baseDB, then updateMOFTTrendParamObj reads trendParamsDB, and readTrendDatasEndMemTimeStamp and
 * the load use both to locate data. isCorrectlyInitialised reports whether both updated flags are
 * set. startIndex, endIndex and loadedIndex are shared by the loading code and the progress counts
 * that updateBarGraphVal turns into a percentage.
 */
public class TrendDataLoader extends OfflineLoadableData { 

	public BaseHdaProperties baseDB = new BaseHdaProperties(null);
	public TrendParams trendParamsDB = new TrendParams(null);
	public PpoInfoSource dbReader = new PpoInfoSource(null);

	/**
	 * startIndex and endIndex bound the requested load; loadedIndex is the next index to read, and
	 * passing endIndex ends the load.
	 */
	public int startIndex = -1;
	public int endIndex = -1;
	public int loadedIndex = -1;

	/**
	 * Filled by readTrendDatasEndMemTimeStamp; 0 when not read or unparsable.
	 */
	public long endTimeStamp = 0L;

	/** Container that drives the background load of this loader */
	public DataSource actionContainer = null;

	/** Index units to load, as TrendingMacroExt counts them for one curve. */
	@Override
	public int getTotalCount() {
		// Example: start 100, end 109 gives 11, which matches what one full block adds to
		// loadedIndex, since the first request asks for 2 + end - loaded units.
		return 2 + endIndex - startIndex;
	}

	/** Index units loaded so far. */
	@Override
	public int getLoadedCount() {
		// Equals getTotalCount once loadedIndex reaches endIndex + 2, e.g. 111 - 100 = 11 for the
		// range above, so the bar shows 100%.
		return loadedIndex - startIndex;
	}
	/**
	 * Returns true when MOFT is disabled, since neither db object is then needed; otherwise both
	 * must have been read, as shown by their updated flags. A missing config or any exception
	 * gives false.
	 */
	public boolean isCorrectlyInitialised(){
		boolean result = false;
		try {
			if (AppConfig.userBean == null)
				return result;
			if (!AppConfig.userBean.saiaMoftEnabled)
				return true;
			if (baseDB == null) {
				System.out.println("! MOFTSaiaXX7Object.MOFTSaiXX7ObjectCorrectlyInitialised() myMOFTSAIAXX7BaseDB is null so returns false ");
				return false;
			}
			if (!baseDB.updated) {
				System.out.println("! MOFTSaiaXX7Object.MOFTSaiXX7ObjectCorrectlyInitialised() myMOFTSAIAXX7BaseDB not correctly updated for a SaiaXX7MOFT trend so returns false ");
				return false;
			}			
			if (trendParamsDB == null) {
				System.out.println("! MOFTSaiaXX7Object.MOFTSaiXX7ObjectCorrectlyInitialised() myMOFTSAIAXX7TrendParamsDB is null so returns false ");
				return false;
			}			
			if (!trendParamsDB.updated) {
				System.out.println("! MOFTSaiaXX7Object.MOFTSaiXX7ObjectCorrectlyInitialised() myMOFTSAIAXX7TrendParamsDB not correctly updated for a SaiaXX7MOFT trend so returns false ");
				return false;
			}
			return true;
		} catch (Exception e) {
			System.out.println("! MOFTSaiaXX7Object.MOFTSaiXX7ObjectCorrectlyInitialised() failed, "
					+ e.toString());
		}
		return result;
	}
	
	
	
	@Override
	public int checkNLoadOfflineDatas(Object destinationDataLoads, Object dataSource) {
		int result = 0;
		try {
			// Any other destination type is rejected with a message and 0 is returned.
			if (destinationDataLoads instanceof TimeLimitedRingBuffer)
				result = checkNLoadDBDatas((TimeLimitedRingBuffer) destinationDataLoads, dataSource);
			else
				System.out.println("Error MOFTSaiaXX7Object.checkNLoadOfflineDatas() destinationDataLoads should be of type MONPointsBufferTimeLimitedRingBuffer but isn't ");
		} catch (Exception e) {
			System.out.println("! MOFTSaiaXX7Object.checkNLoadOfflineDatas() failed, "
					+ e.toString());
		}
		return result;
	}

	
	
	

	// @param availableCurve : curve where add points
	// @param appContextObj : data source whose variable selects the conversion of the read values
	// @return always 0
	// load states: 1 restarts loading at startIndex, 2 loads, 3 is finished, 4 becomes 5
	public int checkNLoadDBDatas(TimeLimitedRingBuffer availableCurve, Object appContextObj) {
		// Always 0; progress is followed through loadState and loadedIndex instead.
		int result = 0;
		try {
			if (this.loadState == 2) {
				// A one-index range is marked finished here, before the read below, which needs
				// state 2.
				if (startIndex == endIndex)
					loadState = 3;
				// Upper bound of stored indexes is memStartIndex + (memEndIndex - memStartIndex)/4
				// + dbSizeElements * (memEndElement - memStartElement), e.g. 0 + 400/4 + 1000*2 =
				// 2100. An out-of-range start falls back to memStartIndex.
				if (startIndex < trendParamsDB.memStartIndex ||
						startIndex > trendParamsDB.memStartIndex + (trendParamsDB.memEndIndex  - trendParamsDB.memStartIndex)/4
							+ baseDB.dbSizeElements*(trendParamsDB.memEndElement - trendParamsDB.memStartElement))
					startIndex = trendParamsDB.memStartIndex;
				// An out-of-range end is clamped to that same upper bound, 2100 in the example.
				if (endIndex < trendParamsDB.memStartIndex ||
						endIndex > trendParamsDB.memStartIndex + (trendParamsDB.memEndIndex  - trendParamsDB.memStartIndex)/4
							+ baseDB.dbSizeElements*(trendParamsDB.memEndElement - trendParamsDB.memStartElement))
					endIndex = trendParamsDB.memStartIndex + (trendParamsDB.memEndIndex  - trendParamsDB.memStartIndex)/4
						+ baseDB.dbSizeElements*(trendParamsDB.memEndElement - trendParamsDB.memStartElement);
				if (loadedIndex < startIndex)
					loadedIndex = startIndex;
				if (loadedIndex > endIndex)
					loadState = 3;
				// Only one block of up to 256 values is read per call; repeated calls advance
				// loadedIndex until it passes endIndex.
				if (loadState == 2 && loadedIndex >= startIndex && loadedIndex <= endIndex) {
					if (AppConfig.debugTrace) {
						System.out.println("MOFTSaiaXX7Object.checkNUpdateDatas()  myMOFTSAIAXX7TrendParamsDB.adress = "+trendParamsDB.dbAddress);
							System.out.println("MOFTSaiaXX7Object.checkNUpdateDatas()  absolutUserAskedStartLoadElementIndex = "+startIndex);
							System.out.println("MOFTSaiaXX7Object.checkNUpdateDatas()  absolutUserAskedEndLoadElementIndex = "+endIndex);
							System.out.println("MOFTSaiaXX7Object.checkNUpdateDatas()  absolutActualLoadElementIndex = "+loadedIndex);
					}			
					dbReader.requestType = ",d";
					dbReader.dbName = "DBD";
					// Units still wanted, counted like getTotalCount: loaded 100, end 109 gives
					// 11.
					int indexesCountRemainingToWantedLoad = 2 + endIndex - loadedIndex;
					int dbAddress = trendParamsDB.getDbNumber(loadedIndex, baseDB);
					dbReader.dbAddress = dbAddress;
					int relativeStartindex = trendParamsDB.getRelativeIndexInDb(loadedIndex, dbAddress, baseDB);
					// An odd relative index, e.g. 7 where (7/2)*2 = 6, is lowered by one so the
					// read starts on an even index.
					if ((relativeStartindex/2)*2 != relativeStartindex)
						relativeStartindex -= 1;
					int startOffSetByteInDb = trendParamsDB.getStartOffsetByteInDb(relativeStartindex, dbAddress, baseDB);
					// Byte offset / 4 gives the index unit, so max index 99 and offset 320 leave
					// 99 - 80 + 1 = 20 units in this db.
					int remainingCountInDb = baseDB.getRelativeMaxIndex(dbAddress) - startOffSetByteInDb/4 + 1;
					indexesCountRemainingToWantedLoad = Math.min(indexesCountRemainingToWantedLoad, remainingCountInDb);
					// Each request is capped by what is wanted, what is left in this db and 256;
					// 11 wanted with 20 left requests 11.
					dbReader.resultCount = Math.min(indexesCountRemainingToWantedLoad, 256);
					try {
						dbReader.index =startOffSetByteInDb;
						dbReader.requestPpo();
						String timeStamp = "";
						String value = "";
						// results alternate timestamp and value; the extra i + 1 below makes each
						// pass consume a pair, and the size() - 1 bound skips a trailing unpaired
						// timestamp.
						for (int i=0; i<dbReader.results.size()-1; i=i+1) {
							timeStamp = (String)dbReader.results.elementAt(i);
							value = (String)dbReader.results.elementAt(i+1);
							String valueSourceAsString = value;
							// Conversion applies only for a DataSource context: a record found by
							// name wins, the eventMacroMap entry is the fallback, else the raw
							// value is kept.
							if (appContextObj != null && appContextObj instanceof DataSource) {
								// consider value is settable result and take it in account
								String varName = ((DataSource) appContextObj).name;
								EventMacroRecord macroVar = EventMacroRecord.find(varName);
								if (macroVar != null)
									value = AppConfig.convertValue(valueSourceAsString, macroVar.conversion);
								else if (AppConfig.eventMacroMap!=null && 
										AppConfig.eventMacroMap.containsKey(varName)) {
									EventMacroRecord objVar = (EventMacroRecord) AppConfig.eventMacroMap.get(varName);
									value = AppConfig.convertValue(valueSourceAsString,
											objVar.conversion);
								}
							}
							i = i + 1;
							// Emptiness is checked on the raw value, before conversion.
							if (timeStamp.length()>0 && valueSourceAsString.length()>0) {
								try {
									// A pair that fails to parse or add is logged and skipped, so
									// the rest of the block still loads.
									availableCurve.addPointInOrder(new CurvePoint(
											Constants.defaultPointType, Double.valueOf(value.trim()).doubleValue(), 
											Long.valueOf(timeStamp.trim()).longValue()));
								} catch (Exception addEx) {
									System.out.println("! Exception in MOFTSaiaXX7Object.checkNLoadDBDatas() during add read point to available curve "+addEx.toString());	
								}
							}							
						}
						// Advances by the requested count, not by the pairs returned; if the read
						// throws, loadedIndex stays and the same block is tried on the next call.
						loadedIndex += dbReader.resultCount;
					}catch (Exception importantErr) {
						System.out.println("! Exception in MOFTSaiaXX7Object.checkNLoadDBDatas() during read Trend's datas"+importantErr.toString());
					}
				}
				// Passing the end after this block finishes the load on the same call.
				if (loadedIndex > endIndex)
					loadState = 3;
			}
			// This runs after the state-2 block, so the first block is read on the next call.
			if (this.loadState == 1) {
				// start a new load from the asked start index
				loadedIndex = startIndex;
				loadState = 2;
			}
			// State 4 only turns into 5 here, with no loading.
			if (this.loadState == 4)
				this.loadState = 5;
		} catch (Exception e) {
			System.out.println("! exception in MOFTSaiaXX7Object.checkNLoadDBDatas() "+e.toString());
		}
		return result;
	}

	
	/**
	 * Reads the base db properties. updated is cleared first and stays false unless readDbProps
	 * succeeds, so isCorrectlyInitialised fails after any failed update. With PLC communication
	 * off this returns false.
	 */
	public boolean updateMOFTBaseDBObj() {
		boolean result = false;
		try {
			baseDB.updated = false;
			if (AppConfig.plcCommEnabled) {
				// A null address leaves result false, and the block below is skipped.
				if (baseDB.address == null) {
					result = false;
					baseDB.updated = false;
					System.out.println("!ERROR in MOFTSaiaXX7Object.updateMOFTBaseDBObj() myMOFTSAIAXX7BaseDB.myMOFTDBAddressPPO is null ");
				}
				if (baseDB.address != null) {
					// -1 marks an unresolved address, resolved once here; failure returns at once.
					if(baseDB.dbAddress == -1) {
						if (!baseDB.updateDbAddress()){
							result = false;
							baseDB.updated = false;
							System.out.println("!ERROR in MOFTSaiaXX7Object.updateMOFTBaseDBObj() failed to update myMOFTSAIAXX7BaseDB adress ");
							return result;
						}
					}
					if (baseDB.dbAddress != -1) {
						result = baseDB.readDbProps();
					}
				}
			}
		} catch (Exception e) {
			result = false;
			baseDB.updated = false;
			System.out.println("! exception in MOFTSaiaXX7Object.updateMOFTBaseDBObj() "+ e.toString());
		}
		if (!result)
			baseDB.updated = false;
		return result;
	}

	public void readTrendDatasEndMemTimeStamp() {
		// Reset first, so each early return or failed read leaves 0.
		endTimeStamp = 0L;
		try {
			// Both flags must be set; the read position comes from trendParamsDB.
			if (!baseDB.updated){
				System.out.println("! ERROR in MOFTSaiaXX7Object.readTrendDatasEndMemTimeStamp() myMOFTSAIAXX7BaseDB isnt updated please first update the baseDB!!");
				return;
			}
			if (!trendParamsDB.updated){
				System.out.println("! ERROR in MOFTSaiaXX7Object.readTrendDatasEndMemTimeStamp() myMOFTSAIAXX7TrendParamsDB isnt updated please first update the baseDB!!");
				return;
			}
			dbReader.requestType = ",d";
			dbReader.dbName = "DBD";
			dbReader.resultCount = 1;
			try {
				String timeStamp = "";
				// Reads one value at db memEndElement, index memEndIndex, and takes requestPpo's
				// return string rather than results.
				dbReader.dbAddress = trendParamsDB.memEndElement;
				dbReader.index = trendParamsDB.memEndIndex;
				timeStamp = dbReader.requestPpo();
				if (timeStamp.length()>0) {
					try {
						endTimeStamp = Long.valueOf(timeStamp.trim()).longValue();
					} catch (Exception addEx) {
						endTimeStamp = 0L;
						System.out.println("! Exception in MOFTSaiaXX7Object.readTrendDatasEndMemTimeStamp() during convert read val to long "+addEx.toString());	
					}
				}							
			}catch (Exception importantErr) {
				System.out.println("! Exception in MOFTSaiaXX7Object.readTrendDatasEndMemTimeStamp() during read Trend's datas"+importantErr.toString());
			}
		} catch (Exception e) {
			System.out.println("! exception in MOFTSaiaXX7Object.readTrendDatasEndMemTimeStamp() "+e.toString());
		}
	}
	
	public boolean updateMOFTTrendParamObj() {
		boolean result = false;
		try {
			trendParamsDB.updated = false;
			// A baseDB that is not updated is only logged; the params are still read below.
			if (!baseDB.updated){
				result = false;
				trendParamsDB.updated = false;
				System.out.println("! ERROR in MOFTSaiaXX7Object.updateMOFTTrendParamObj() myMOFTSAIAXX7BaseDB isnt updated please first update the baseDB!!");
			}
			if (trendParamsDB.address == null) {
				result = false;
				trendParamsDB.updated = false;
				System.out.println("!ERROR in MOFTSaiaXX7Object.updateMOFTTrendParamObj() myMOFTSAIAXX7TrendParamsDB.myMOFTDBAddressPPO is null ");
			}
			if (trendParamsDB.address != null) {
				// Same address resolution as for baseDB: -1 is resolved once, and failure returns
				// false at once.
				if(trendParamsDB.dbAddress == -1) {
					if (!trendParamsDB.updateDbAddress()){
						result = false;
						trendParamsDB.updated = false;
						System.out.println("!ERROR in MOFTSaiaXX7Object.updateMOFTTrendParamObj() failed to update myMOFTrendParamsDB adress ");
						return result;
					}
				}
				if (trendParamsDB.dbAddress != -1) {
					result = trendParamsDB.readParams();
				}
			}
		} catch (Exception e) {
			result = false;
			trendParamsDB.updated = false;
			System.out.println("! exception in MOFTSaiaXX7Object.updateMOFTTrendParamObj() "+e.toString());
		}
		// Any false result, including a null address, ends with updated cleared.
		if (!result)
			trendParamsDB.updated = false;
		return result;
	}

}
