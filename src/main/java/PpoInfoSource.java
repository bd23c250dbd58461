/*
 * Requests PPO values from a numbered data block: updateDbAddress takes the block number from the
 * address data source's name, requestPpo composes the request text from the fields, stores it as
 * the record's name and alias and fetches the reply, and parseResults splits multi-value replies
 * into results. updateDbAddress must succeed before requestPpo, or the request carries block -1.
 */
import java.util.StringTokenizer;
import java.util.Vector;

/** This class handles the reading of PPO values; results holding several
    values are split at ';' into name/value pairs */
public class PpoInfoSource extends EventMacroRecord {
  public int ppoType = 2;
  public DataSource address = null;
  public int pendingCount = -1;
  public int dbAddress = -1;
  public int flags = 0;
  public int index = -1;
  public String requestType = ",d";
  public String dbName = "DBD";
  public int resultCount = 1;

  public boolean updated = false;
  /**
   * Alternates names and values: each even index holds a name, the following odd index its value.
   */
  public Vector results = new Vector();

  public PpoInfoSource(DataSource _address) {
    address = _address;
  }


  /**
   * Parses address.name into dbAddress. Returns true only when parsing succeeds. Returns
   * false when the runtime is inactive, address is null, or the text is blank or invalid. A failed
   * parse resets dbAddress to -1.
   */
  public boolean updateDbAddress() {
    //returns true if address updated
    boolean success = false;
    try {
      if (!AppConfig.runtimeActive) {
        return success;
      }
      if (address == null) {
        System.out.println(
            "! Error in InfoSourceNDestinationExtendedMOFTDBSAIAXX7.updateMyDBAdressWithMyMOFTDBAddressPPO(), myMOFTDBAddressPPO is null ");
        return false;
      }

      String storedAddress = address.name;
      if ( (storedAddress.trim().length() <= 0) ||
          (storedAddress.trim().equals(AppConfig.invalidValue))
          ) {
        System.out.println(
            "! Error in InfoSourceNDestinationExtendedMOFTDBSAIAXX7.updateMyDBAdressWithMyMOFTDBAddressPPO(), myMOFTDBAddressPPO  read val isn't ok ");
        return false;
      }
      try {
        dbAddress = Integer.parseInt(storedAddress.trim());
        // A successful parse returns at once; every other path ends returning false.
        return true;
      }
      catch (Exception e) {
        System.out.println(
            "! exception in InfoSourceNDestinationExtendedMOFTDBSAIAXX7.updateMyDBAdressWithMyMOFTDBAddressPPO()while converting read adress " +
            e.toString());
        dbAddress = -1;
      }

    }
    catch (Exception e) {
      System.out.println(
          "! Exception in InfoSourceNDestinationExtendedMOFTDBSAIAXX7.updateMyDBAdressWithMyMOFTDBAddressPPO() " +
          e.toString());
    }
    return success;
  }



  public String requestPpo(
  ) {
    String result = "";
    String PPORequestName = "";
    try {

      // Text requests (,S) are refused before any request is built, leaving name and alias
      // unchanged and returning an empty string.
      if (requestType.equals(",S")) {
        System.out.println(
            "InfoSourceNDestinationExtendedMOFTDBSAIAXX7.readElement() not implemented for text type ");
        return result;
      }

      // With dbAddress 5, dbName DBD, index 3, resultCount 2 and requestType ,d the request reads
      // PDP,,DB5.DBD3/2,d.
      PPORequestName = "PDP,,DB";
      PPORequestName += Integer.toString(dbAddress);
      PPORequestName += ".";
      PPORequestName += dbName;
      PPORequestName += Integer.toString(index);
      PPORequestName += "/";
      PPORequestName += Integer.toString(resultCount);
      PPORequestName += requestType;

      // Overwrites any earlier name and alias with the request text on every call.
      name = PPORequestName;
      alias = PPORequestName;

      result = ePpo();

      // Only multi-value replies are split; a single value is returned trimmed and results keep
      // their previous contents.
      if (! (requestType.equals(",S")) &&
          (resultCount > 1)
          ) {
        parseResults(result.trim());
      }

    }
    catch (Exception e) {
      System.out.println(
          "! Exception in InfoSourceNDestinationExtendedMOFTDBSAIAXX7.readElement() for PPORequestName : " +
          PPORequestName + "  " + e.toString());
    }

    return result.trim();
  }//requestPpo

  public void parseResults(String strToParse) {
    if (AppConfig.debugParse) {
      System.out.println(
          "InfoSourceNDestinationExtendedMOFTDBSAIAXX7 parseResultString strToParse = " +
          strToParse);
    }

    // Clearing first means results reflect only the latest reply.
    results.removeAllElements();
    String previousToken = "";
    String thisToken = "";


    try {
      // StringTokenizer skips empty fields, so a;;1 yields the pair a,1, and a trailing name with
      // no value is dropped: a;1;b gives just a,1.
      StringTokenizer st = new StringTokenizer(strToParse, ";");

      while (st.hasMoreTokens()) {
        String name = st.nextToken();
        if (st.hasMoreTokens()){
          String value = st.nextToken();
          results.addElement(name);
          results.addElement(value);
        }
      }
    }
    catch (Exception e) {
      System.out.println(
          "! Exception in InfoSourceNDestinationExtendedMOFTDBSAIAXX7.parseResultString() for strToParse : " +
          strToParse + "  " + e.toString());
    }
  }


}//PpoInfoSource
