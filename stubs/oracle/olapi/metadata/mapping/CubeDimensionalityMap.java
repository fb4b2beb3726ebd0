/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.metadata.mapping;

import oracle.olapi.metadata.mdm.MdmDimension;
import oracle.olapi.metadata.mdm.MdmDimensionality;
import oracle.olapi.syntax.Condition;
import oracle.olapi.syntax.Expression;

public class CubeDimensionalityMap
{
    private final MdmDimensionality m_dimensionality;
    private final MdmDimension m_mappedLevel;
    private final Expression m_expression;
    private final Condition m_join;

    public CubeDimensionalityMap(MdmDimensionality dimensionality, MdmDimension mappedLevel,
                                 Expression expression, Condition join)
    {
        m_dimensionality = dimensionality;
        m_mappedLevel = mappedLevel;
        m_expression = expression;
        m_join = join;
    }

    public MdmDimensionality getDimensionality()
    {
        return m_dimensionality;
    }

    /** The level of the dimension that the fact key maps to. */
    public MdmDimension getMappedDimension()
    {
        return m_mappedLevel;
    }

    /** The fact table's key column. */
    public Expression getExpression()
    {
        return m_expression;
    }

    public Condition getJoinCondition()
    {
        return m_join;
    }
}
