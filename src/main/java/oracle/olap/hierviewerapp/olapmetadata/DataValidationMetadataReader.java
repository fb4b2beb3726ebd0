/*
 * Reads one model's rows from olap_dim_data_validation through the Database into the given Schema,
 * then turns a loaded hierarchy into one SQL query per level. loadMetadata must run before
 * getDataSQL, because getDataSQL reads the MemberMap and attribute-map expressions that loading
 * attaches to each level. Loading makes three passes in a fixed order: dimensions, then
 * hierarchies, then levels. Each later pass looks up objects that an earlier pass created.
 */
package oracle.olap.hierviewerapp.olapmetadata;

import java.sql.SQLException;
import java.util.List;

import oracle.olap.hierviewerapp.db.Database;
import oracle.olap.hierviewerapp.util.jdbc.DatabaseImpl;

/**
 * Fills a Schema with the dimensions, hierarchies and levels of one model read from
 * olap_dim_data_validation.
 */
public class DataValidationMetadataReader {

    private Database database;
    private Schema schema;
    private String modelName;

    public DataValidationMetadataReader(Database database, Schema schema, String modelName) {
        this.database = database;
        this.schema = schema;
        this.modelName = modelName;
    }

    public void loadMetadata() throws SQLException {
        getDimensions();
    }

    private void getDimensions() throws SQLException {
        
        // The distinct query gives one Dimension per name. Each one gets a DESCRIPTION attribute
        // so that the level pass below can find it and map the description column to it.
        List<List<String>> rows = database.executeSQL("select distinct dimension_name from olap_dim_data_validation where model_name = ? order by dimension_name", new Object[] { modelName });
        for (List<String> row : rows) {
            String dimName = row.get(0);
            Dimension dim = new Dimension(schema, dimName, dimName);
            schema.addDimension(dim);
            // add default DESCRIPTION attribute
            String attrName = "DESCRIPTION";
            // Name, role and description are all the same string. The role goes in as
            // addDimensionAttribute's second argument.
            String description = attrName;
            String attrRole = attrName;
            dim.addDimensionAttribute(attrName, attrRole, description);
        }

        // Each distinct dimension/hierarchy pair becomes a hierarchy named and described by
        // hierarchy_name. This relies on the first pass having added the dimension. The "" type
        // makes DimensionHierarchy not level-based.
        rows = database.executeSQL("select distinct dimension_name, hierarchy_name from olap_dim_data_validation where model_name = ? order by dimension_name, hierarchy_name", new Object[] { modelName });
        for (List<String> row : rows) {
            String dimName = row.get(0);
            String hierName = row.get(1);
            String description = row.get(1);
            Dimension dim = schema.findDimension(dimName);
            dim.addDimensionHierarchy(hierName, description, "");
        }
        
        // keyexpr and descexpr are joined in SQL as owner.table.column, which getDataSQL later
        // splits on dots. Ordering by depth within each hierarchy adds its levels top-down, and
        // getDataSQL's parent links and depth numbers depend on that order.
        String sql = "select dimension_name, hierarchy_name, level_name, " +
        		"table_owner || '.' || dimension_table || '.' || member_column keyexpr, " +
        		"table_owner || '.' || dimension_table || '.' || description_column descexpr " +
        		"from olap_dim_data_validation where model_name = ? order by dimension_name, hierarchy_name, depth";

        rows = database.executeSQL(sql, new Object[] { modelName });
        for (List<String> row : rows) {
            String dimName = row.get(0);
            String hierName = row.get(1);
            String levelName = row.get(2);
            String description = row.get(2);
            String keyexpr = row.get(3);
            String descexpr = row.get(4);
            Dimension dim = schema.findDimension(dimName);
            // A new DimensionLevel is created for every row, so a level name that appears in two
            // hierarchies yields two separate level objects on the dimension.
            DimensionLevel level = dim.addDimensionLevel(levelName, description);
            MemberMap memberMap = level.addMemberMap(keyexpr);
            // This is the DESCRIPTION attribute from the first pass, so each level ends up with
            // exactly one attribute map.
            DimensionAttribute descAttr = dim.findAttribute("DESCRIPTION");
            memberMap.addAttributeMap(descAttr, descexpr);
            DimensionHierarchy hier = dim.findHierarchy(hierName);
            hier.addHierarchyLevel(level, description);
        }       
    }
    
    /**
     * Builds one select per hierarchy level, in list order, each returning key, description,
     * parent, depth and level_name. Example: if level 1 has key O.T.A and level 2 has key O.U.B,
     * query 0 selects null parent and depth 0. Query 1 selects O.U.A as parent and depth 1,
     * because the parent column name comes from the previous key and the table from the current
     * one.
     */
    public String[] getDataSQL(DimensionHierarchy hierarchy) {

    	// Sized by the level count; slot i is filled in iteration order, so the array lines up
    	// with getHierarchyLevels().
    	String [] sqls = new String [hierarchy.getHierarchyLevels().size()];
    	
        String dimTable = null;
        String parentKeyExpr = null;
        int i = 0;
        int depth = 0;
        for (DimensionHierarchyLevel hierLevel : hierarchy.getHierarchyLevels()) {
            DimensionLevel level = hierLevel.getDimensionLevel();
            String levelName = level.getName();
            String keyExpr = level.getMemberMap().getExpression();
            // The split is on a literal dot. A key with fewer than two parts makes qs[1] throw
            // ArrayIndexOutOfBoundsException.
            String [] qs = keyExpr.split("\\."); //$NON-NLS-1$
System.out.println(keyExpr);
            dimTable = qs[0] + "." + qs[1]; //$NON-NLS-1$
            // The last attribute map's expression wins. If a level has no maps, this stays null
            // and string concatenation writes the text "null" into the query.
            String attrDescExpr = null;
            for (DimensionAttributeMap attrMap : level.getMemberMap().getAttributeMaps()) {
                attrDescExpr = attrMap.getExpression();
            }
            
            String sql = "select distinct " + keyExpr + " key, " + attrDescExpr + " description, ";
            // Only the first level has no previous key, so it alone selects a null parent.
            if (parentKeyExpr == null)
                sql += "null parent, ";
            else {
                // parent key column taken from the current level's table
                qs = parentKeyExpr.split("\\.");  //$NON-NLS-1$
                parentKeyExpr = dimTable + "." + qs[2];
                sql += parentKeyExpr + " parent, ";
            }
            // Depth counts from 0 at the first level and rises by one per level.
            sql += depth + " depth, ";
            sql += "'" + levelName + "' level_name ";
            sql += "from " + dimTable + " ";
            // Rows with a null key are dropped, and rows are sorted by the description expression.
            sql += "where " + keyExpr + " is not null ";
            sql += "order by " + attrDescExpr;
            // Remembered so that the next level can build its parent column from this key's column
            // name.
            parentKeyExpr = keyExpr;
            sqls[i++] = sql;
            depth++;
        }

    	return sqls;
    }
    
    /**
     * Demo: connects, loads model GLOBAL into schema GLOBAL, and prints the CHANNEL94 dimension
     * and the per-level SQL of its STANDARD hierarchy, which is looked up case-insensitively.
     */
    public static void main(String [] args) {
        Database db = new DatabaseImpl();
        try {
            db.getConnection("global", "<password>", "dbhost.example:1521:orcl"); //$NON-NLS-1$
            Schema schema = new Schema("GLOBAL"); //$NON-NLS-1$
            DataValidationMetadataReader metadataReader = new DataValidationMetadataReader(db, schema, "GLOBAL"); //$NON-NLS-1$
            metadataReader.loadMetadata();

            List<Dimension> dims = schema.getDimensions();
            for (Dimension dim : dims) {
                if (dim.getName().equals("CHANNEL94")) { //$NON-NLS-1$
                	System.out.println(dim.toString());

                	DimensionHierarchy hier = dim.findHierarchy("STANDARD"); //$NON-NLS-1$
                	String [] sql = metadataReader.getDataSQL(hier);
                	
                	for (int i = 0; i < sql.length; i++)
                		System.out.println(sql[i]);
                }
            }            
        } catch (SQLException e) {
            // SQL failures from connecting or loading are printed here, not rethrown.
            e.printStackTrace();
        }
    
    }
}
