/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.syntax;

public class ValueComparisonCondition extends Condition
{
    private final String m_operator;
    private final TypedExpression m_lhs;
    private final TypedExpression m_rhs;

    public ValueComparisonCondition(String operator, TypedExpression lhs, TypedExpression rhs)
    {
        m_operator = operator;
        m_lhs = lhs;
        m_rhs = rhs;
    }

    public String getOperator()
    {
        return m_operator;
    }

    public TypedExpression getLhsArgument()
    {
        return m_lhs;
    }

    public String toSyntax()
    {
        return m_lhs.toSyntax() + " " + m_operator + " " + m_rhs.toSyntax();
    }
}
