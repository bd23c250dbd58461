/*
 * Holds a list of data sources read from a binary stream, matching event-macro entries against the
 * shared event macro map in AppConfig. load replaces the list contents; get and size then read it.
 */
import java.io.DataInputStream;
import java.util.Vector;

public class InfoSourceList {
  public  int type    = 2;
  public String name = "";
  public Vector infos = new Vector();// infoSources
  public Vector templates = new Vector();


  public
  InfoSourceList(){
    infos= new Vector();
    templates = new DataSource().templates;

  }

  public void load( DataInputStream dis) {
    try {
      type        = dis.readByte();
      infos=new Vector();
      // Masking makes the count unsigned, so a list holds 0 to 255 entries.
      int num = dis.readByte() & 0xff; // unsigned byte count
      for(int i=0; i<num; i++) {
        DataSource mof=new DataSource();
        mof.readFrom( dis );
        // An event macro seen for the first time is registered under its name; the list then
        // stores a duplicate of the registered record with this entry's data copied onto it.
        if(   (mof.templateName.equals(DataSource.EVENT_MACRO_TEMPLATE) )  &&
              (AppConfig.eventMacroMap!=null)  ) {
          if(!AppConfig.eventMacroMap.containsKey( mof.name )) {
            EventMacroRecord emr = new EventMacroRecord();
            mof.copyTo(emr);
            emr.alias=emr.name;
            AppConfig.eventMacroMap.put(emr.name,emr);
          }



          if( AppConfig.eventMacroMap.containsKey( mof.name ) ) {
            EventMacroRecord eventMacro = ((EventMacroRecord) AppConfig.eventMacroMap.get( mof.name )).duplicate();
            mof.copyTo(eventMacro);
            mof=eventMacro;
          }
        }
        infos.addElement(mof);
      }
    }catch(Exception e){
      // Any read error ends loading, keeping the entries already added.
      System.out.println("Exception in InfoSourceNDestinationList loadFrom "
                         +e.getMessage());
    }}


  public DataSource get(int i) {
    // An out-of-range index is caught and yields null.
    DataSource v = null;
    try {
      v =  (DataSource)(infos.elementAt(i) );
    }catch(Exception e) {
      System.out.println("eil6 " + e.getMessage());
    }
    return v;
  }

  public String getListName() {
    return name;
  }

  public int size() {
    int v = 0;
    try {
      v = infos.size();
    }catch(Exception e) {
      System.out.println("eil8 " + e.getMessage());
    }
    return v;
  }

}
