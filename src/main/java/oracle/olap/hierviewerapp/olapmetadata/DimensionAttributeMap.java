/*
 * Pairs a DimensionAttribute with the column expression that supplies its values. MemberMap holds
 * these pairs, and getDataSQL reads the expression as a level's description column.
 */
package oracle.olap.hierviewerapp.olapmetadata;

public class DimensionAttributeMap {

    private DimensionAttribute attribute;
    private String expression;
    
    public DimensionAttributeMap(DimensionAttribute attribute, String expression) {
        this.attribute = attribute;
        this.expression = expression;
    }

    public DimensionAttribute getAttribute() {
        return attribute;
    }
    
    public String getExpression() {
        return expression;
    }
}
