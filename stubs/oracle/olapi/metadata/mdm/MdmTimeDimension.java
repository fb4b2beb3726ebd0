/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.metadata.mdm;

import oracle.olapi.metadata.deployment.PrimaryDimensionOrganization;

public class MdmTimeDimension extends MdmPrimaryDimension
{
    MdmAttribute m_endDate;
    MdmAttribute m_timeSpan;

    public MdmTimeDimension(String name, PrimaryDimensionOrganization organization)
    {
        super(name, organization);
    }

    public MdmAttribute getEndDateAttribute()
    {
        return m_endDate;
    }

    public MdmAttribute getTimeSpanAttribute()
    {
        return m_timeSpan;
    }
}
