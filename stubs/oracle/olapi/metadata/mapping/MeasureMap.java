/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.metadata.mapping;

import oracle.olapi.metadata.mdm.MdmMeasure;
import oracle.olapi.syntax.Expression;

public class MeasureMap
{
    private final MdmMeasure m_measure;
    private final Expression m_expression;

    public MeasureMap(MdmMeasure measure, Expression expression)
    {
        m_measure = measure;
        m_expression = expression;
    }

    public MdmMeasure getMeasure()
    {
        return m_measure;
    }

    public Expression getExpression()
    {
        return m_expression;
    }
}
