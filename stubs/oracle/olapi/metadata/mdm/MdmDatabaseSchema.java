/*
 * Stand-in for the OLAP API (the real library is not available). A user's OLAP metadata graph,
 * read once from the OLAP catalog of the database stand-in (ALL_CUBE_* and the mapping columns and
 * table that seed.sql describes); each object is made once, so navigation hands out the same
 * instances.
 */
package oracle.olapi.metadata.mdm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.olapi.metadata.deployment.AW;
import oracle.olapi.metadata.deployment.AWCubeOrganization;
import oracle.olapi.metadata.deployment.AWPrimaryDimensionOrganization;
import oracle.olapi.metadata.mapping.AttributeMap;
import oracle.olapi.metadata.mapping.CubeDimensionalityMap;
import oracle.olapi.metadata.mapping.HierarchyLevelMap;
import oracle.olapi.metadata.mapping.MeasureMap;
import oracle.olapi.syntax.AggregationCommand;
import oracle.olapi.syntax.ColumnExpression;
import oracle.olapi.syntax.Condition;
import oracle.olapi.syntax.ValueComparisonCondition;

public class MdmDatabaseSchema extends MdmObject
{
    private final Map<String, MdmPrimaryDimension> m_dimensions = new LinkedHashMap<String, MdmPrimaryDimension>();
    private final Map<String, MdmCube> m_cubes = new LinkedHashMap<String, MdmCube>();
    private final Map<String, AW> m_aws = new HashMap<String, AW>();

    private MdmDatabaseSchema(String owner)
    {
        super(owner);
    }

    public List<MdmPrimaryDimension> getDimensions()
    {
        return new ArrayList<MdmPrimaryDimension>(m_dimensions.values());
    }

    public List<MdmCube> getCubes()
    {
        return new ArrayList<MdmCube>(m_cubes.values());
    }

    private AW aw(String name)
    {
        return m_aws.computeIfAbsent(name, n -> new AW(n, this));
    }

    private static List<String[]> rows(Connection conn, String sql, String owner) throws SQLException
    {
        List<String[]> rows = new ArrayList<String[]>();
        try (PreparedStatement ps = conn.prepareStatement(sql))
        {
            ps.setString(1, owner);
            try (ResultSet rs = ps.executeQuery())
            {
                int n = rs.getMetaData().getColumnCount();
                while (rs.next())
                {
                    String[] row = new String[n];
                    for (int i = 0; i < n; i++)
                        row[i] = rs.getString(i + 1);
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /** "A.B.C = D.E.F" as a comparison of two columns; null for null. */
    private static Condition condition(String text)
    {
        if (text == null)
            return null;
        String[] sides = text.split("=");
        return new ValueComparisonCondition("=", new ColumnExpression(sides[0].trim()),
                                            new ColumnExpression(sides[1].trim()));
    }

    static MdmDatabaseSchema load(Connection conn, String owner) throws SQLException
    {
        if (rows(conn, "SELECT USERNAME FROM ALL_USERS WHERE USERNAME = ?", owner).isEmpty())
            return null;
        MdmDatabaseSchema schema = new MdmDatabaseSchema(owner);
        Map<String, MdmAttribute> attributes = new HashMap<String, MdmAttribute>();
        Map<String, MdmDimensionLevel> levels = new HashMap<String, MdmDimensionLevel>();
        Map<String, MdmLevelHierarchy> hierarchies = new HashMap<String, MdmLevelHierarchy>();
        Map<String, MdmHierarchyLevel> hierarchyLevels = new HashMap<String, MdmHierarchyLevel>();

        for (String[] r : rows(conn, "SELECT DIMENSION_NAME, DIMENSION_TYPE, AW_NAME FROM ALL_CUBE_DIMENSIONS "
                                     + "WHERE OWNER = ? ORDER BY DIMENSION_NAME", owner))
        {
            AWPrimaryDimensionOrganization org = new AWPrimaryDimensionOrganization(schema.aw(r[2]));
            schema.m_dimensions.put(r[0], "TIME".equals(r[1]) ? new MdmTimeDimension(r[0], org)
                                                              : new MdmPrimaryDimension(r[0], org));
        }
        for (String[] r : rows(conn, "SELECT DIMENSION_NAME, ATTRIBUTE_NAME, ATTRIBUTE_ROLE FROM ALL_CUBE_ATTRIBUTES "
                                     + "WHERE OWNER = ? ORDER BY DIMENSION_NAME, ATTRIBUTE_NAME", owner))
        {
            MdmPrimaryDimension dim = schema.m_dimensions.get(r[0]);
            MdmAttribute attribute = new MdmAttribute(r[1]);
            attributes.put(r[0] + "." + r[1], attribute);
            dim.m_attributes.add(attribute);
            if ("LONG_DESCRIPTION".equals(r[2]))
                dim.m_valueDescription = attribute;
            else if ("END_DATE".equals(r[2]) && dim instanceof MdmTimeDimension)
                ((MdmTimeDimension)dim).m_endDate = attribute;
            else if ("TIME_SPAN".equals(r[2]) && dim instanceof MdmTimeDimension)
                ((MdmTimeDimension)dim).m_timeSpan = attribute;
        }
        for (String[] r : rows(conn, "SELECT DIMENSION_NAME, LEVEL_NAME FROM ALL_CUBE_DIM_LEVELS WHERE OWNER = ?", owner))
            levels.put(r[0] + "." + r[1], new MdmDimensionLevel(r[1], schema.m_dimensions.get(r[0])));
        for (String[] r : rows(conn, "SELECT DIMENSION_NAME, HIERARCHY_NAME FROM ALL_CUBE_HIERARCHIES "
                                     + "WHERE OWNER = ? ORDER BY DIMENSION_NAME, HIERARCHY_NAME", owner))
        {
            MdmLevelHierarchy hierarchy = new MdmLevelHierarchy(r[1]);
            hierarchies.put(r[0] + "." + r[1], hierarchy);
            schema.m_dimensions.get(r[0]).m_hierarchies.add(hierarchy);
        }
        // A level's join condition: its table's parent-key column = the parent level's key column.
        String parentKey = null;
        String previousHierarchy = null;
        for (String[] r : rows(conn, "SELECT DIMENSION_NAME, HIERARCHY_NAME, LEVEL_NAME, KEY_EXPRESSION, JOIN_COLUMN "
                                     + "FROM ALL_CUBE_HIER_LEVELS WHERE OWNER = ? "
                                     + "ORDER BY DIMENSION_NAME, HIERARCHY_NAME, ORDER_NUM", owner))
        {
            String hierarchyKey = r[0] + "." + r[1];
            if (!hierarchyKey.equals(previousHierarchy))
                parentKey = null;
            Condition join = r[4] == null || parentKey == null ? null : condition(r[4] + " = " + parentKey);
            MdmHierarchyLevel level = new MdmHierarchyLevel(levels.get(r[0] + "." + r[2]),
                                                            new HierarchyLevelMap(new ColumnExpression(r[3]), join));
            hierarchies.get(hierarchyKey).m_levels.add(level);
            hierarchyLevels.put(hierarchyKey + "." + r[2], level);
            previousHierarchy = hierarchyKey;
            parentKey = r[3];
        }
        for (String[] r : rows(conn, "SELECT DIMENSION_NAME, HIERARCHY_NAME, LEVEL_NAME, ATTRIBUTE_NAME, EXPRESSION "
                                     + "FROM ALL_CUBE_ATTRIBUTE_MAPS WHERE OWNER = ? ORDER BY ATTRIBUTE_NAME", owner))
            hierarchyLevels.get(r[0] + "." + r[1] + "." + r[2]).getHierarchyLevelMap().getAttributeMaps()
                .add(new AttributeMap(attributes.get(r[0] + "." + r[3]), new ColumnExpression(r[4])));

        for (String[] r : rows(conn, "SELECT CUBE_NAME, AW_NAME FROM ALL_CUBES WHERE OWNER = ? ORDER BY CUBE_NAME", owner))
            schema.m_cubes.put(r[0], new MdmCube(r[0], new AWCubeOrganization(schema.aw(r[1]))));
        for (String[] r : rows(conn, "SELECT CUBE_NAME, DIMENSION_NAME, LEVEL_NAME, KEY_EXPRESSION, JOIN_CONDITION, "
                                     + "AGGREGATION FROM ALL_CUBE_DIMENSIONALITY WHERE OWNER = ? "
                                     + "ORDER BY CUBE_NAME, ORDER_NUM", owner))
        {
            MdmCube cube = schema.m_cubes.get(r[0]);
            MdmPrimaryDimension dim = schema.m_dimensions.get(r[1]);
            cube.m_dimensions.add(dim);
            cube.m_map.getDimensionalityMaps().add(new CubeDimensionalityMap(new MdmDimensionality(dim),
                levels.get(r[1] + "." + r[2]), new ColumnExpression(r[3]), condition(r[4])));
            if (r[5] != null)
                cube.m_solve.addCommand(new AggregationCommand(dim, r[5]));
        }
        for (String[] r : rows(conn, "SELECT CUBE_NAME, MEASURE_NAME, EXPRESSION FROM ALL_CUBE_MEASURES "
                                     + "WHERE OWNER = ? ORDER BY CUBE_NAME, MEASURE_NAME", owner))
        {
            MdmCube cube = schema.m_cubes.get(r[0]);
            MdmMeasure measure = new MdmMeasure(r[1], cube);
            cube.m_measures.add(measure);
            cube.m_map.getMeasureMaps().add(new MeasureMap(measure, new ColumnExpression(r[2])));
        }
        return schema;
    }
}
