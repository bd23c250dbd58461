/*
 * Declares the contract for a list-backed macro extension: lifecycle calls, data-source and index
 * selection, merging of two vectors with a priority flag, and per-item descriptions, plus string
 * codes for modes, levels and off values.
 */
import java.awt.FontMetrics;
import java.util.Vector;

public interface AlarmingMacroExt{

  /**
   * Each constant is a separate String object even where the text matches, so codes must be
   * compared with equals, not ==.
   */
  public final String OFF_VALUE = new String("0");
  public final String NONE_VALUE = new String("0");
  public final String ZERO_VALUE = new String("0");
  public final String MODE_ZERO = new String("0");
  public final String MODE_ONE = new String("1");
  public final String MODE_TWO = new String("2");
  public final String LEVEL_ZERO = new String("0");
  public final String LEVEL_ONE = new String("1");
  public final String LEVEL_TWO = new String("2");

  public boolean mergeLists(Vector pl,Vector vector,boolean vecHasPriority);
  public void   reset();
  public void   clear();
  public void   refresh();
  public void   init();
  public void   close();
  public void   load();
  public void   setDataSource(DataSource newMofts);
  public void   setIndex(int i);
  public boolean isIndexValid(int i);
  public boolean isEnabled();
  public boolean isVisible();
  public void   update();
  public void   addLists(Vector pl,Vector vec,boolean vecHasPrio);
  public void   setText(String _s);
  public void   setFont(FontMetrics pf);
  public void   setCount(int _max);
  public void   setMode(int _m);
  public String describe(int which,DescribeContext pa);

}//interface AlarmingMacroExt
