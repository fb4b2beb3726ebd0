/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.metadata.mapping;

import java.util.ArrayList;
import java.util.List;

public class CubeMap
{
    private final List<MeasureMap> m_measureMaps = new ArrayList<MeasureMap>();
    private final List<CubeDimensionalityMap> m_dimensionalityMaps = new ArrayList<CubeDimensionalityMap>();

    public List<MeasureMap> getMeasureMaps()
    {
        return m_measureMaps;
    }

    public List<CubeDimensionalityMap> getDimensionalityMaps()
    {
        return m_dimensionalityMaps;
    }
}
