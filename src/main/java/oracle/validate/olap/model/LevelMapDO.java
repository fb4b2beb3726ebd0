/*
 * Holds one hierarchy level's mapping and derives from it the source owner, table, key column,
 * parent column and long-description column. Values are read lazily from the level's
 * HierarchyLevelMap. The key expression or join condition is rendered to syntax and split by
 * parseColumnName into its last three dotted fields, and each result is cached in its own field.
 * Setters write the same fields, so a value set beforehand wins over the derived one. Instances
 * built from a map type have no hierarchy level, so each getter that derives a name returns null
 * for them unless its field was set.
 */
package oracle.validate.olap.model;

import java.util.ArrayList;
import java.util.List;

import oracle.olapi.metadata.mapping.AttributeMap;
import oracle.olapi.metadata.mapping.HierarchyLevelMap;
import oracle.olapi.metadata.mdm.MdmAttribute;
import oracle.olapi.metadata.mdm.MdmHierarchyLevel;
import oracle.olapi.metadata.mdm.MdmPrimaryDimension;
import oracle.olapi.syntax.ColumnExpression;
import oracle.olapi.syntax.Condition;
import oracle.olapi.syntax.Expression;
import oracle.olapi.syntax.TypedExpression;
import oracle.olapi.syntax.ValueComparisonCondition;

/**
 * LevelMapDO is a container object which maintains relevant 
 * attributes and relationships of a single hierarchy level mapping.
 */
public class LevelMapDO extends ModelMapDO
{
    /**
     * The level that every derived value is read from; it stays null for instances made with a map
     * type.
     */
    private MdmHierarchyLevel m_hierLevel;
    /**
     * Built once by getAttributeMapDOs and then reused, even when it is empty.
     */
    private ArrayList<AttributeMapDO> m_attributeMaps;
    /**
     * Cached expression syntax of the attribute map that belongs to the dimension's value
     * description attribute.
     */
    private String  m_longDescAttrMap;
    private String  m_tableOwner;
    private String  m_tableName;
    private String  m_parentColumnName;
    private String  m_columnName;
    private String  m_columnDataType;
    /**
     * Stays 0 until setColumnDataTypeLength is called; nothing in this class derives it.
     */
    private int     m_columnLength;
    private String  m_longDescColumnName;
    private int     m_longDescColumnLength;
    private String  m_longDescDataType;
    private String  m_endDateColumnName;
    private String  m_timeSpanColumnName;

    public LevelMapDO(MdmHierarchyLevel hierLevel)
    {
        super();
        // initFields clears m_hierLevel, so it must run before the level is stored; swapping these
        // lines would leave the level null.
        initFields();
        m_hierLevel = hierLevel;
    }

    public LevelMapDO(int mapType) 
    {
        super(mapType);
        initFields();        
    }

    public HierarchyLevelMap getHierarchyLevelMap()
    {
        HierarchyLevelMap hlm = null;
        
        if (m_hierLevel != null)
            hlm = m_hierLevel.getHierarchyLevelMap();
        return hlm;
    }
    
    /**
     * Returns the level map's key expression, or null when there is no level or no map; the owner,
     * table and column getters parse this value.
     */
    public Expression getExpression()
    {
        HierarchyLevelMap hlm = null;
        Expression expr = null;
        
        if (m_hierLevel != null) {
            hlm = m_hierLevel.getHierarchyLevelMap();
            if (hlm != null) {
                expr = hlm.getKeyExpression();
            }
        }
        
        return expr;
    }
    
    public String getParentColumnExpressionString()
    {
        HierarchyLevelMap hlm = null;
        String parentColumnName = null;
        
        if (m_hierLevel != null) {
            hlm = m_hierLevel.getHierarchyLevelMap();
            if (hlm != null) {
                Condition condExpr = hlm.getJoinCondition();
                if (condExpr != null) 
                {
                    // Only a join condition of the form column = something yields a name; any
                    // other condition type, any other operator, or a left side that is not a
                    // column gives null.
                    if (condExpr instanceof ValueComparisonCondition) 
                    {
                        ValueComparisonCondition vc = (ValueComparisonCondition) condExpr;    
                        if (vc.getOperator().equals("=")) 
                        {
                            TypedExpression lhs = vc.getLhsArgument();
                            if (lhs instanceof ColumnExpression) 
                                parentColumnName = lhs.toSyntax();
                        }
                    }
                }                 
            }
        }
        
        return parentColumnName;
    }
    
    public String getExpressionSyntax()
    {
        Expression expr = getExpression();
        
        if (expr != null) 
        {
            return expr.toSyntax();
        }
        return null;    
    }
    
    /**
     * Caches only on success: when the key expression is missing or is not a plain column,
     * m_tableOwner stays null and the expression is read again on the next call.
     */
    public String getOwner()
    {
        if (m_tableOwner == null)
        {
            Expression expr = getExpression();        
            if (expr instanceof ColumnExpression) 
            {
                String exprStr = expr.toSyntax();        
                // For a key such as OWNER.TABLE.COL the fields are OWNER, TABLE and COL; for
                // TABLE.COL the owner slot is an empty string, which is cached and returned
                // instead of null.
                String[] columnFields = parseColumnName(exprStr);
                m_tableOwner = columnFields[0];
            }
        }            
        return m_tableOwner;
    }

    public String getTableName()
    {
        if (m_tableName == null) 
        {
            Expression expr = getExpression();        
            if (expr instanceof ColumnExpression) 
            {
                String exprStr = expr.toSyntax();        
                String[] columnFields = parseColumnName(exprStr);
                m_tableName = columnFields[1];
            }    
        }        
        return m_tableName;
    }
    
    public String getColumnName()
    {
        if (m_columnName == null) 
        {
            Expression expr = getExpression();        
            if (expr instanceof ColumnExpression) 
            {
                String exprStr = expr.toSyntax();        
                String[] columnFields = parseColumnName(exprStr);
                m_columnName = columnFields[2];
            }
        }
        return m_columnName;
    }

    public String getParentColumnName()
    {
        if (m_parentColumnName == null) 
        {
            // The parent column is the last dotted field of the join's left side; a value already
            // set with setParentColumnName skips this lookup.
            String exprStr = getParentColumnExpressionString();
            if (exprStr != null) {
                String[] columnFields = parseColumnName(exprStr);
                m_parentColumnName = columnFields[2];
            }
        }
        return m_parentColumnName;
    }
    
    public String getLongDescriptionColumnName()
    {
        if (m_longDescColumnName == null) 
        {
            // Uses the attribute map found for the value description attribute and keeps only its
            // last dotted field as the column name.
            String longDescFullyQualified = getLongDescriptionAttributeExpressionSyntax();
            if (longDescFullyQualified != null) 
            {
                String[] columnFields = parseColumnName(longDescFullyQualified);
                m_longDescColumnName = columnFields[2];
            }        
        }
        return m_longDescColumnName;
    }


    public String getLongDescriptionAttributeExpressionSyntax()
    {
        if (m_longDescAttrMap == null) 
        {
            // The attribute map list is built before the level check, so it is cached even when no
            // description attribute applies.
            ArrayList<AttributeMapDO> attrMapDOs = getAttributeMapDOs();
            
            if (m_hierLevel != null) 
            {
                // The long description is taken to be the primary dimension's value description
                // attribute; it is matched to an attribute map by name, ignoring case, and the
                // first match wins.
                MdmPrimaryDimension dim = m_hierLevel.getDimensionLevel().getPrimaryDimension();
                MdmAttribute longDescAttr = dim.getValueDescriptionAttribute();
                if (longDescAttr != null)
                {
                    for (AttributeMapDO attrMapDO : attrMapDOs) 
                    {
                        MdmAttribute nextAttr = attrMapDO.getAttribute();
                        if (nextAttr.getName().equalsIgnoreCase(longDescAttr.getName())) 
                        {
                            // When no attribute map matches, the field stays null and the search
                            // is repeated on each call.
                            m_longDescAttrMap = attrMapDO.getExpressionSyntax();
                            break;
                        }
                    }                
                }
            }
        }
        return m_longDescAttrMap;
    }

    public ArrayList<AttributeMapDO> getAttributeMapDOs()
    {
        // Built on the first call; if the level has no map the list stays empty and is still kept,
        // so later calls do not look again.
        if (m_attributeMaps == null)
        {
            m_attributeMaps = new ArrayList<AttributeMapDO>();

            HierarchyLevelMap hlm = getHierarchyLevelMap();   
            if (hlm != null) 
            {
                // Each AttributeMapDO is built from one attribute and the owning level map, in the
                // order the level map lists them.
                List<AttributeMap> aMaps = hlm.getAttributeMaps();
                for (AttributeMap attrMap : aMaps) 
                    m_attributeMaps.add(new AttributeMapDO(attrMap.getAttribute(), hlm));
            }            
        }        
        return m_attributeMaps;
    }


    /**
     * Setting any of these fields before the matching derived getter runs makes that getter return
     * the set value without parsing.
     */
    public void setTableOwner(String tableOwner)
    {
        m_tableOwner = tableOwner;
    }
    
    public void setTableName(String tableName)
    {
        m_tableName = tableName;
    }
    
    public void setColumnName(String colName)
    {
        m_columnName = colName;
    }
    
    public void setParentColumnName(String parentColName)
    {
        m_parentColumnName = parentColName;
    }

    public void setColumnDataType(String dataType)
    {
        m_columnDataType = dataType;    
    }

    public String getColumnDataType()
    {
        return m_columnDataType;    
    }

    public void setColumnDataTypeLength(int dataTypeLength)
    {
        m_columnLength = dataTypeLength;
    }

    public int getColumnDataTypeLength()
    {
        return m_columnLength;
    }


    public void setDescColumnDataTypeLength(int dataTypeLength)
    {
        m_longDescColumnLength = dataTypeLength;   
    }

    public int getDescColumnDataTypeLength()
    {
        return m_longDescColumnLength;    
    }
    
    public void setLongDescColumnName(String longDescColName)
    {
        m_longDescColumnName = longDescColName;    
    }

    public void setLongDescDataType(String longDescDataType)
    {
        m_longDescDataType = longDescDataType;    
    }

    public String getLongDescDataType()
    {
        return m_longDescDataType;    
    }


    public void setEndDateColumnName(String endDateColumnName)
    {
        m_endDateColumnName = endDateColumnName;        
    }
    
    public String getEndDateColumnName()
    {
        return m_endDateColumnName;
    }
    
    public void setTimeSpanColumnName(String timeSpanColumnName)
    {
        m_timeSpanColumnName = timeSpanColumnName;    
    }
    
    public String getTimeSpanColumnName()
    {
        return m_timeSpanColumnName;    
    }

    /**
     * Resets only the level and the two cached lookups; the other string fields keep Java's
     * default of null.
     */
    private void initFields()
    {
        m_hierLevel = null;
        m_attributeMaps = null;
        m_longDescAttrMap = null;
    }

}
