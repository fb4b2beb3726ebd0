/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.metadata.mapping;

import oracle.olapi.metadata.mdm.MdmAttribute;
import oracle.olapi.syntax.Expression;

public class AttributeMap
{
    private final MdmAttribute m_attribute;
    private final Expression m_expression;

    public AttributeMap(MdmAttribute attribute, Expression expression)
    {
        m_attribute = attribute;
        m_expression = expression;
    }

    public MdmAttribute getAttribute()
    {
        return m_attribute;
    }

    public Expression getExpression()
    {
        return m_expression;
    }
}
