/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.metadata.mdm;

public class MdmDimensionality
{
    private final MdmPrimaryDimension m_dimension;

    public MdmDimensionality(MdmPrimaryDimension dimension)
    {
        m_dimension = dimension;
    }

    public MdmPrimaryDimension getDimension()
    {
        return m_dimension;
    }
}
