/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.metadata.mdm;

import java.util.ArrayList;
import java.util.List;

import oracle.olapi.metadata.deployment.CubeOrganization;
import oracle.olapi.metadata.mapping.CubeMap;
import oracle.olapi.syntax.ConsistentSolveSpecification;

public class MdmCube extends MdmObject
{
    private final CubeOrganization m_organization;
    final List<MdmPrimaryDimension> m_dimensions = new ArrayList<MdmPrimaryDimension>();
    final List<MdmMeasure> m_measures = new ArrayList<MdmMeasure>();
    final CubeMap m_map = new CubeMap();
    final ConsistentSolveSpecification m_solve = new ConsistentSolveSpecification();

    public MdmCube(String name, CubeOrganization organization)
    {
        super(name);
        m_organization = organization;
    }

    public CubeOrganization getOrganization()
    {
        return m_organization;
    }

    public List<MdmPrimaryDimension> getDimensions()
    {
        return m_dimensions;
    }

    public List<MdmMeasure> getMeasures()
    {
        return m_measures;
    }

    public List<CubeMap> getCubeMaps()
    {
        return java.util.Collections.singletonList(m_map);
    }

    public ConsistentSolveSpecification getConsistentSolveSpecification()
    {
        return m_solve;
    }
}
