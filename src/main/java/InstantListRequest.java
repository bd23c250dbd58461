import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Static holder for the ILR client state; every member is static, so all callers share one
 * connector, one enabled flag and one error counter.
 */
public class InstantListRequest 
{

  // make http connection when need
  protected static IlrHttpConnector httpClient = null;

  /**
   * Starts false; init decides it from the hello message, the user bean flags and finally the
   * loaded settings.
   */
  protected static boolean enabled = false;

  /**
   * Cleared the first time updatePPOs runs while enabled, so the banner is printed once per init.
   */
  protected static boolean bannerPending = true;
  
  /**
   * 0 silences the reports, 1 prints errors, above 1 also prints the hello message and stack
   * traces.
   */
  protected static int debugLevel = 1;

  // counts request errors; only the first 30 are reported
  protected static int errorCount = 0;

  

  /**
   * @param enable   the enabled to set
   */
  public static void setEnabled(boolean enable) 
  {
    enabled = enable;
  }
	
  /** 
   * @return  the state (enabled / disabled) of the
   *        Instant List Request.
   */
  public static boolean isEnabled() { return enabled; } 



  /**
   * Reset parameters to initial values
   */

  public static void init(String anHelloMessage) 
  {
    // Everything here is best effort; any failure leaves the state reset above with enabled false.
    try
    {
      // Reset first so a second init starts clean even if the parameter lookup below throws.
      debugLevel = 1;
      errorCount = 0;
      
      bannerPending = true;
      
      setEnabled(false);
      
      try
      {
        // A missing or non-numeric ILR_debugLevel keeps the default of 1, since the parse error is
        // swallowed.
        String  debugLevelStr = AppConfig.applet.getParameter("ILR_debugLevel");
        if(debugLevelStr != null)
        {
           debugLevel = Integer.parseInt(debugLevelStr.trim());
        }
      }
      catch(Exception e) { }
      
      if(anHelloMessage != null && anHelloMessage.length() > 0)
      {
        // The hello message only needs to contain this marker anywhere; it can enable ILR but
        // never disables it.
        if(anHelloMessage.indexOf("ILR=1, V.1.0") >= 0)
        {
            setEnabled(true);
        }
        if(debugLevel > 1)  {System.out.println("SOAPIF: " + anHelloMessage); }
      }
      if(!isEnabled())
      {
        // Any of the three user flags enables ILR, including ilrReadValuesCgi on its own.
        if(AppConfig.userBean != null && (AppConfig.userBean.ilrEnabled || AppConfig.userBean.ilrAllowed || AppConfig.userBean.ilrReadValuesCgi))
        {
          setEnabled(true);
        }
      }
      // Last resort: load settings once if not yet done, then take ilrEnabled from the user bean
      // as the final answer.
      if(!isEnabled() && AppConfig.userBean != null)
      {
        if(!AppConfig.settingsLoaded)
        { 
          AppConfig.serverConfig.loadSettings();
        }
        
        setEnabled(AppConfig.userBean.ilrEnabled);
      }
    }
    catch(Exception e)
    {
       if (debugLevel > 0)
       {
         e.printStackTrace();
       }
    }
  }
  

  /**
   * Requests the current values of the PPOs from the ILR server
   * and applies them.
   *
   * @param anStrObjPrefix ppo prefix
   * @param aTableID       table id
   * @param anPPOsList     ppo list
   */
	public static void updatePPOs(String anStrObjPrefix, int aTableID, Properties anPPOsList)
  {
    try 
    {
      if (isEnabled())
      {
        // Prints the same marker init looks for, once per init.
        if(bannerPending)
        {
          bannerPending = false;
          System.out.println("ILR=1, V.1.0");
        }
        
        String fileName = AppConfig.serverConfig.getFileName(anStrObjPrefix);
        
        // Fills AppConfig.ilrPpos from the given list; an empty result skips the request entirely.
        AppConfig.serverConfig.collectIlrPpos(anPPOsList);
        
        if (AppConfig.ilrPpos.isEmpty()) return;
        
        byte[] response = requestReadValues(fileName,aTableID);
        
        if(response != null)
        {
          String strResp = new String(response);
          // Requires "<item_list>" after position 0, so a response starting with it is rejected
          // even though "<body>" uses >= 0.
          if ((strResp.indexOf("<body>") >= 0) && (strResp.indexOf("<item_list>") >0) )
          {
            applyServerValues(strResp);          
            if(AppConfig.userBean != null) { AppConfig.setStatus(AppConfig.ilrOkStatus,true,0);} // sub system level info message
          }
          else
          {
            if (debugLevel > 0)
            {
              System.out.println("Failed to update PPOs on ILR request !"  
                                  + "\n Invalid response of the server!");
              if(AppConfig.userBean != null) 
              { 
                AppConfig.setStatus(AppConfig.ilrErrorStatus,true,1);// sub system level error message
                if(AppConfig.userBean.messageLevel >= AppConfig.userBean.popupLevel) // popup error messagge enabled
                {
                  AppConfig.showMessage("Failed to update PPOs on ILR request !"  
                        + "\n Invalid response of the server!",1); // user level error message
                }
              }
            }
          }
        }
      }
    }
    catch(Exception e)
    {
      // Errors are reported only when debugLevel > 0; at 0 a failed update is silent.
      if (debugLevel > 0)
      {
        String message = "! Exception in InstantListRequest.updatePPO(), "
                                            +  e.getMessage();
        System.out.println(message);
        
        if(AppConfig.userBean != null) { AppConfig.setStatus(AppConfig.ilrErrorStatus,true,1); // sub system level error message
          if(AppConfig.userBean.messageLevel >= AppConfig.userBean.popupLevel) // popup error messagge enabled
          {
            AppConfig.showMessage(message,1); // user level error message
          }
        }
        if (debugLevel > 1)  { e.printStackTrace(); }
      }
    }
  }


  /**
   * Parse server response and apply values to ppos list
   *
   * @param aRawResponse  server response
   */
  public static void applyServerValues(String aRawResponse)
  {
    // Values are matched to names by position: the nth <v> goes to the nth key of ilrPpos. This
    // relies on that table enumerating its keys in the same order as when the request was built in
    // requestReadValues, with no change in between.
    String rawResponse = aRawResponse;
    Enumeration pposList = AppConfig.ilrPpos.keys();
    int startPos = 0;
    int endPos = 0;
    
    // The response is consumed from the front, so each search starts after the previous </v>.
    while((startPos = rawResponse.indexOf("<v>")) >= 0)
    {
      // Fewer <v> elements than names leaves the remaining PPOs unchanged without any report.
      if (pposList.hasMoreElements())
      {        
        String ppoName = (String) pposList.nextElement();//info item name
        
        rawResponse = rawResponse.substring(startPos +"<v>".length());
        
        endPos = rawResponse.indexOf("</v>");

        if(endPos >=0)
        {
          String ppoValue = rawResponse.substring(0,endPos);// info item value
          
          rawResponse = rawResponse.substring(endPos +"</v>".length());
          
          AppConfig.setPpoValue(ppoName,ppoValue);
        } 
        else // END POS is < 0 so the value never Found !!!
        {
          if(debugLevel > 0)
          {
            System.out.println("Failed to update PPOs on ILR request !"  
                              + "\n Invalid response of the server!");
            
            AppConfig.showMessage("Failed to update PPOs on ILR request !"  
                              + "\n Invalid response of the server!",1);
          }
          // An unterminated <v> stops parsing; values already applied stay applied.
          break;
        }
      } 
      else // the server sent more values than PPOs were requested
      {
        if(debugLevel > 0)
        {
          System.out.println("Failed to update PPOs on ILR request !"  
                            + "\n Invalid response of the server!");
          
          AppConfig.showMessage("Failed to update PPOs on ILR request !"  
                            + "\n Invalid response of the server!",1);
        }
        break;
      }
    }//while
  }



  /**
   * Send the read values request to the server
   *
   * @param fileName file name sent with the request
   * @param TableID  table id
   * @return raw server response
   */
  public static byte[] requestReadValues(String fileName, int TableID)
  {
    byte[] result = null;
    URLConnection httpConn = null; 
 	  try 
    {
      // Nothing is sent for an empty PPO table; the result stays null.
      if(AppConfig.ilrPpos.size() > 0)
      {
        String ilrHost =AppConfig.serverConfig.host;
        
        // Get an http connection to the specified URL and set the parameters.
        String baseInterface = AppConfig.serverConfig.protocol ;
        
        // Default endpoint on the configured host; the user bean can switch to the .cgi variant.
        String urlString = baseInterface + "//" + ilrHost + "/cgi-bin/ILRReadValues.exe"; 
        
        if(AppConfig.userBean != null)
        { // we have user bean so try se more specific values
          if(AppConfig.userBean.ilrReadValuesCgi)
          {
            urlString = baseInterface + "//" + ilrHost + "/cgi-bin/ILRReadValues.cgi";
          }
          // A non-empty serverName overrides the host.
          if(AppConfig.serverName.length()>0)
          {
            urlString = baseInterface + "//" + AppConfig.serverName
                                      + "/cgi-bin/ILRReadValues.exe"; 
            if(AppConfig.userBean.ilrReadValuesCgi)
            {
              urlString = baseInterface + "//" + AppConfig.serverName
                                        + "/cgi-bin/ILRReadValues.cgi";
            }
          }
        }
        
        // Prepare the HTTP POST Data
        StringBuffer sbContent = new StringBuffer("");
        
        // Prepare the data
        sbContent.append("<body>"); // start Body
        sbContent.append("<version>1.0</version>");
        sbContent.append("<client>" + AppConfig.applet.getClass().getName() + "</client>");
        sbContent.append("<client_ver>" + "5.15.0305" + "</client_ver>");
        sbContent.append("<file_name>" + fileName + "</file_name>");
        // The declared size must match the <i> items below, both read from the same table.
        sbContent.append("<item_list_size>" + AppConfig.ilrPpos.size() + "</item_list_size>");
        sbContent.append("<item_list>"); // start item list
        Enumeration pposList = AppConfig.ilrPpos.keys();
        
        String ppoName = null;
        while (pposList.hasMoreElements())
        {
          ppoName = (String) pposList.nextElement();
          sbContent.append("<i>");     // start item
          sbContent.append("<n>" + ppoName + "</n>");
          sbContent.append("</i>");  // end item
        }
        
        if(AppConfig.debugTrace)
        {
          // Printed before the closing tags are appended, so the trace shows an incomplete body.
          System.out.println("====>>>>>proceedIlrReadValues( "+fileName+" , " + TableID + ") sbContent = " + sbContent);
        }
        sbContent.append("</item_list>"); // end item list
 
        sbContent.append("</body>");// end Body
        
 
        // Doing the actual HTTP POST
        URL      url     = new URL(urlString);
        
        if(url != null)
        {
          if (InstantListRequest.httpClient == null)
          {
            InstantListRequest.httpClient = new IlrHttpConnector();
          }
          if(InstantListRequest.httpClient != null)
          {
            httpConn = InstantListRequest.httpClient.openConnection(url);
            if (httpConn != null)
            {
              // Content-Length counts the bytes that are sent, in the platform charset.
              byte[] body = sbContent.toString().getBytes();
              httpConn.setRequestProperty("Content-Length", Integer.toString(body.length));
              // generate http POST
              InstantListRequest.httpClient.post(body,httpConn);
              
              // read server response
              result = InstantListRequest.httpClient.readResponse(httpConn);
              
              // close connection
              // reset to null, so connection should be ready 
              // for closing but in catch we have to try to close it
              InstantListRequest.httpClient.close(httpConn);
              // Cleared so the cleanup after the catch does not close it a second time.
              httpConn = null;
              
            }
          }
        }
      }
 	  }
    catch (Exception e)
    {  
      // This line prints on every exception, whatever the debug level; the guarded block below
      // adds detail.
      System.out.println("! Exception in InstantListRequest.proceedIlrReadValues(), "+ e.toString());
      // errorCount only grows here, so after 30 reported failures only the line above is printed
      // until init resets it.
      if (debugLevel > 0 && InstantListRequest.errorCount < 30) // print only first 30 errors
      {
        InstantListRequest.errorCount++;
        System.out.println("! Exception in InstantListRequest.proceedIlrReadValues(), "
                                            + e.toString());
        System.out.println("Failed to update PPOs on ILR request !");
        if(AppConfig.userBean != null) { AppConfig.setStatus(AppConfig.ilrErrorStatus,true,1); // sub system level error message
          if(AppConfig.userBean.messageLevel >= AppConfig.userBean.popupLevel) // popup error messagge enabled
          {
            AppConfig.showMessage("Failed to update PPOs on ILR request !",1); // user level error message
          }
        }
        
        if (debugLevel > 1)  { e.printStackTrace(); }
      }
    }
    
    // Closes the connection when an exception skipped the normal close above.
    try 
    {
      if (httpConn != null)
      {
        if(httpConn != null)
        {
          InstantListRequest.httpClient.close(httpConn);
          httpConn = null;
        }
      }
    }
    catch(Exception e) { }
    return result;
  }
  

  
}
