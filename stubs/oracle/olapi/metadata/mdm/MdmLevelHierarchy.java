/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.metadata.mdm;

import java.util.ArrayList;
import java.util.List;

public class MdmLevelHierarchy extends MdmHierarchy
{
    final List<MdmHierarchyLevel> m_levels = new ArrayList<MdmHierarchyLevel>();

    public MdmLevelHierarchy(String name)
    {
        super(name);
    }

    /** From the top level to the leaf level. */
    public List<MdmHierarchyLevel> getHierarchyLevels()
    {
        return m_levels;
    }
}
