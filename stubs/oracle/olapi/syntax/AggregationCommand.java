/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.syntax;

import oracle.olapi.metadata.mdm.MdmPrimaryDimension;

public class AggregationCommand extends ConsistentSolveCommand
{
    private final MdmPrimaryDimension m_dimension;
    private final String m_function;

    public AggregationCommand(MdmPrimaryDimension dimension, String function)
    {
        m_dimension = dimension;
        m_function = function;
    }

    public MdmPrimaryDimension getPrimaryDimension()
    {
        return m_dimension;
    }

    /** For example SUM. */
    public String getFunctionName()
    {
        return m_function;
    }
}
