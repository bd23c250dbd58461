/*
 * Reads a trend-storage header through the inherited requestPpo call and derives the sizes of the
 * trend databases from it. readDbProps reads six header slots, one per call, by setting the
 * inherited index, dbName and requestType fields and then calling requestPpo. It computes the
 * derived sizes and then calls readTrendHeaders, which fills trendHeaders with one TrendParams per
 * trend label. readTrendHeaders depends on the updated flag that readDbProps sets, so it should be
 * reached through readDbProps. getRelativeMaxIndex answers size queries from the stored fields.
 */
import java.util.Properties;

public class  BaseHdaProperties extends PpoInfoSource
{
  
  public int         headerVersion   = 2;
  public String      version         = "";
  /**
   * -1 marks a value not yet read; readDbProps overwrites these from the header or derives them
   * from header values.
   */
  public int         trendsBufferSizeKb = -1;
  public int         firstTrendAddress = -1;
  public int         lastTrendAddress  = -1;
  public int         lastTrendSize     = -1;
  /**
   * Bounds the loop in readTrendHeaders; if its read fails, readDbProps goes on and the old value
   * stays, so the initial -1 makes the loop run zero times.
   */
  public int         trendCount        = -1;
  public int         trendsNbrDbs      = -1;
  public int         dbSizeElements    = -1;
  public int         trendsTotalMemElements = -1;
  /**
   * Maps each trend label, exactly as read, to its TrendParams; a repeated label replaces the
   * earlier entry, and entries from earlier calls are not removed.
   */
  public Properties trendHeaders =  new Properties();
  
  public  BaseHdaProperties(DataSource aDS)
  {
    // Inherited request settings are given their starting values before any request; readDbProps
    // and readTrendHeaders overwrite requestType and resultCount per read.
    super(aDS);
    this.pendingCount = 1;
    this.requestType = ",d";
    this.resultCount = 1;
  }
    
  public boolean readTrendHeaders()
  {
    // Runs only after readDbProps has succeeded, which leaves updated true.
    boolean result = updated;
    if(!result) return result;
    
    try
    {
      for(int trendNbr = 0; trendNbr < trendCount; trendNbr++)
      {
        // read the trend label
        String baseLabelPart  = "";
        requestType     = ",u";
        dbName    = "DBD";
        resultCount      = 1;
        
        try
        {
          // Each trend has four header slots after the first six, and index is the slot number
          // times 4; for trendNbr 1 the label slot is 6+4+0=10, so index is 40.
          index   = 4 * (6 + trendNbr * 4 + 0) ;
          
          baseLabelPart = requestPpo() ;
        }
        catch(Exception e)
        {
          // A failed label read is only logged, and the label stays empty, so the check below
          // skips this trend.
          System.out.println("! Exception in InfoSourceNDestinationExtendedMOFTDBSAIAXX7BaseHDA.readUpdateBaseHDATrendsHeadersDBProp()"
                               + "during read myBaseHeaderReadTrendNum" + e.toString());
        }

        dbName = "DBW";

        int      trendDbIndex = -1;
        int      trendDbOffset = -1;
        try
        {
          // For trendNbr 1 the offset slot is 6+4+2=12, so index is 48, and the db index is then
          // read at 50.
          index   = 4 * (6 + trendNbr * 4 + 2) ;
          
          trendDbOffset = Integer.parseInt(requestPpo().trim());
          
          index   += 2;
          
          trendDbIndex   = Integer.parseInt(requestPpo().trim());
        }
        catch(Exception e) { System.out.println("! Exception in InfoSourceNDestinationExtendedMOFTDBSAIAXX7BaseHDA.readUpdateBaseHDATrendsHeadersDBProp()"
                           + "during read Trendi trendPar )"+ e.toString()); return false; }
        
        // Only complete entries are stored: a non-blank label and a non-negative offset and db
        // index.
        if(baseLabelPart.trim().length()>0 && trendDbIndex>=0 && trendDbOffset >=0)
        {
          TrendParams tmpTrendParams = new TrendParams(null);
          tmpTrendParams.label = baseLabelPart;
          tmpTrendParams.dbOffset = trendDbOffset;
          tmpTrendParams.dbIndex =  trendDbIndex;
          trendHeaders.put(baseLabelPart,tmpTrendParams);
        }
      }
      
    }
    catch (Exception e)
    {
      result = false;
      System.out.println("! Exception in InfoSourceNDestinationExtendedMOFTDBSAIAXX7BaseHDA.readUpdateBaseHDATrendsHeadersDBProp()"
                          + e.toString());
    }
    return result;
  }

  public boolean readDbProps()
  {
    // Set before the reads because readTrendHeaders returns at once when updated is false.
    updated = true;
    try
    {  
      requestType     = ",u";
      dbName    = "DBD";
      resultCount      = 1;
      
      String myTmpVal = "";
      try
      {
        // A failed version read is only logged, and version keeps its previous value.
        index   = 4*0;
        version = requestPpo() ;
      }
      catch(Exception e)
      {
        System.out.println("! Exception in InfoSourceNDestinationExtendedMOFTDBSAIAXX7BaseHDA.readUpdateBaseHDADBProps()"
                             + "during read version" + e.toString());
      }
      
      try
      {
        // From here on, each failed numeric read sets updated to false and returns at once, so
        // later fields keep their previous values.
        index   = 4 * 1 ;
        myTmpVal = requestPpo() ;
        trendsBufferSizeKb = Integer.parseInt(myTmpVal.trim());
      }
      catch(Exception e){  updated = false; System.out.println("! Exception in InfoSourceNDestinationExtendedMOFTDBSAIAXX7BaseHDA.readUpdateBaseHDADBProps()"
                            + "during read Trends Buffer Size (KB)"+ e.toString());return updated; }
      
      try
      {
        index   = 4 * 2 ;
        myTmpVal = requestPpo() ; 
        firstTrendAddress = Integer.parseInt(myTmpVal.trim());
      }
      catch(Exception e){ updated = false; System.out.println("! Exception in InfoSourceNDestinationExtendedMOFTDBSAIAXX7BaseHDA.readUpdateBaseHDADBProps()"
                            + "during read Trends First HDA Adress"+ e.toString());return updated; }
      
      try
      {
        index   = 4 * 3 ;
        myTmpVal = requestPpo() ; 
        lastTrendAddress = Integer.parseInt(myTmpVal.trim());
      }
      catch(Exception e){ updated = false; System.out.println("! Exception in InfoSourceNDestinationExtendedMOFTDBSAIAXX7BaseHDA.readUpdateBaseHDADBProps()"
                            + "during read Trends Last HDA Adress"+ e.toString());return updated; }
      
      
      try
      {
        index   = 4 * 4 ;
        myTmpVal = requestPpo() ; 
        lastTrendSize = Integer.parseInt(myTmpVal.trim());
      }
      catch(Exception e){ updated = false; System.out.println("! Exception in InfoSourceNDestinationExtendedMOFTDBSAIAXX7BaseHDA.readUpdateBaseHDADBProps()"
                            + "during read Trends Last HDA Size (Elements)"+ e.toString());return updated; }
       
      try
      {
        index   = 4 * 5 ;
        myTmpVal = requestPpo() ; 
        // This is the one numeric read whose failure does not abort the method.
        trendCount = Integer.parseInt(myTmpVal.trim());
      }
      catch(Exception e){  System.out.println("! Exception in InfoSourceNDestinationExtendedMOFTDBSAIAXX7BaseHDA.readUpdateBaseHDADBProps()"
                            + "during read  Nbr of Trends "+ e.toString());  }
      
      try
      {
        // With firstTrendAddress 10 and lastTrendAddress 13 this gives 1+3=4; the order of the two
        // addresses does not matter.
        trendsNbrDbs = 1+Math.max(0,Math.abs(lastTrendAddress - firstTrendAddress) ) ;
      }
      catch(Exception e){ updated = false; System.out.println("! Exception in InfoSourceNDestinationExtendedMOFTDBSAIAXX7BaseHDA.readUpdateBaseHDADBProps() while calculates myTrendsNbrDBs"
                            + e.toString());return updated; }
      
      try
      {
        // Each KB holds 256 elements, so a buffer of 8 KB gives 2048 elements.
        trendsTotalMemElements = 256 * trendsBufferSizeKb;
      }
      catch(Exception e){ updated = false; System.out.println("! Exception in InfoSourceNDestinationExtendedMOFTDBSAIAXX7BaseHDA.readUpdateBaseHDADBProps() while calculates myTrendsTotalMemElemt"
                         + e.toString()); return updated; }
      
      try
      {
        // With one database it holds lastTrendSize elements; otherwise the rest of the memory is
        // split evenly, for example (2048-200)/(4-1)=616.
        if(trendsNbrDbs>0)  dbSizeElements = lastTrendSize ;
        if(trendsNbrDbs>1)  dbSizeElements = (trendsTotalMemElements - lastTrendSize) / (trendsNbrDbs-1) ;
      }
      catch(Exception e){  updated = false; System.out.println("! Exception in InfoSourceNDestinationExtendedMOFTDBSAIAXX7BaseHDA.readUpdateBaseHDADBProps() while calculates myDBSizeElemt"
                            + e.toString());return updated; }
      
      try
      {
        // The final result is whatever readTrendHeaders returns.
        updated = readTrendHeaders();
      }
      catch(Exception e) { updated = false; System.out.println("! Exception in InfoSourceNDestinationExtendedMOFTDBSAIAXX7BaseHDA.readUpdateBaseHDADBProps() while reading-updating trends headers part from base DB"
                                  + e.toString()); return updated; }
    }
    catch (Exception e)
    {
      updated = false;
      System.out.println("! Exception in InfoSourceNDestinationExtendedMOFTDBSAIAXX7BaseHDA.readUpdateBaseHDADBProps()"
                          + e.toString());
    }
    return updated;
  }
  
      
      
  public int getRelativeMaxIndex(int  aDbIndexNbr)
  {
    
    int result = 0;
    try
    {
      // Returns the largest valid 0-based position: 615 for 616 elements, or lastTrendSize-1 for
      // the database at lastTrendAddress; before readDbProps has run, the -1 defaults give -2.
      result = this.dbSizeElements - 1;
      if(aDbIndexNbr == lastTrendAddress)
      {
        result = lastTrendSize  - 1;
      }
    }
    catch(Exception e) { result = -1; System.out.println("! Exception in InfoSourceNDestinationExtendedMOFTDBSAIAXX7BaseHDA.getRelativeMaxIndexInDBNr()"
                        + e.toString()); }
    return result;
    
  }

}
