package oracle.validate.olap.model;

import oracle.olapi.metadata.mdm.MdmAttribute;

//-------------------------------------------------------------------
/**
 *  Attribute Data Object
 * <p>
 * Contains metadata information relevant to an Attribute. 
 * <p>
 * Attribute data objects will be derived from a MdmAttribute instance, 
 * stored in the JDBCConnection's MetadataProvider. (Refer to the Oracle OLAP 
 * API Developer's Guide for more information regarding Java API metadata objects.)<br>
 * 
 */
public class AttributeDO extends DataObject
{
    /**
     * The name is passed to the superclass separately, so it need not equal this attribute's own
     * name.
     */
    private MdmAttribute m_attribute;

    /**
    * Constructs an attribute data object.
    * 
    * @param attribute An attribute associated with dimension
    * @param objectName A string containing the name of the object
    */
    public AttributeDO(MdmAttribute attribute, String objectName)
    {
        super(objectName);
        m_attribute = attribute;
    }
    
    /**
    * Retrieves an MdmAttribute associated with this attribute object.
    * 
    * @return An MdmAttribute associated with this attribute object.
    */
    public MdmAttribute getAttribute() 
    {
        return m_attribute;
    }
}
