/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.metadata.mapping;

import java.util.ArrayList;
import java.util.List;

import oracle.olapi.syntax.Condition;
import oracle.olapi.syntax.Expression;

public class HierarchyLevelMap
{
    private final Expression m_key;
    private final Condition m_join;
    private final List<AttributeMap> m_attributeMaps = new ArrayList<AttributeMap>();

    public HierarchyLevelMap(Expression key, Condition join)
    {
        m_key = key;
        m_join = join;
    }

    public Expression getKeyExpression()
    {
        return m_key;
    }

    /** The join to the parent level's table, or null where the level shares its parent's table. */
    public Condition getJoinCondition()
    {
        return m_join;
    }

    public List<AttributeMap> getAttributeMaps()
    {
        return m_attributeMaps;
    }
}
