/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.metadata.mdm;

import oracle.olapi.metadata.mapping.HierarchyLevelMap;

public class MdmHierarchyLevel extends MdmDimension
{
    private final MdmDimensionLevel m_level;
    private final HierarchyLevelMap m_map;

    public MdmHierarchyLevel(MdmDimensionLevel level, HierarchyLevelMap map)
    {
        super(level.getName());
        m_level = level;
        m_map = map;
    }

    public MdmDimensionLevel getDimensionLevel()
    {
        return m_level;
    }

    public HierarchyLevelMap getHierarchyLevelMap()
    {
        return m_map;
    }
}
