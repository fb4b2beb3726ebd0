package oracle.olap.hierviewerapp.olapmetadata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.olap.hierviewerapp.db.Database;
import oracle.olap.hierviewerapp.util.jdbc.DatabaseImpl;

/**
 * Reads dimension and cube meta data from a schema
 */
public class OLAPMetadataReader {
    private Database database;
    private Schema schema;

    /**
     * Constructs an OLAPMetadataReader used to read OLAP metadata from a schema
     * @param database the database connection
     * @param schema the schema to read information from
     */
    public OLAPMetadataReader(Database database, Schema schema) {
        this.database = database;
        this.schema = schema;
    }

    /**
     * Reads dimension and cube information from the schema
     * @throws SQLException on a database exception
     */
    public void loadMetadata() throws SQLException {
        // Dimensions must be loaded first, because getCubes looks up partition dimensions and cube
        // dimensionality by dimension name.
        getDimensions();
        getCubes();
    }

    /**
     * Gets the dimensions details from the database
     * @throws SQLException on a database exception
     */
    private void getDimensions() throws SQLException {

        // get a list of the dimensions
        List<List<String>> rows;
        // Each query below binds the schema name as the owner. The row values are read in the same
        // order as the select list, so a column added to a select must also be read at the
        // matching position.
        rows =
            executeSQL(database,
                       "select dimension_name, description, dimension_type, default_hierarchy_name from all_cube_dimensions where owner = ?",
                       new Object[] { schema.getName() });
        for (List<String> row : rows) {
            int pos = 0;
            String dimName = row.get(pos++);
            String desc = row.get(pos++);
            String dimType = row.get(pos++);
            String defaultHierarchyName = row.get(pos++);
            schema.addDimension(new Dimension(schema, dimName, desc, dimType,
                                              defaultHierarchyName));
        }
        // get the dimension attributes
        rows =
            executeSQL(database, "select dimension_name, attribute_name, " +
                                 "attribute_role, description, " +
                                 "data_type, data_length, data_precision, " +
                                 "data_scale  " +
                                 "from all_cube_attributes " +
                                 "where owner = ? " +
                                 "order by owner, dimension_name, attribute_name",
                       new Object[] { schema.getName() });
        for (List<String> row : rows) {
            int pos = 0;
            String dimName = row.get(pos++);
            String attrName = row.get(pos++);
            String attrRole = row.get(pos++);
            String description = row.get(pos++);
            String dataType = row.get(pos++);
            String dataLength = row.get(pos++);
            String dataPrecision = row.get(pos++);
            String dataScale = row.get(pos++);

            // An attribute row whose dimension was not added by the first query gives null here,
            // and the next line then throws NullPointerException.
            Dimension dim = schema.findDimension(dimName);
            DimensionAttribute attr =
                dim.addDimensionAttribute(attrName, attrRole, description);
            attr.setDataType(dataType, dataLength, dataPrecision, dataScale);
        }
        // get the dimension levels
        rows =
            executeSQL(database,
                       "select dimension_name, level_name, description from all_cube_dim_levels " +
                       "where owner = ? " +
                       "order by owner, dimension_name, level_name",
                       new Object[] { schema.getName() });
        // Levels must be added before the hierarchy levels query below, which looks them up by
        // name.
        for (List<String> row : rows) {
            int pos = 0;
            String dimName = row.get(pos++);
            String levelName = row.get(pos++);
            String description = row.get(pos++);

            Dimension dim = schema.findDimension(dimName);
            dim.addDimensionLevel(levelName, description);
        }
        // get the dimension hierarchies
        rows =
            executeSQL(database, "select dimension_name, hierarchy_name, description, hierarchy_type " +
                                 "from all_cube_hierarchies " + "where owner = ? " +
                                 "order by owner, dimension_name, hierarchy_name",
                       new Object[] { schema.getName() });
        for (List<String> row : rows) {
            int pos = 0;
            String dimName = row.get(pos++);
            String hierName = row.get(pos++);
            String description = row.get(pos++);
            String hierarchyType = row.get(pos++);

            Dimension dim = schema.findDimension(dimName);
            dim.addDimensionHierarchy(hierName, description, hierarchyType);
        }
        // get the dimension hierarchy levels
        rows =
            executeSQL(database, "select dimension_name, hierarchy_name, level_name, description " +
                                 "from all_cube_hier_levels " + "where owner = ? " +
                                 "order by owner, dimension_name, hierarchy_name, order_num",
                       new Object[] { schema.getName() });
        for (List<String> row : rows) {
            int pos = 0;
            String dimName = row.get(pos++);
            String hierName = row.get(pos++);
            String levelName = row.get(pos++);
            String description = row.get(pos++);

            Dimension dim = schema.findDimension(dimName);
            DimensionHierarchy hier = dim.findHierarchy(hierName);
            DimensionLevel level = dim.findLevel(levelName);
            hier.addHierarchyLevel(level, description);
        }
        // add attribute visibility, once the hierarchies and levels it names exist
        rows =
            executeSQL(database, "select dimension_name, attribute_name, " +
                                 "hierarchy_name, level_name, " +
                                 "from_type, to_type " +
                                 "from all_cube_attr_visibility " +
                                 "where owner = ? " +
                                 "order by owner, dimension_name, attribute_name",
                       new Object[] { schema.getName() });
        for (List<String> row : rows) {
            int pos = 0;
            String dimName = row.get(pos++);
            String attrName = row.get(pos++);
            String hiearchyName = row.get(pos++);
            String levelName = row.get(pos++);
            String fromType = row.get(pos++);
            String toType = row.get(pos++);

            // from_type and to_type are expected to be non-null, since equals is called on them
            // directly.
            Dimension dim = schema.findDimension(dimName);
            DimensionAttribute attr = dim.findAttribute(attrName);
            if (fromType.equals("DIMENSION") && toType.equals("DIMENSION")) {
                attr.setIsVisibleForAll(true);
            }
            // A hierarchy or level that cannot be found is skipped rather than treated as an
            // error.
            if (fromType.equals("DIMENSION") && toType.equals("HIERARCHY") &&
                hiearchyName != null) {
                DimensionHierarchy hier = dim.findHierarchy(hiearchyName);
                if (hier != null) {
                    hier.addVisibleAttribute(attr);
                }
            }
            if (fromType.equals("DIMENSION") && toType.equals("DIM_LEVEL") &&
                levelName != null) {
                DimensionLevel level = dim.findLevel(levelName);
                if (level != null) {
                    level.addVisibleAttribute(attr);
                }
            }
            // HIER_LEVEL visibility needs both names: the hierarchy is found first, then the level
            // within it.
            if (fromType.equals("DIMENSION") && toType.equals("HIER_LEVEL") &&
                hiearchyName != null) {
                DimensionHierarchy hier = dim.findHierarchy(hiearchyName);
                if (hier != null && levelName != null) {
                    DimensionHierarchyLevel hierLevel =
                        hier.findHierarchyLevel(levelName);
                    if (hierLevel != null) {
                        hierLevel.addVisibleAttribute(attr);
                    }
                }
            }
        }
        // get the dimension view
        rows =
            executeSQL(database, "select dimension_name, view_name " +
                                 "from all_cube_dim_views " + "where owner = ? " +
                                 "order by owner, dimension_name",
                       new Object[] { schema.getName() });
        // Each dimension keeps a single view, and a later row for the same dimension replaces it.
        for (List<String> row : rows) {
            int pos = 0;
            String dimName = row.get(pos++);
            String dimViewName = row.get(pos++);

            Dimension dim = schema.findDimension(dimName);
            dim.setView(new DimensionView(dim, dimViewName));
        }
        // get the dimension view columns
        rows =
            executeSQL(database, "select dimension_name, view_name, column_name, column_type " +
                                 "from all_cube_dim_view_columns " + "where owner = ? " +
                                 "order by owner, dimension_name",
                       new Object[] { schema.getName() });
        for (List<String> row : rows) {
            int pos = 0;
            String dimName = row.get(pos++);
            String dimViewName = row.get(pos++);
            String dimColumnViewName = row.get(pos++);
            String dimColumnViewType = row.get(pos++);

            // This relies on the view query above having set a view for the dimension; otherwise
            // getView gives null and addColumn throws.
            Dimension dim = schema.findDimension(dimName);
            DimensionView dimView = dim.getView();
            dimView.addColumn(dimColumnViewName, dimColumnViewType);
        }
    }

    /**
     * Gets the cube information from the database
     * @throws SQLException on database error
     */
    private void getCubes() throws SQLException {

        // get the list of cubes
        List<List<String>> rows;
        rows =
            executeSQL(database,
                       "select cube_name, description, " +
                       "sparse_type, partition_dimension_name, " +
                       "partition_hierarchy_name, partition_level_name " +
                       "from all_cubes where owner = ?",
                       new Object[] { schema.getName() });
        for (List<String> row : rows) {
            int pos = 0;
            String cubeName = row.get(pos++);
            String description = row.get(pos++);
            String cubeSparseType = row.get(pos++);
            String partitionDimensionName = row.get(pos++);
            String partitionHierarchyName = row.get(pos++);
            String partitionLevelName = row.get(pos++);

            // The cube is added even when no partition is found; the partition is optional.
            Cube cube = new Cube(schema, cubeName, description);
            schema.addCube(cube);

            DimensionHierarchyLevel hierLevel;
            // The partition columns may be null. findDimension then gets a null name,
            // equalsIgnoreCase(null) is false, and the result is null, so the partition is
            // skipped.
            Dimension partitionDim =
                schema.findDimension(partitionDimensionName);
            if (partitionDim != null) {
                DimensionHierarchy partitionHierarchy =
                    partitionDim.findHierarchy(partitionHierarchyName);
                if (partitionHierarchy != null) {
                    hierLevel =
                        partitionHierarchy.findHierarchyLevel(partitionLevelName);
                    if (hierLevel != null) {
                        cube.setPartition(hierLevel);
                    }
                }
            }
        }
        // get the list of cube dimensions
        rows =
            executeSQL(database,
                       "select cube_name, dimension_name " +
                       "from all_cube_dimensionality where owner = ? " +
                       "order by owner, cube_name, order_num",
                       new Object[] { schema.getName() });
        for (List<String> row : rows) {
            int pos = 0;
            String cubeName = row.get(pos++);
            String dimName = row.get(pos++);

            // The cube and dimension must already be loaded; an unknown cube name throws
            // NullPointerException.
            Cube cube = schema.findCube(cubeName);
            Dimension dim = schema.findDimension(dimName);
            cube.addDimension(dim);
        }
        // get the list of measures for each cube
        rows =
            executeSQL(database,
                       "select cube_name, measure_name, " +
                       "description, measure_type, " +
                       "data_type, data_length, data_precision, data_scale " +
                       "from all_cube_measures " +
                       "where owner = ? " +
                       "order by owner, cube_name",
                       new Object[] { schema.getName() });
        for (List<String> row : rows) {
            int pos = 0;
            String cubeName = row.get(pos++);
            String measureName = row.get(pos++);
            String description = row.get(pos++);
            String measureType = row.get(pos++);
            String dataType = row.get(pos++);
            String dataLength = row.get(pos++);
            String dataPrecision = row.get(pos++);
            String dataScale = row.get(pos++);

            Cube cube = schema.findCube(cubeName);
            Measure measure =
                cube.addMeasure(measureName, description, measureType);
            measure.setDataType(dataType, dataLength, dataPrecision, dataScale);
        }
    }

    /**
     * Executes a sql query and returns the results as a list of a list of columns
     * @param db the database connection
     * @param sql the sql query
     * @param params the parameters for the sql
     * @return the result of the query, List for each row and a List of columns for each row
     * @exception SQLException on a database error
     */
    private List executeSQL(Database db, String sql, Object[] params) throws SQLException {
        // The raw List is assigned by callers to List<List<String>> without a check; each inner
        // list holds Strings or nulls.
        return ExecuteSQL(db.getConnection(), sql, params);
    }

    /**
     * Executes a sql query and returns the results as a list of a list of columns
     * @param conn the database connection
     * @param sql the sql query
     * @param params the parameters for the sql
     * @return the result of the query, List for each row and a List of columns for each row
     * @exception SQLException on a database error
     */
    private static List ExecuteSQL(Connection conn, String sql,
                                   Object[] params) throws SQLException {
        List rows = new ArrayList();
        Statement s = null;

        try {
            // bind the parameters when given, otherwise use a plain statement
            if (params != null) {
                // A non-null params array, even an empty one, selects a PreparedStatement. JDBC
                // parameter indexes start at 1, hence i + 1.
                s = conn.prepareStatement(sql);
                PreparedStatement ps = (PreparedStatement)s;

                for (int i = 0; i < params.length; i++) {
                    // A null parameter is bound as a VARCHAR null. Values of types other than
                    // String, Integer and java.sql.Date are not bound.
                    if (params[i] == null) {
                        ps.setNull(i + 1, java.sql.Types.VARCHAR);
                    } else if (params[i] instanceof String) {
                        String p;
                        p = (String)params[i];
                        ps.setString(i + 1, p);
                    } else if (params[i] instanceof Integer) {
                        Integer p;
                        p = (Integer)params[i];
                        ps.setInt(i + 1, p);
                    } else if (params[i] instanceof java.sql.Date) {
                        java.sql.Date p;
                        p = (java.sql.Date)params[i];
                        ps.setDate(i + 1, p);
                    }
                }
            } else {
                s = conn.createStatement();
            }

            List list = GetResults(conn, sql, s, params);
            if (s != null) {
                s.close();
            }

            return list;
        } catch (Throwable e) {
            if (s != null) {
                s.close();
            }
            throw e;
        }
    }

    /**
     * Gets the sql query results
     * @param conn the database connection
     * @param sql the sql
     * @param s the statement to execute
     * @param params the bound parameters, null when none were bound
     * @return the results of the query, a list for each row with a list of strings for each column
     * @exception SQLException on a database error
     */
    private static List GetResults(Connection conn, String sql, Statement s,
                                   Object params) throws SQLException {

        List rows = new ArrayList();

        // Any call with params takes the query branch, but rows are collected only when the text
        // starts with SELECT; otherwise an empty list is returned.
        if (sql.trim().toUpperCase().startsWith("SELECT") ||
            (params != null)) {
            ResultSet rs = null;

            if (s instanceof PreparedStatement) {
                rs = ((PreparedStatement) s).executeQuery();
            } else if (s instanceof Statement) {
                rs = s.executeQuery(sql);
            }


            String result = "";

            // now process the resultset
            if ((rs != null) && sql.trim().toUpperCase().startsWith("SELECT")) {
                // The fetch size is a hint of 200 rows per round trip to the database.
                rs.setFetchSize(200);

                ResultSetMetaData rsmd = rs.getMetaData();

                if (rsmd != null) {
                    int numcols = rsmd.getColumnCount();

                    while (rs.next()) {
                        List cols = new ArrayList();
                        for (int i = 0; i < numcols; i++) {
                            // Every value is converted with toString and trimmed. A SQL NULL stays
                            // null, so column positions stay fixed for the callers' pos++ reads.
                            Object value = rs.getObject(i + 1);
                            if (value != null) {
                                cols.add(value.toString().trim());
                            } else {
                                cols.add(null);
                            }
                        }
                        rows.add(cols);
                    }
                }
            }

        } else {
            // must be COMMIT, ROLLBACK, UPDATE, DELETE or INSERT
            if (sql.trim().toUpperCase().startsWith("COMMIT")) {
                conn.commit();
            } else if (sql.trim().toUpperCase().startsWith("ROLLBACK")) {
                conn.rollback();
            } else {
                s.executeUpdate(sql);
            }

        }
        return rows;
    }

    /**
     * Simple test program
     * @param args
     */
    public static void main(String[] args) {
        // Make a database connection
        Database db = new DatabaseImpl();
        // This test program connects, loads one schema and prints only the dimension and cube with
        // the names below.
        try {
            db.getConnection("global", "<password>", "dbhost.example:1521:orcl");

            Schema schema = new Schema("GLOBAL");

            OLAPMetadataReader metadataReader =
                new OLAPMetadataReader(db, schema);
            metadataReader.loadMetadata();

            List<Dimension> dims = schema.getDimensions();
            for (Dimension dim : dims) {
                if (dim.getName()
                       .equals("CHANNEL94")) {
                    System.out.println(dim.toString());
                }

            }
            List<Cube> cubes = schema.getCubes();
            for (Cube cube : cubes) {
                if (cube.getName()
                        .equals("UNITS_CUBE94")) {
                    System.out.println(cube.toString());
                }
            }

        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }

    }
}
