/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.metadata.mdm;

import java.util.ArrayList;
import java.util.List;

import oracle.olapi.metadata.deployment.PrimaryDimensionOrganization;

public class MdmPrimaryDimension extends MdmDimension
{
    private final PrimaryDimensionOrganization m_organization;
    final List<MdmLevelHierarchy> m_hierarchies = new ArrayList<MdmLevelHierarchy>();
    final List<MdmAttribute> m_attributes = new ArrayList<MdmAttribute>();
    MdmAttribute m_valueDescription;

    public MdmPrimaryDimension(String name, PrimaryDimensionOrganization organization)
    {
        super(name);
        m_organization = organization;
    }

    public PrimaryDimensionOrganization getOrganization()
    {
        return m_organization;
    }

    public List<MdmLevelHierarchy> getHierarchies()
    {
        return m_hierarchies;
    }

    public List<MdmAttribute> getAttributes()
    {
        return m_attributes;
    }

    /** The long description attribute, or null. */
    public MdmAttribute getValueDescriptionAttribute()
    {
        return m_valueDescription;
    }
}
