import java.util.Vector;

public class TimeLimitedRingBuffer extends Vector {
	
	// kept time window in seconds
	public long windowSeconds = 100L;
	public static int NO_LIMIT = -1;
	
	
	/**
	 * Drops the oldest points while the new point is more than windowSeconds after the first one,
	 * e.g. with a 100 s window a point at 250 s removes everything before 150 s. This assumes
	 * points arrive in time order, since only the head is checked.
	 */
	public boolean addTrimmed(CurvePoint element) {
		if (size() > 0 && windowSeconds != NO_LIMIT) {
			CurvePoint firstFieldPoint = (CurvePoint) elementAt(0);
			if (element.time.toMillis() - firstFieldPoint.time.toMillis() > (1000* windowSeconds)) {
				while (element.time.toMillis() - firstFieldPoint.time.toMillis() > (1000* windowSeconds)) {
					removeElementAt(0);
					if (isEmpty())
						break;
					firstFieldPoint = (CurvePoint) elementAt(0);
				}
			}
		} 
		super.addElement(element);
		return true;
	}

	
	/**
	 * Binary search on a list kept in growing time order. It returns the exact match or the latest
	 * point before the timestamp, the last point if all are earlier, and the first if all are
	 * later. Null is returned for an empty list or a negative timestamp.
	 */
	public CurvePoint getLatestPointNearTimestamp(long nearTimestamp) {
		CurvePoint result = null;
		boolean found = false;
		try {
			// this method try to give the latest available point near the wanted timestamp
			if (size()>0 && nearTimestamp>=0) {
				int initialInf = 0;
				int initialSup = size()-1;
				int median = Math.min(size()-1, initialInf + (initialSup - initialInf + 1)/2);
				while (initialSup >= initialInf && !found && initialSup<=size()-1) {
					CurvePoint infP = (CurvePoint) elementAt(initialInf);
					CurvePoint supP = (CurvePoint) elementAt(initialSup);
					CurvePoint mP = (CurvePoint) elementAt(median);
					if (supP.getTimeStampMs()==nearTimestamp) {
						result = supP; 
						found = true;
					}
					else if (mP.getTimeStampMs()==nearTimestamp) {
						result = mP; 
						found = true;
					}
					else 
						if (infP.getTimeStampMs()==nearTimestamp) {
							result = infP;
							found = true;
						}
					else if (supP.getTimeStampMs()<nearTimestamp) {
						result = supP;
						found = true;
					}				
					else if (infP.getTimeStampMs()>nearTimestamp) {
						result = infP;
						found = true;
					}
					else {
							// Checks the neighbours of both bounds before narrowing, so a
							// timestamp that falls between two adjacent points ends the search on
							// the earlier one.
							if (initialInf+ 1 <=  size()-1) {
								// algorithm to select the latest available point which timestamp is near wanted
								CurvePoint infPP = (CurvePoint) elementAt(initialInf+1);
								if (infPP.getTimeStampMs()==nearTimestamp) {
									result = infPP;
									return result;
								}else if (infPP.getTimeStampMs()>nearTimestamp) {
									result = infP;
									return result;
								}
							}
							if (initialSup - 1 >=  0) {
								// algorithm to select the latest available point which timestamp is near wanted
								CurvePoint supMP = (CurvePoint) elementAt(initialSup-1);
								if (supMP.getTimeStampMs()==nearTimestamp) {
									result = supMP;
									return result;
								}else if (supMP.getTimeStampMs()<nearTimestamp) {
									result = supMP;
									return result;
								}
							}
							
							if (!found) {
								if (mP.getTimeStampMs()>nearTimestamp) {
									initialInf = initialInf + 1;
									initialSup = median - 1;
									median = Math.min(size()-1, initialInf + (initialSup - initialInf + 1)/2);
								}
								else if (mP.getTimeStampMs()<nearTimestamp) {
									initialInf = median;
									initialSup = initialSup - 1;
									median = Math.min(size()-1, initialInf + (initialSup - initialInf + 1)/2);
								}
								else {
									System.out.println("! Error in MONPointsBufferTimeLimitedRingBuffer.getLatestPointNearTimestamp() wasn't able to find a test range for next iteration for nearTimestamp to test "+String.valueOf(nearTimestamp));
									return result;
								}
							}
					}
				}
				if (!found)
					System.out.println("! Error in MONPointsBufferTimeLimitedRingBuffer.getLatestPointNearTimestamp() wasn't able to find a test range for next iteration for nearTimestamp to test "+String.valueOf(nearTimestamp));
					return result;
			}
		} catch (Exception e) {
			System.out.println("! Exception in MONPointsBufferTimeLimitedRingBuffer.getLatestPointNearTimestamp() "+ e.toString());
		}		
		return result;
	}
	

	/**
	 * Inserts keeping growing timestamp order. Timestamps of 0 or less are refused. At an equal
	 * timestamp a point replaces one of the same kind, a state point goes before a non-state
	 * point, and a non-state point goes after a state point, so a state and a value can share one
	 * time.
	 */
	public boolean addPointInOrder(CurvePoint point) {
		boolean result = false;
		// timestamps are in milliseconds
		try{
			if (point.getTimeStampMs() <= 0L) {
				System.out.println("addMOFTPointInTimeStampGrowingOrder timestamp in ms <=0 so skiped for point  = "+point.toString());
				return false;
			}
			if (size() == 0) {
				super.addElement(point);
				result = true;
			}
			else if (size() > 0) {
				// search in growing order
	
				int initialInf = 0;
				int initialSup = size()-1;
				int median = Math.min(size()-1, (initialInf + (initialSup - initialInf + 1)/2));
				while (initialSup >= initialInf && initialSup<=size()-1) {
	
					CurvePoint infP = (CurvePoint) elementAt(initialInf);
					CurvePoint supP = (CurvePoint) elementAt(initialSup);
					CurvePoint mP = (CurvePoint) elementAt(median);

					// When there is no earlier element, the neighbour falls back to the current
					// bound, which keeps the index tests below from going out of range.
					CurvePoint supMP = supP;
					if (initialSup>0)
						supMP = (CurvePoint) elementAt(initialSup-1);
					CurvePoint infMP = infP;
					if (initialInf>0)
						infMP = (CurvePoint) elementAt(initialInf-1);
					CurvePoint mMP = mP;
					if (median>0)
						mMP = (CurvePoint) elementAt(median-1);
					
					if (supP.getTimeStampMs()==point.getTimeStampMs()) {
						if (!point.isState() && !supP.isState()) {
							// point to set overwrite the supP point
							super.removeElementAt(initialSup);
							super.insertElementAt(point, initialSup);
							return true;
						}
						else if (point.isState() && supP.isState()) {
							// point to set overwritte the supP point
							super.removeElementAt(initialSup);
							super.insertElementAt(point, initialSup);
							return true;
						}
						else if (point.isState() && !supP.isState()) {
							// A state point arriving where a value sits looks one step back for an
							// existing state at the same time to replace before it inserts.
							if (initialSup > 0 && supMP.getTimeStampMs() == point.getTimeStampMs()) {
								// point to set overwrite the point supMP
								if (initialSup>0) {
									super.removeElementAt(initialSup-1);
									super.insertElementAt(point, initialSup-1);
								}
								return true;
							}else{
								// add
								super.insertElementAt(point, initialSup);
								return true;
							}
						}
						else if (!point.isState() && supP.isState()) {
							// point to set is not a state, it is added after the state point
							super.insertElementAt(point, initialSup+1);
							return true;
						}
						return true;
					}
					
					else if (mP.getTimeStampMs()==point.getTimeStampMs()) {
						if (!point.isState() && !mP.isState()) {
							// point to set overwrite the mP point
							super.removeElementAt(median);
							super.insertElementAt(point, median);
							return true;
						}
						else if (point.isState() && mP.isState()) {
							// point to set overwritte the mP point
							super.removeElementAt(median);
							super.insertElementAt(point, median);
							return true;
						}
						else if (point.isState() && !mP.isState()) {
							if (mMP.getTimeStampMs() == point.getTimeStampMs()) {
								// point to set overwrite the point mMP
								if (median>0) {
									super.removeElementAt(median-1);
									super.insertElementAt(point, median-1);
								}
								return true;
							}else{
								// add
								super.insertElementAt(point, median);
								return true;
							}
						}
						else if (!point.isState() && mP.isState()) {
							// point to set is not a state, it is added after the state point
							super.insertElementAt(point, median+1);
							return true;
						}
						return true;
					}
	
					else if (infP.getTimeStampMs()==point.getTimeStampMs()) {
						if (!point.isState() && !infP.isState()) {
							// point to set overwrite the infP point
							super.removeElementAt(initialInf);
							super.insertElementAt(point, initialInf);
							return true;
						}
						else if (point.isState() && infP.isState()) {
							// point to set overwritte the infP point
							super.removeElementAt(initialInf);
							super.insertElementAt(point, initialInf);
							return true;
						}
						else if (point.isState() && !infP.isState()) {
							if (initialInf > 0 && infMP.getTimeStampMs() == point.getTimeStampMs()) {
								// point to set overwrite the point infMP
								if (initialInf>0) {
									super.removeElementAt(initialInf-1);
									super.insertElementAt(point, initialInf-1);
								}
								return true;
							}else{
								// add
								super.insertElementAt(point, initialInf);
								return true;
							}
						}
						else if (!point.isState() && infP.isState()) {
							// point to set is not a state, it is added after the state point
							super.insertElementAt(point, initialInf+1);
							return true;
						}
						return true;
					}
					
					else if (supP.getTimeStampMs()<point.getTimeStampMs()) {						
						// At the last element, append rather than insert past the end.
						if (initialSup >= size()-1) {
							super.addElement(point);
							return true;
						}
						super.insertElementAt(point, initialSup+1);
						return true;
					}
					
					else if (infP.getTimeStampMs()>point.getTimeStampMs()) {
						super.insertElementAt(point, initialInf);
						return true;
					}
					
					else {
							// Near the bounds, the next and previous elements are tested directly,
							// so a point between two neighbours is placed without further
							// narrowing.
							if (initialInf+ 1 <=  size()-1) {
								// algorithm to select the previous point which timestamp is near wanted
								CurvePoint infPP = (CurvePoint) elementAt(initialInf+1);
								if (infPP.getTimeStampMs()==point.getTimeStampMs()) {
									if (!point.isState() && !infPP.isState()) {
										// point to set overwrite the infPP point
										super.removeElementAt(initialInf+1);
										super.insertElementAt(point, initialInf+1);
										return true;
									}
									else if (point.isState() && infPP.isState()) {
										// point to set overwritte the infPP point
										super.removeElementAt(initialInf+1);
										super.insertElementAt(point, initialInf+1);
										return true;
									}
									else if (point.isState() && !infPP.isState()) {
										// state point is inserted before the infPP point
										super.insertElementAt(point, initialInf+1);
										return true;
									}
									else if (!point.isState() && infPP.isState()) {
										// point to set is not a state, it is added after the state point
										super.insertElementAt(point, initialInf+2);
									}
									return true;
								}
								else if (infPP.getTimeStampMs()>point.getTimeStampMs()) {
									super.insertElementAt(point, initialInf+1);
									return true;
								}
							}
							if (initialSup - 1 >=  0) {
								// algorithm to select the previous point which timestamp is near wanted
								if (supMP.getTimeStampMs()==point.getTimeStampMs()) {
									if (!point.isState() && !supMP.isState()) {
										// point to set overwrite the supMP point
										super.removeElementAt(initialSup-1);
										super.insertElementAt(point, initialSup-1);
										return true;
									}
									else if (point.isState() && supMP.isState()) {
										// point to set overwrite the supMP point
										super.removeElementAt(initialSup-1);
										super.insertElementAt(point, initialSup-1);
										return true;
									}
									else if (point.isState() && !supMP.isState()) {
										// state point is inserted before the supMP point
										super.insertElementAt(point, initialSup-1);
										return true;
									}
									else if (!point.isState() && supMP.isState()) {
										// point to set is not a state, it is added after the state point
										super.insertElementAt(point, initialSup);
									}
									return true;
				
								}else if (supMP.getTimeStampMs()<point.getTimeStampMs()) {
									super.insertElementAt(point, initialSup);
									return true;
								}
							}
							
							// Both bounds shrink on every pass, so the loop ends even if the
							// ordering is broken; ending this way returns false.
							if (mP.getTimeStampMs()>point.getTimeStampMs()) {
								initialInf = initialInf + 1;
								initialSup = median - 1;
								median = Math.min(size()-1, initialInf + (initialSup - initialInf + 1)/2);
							}
							else if (mP.getTimeStampMs()<point.getTimeStampMs()){
								initialInf = median + 1;
								initialSup = initialSup - 1;
								median = Math.min(size()-1, initialInf + (initialSup - initialInf + 1)/2);
							}
							else {
								System.out.println("! Error in MONPointsBufferTimeLimitedRingBuffer.addMonPointInTimeStampGrowingOrder() wasn't able to find a test range to order the point in vector for point: "+point.toString());
								return false;
							}
					}
				}
				System.out.println("! Error in MONPointsBufferTimeLimitedRingBuffer.addMonPointInTimeStampGrowingOrder() wasn't able to order the point in vector for point: "+point.toString());
				return false;	
			}
			
		}catch (Exception e){
			System.out.println("! Exception in MONPointsBufferTimeLimitedRingBuffer.addMonPointInTimeStampGrowingOrder(), "+ e.getMessage());
		}
		return result;
	}
}
