/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.metadata.deployment;

public class AWPrimaryDimensionOrganization extends PrimaryDimensionOrganization
{
    private final AW m_aw;

    public AWPrimaryDimensionOrganization(AW aw)
    {
        m_aw = aw;
    }

    public AW getAW()
    {
        return m_aw;
    }
}
