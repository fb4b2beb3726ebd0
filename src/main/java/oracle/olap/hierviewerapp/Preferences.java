/*
 * Holds string settings by key, read with get and written with set.
 */
package oracle.olap.hierviewerapp;

public interface Preferences
{
  public String get ( String key );
  public void set ( String key, String value );
}
