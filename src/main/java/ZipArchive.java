/*
 * Downloads a ZIP archive over HTTP into memory and extracts single entries from it on demand.
 * loadZip resolves fileName to a URL, reads the whole response into zipBytes and records the
 * lower-cased names of the non-directory entries in entryNames. getEntryBytes checks entryNames
 * and then re-reads zipBytes from the start to find the wanted entry. loadZip must run before
 * getEntryBytes, and each call of loadZip replaces both fields.
 */
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipArchive
{
  /**
   * Path of the archive, joined to a server name or resolved against the applet document base by
   * loadZip.
   */
  public String fileName    = "";
  /**
   * Lower-cased names of the non-directory entries from the last load; getEntryBytes lower-cases
   * its argument before checking it against this set.
   */
  public HashSet entryNames = new HashSet();
  /**
   * The whole downloaded archive, or null when nothing has been loaded or the last load failed
   * before the bytes were read.
   */
  public byte[] zipBytes    =  null;


  /**
   * Creates an empty archive.
   */
  public ZipArchive()
  {
    entryNames.clear();
  }

  /**
   * Only stores the name; nothing is downloaded until loadZip is called.
   */
  public ZipArchive(String aFileName)
  {
    try
    {
      fileName = aFileName;
    }
    catch(Exception e)
    {
      System.out.println("Exception in SpiderZip constructor( "+ aFileName + " ) "+e.toString());
    }
  }
  /**
   * Downloads the ZIP file and records the names of its entries.
   */
  public int loadZip()
  {
    // result is never changed, so the method returns 0 whether or not the load worked; zipBytes
    // and entryNames show the real outcome.
    int result = 0;
    URL             zUrl = null;
    HttpURLConnection zCon = null;
    BufferedInputStream zbuffIn =  null;
    InputStream     zStrm = null;
    ZipInputStream  zStm = null;
    
    try 
    {
      // Cleared first so that a failed load leaves an empty archive rather than the previous one.
      entryNames.clear();
      zipBytes  = null; // free the previously loaded bytes
      
      if(fileName != null)
      {
        if(fileName.length()>0)
        {
          try
          {
            if (AppConfig.serverConfig != null)
            {
              if (AppConfig.serverName != null)
              {
                if (AppConfig.serverName.length() > 0)
                {
                  String urlString = AppConfig.serverConfig.protocol + "//" + AppConfig.serverName
                                                      + "/" + fileName;
                  
                  zUrl = new URL(urlString);
                }
              }
            }
            if(zUrl == null) // no server name, so resolve against the document base
            {
              zUrl = (new URL(AppConfig.applet.getDocumentBase(),fileName));
            }
            
            if(zUrl != null) // We have file URL to open and read to byter buffer
            { 
              System.out.println("Imaster: Loading ZIP " + fileName);
              
              // The cast fails for URLs that are not HTTP; the ClassCastException is caught below,
              // and the archive stays empty.
              zCon = (HttpURLConnection)zUrl.openConnection();
              if(zCon != null)
              {
                try
                {
                  zCon.setUseCaches(false);
                }
                catch (Exception ce)
                {
                  System.out.println("SpiderZip.parseZip for "+ fileName +
                                     " Exception during set url connection caching to false " +  ce.getMessage());
                }
                zCon.connect();
                int responseCode = zCon.getResponseCode();
                // On a status of 400 or higher, zCon is disconnected and set to null, so the read
                // block below is skipped and zipBytes stays null.
                if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST)
                {
                  String conErrText = "IMaster: Loading " + fileName ;
                  conErrText += "\nServer returned error code [ " + responseCode + " ] so stops loading that file !";
                  System.out.println(conErrText);
                  
                  try
                  {
                    if (zCon != null)
                    {
                      zCon.disconnect();
                      zCon = null;
                    }
                  }
                  catch (Exception ade) {}
                }
              }
              try
              {
                if (zCon != null)
                {
                  zStrm = zCon.getInputStream(); // use result connection stream
                  if(zStrm != null)
				          {
                    zbuffIn = new  BufferedInputStream  ( zStrm );
			              if(zbuffIn != null)
                  {
				            int zLen = -1;
				            
				            if (zbuffIn != null)
				            {
                      // available() is only a hint for the buffer's starting size; the loop below
                      // reads until the end of the stream whatever it returns.
                      zLen = zbuffIn.available();
                    }
                    ByteArrayOutputStream zBaos = null; 
						        if(zLen > 0)
						        {
							        // create byte array output stream with known size
							        zBaos = new ByteArrayOutputStream ( zLen );
						        }
						        else
						        {
                      zBaos = new ByteArrayOutputStream( );
						        }
						        if (zBaos != null)
						        {
                    int zRead = -1;
                    // Reads one byte at a time until read() returns -1.
                    while ((zRead = zbuffIn.read()) >= 0)
                    {
                      zBaos.write ( zRead );
                    }
				            zipBytes = zBaos.toByteArray(); 
                    zBaos.flush();
                    zBaos.close(); // close as all bytes are loaded
						        }
						        zBaos = null;
					        }
                  }
                }
                if (zipBytes != null) // we have loaded ZIP file to bytes
                {
                  // The entries are scanned from the in-memory copy, so the network stream is not
                  // needed again.
                  zStm = new ZipInputStream(new ByteArrayInputStream(zipBytes));
                  ZipEntry ent = null;
				          
                  while ((ent = zStm.getNextEntry())!= null)
                  {
                    if (!ent.isDirectory())
                    {
                      // Names are lower-cased, so entries whose names differ only in case collapse
                      // into one set member.
                      entryNames.add(ent.getName().toLowerCase());
                      if(AppConfig.debugTrace)
                      {
                        System.out.println("["+fileName+"]found zipped file: "+ent.getName());
                      }
                    }
                    ent = null;
                    zStm.closeEntry();
                  }
                  zStm.close();
                }
              }
              catch (Throwable t)
              {
                System.out.println("Exception in SpiderZip parseZip( "+fileName+" ) "+t.toString());
              }
            } 
          }
          catch (Exception e)
          {
            System.out.println("Exception in SpiderZip parseZip( "+fileName+" ) "+e.toString());
          }
        }
      }
      
    }
    finally // release the streams and the connection in any case
    {
      // Runs on success and on failure, releasing each stream and the connection that was opened;
      // close errors are ignored.
      if(zbuffIn != null)
      {
        try
        {
          zbuffIn.close();
        }
        catch(Exception e){}
        zbuffIn = null;
      }
      if(zStrm != null)
      {
        try
        {
          zStrm.close();
        }
        catch(Exception e){}
        zStrm = null;
      }
      if(zStm != null)
      {
        try
        {
          zStm.close();
        }
        catch(Exception e){}
        zStm = null;
      }
      if(zCon != null)
      {
        try
        {
          zCon.disconnect();
        }
        catch(Exception e){}
        zCon = null;
      }
      zUrl = null;
    }
    return result;
  }

  /**
   * Returns the entry's bytes, or null for a null or empty name, a name not in entryNames, no
   * loaded archive, an empty entry, or an exception.
   */
  public byte[] getEntryBytes(String entryName)
  {
    byte[] result = null;
    ZipInputStream  zStm = null;
    
    try 
    {
      
      if(entryName != null)
      {
        if(entryName.length()>0)
        {
          // Checking the set first avoids parsing the archive for names it does not contain.
          if(entryNames.contains(entryName.toLowerCase())
				            && zipBytes != null )
          {
            // Each call parses zipBytes again from the start, so the cost grows with the entry's
            // position in the archive.
            zStm = new ZipInputStream(new ByteArrayInputStream(zipBytes));
            ZipEntry ent = null;
            boolean  entryReaded = false;
            // After a match, entryReaded ends the scan once the next header has been read.
            while ((ent = zStm.getNextEntry())!= null && !entryReaded)
            {
              {
                if (ent.getName().equalsIgnoreCase(entryName))
                {
                  if(AppConfig.debugTrace)
                  {
                    System.out.println("["+fileName+"]unzip file: "+ent.getName());
                  }
                  entryReaded = true;
                  // getSize() is -1 when the header has no size, and such an entry is read like
                  // any other; an empty entry (0) gives a null result.
                  int entrySize = (int)ent.getSize();
                  if (entrySize != 0)
                  {
                    // Sets the starting capacity to the entry size, or at least 32, so an unknown
                    // size of -1 gives 32.
                    ByteArrayOutputStream baos =
                          new ByteArrayOutputStream (Math.max(entrySize, 32));
                    int entRead = -1;
                    // The loop ends at the end of the entry.
                    while ((entRead = zStm.read()) >= 0)
                    {
                      baos.write ( entRead );
                    }
                    result = baos.toByteArray();
                    baos.flush();
                    baos.close();
                  }
                }
              }
              ent = null;
              zStm.closeEntry();
            }
            zStm.close();
            zStm = null;
          }// entry name
        }//length
      }//entry
    }
    catch (Exception e)
    {
      // Exceptions are logged, not thrown; the finally block still closes the stream.
      System.out.println("Exception in SpiderZip getFileUnzippedBytes( "+entryName+" ) "+e.toString());
    }
    finally
    {
      if(zStm != null)
      {
        try
        {
          zStm.close();
        }
        catch(Exception e){}
        zStm = null;
      }
    }
    return result;
  }

}
