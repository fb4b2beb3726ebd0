/*
 * Holds the expression that locates a level's member keys, plus the attribute maps for that level.
 * The loader fills the expression as owner.table.column.
 */
package oracle.olap.hierviewerapp.olapmetadata;

import java.util.ArrayList;
import java.util.List;

// maps dimension members to the table / columns

public class MemberMap {

    private String expression;
    
    // list of attribute maps
    private List<DimensionAttributeMap> attributeMaps;


    public MemberMap(String expression) {
        this.expression = expression;
        
        attributeMaps = new ArrayList<DimensionAttributeMap>();
    }
    
    
    /**
     * Appends without checking for duplicates; getDataSQL uses the expression of the last map
     * added.
     */
    public DimensionAttributeMap addAttributeMap(DimensionAttribute attribute, String expression) {
        DimensionAttributeMap attrMap = new DimensionAttributeMap(attribute, expression);
        
        attributeMaps.add(attrMap);
        
        return attrMap;
    }

    public String getExpression() {
        return expression;
    }

    /**
     * Returns the live list, so changes made by a caller alter this map.
     */
    public List<DimensionAttributeMap> getAttributeMaps() {
        return attributeMaps;
    }

}
