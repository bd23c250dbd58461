public interface RuntimeMouseActionExt  
{
  /* runs a custom runtime mouse action and returns a status code */
  public int handleAction(DataSource changedObject, InfoSourceList anInfoSourcesList);
}
