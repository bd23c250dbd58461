/*
 * Holds the parameters of one trend data block read from the SPS and maps an absolute element
 * index onto a memory element (DB) number, an index inside that DB and a byte offset in it.
 * readParams drives two requestPpo reads through the inherited request fields: the first fills
 * lastValue and lastTime, the second, at an index 8 higher, fills the memory start, end and
 * position pairs and bufferType. The three index methods read only those memory fields and the
 * passed BaseHdaProperties, so before a successful readParams they work on the -1 defaults. The
 * result of getDbNumber is the DB argument of getRelativeIndexInDb, whose result is the index
 * argument of getStartOffsetByteInDb.
 */
import java.util.StringTokenizer;

/**
 * Trend parameters of a trend data block read from the SPS <br>
 */
public class TrendParams extends PpoInfoSource {

	/** Data width */
	public int dataWidth = 2;

  /** last value */
  public double lastValue = 0;

	/** last time */
	public long lastTime = 0;

	/** memory start element */
	public int memStartElement = -1;
	/**
	 * Read from the first token of the second request; the index methods treat memStartIndex / 4
	 * as elements already used in the first memory element, leaving dbSizeElements - memStartIndex
	 * / 4 elements there.
	 */
	public int memStartIndex = -1;

	/** memory end element */
	public int memEndElement = -1;
	/**
	 * Read from the third token of the second request; the range checks add (memEndIndex -
	 * memStartIndex) / 4 elements for the last memory element.
	 */
	public int memEndIndex = -1;

	/** memory position element */
	public int memPosElement = -1;
	/**
	 * Read from the fifth and sixth tokens of the second request; none of the index methods below
	 * use the position pair.
	 */
	public int memPosIndex = -1;

	/** Type of Buffers in Trend DB data */
	public int bufferType = -1;

	/** Label */
	public String label = "";

	/** Unit, comment and sample period of the trend */
	public String unit = "";
	public String comment = "";
	public int samplePeriod = 0;

	/** Location of the trend given by the base DB header */
	public int dbOffset = -1;
	public int dbIndex = -1;

  /**
   * Constructor <br>
   * 
   * @param aParent Parent DataSource
   */
	public TrendParams(DataSource aParent) {
		// The constructor only seeds inherited request fields; readParams overwrites requestType
		// and resultCount on every call, so ",d" and 1 hold only until the first read.
		super(aParent);
		pendingCount = 2;
		requestType = ",d";
		resultCount = 1;
	}

	/**
	 * Finds the memory element holding absolute index start, or -1 when start is out of range or
	 * aProps is null (the exception is caught). It subtracts what fits in the first element, then
	 * whole dbSizeElements blocks. Example with memStartIndex 40, memStartElement 5,
	 * dbSizeElements 100, trendsNbrDbs 3: start 150 gives value 110, minus the 90 left in element
	 * 5 gives 20, so the result is 6; start 60 gives 20 - 90 < 0 and stays 5.
	 */
	public int getDbNumber(int start, BaseHdaProperties aProps) {
		int aRetDbNumber = -1;
		try
		{
			// The upper bound is memStartIndex plus the elements of the last memory element plus
			// dbSizeElements per element between start and end; with memStartIndex 0, memEndIndex
			// 40, elements 5 to 7 and 100 per element it is 0 + 10 + 200 = 210, so start 210
			// returns -1.
			if( (start >= memStartIndex) && (start < memStartIndex + (memEndIndex - memStartIndex)/4 + aProps.dbSizeElements * (memEndElement -memStartElement)))
			{
				int iCnt = 1;
				int value = start - memStartIndex;
				aRetDbNumber = memStartElement;
				// With memStartIndex 0 the first element counts as full, so this step is skipped
				// and the loop does all counting from memStartElement.
				if(memStartIndex != 0)
				{
					// rest within first mem element
					value -= (aProps.dbSizeElements - memStartIndex / 4);
					if(value >= 0)
					{
						iCnt++;
						aRetDbNumber++;
					}
					
				}
				// iCnt counts elements already passed, starting at 1; once it reaches trendsNbrDbs
				// the loop adds no further element even if value still exceeds dbSizeElements, and
				// with trendsNbrDbs 1 the loop never runs.
				while( (value - aProps.dbSizeElements >= 0) && (iCnt < aProps.trendsNbrDbs))
				{
					value -= aProps.dbSizeElements;
					iCnt++;
					aRetDbNumber++;
				}		
			}
			
		} catch (Exception e)
		{
			aRetDbNumber = -1;
			System.out.println("!" + " Exception in InfoSourceNDestinationExtendedMOFTDBSAIAXX7"
					+ "TrendParams.getDBNbrForAbsolutElementIndex()" 
					+ e.toString());
		}
		return aRetDbNumber;
	}
	/**
	 * Turns absolute index start into an index inside DB aDbNumber, with the same range check as
	 * getDbNumber and -1 outside it or when aProps is null. For a later DB it removes the span
	 * from memStartIndex, the rest of the first element and one dbSizeElements per element in
	 * between. Example with memStartIndex 40, memStartElement 5, dbSizeElements 100: start 150 in
	 * DB 6 gives 110 - 90 - 0 = 20, and start 250 in DB 7 gives 210 - 90 - 100 = 20.
	 */
	public int getRelativeIndexInDb(int start, int aDbNumber, BaseHdaProperties aProps)
	{
		int aRetDbIndex = -1;
		
		try
		{
			if( (start >= memStartIndex) && (start < memStartIndex + (memEndIndex - memStartIndex)/4 + aProps.dbSizeElements * (memEndElement -memStartElement)))
			{
				if(aDbNumber == memStartElement)
				{
					// For the first element the absolute start is returned as is;
					// getStartOffsetByteInDb undoes this by subtracting memStartIndex when
					// aDbNumber is memStartElement.
					aRetDbIndex = start;
				} else
				{
					int cntDb = (aDbNumber - memStartElement);
					aRetDbIndex = (start - memStartIndex) - (aProps.dbSizeElements - memStartIndex / 4);
					cntDb--;
					aRetDbIndex -= cntDb * aProps.dbSizeElements;
				}
			}
		} catch (Exception e)
		{
			aRetDbIndex = -1;
			System.out.println("!" + " Exception in InfoSourceNDestinationExtendedMOFTDBSAIAXX7"
					+ "TrendParams.getRelativeIndexInDBNrForAbsolutElementIndex()" 
					+ e.toString());
		}
		return aRetDbIndex;
	}

	/**
	 * Converts an index inside DB aDbNumber into a byte offset at 4 bytes per element. In the
	 * first memory element the offset counts from memStartIndex: index 50 with memStartIndex 40
	 * gives 40 + 4 * 10 = 80; in any other DB, index 20 gives 80 directly. aProps is not read
	 * here.
	 */
	public int getStartOffsetByteInDb(int aIndexInDb, int aDbNumber, BaseHdaProperties aProps) {
		int aRetOffInDb = -1;
		try
		{
			if(aDbNumber == memStartElement) 
			{ // from start index in first mem element
				aRetOffInDb = memStartIndex + 4 * (aIndexInDb - memStartIndex);
			} else
			{
				// index 0 or relative to detected DB Nr
				aRetOffInDb = 4 * aIndexInDb;
			}
		} catch (Exception e)
		{
			aRetOffInDb = -1;
			System.out.println("!" + " Exception in InfoSourceNDestinationExtendedMOFTDBSAIAXX7"
					+ "TrendParams.getXX7DBStartOffsetByteInDBNrForStartElementIndex()" 
					+ e.toString());
		}
		return aRetOffInDb;
	}



  /**
   * Reads the trend parameters from the SPS. <br>
   * 
   * @return true if the parameters were read
   */
  public boolean readParams() {
    // updated is the success flag returned by this method; every failure path sets it false and
    // returns at once, leaving fields read so far updated.
    updated = true;
    // read last trend value and time
    try {
      // First request: the last-value-and-time block at flags + 40, read as four results that pair
      // up into two values.
      requestType = ",d";
			String resultTks = "";
			dbName = "DBW";
			// first address and number for last value result
			index = flags + 40;
			resultCount = 4;
			int i = 0;
	    try	{
        // new read request
        resultTks = requestPpo();
      }
      // exceptions processing
      catch(Exception e) {
        updated = false;
        System.out.println("! Exception in InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams." 
        		+ "readUpdateTrendParamDBProps()"
        		+ "during read params from sps" + e.toString());
        return updated;
      }  
      // trend last value and time  parsing
      try	{
        // requestPpo returns the results as one semicolon-separated string; each token is trimmed
        // and parsed as an int, and a missing or non-numeric token sets updated to false and
        // returns at once.
        StringTokenizer st = new StringTokenizer(resultTks, ";");
        if (st.hasMoreTokens()) {
          i = 0;
          try{
            i = Integer.parseInt(st.nextToken().trim());
          }
          catch(Exception e) {
            updated = false;
            System.out.println("! Exception in "
                + "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
                + "readUpdateTrendParamDBProps()"
                + "during convert token1 for Trend Last Value"
                + e.toString());
            return updated;
          }
        }
        else {
          updated = false;
          System.out.println("! ERROR in "
              + "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
          		+ "readUpdateTrendParamDBProps()"
          		+ "during parse result no token1 found for Trend Last Value");
          return updated;
        }
        if (st.hasMoreTokens()) {
          int j = 0;
          try{
            j = Integer.parseInt(st.nextToken().trim());
          }
          catch(Exception e) {
            updated = false;
            System.out.println("! Exception in "
              + "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
              + "readUpdateTrendParamDBProps()"
              + "during convert token2 for "
          		+ "Trend Last Value" + 
          		e.toString());
            return updated;
          }
          // The first token is the high half and the second the low half; masking j with 0xFFFF
          // keeps a negative low half from borrowing, e.g. i 1 and j -1 give 65536 + 65535 =
          // 131071. The sum is formed in int arithmetic before it is stored.
          lastValue = i * 65536 + (j & 0xFFFF);
        }
        else {
          updated = false;
          System.out.println("! ERROR in "
          		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
          		+ "readUpdateTrendParamDBProps()"
          		+ "during parse result no token2 found for "
          		+"Trend Last Value");
          return updated;
        }
        if (st.hasMoreTokens()) {
          i = 0;
          try{
            i = Integer.parseInt(st.nextToken().trim());
          }
          catch(Exception e) {
            updated = false;
            System.out.println("! Exception in "
            		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
            		+ "readUpdateTrendParamDBProps()"
              + "during convert token1 for Trend Last time" + e.toString());
            return updated;
          }
        }
        else {
          updated = false;
          System.out.println("! ERROR in "
          		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
          		+ "readUpdateTrendParamDBProps()"
          		+ "during parse result no token1 found for Trend Last time");
          return updated;
        }
        if (st.hasMoreTokens()) {
          int j = 0;
          try{
            j = Integer.parseInt(st.nextToken().trim());
          }
          catch(Exception e) {
            updated = false;
            System.out.println("! Exception in "
            		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
            		+ "readUpdateTrendParamDBProps()"
              + "during convert token2 for Trend Last time" + e.toString());
            return updated;
          }
          // lastTime is assembled the same way from the third and fourth tokens, in int arithmetic
          // before widening to long.
          lastTime = i * 65536 + (j & 0xFFFF);
        }
        else {
          updated = false;
          System.out.println("! ERROR in "
          		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
          		+ "readUpdateTrendParamDBProps()"
          		+ "during parse result no token2 "
          		+ "found for Trend Last time ");
          return updated;
        }
      }
      // exceptions processing
      catch(Exception e) {
        updated = false;
        System.out.println("! Exception in "
        		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
        		+ "readUpdateTrendParamDBProps()"
        		+ "during parsing read trends params from sps" 
        		+ e.toString());
        return updated;
      }
 
      // now read DB parameters
      
      requestType = ",u";
			resultTks = "";
			dbName = "DBW";
			// first address and number for db params result
			index += 8;
			// Second request: requestType switches to ",u" and index moves 8 past the first block
			// (flags + 48), reading eight results as six memory fields and two bufferType halves
			// in fixed order.
			resultCount = 8;
			i = 0;
	    try	{
        // new read request
        resultTks = requestPpo();
      }
      // exceptions processing
      catch(Exception e) {
        updated = false;
        System.out.println("! Exception in "
        		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
        		+ "readUpdateTrendParamDBProps()"
        		+ "during read params from sps" + e.toString());
        return updated;
      }  
      // trend DB parameter parsing
      try	{
        StringTokenizer st = new StringTokenizer(resultTks, ";");
        if (st.hasMoreTokens()) {
          // Each memory field is set to 0 before its parse, so a token that fails to convert
          // leaves that field at 0 instead of its earlier value, while fields parsed before it
          // keep their new values.
          memStartIndex = 0;
          try{
            memStartIndex = Integer.parseInt(st.nextToken().trim());
          }
          catch(Exception e) {
            updated = false;
            System.out.println("! Exception in "
            		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
            		+ "readUpdateTrendParamDBProps()"
            		+ "during convert token1 for myReadTrendMemStartElmt" 
            		+ e.toString());
            return updated;
          }
        }
        else {
          updated = false;
          System.out.println("! ERROR in "
          		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
          		+ "readUpdateTrendParamDBProps()"
          		+ "during parse result no token1 "
          		+ "found for myReadTrendMemStartElmt");
          return updated;
        }
        if (st.hasMoreTokens()) {
          memStartElement = 0;
          try{
            memStartElement = Integer.parseInt(st.nextToken().trim());
          }
          catch(Exception e) {
            updated = false;
            System.out.println("! Exception in "
            		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
            		+ "readUpdateTrendParamDBProps()"
            		+ "during convert token2 for myReadTrendMemStartElmt" 
            		+ e.toString());
            return updated;
          }
        }
        else {
          updated = false;
          System.out.println("! ERROR in "
          		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
          		+ "readUpdateTrendParamDBProps()"
          		+ "during parse result no token2 "
          		+ "found for myReadTrendMemStartElmt");
          return updated;
        }
        if (st.hasMoreTokens()) {
          memEndIndex = 0;
          try{
            memEndIndex = Integer.parseInt(st.nextToken().trim());
          }
          catch(Exception e) {
            updated = false;
            System.out.println("! Exception in "
            		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
            		+ "readUpdateTrendParamDBProps()"
            		+ "during convert token1 for myReadTrendMemEndElmt" 
            		+ e.toString());
            return updated;
          }
        }
        else {
          updated = false;
          System.out.println("! ERROR in "
          		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
          		+ "readUpdateTrendParamDBProps()"
          		+ "during parse result no token1 "
          		+ "found for myReadTrendMemEndElmt");
          return updated;
        }
        if (st.hasMoreTokens()) {
          memEndElement = 0;
          try{
            memEndElement = Integer.parseInt(st.nextToken().trim());
          }
          catch(Exception e) {
            updated = false;
            System.out.println("! Exception in "
            		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
            		+ "readUpdateTrendParamDBProps()"
            		+ "during convert token2 for myReadTrendMemEndElmt" 
            		+ e.toString());
            return updated;
          }
        }
        else {
          updated = false;
          System.out.println("! ERROR in "
          		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
          		+ "readUpdateTrendParamDBProps()"
          		+ "during parse result no token2 "
          		+ "found for myReadTrendMemEndElmt");
          return updated;
        }
        if (st.hasMoreTokens()) {
          memPosIndex = 0;
          try{
            memPosIndex = Integer.parseInt(st.nextToken().trim());
          }
          catch(Exception e) {
            updated = false;
            System.out.println("! Exception in "
            		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
            		+ "readUpdateTrendParamDBProps()"
            		+ "during convert token1 for myReadTrendMemPosElmt" 
            		+ e.toString());
            return updated;
          }
        }
        else {
          updated = false;
          System.out.println("! ERROR in "
          		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
          		+ "readUpdateTrendParamDBProps()"
          		+ "during parse result no token1 "
          		+ "found for myReadTrendMemPosElmt");
          return updated;
        }
        if (st.hasMoreTokens()) {
          memPosElement = 0;
          try{
            memPosElement = Integer.parseInt(st.nextToken().trim());
          }
          catch(Exception e) {
            updated = false;
            System.out.println("! Exception in "
            		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
            		+ "readUpdateTrendParamDBProps()"
            		+ "during convert token2 for myReadTrendMemPosElmt" 
            		+ e.toString());
            return updated;
          }
        }
        else {
          updated = false;
          System.out.println("! ERROR in "
          		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
          		+ "readUpdateTrendParamDBProps()"
          		+ "during parse result no token2 "
          		+ "found for myReadTrendMemPosElmt");
          return updated;
        }        
        if (st.hasMoreTokens()) {
          i = 0;
          try{
            i = Integer.parseInt(st.nextToken().trim());
          }
          catch(Exception e) {
            updated = false;
            System.out.println("! Exception in "
            		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
            		+ "readUpdateTrendParamDBProps()"
            		+ "during convert token1 for myReadTrendBufferType" 
            		+ e.toString());
            return updated;
          }
        }
        else {
          updated = false;
          System.out.println("! ERROR in "
          		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
          		+ "readUpdateTrendParamDBProps()"
          		+ "during parse result no token1 "
          		+ "found for myReadTrendBufferType");
          return updated;
        }
        if (st.hasMoreTokens()) {
          int j = 0;
          try{
            j = Integer.parseInt(st.nextToken().trim());
          }
          catch(Exception e) {
            updated = false;
            System.out.println("! Exception in "
            		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
            		+ "readUpdateTrendParamDBProps()"
            		+ "during convert token2 for myReadTrendBufferType" 
            		+ e.toString());
            return updated;
          }
          // Unlike the last value and time, the low half is not masked here: i 0 and j 5 give 5, i
          // 1 and j 5 give 65541.
          bufferType = i * 65536 + j;      }
        else {
          updated = false;
          System.out.println("! ERROR in "
          		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
          		+ "readUpdateTrendParamDBProps()"
          		+ "during parse result no token2 "
          		+ "found for myReadTrendBufferType");
          return updated;
        }
      }
      // exceptions processing
      catch(Exception e) {
        updated = false;
        System.out.println("! Exception in "
        		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
        		+ "readUpdateTrendParamDBProps()"
        		+ "during parsing read trends params from sps" 
        		+ e.toString());
        return updated;
      }
    }
    catch(Exception e) {
      updated = false;
      System.out.println("! Exception in "
      		+ "InfoSourceNDestinationExtendedMOFTDBSAIAXX7TrendParams."
      		+ "readUpdateTrendParamDBProps()" 
      		+ e.toString());
    }

    // Reached when no step returned early, or after the outer catch set updated to false; the
    // inherited request fields keep the second request's values afterwards.
    return this.updated;
  }

}
