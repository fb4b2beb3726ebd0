package oracle.validate.app;

/**
 * The ImportDetails is an object that is used
 * to hold information used by the "Model Import" dialog.
 *
 */
public class ImportDetails
{
   /**
    * A plain holder with no checks. Any field may be null, for example after the no-argument
    * constructor.
    */
   private String m_owner;
   private String m_awName;
   private String m_modelName;
   
   /**
    * The class' constructor
    */
   public ImportDetails()
   {
      
   }
   
   /**
    * The class' constructor
    * 
    * @param owner
    * @param awName
    * @param modelName 
    */
   public ImportDetails(String owner, String awName, String modelName)
   {
      // Values are stored as given, null included.
      m_owner = owner;
      m_awName = awName;
      m_modelName = modelName;
   }
   
   /**
    * A setter method for m_owner
    * @param owner 
    */
   public void setOwner(String owner)
   {
      m_owner = owner;
   }
   
   /**
    * A getter method for m_owner
    * @return String
    */
   public String getOwner()
   {
      return m_owner;
   }
   
   /**
    * A setter method for m_awName
    * @param awName
    */
   public void setAWName(String awName)
   {
      m_awName = awName;
   }
   
   /**
    * A getter method for m_awName
    * @return String
    */
   public String getAWName()
   {
      return m_awName;
   }
   
   /**
    * A setter method for m_modelName
    * @param modelName
    */
   public void setModelName(String modelName)
   {
      m_modelName = modelName;
   }
   
   /**
    * A getter method for m_modelName
    * @return String
    */
   public String getModelName()
   {
      return m_modelName;
   }
}
