/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.syntax;

/** A column as OWNER.TABLE.COLUMN. */
public class ColumnExpression extends TypedExpression
{
    private final String m_column;

    public ColumnExpression(String column)
    {
        m_column = column;
    }

    public String toSyntax()
    {
        return m_column;
    }
}
