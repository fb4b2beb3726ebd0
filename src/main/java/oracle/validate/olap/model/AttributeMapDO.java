package oracle.validate.olap.model;

import java.util.Iterator;
import java.util.List;

import oracle.olapi.metadata.mapping.AttributeMap;
import oracle.olapi.metadata.mapping.HierarchyLevelMap;
import oracle.olapi.metadata.mdm.MdmAttribute;
import oracle.olapi.syntax.Expression;

//-------------------------------------------------------------------
/**
 *  Attribute Map Data Object
 * <p>
 * Contains metadata information relevant to an Attribute Mapping. 
 */
public class AttributeMapDO extends ModelMapDO 
{
    private MdmAttribute m_attribute;
    /**
     * The level map is searched on every call, and nothing is cached. Expressions therefore
     * reflect the map's current attribute maps.
     */
    private HierarchyLevelMap m_hlmap;

    //---------------------------------------------------------------
    /**
    * Creates an attribute map data object.
    * 
    * @param attribute An attribute object.
    * @param hlm The hierarchy level map holding the attribute maps.
    */
    public AttributeMapDO(MdmAttribute attribute, HierarchyLevelMap hlm)
    {
        m_attribute = attribute;
        m_hlmap = hlm;
    }
    
    //---------------------------------------------------------------
    /**
    * Retrieves an attribute object of type MdmAttribute.
    * 
    * @return the MdmAttribute associated with the Attribute Map Object.
    */
    public MdmAttribute getAttribute() 
    {
        return m_attribute;
    }

    //---------------------------------------------------------------
    /**
    * Retrieves an expression associated with an attribute summary object.
    * 
    * @return the Expression associated with the Attribute Summary Object.
    */
    public Expression getExpression() 
    {
        // Returns null when there is no level map or when no map refers to this attribute.
        Expression attrMapExp = null;
        if (m_hlmap != null)
        {
            List<AttributeMap> aMaps = m_hlmap.getAttributeMaps();
            Iterator iterator = aMaps.iterator();
            AttributeMap attrMap;
            do
            {
                // The do/while(true) with breaks simply walks the list once, from the start.
                if (!iterator.hasNext())
                {
                    break;
                }
                attrMap = (AttributeMap)iterator.next();
                // Matching is by reference identity, not equals. Null entries are skipped, and the
                // first match wins.
                if (attrMap != null && attrMap.getAttribute() == m_attribute)
                {
                    attrMapExp = attrMap.getExpression();
                    break;
                }
            } while (true);
        }
        
        return attrMapExp;
    }

    //---------------------------------------------------------------
    /**
    * Retrieves the syntax string of an attribute summary object.
    * 
    * @return String containing the syntax string (owner.tablename.columnname) 
    * for the attribute summary object.
    */
    public String getExpressionSyntax() 
    {
        Expression attrMapExp = getExpression();
        // Returns null when no mapping exists for the attribute.
        if (attrMapExp != null) 
        {
            return attrMapExp.toSyntax();
        }
        
        return null;
    }
}
