/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.metadata.mdm;

public class MdmDimensionLevel extends MdmDimension
{
    private final MdmPrimaryDimension m_dimension;

    public MdmDimensionLevel(String name, MdmPrimaryDimension dimension)
    {
        super(name);
        m_dimension = dimension;
    }

    public MdmPrimaryDimension getPrimaryDimension()
    {
        return m_dimension;
    }
}
