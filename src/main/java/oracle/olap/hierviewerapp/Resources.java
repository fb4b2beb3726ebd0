/*
 * Looks up strings by key, with overloads taking zero, one or two extra strings, or an array of
 * them.
 */
package oracle.olap.hierviewerapp;

public interface Resources
{
  public String getString ( String key );
  public String getString ( String key, String val0 );
  public String getString ( String key, String val0, String val1 );
  public String getString ( String key, String [] vals );
}
