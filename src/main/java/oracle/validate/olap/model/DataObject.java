package oracle.validate.olap.model;

/**
 * Base class for all Data object classes.
 */
public class DataObject
{
  /**
   * Null when the no-argument constructor is used and setName is never called.
   */
  private String m_name;

  public DataObject()
  {
  }

  public DataObject(String objectName)
  {
    m_name = objectName;
  }

  public void setName(String objectName)
  {
    m_name = objectName;
  }

  public String getName()
  {
    return m_name;
  }

}
