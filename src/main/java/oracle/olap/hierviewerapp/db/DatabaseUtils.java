package oracle.olap.hierviewerapp.db;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleDriver;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleTypes;
import oracle.sql.CLOB;

/**
 * This class contains helper methods for working with databases
 */
public class DatabaseUtils {
    /**
     * Creates a JDBC connection to the database
     * @param url JDBC database URL
     * @param user JDBC username to use to establish the connection
     * @param password JDBC password to use to establish the connection
     * @return JDBC connection
     * @throws SQLException
     */
    public static Connection GetConnection(String url, String user, String password) throws SQLException {
        DriverManager.registerDriver(new OracleDriver());
        if (!url.startsWith("jdbc:")) {
            url = "jdbc:oracle:thin:@" + url;
        }

        return DriverManager.getConnection(url, user, password);
    }
    
    /**
     * Gets a list of all schemas that are supported by the database
     * @param conn JDBC connection
     * @return List of schemas
     * @throws SQLException
     */
    public static List GetSchemas(Connection conn) throws SQLException {
        List schemas = new ArrayList();
        ResultSet rs = null;
        try {
            DatabaseMetaData md = conn.getMetaData();
            rs = md.getSchemas();
            while (rs.next()) {
                schemas.add(rs.getObject(1));
            }
        } finally {
            if (rs != null)
                rs.close();
        }
        return schemas;
    }

    /**
     * Gets a list of the tables in the given schema
     * @param conn JDBC connection
     * @param schema Schema
     * @return List of tables in the schema
     * @throws SQLException
     */
    public static List GetTables(Connection conn, String schema) throws SQLException {
        ArrayList tables = new ArrayList();
        ResultSet rs = null;
        try {
            DatabaseMetaData md = conn.getMetaData();
            rs = md.getTables(null, schema, null, null);
            while (rs.next()) {
                tables.add(rs.getObject(3));
            }
        } finally {
            if (rs != null)
                rs.close();
        }
        return tables;        
    }
    
    /**
     * Gets a list of all of the views of the current user
     * @param conn JDBC connection
     * @param schema Schema
     * @return List of views
     * @throws SQLException
     */
    public static List GetViews(Connection conn, String schema) throws SQLException {
        List views = new ArrayList();
        String sql = "select view_name from user_views";
        List resultList = DatabaseUtils.ExecuteSQL(conn, sql);
        Iterator it = resultList.iterator();
        while (it.hasNext()) {
            List cols = (List)it.next();
            views.add(cols.get(0));
        }
        return views;
    }
    
    /**
     * Gets a list of columns for the specified table
     * @param conn JDBC connection
     * @param schema Schema of the table
     * @param table Table
     * @return List of columns in the table
     * @throws SQLException
     */
    public static List<TableColumn> GetTableColumns(Connection conn, String schema, String table) throws SQLException {
        List<TableColumn> columns = new ArrayList<TableColumn>();
        ResultSet rs = null;
        try {
            DatabaseMetaData md = conn.getMetaData();
            rs = md.getColumns(null, schema, table, null);
            int colCount = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                String name = rs.getString(4);
                String dataType = rs.getString(6);
                int columnSize = rs.getInt(7);
                int nullable = rs.getInt(11);
                TableColumn tc = new TableColumn(name, dataType, columnSize);
                if (nullable == DatabaseMetaData.columnNoNulls) {
                    tc.setIsNullable(false);
                }
                columns.add(tc);
            }

            // Get primary key info so that we can set the isPrimaryKey property
            // in the table column objects.
            rs.close();
            rs = md.getPrimaryKeys(null, schema, table);
            while (rs.next()) {
                String name = rs.getString(4);
                for (TableColumn column : columns) {
                    if (column.getName().equals(name)) {
                        column.setIsPrimaryKey(true);
                        break;
                    }
                }
            }            
        } finally {
            if (rs != null)
                rs.close();
        }
        return columns;
    }
    
    /**
     * Creates a SQL statement that contains the given parameters.
     * @param sql SQL statement with parameter placeholders
     * @param params Parameter values
     * @return SQL statement with the placeholders replaced by the parameter values
     */
    public static String GetSQL(String sql, Object[] params) {
        StringBuffer sbuf = new StringBuffer(sql);
        int locationOfParam = 0;
        for (int i = 0; i < params.length; i++) {
             Object param = params[i];
            int paramLength = 0;
            if (param != null)
                paramLength = param.toString().length();
            // if the param is null, the value 'null' will be inserted, whose length is 4
            else paramLength = 4;

            // find the place to insert the parameter
            if(i==0)
                locationOfParam = sbuf.toString().indexOf('?');
            else
                locationOfParam = sbuf.toString().indexOf('?', locationOfParam+paramLength+1);

            // convert the param to string
            if (param == null) {
                sbuf.replace(locationOfParam, locationOfParam + 1, "null");
            } else if (param instanceof String) {
                sbuf.replace(locationOfParam, locationOfParam + 1, "'" + param + "'");
            } else if(param instanceof Integer) {
                sbuf.replace(locationOfParam, locationOfParam + 1, param.toString());
            } else if(param instanceof Date) {
                sbuf.replace(locationOfParam, locationOfParam + 1, param.toString());
            }
       }
       return sbuf.toString();        
    }
    
    /**
     * Executes a SQL statement
     * @param conn JDBC connection
     * @param sql SQL statement
     * @param params Parameter values
     * @return List of result rows. Each result row is represented as a list of objects.
     * Query values are most commonly expressed as java.lang.String, but other types may
     * be used by the JDBC driver.
     * @throws SQLException
     */
    public static List ExecuteSQL(Connection conn, String sql, Map<String, Object> params) throws SQLException {
        Map<String, Object> params2 = new HashMap<String, Object>();
        String sqlText = sql;
        if (params != null) {
            for (String param : params.keySet()) {
                Object pv = params.get(param);
                if ( sqlText.toLowerCase().indexOf(":" + param.toLowerCase()) >= 0 ) {
                    try {
                        String val = (String)pv;
                        int i=Integer.parseInt(val);
                        pv = new Integer(i);
                    } catch(Exception e) {}
                    params2.put(param.toLowerCase(), pv);
                }
                String br = "{" + param.toLowerCase() +"}";
                int i = sqlText.toLowerCase().indexOf(br);
                if (i >= 0) {
                    sqlText = sqlText.substring(0, i) + pv + sqlText.substring(i+br.length(), sqlText.length());
                }
            }
        }
        sql = sqlText;
        params = params2;
        List rows = new ArrayList();
        Statement s = null;
        try {            
            if (params == null) {
                s = conn.createStatement();
            } else {
                PreparedStatement ps = conn.prepareStatement(sql);
                s = ps;
                if (ps instanceof OraclePreparedStatement) {
                    OraclePreparedStatement ops = (OraclePreparedStatement)ps;
                    for (String paramName : params.keySet()) {
                        Object paramValue = params.get(paramName);
                        if (paramValue == null) {
                            ops.setNullAtName(paramName, java.sql.Types.VARCHAR);
                        } else if (paramValue instanceof String) {
                            ops.setStringAtName(paramName, (String)paramValue);
                        } else if (paramValue instanceof Integer) {
                            Integer i = (Integer)paramValue;
                            ops.setIntAtName(paramName, i);
                        }
                    }                
                }
            }
            // All select statements should be treated as queries
            if (sql.trim().toUpperCase().startsWith("SELECT")) {
                return GetResults(conn, sql, s, params);
            } else if (sql.trim().toUpperCase().startsWith("COMMIT")) {
                conn.commit();
            } else if (sql.trim().toUpperCase().startsWith("ROLLBACK")) {
                conn.rollback();
            } else if (s instanceof PreparedStatement) {
                PreparedStatement ps = (PreparedStatement)s;           
                ps.execute();
            } else { 
                s.executeUpdate(sql);                
            }
        } finally {
            if (s != null) {
                s.close();
            }
        }
        return null;
    }

    /**
     * Executes the SQL statement without any inputs
     * @param conn JDBC connection
     * @param sql SQL statement
     * @return List of result rows. Each result row is represented as a list of objects.
     * Query values are most commonly expressed as java.lang.String, but other types may
     * be used by the JDBC driver.
     * @throws SQLException
     */
    public static List ExecuteSQL(Connection conn, String sql) throws SQLException {
        Object[] params = null;
        return ExecuteSQL(conn, sql, params);        
    }

    /**
     * Executes the SQL statement using a string as an input.
     * @param conn JDBC connection
     * @param sql SQL statement
     * @param param Parameter value
     * @return List of result rows. Each result row is represented as a list of objects.
     * Query values are most commonly expressed as java.lang.String, but other types may
     * be used by the JDBC driver.
     * @throws SQLException
     */
    public static List ExecuteSQL(Connection conn, String sql, String param) throws SQLException {
        Object[] params = new Object[] {param};
        return ExecuteSQL(conn, sql, params);        
    }
    
    /**
     * Executes the SQL statement using the given parameters.
     * @param conn JDBC connection
     * @param sql SQL statement
     * @param params Parameter values
     * @return List of result rows. Each result row is represented as a list of objects.
     * Query values are most commonly expressed as java.lang.String, but other types may
     * be used by the JDBC driver.
     * @throws SQLException
     */
    public static List ExecuteSQL(Connection conn, String sql, Object[] params) throws SQLException {
        List rows = new ArrayList();
        Statement s = null;
        try {
            // Use a prepared statement when parameter values are given
            if (params != null) {
                PreparedStatement ps = conn.prepareStatement(sql);
                s = ps;
                for (int i = 0; i < params.length; i++) {
                    if (params[i] == null) {
                        ps.setNull(i+1, java.sql.Types.VARCHAR);
                    } else if (params[i] instanceof String) {
                        String p = (String)params[i];
                        ps.setString(i+1, p);
                    } else if (params[i] instanceof Integer){
                        Integer p = (Integer)params[i];
                        ps.setInt(i+1, p);
                    } else if (params[i] instanceof Date){
                        Date p = (Date)params[i];
                        ps.setDate(i+1, p);
                    }
                }
            } else {
                s = conn.createStatement();
            }

            return GetResults(conn, sql, s, params);
        } finally {
            if (s != null) {
                s.close();
            }
        }
    }

    /**
     * Executes the query and returns a list of result rows. Each result row is 
     * represented as a list of objects. Query values are most commonly expressed 
     * as java.lang.String, but other types may be used by the JDBC driver.
     * All select statements should be treated as queries. 
     * @param conn JDBC connection
     * @param sql SQL statement
     * @param s Statement object used to execute the query
     * @param params Parameter values, if any
     * @return List of results
     * @throws SQLException
     */
    private static List GetResults(Connection conn, String sql, Statement s, Object params) throws SQLException {
        List rows = new ArrayList();
        if (!(sql.trim().toUpperCase().startsWith("SELECT")) && (params == null)) {
            // Non-query statements without parameters: handle COMMIT and ROLLBACK
            // through the connection, execute anything else as an update.
            if (sql.trim().toUpperCase().startsWith("COMMIT")) {
                conn.commit();
            } else if (sql.trim().toUpperCase().startsWith("ROLLBACK")) {
                conn.rollback();
            } else {
                s.executeUpdate(sql);
            }         
        } else {
            ResultSet rs = null;
            // if the row set has an input
            if (s instanceof PreparedStatement) {
                PreparedStatement ps = (PreparedStatement)s;
                rs = ps.executeQuery();
            } else if (s instanceof Statement) {
                rs = s.executeQuery(sql);
            }

            String result = "";
            // Only select statements produce result rows
            if ((rs != null) && (sql.trim().toUpperCase().startsWith("SELECT"))) {                
                // set the row #, to tune the performance
                rs.setFetchSize(200);
                // get the meta data
                ResultSetMetaData metaData = rs.getMetaData();

                if (metaData != null) {
                    int numcols = metaData.getColumnCount();
                    while (rs.next()) {
                        List cols = new ArrayList();
                        for (int i = 0; i < numcols; i++) {
                            Object value = rs.getObject(i + 1);
                            if (value != null) {
                                cols.add(value.toString().trim());
                            } else {
                                cols.add(null);
                            }
                        }
                        rows.add(cols);
                    }
                    return rows;
                }
            }
        }
        return rows;
    }

    /**
     * Executes the query and calls the rowSetCallBack interface to process the
     * result rows another way.
     * @param conn JDBC Connection
     * @param sql SQL statement
     * @param rowSetCallBack Callback for the query result
     * @throws SQLException
     */
    public static void ExecuteSQL(Connection conn, String sql, RowSetCallBack rowSetCallBack) throws SQLException {
        ExecuteSQL(conn, sql, rowSetCallBack, null, null);
    }

    /**
     * Executes the query and calls the rowSetCallBack interface to process the
     * result rows another way.
     * @param conn JDBC connection
     * @param sql SQL statement
     * @param rowSetCallBack Interface responsible for processing the result
     * @param rowSetMetadataCallBack Interface responsible for processing the result metadata, if any
     * @param params Parameter values for the query, if any
     * @throws SQLException
     */
    public static void ExecuteSQL(Connection conn, String sql, RowSetCallBack rowSetCallBack, RowSetMetadataCallback rowSetMetadataCallBack, Object[] params) throws SQLException {        
        Statement s = null;
        try {
            if (params != null) {
                PreparedStatement ps = conn.prepareStatement(sql);
                s = ps;
                for (int i = 0; i < params.length; i++) {
                    if (params[i] == null) {
                        ps.setNull(i+1, java.sql.Types.VARCHAR);
                    } else if (params[i] instanceof String) {
                        String p = (String)params[i];
                        ps.setString(i+1, p);
                    } else if (params[i] instanceof Integer){
                        Integer p = (Integer)params[i];
                        ps.setInt(i+1, p);
                    } else if (params[i] instanceof Date){
                        Date p = (Date)params[i];
                        ps.setDate(i+1, p);
                    }
                }
            } else {
                s = conn.createStatement();
            }
            
            // All select statements should be treated as queries
            if (sql.trim().toUpperCase().startsWith("SELECT")) {
                ResultSet rs = null;
                // if the row set has an input
                if (s instanceof PreparedStatement) {
                    PreparedStatement ps = (PreparedStatement) s;
                    rs = ps.executeQuery();
                } else if (s instanceof Statement) {
                    rs = s.executeQuery(sql);
                }

                String result = "";

                if (rs != null) {
                    ResultSetMetaData metaData = rs.getMetaData();
                    // call client to process row set metadata
                    if(rowSetMetadataCallBack != null) rowSetMetadataCallBack.processRowSetMetadata(metaData);                    

                    if (metaData != null) {
                        int numcols = metaData.getColumnCount();
                        while (rs.next()) {
                            //call client to process row set
                            rowSetCallBack.processRowSet(rs);
                        }
                    }
                }
            } else if (sql.trim().toUpperCase().startsWith("COMMIT")) {
                conn.commit();
            } else if (sql.trim().toUpperCase().startsWith("ROLLBACK")) {
                conn.rollback();
            } else {
                s.executeUpdate(sql);
            }
        } finally {
            if (s != null) {
                s.close();
            }
        }
    }

    /**
     * Executes an OLAP DML command, returning the command's result as a string.
     * @param conn JDBC connection
     * @param spl OLAP DML command (not compiled)
     * @return OLAP DML command result
     * @throws SQLException
     * @throws IOException
     */
    public static String ExecuteSPL(Connection conn, String spl) throws SQLException, IOException {
        OracleCallableStatement ocs = (OracleCallableStatement)conn.prepareCall("begin ? := dbms_aw.interp(?); end;");
        Reader instream = null;
        try {
            ocs.registerOutParameter(1, OracleTypes.CLOB);
            ocs.setString(2, spl.toString());
            ocs.execute();
            CLOB clob = (CLOB)ocs.getCLOB(1);
            instream = clob.getCharacterStream();
            char[] buffer = new char[1000];
            int length = 0;
            StringBuffer outStr = new StringBuffer(2000);
            while ((length = instream.read(buffer)) != -1) {
                String addStr = new String(buffer, 0, length);
                outStr.append(addStr);
            }
            
            return outStr.toString();
        } finally {
            if (instream != null) {
                instream.close();
            }
            
            if (ocs != null) {
                ocs.close();
            }
        }
    }

    /**
     * Executes a stored procedure, returning the result as a string.
     * @param conn JDBC connection
     * @param sp Database stored procedure to execute
     * @param param1 Parameter to the stored procedure
     * @return Result of the stored procedure
     * @throws SQLException
     */
   public String ExecuteStoredProc(Connection conn, String sp, String param1) throws SQLException {
       StringBuffer out = new StringBuffer();
       String sql = "begin ? :=" + sp + "(?); end;";
       System.out.println("WASession.executeStoredProc(): sql=" + sql);
       CallableStatement cs = conn.prepareCall(sql);
       try {
           cs.registerOutParameter(1, java.sql.Types.CHAR);
           cs.setString(2, param1);
           cs.executeUpdate();
           String result = cs.getString(1);
           out.append(result);
           return out.toString();
       } finally {
           cs.close();
       }
   }

   /**
    * Executes the stored procedure, returning its result as an object value.
    * @param conn JDBC connection
    * @param procedure Database stored procedure
    * @param params List of parameter values to the stored procedure. Parameters that
    * are java.lang.Class instances represent the return type of the stored procedure.
    * @return Result of executing the stored procedure
    * @throws SQLException
    * @throws IOException
    */
   public static Object ExecuteStoredProc(Connection conn, String procedure, Object[] params)
        throws SQLException, IOException {
        List paramsList = new ArrayList();
        if (params != null) {
            for (int i = 0; i < params.length; i++ ) {
                paramsList.add(params[i]);
            }
        }
        return ExecuteStoredProc(conn, procedure, paramsList);
    }

   /**
    * Executes the stored procedure, returning its result as an object value.
    * @param conn JDBC connection
    * @param procedure Database stored procedure
    * @param params List of parameter values to the stored procedure. Parameters that
    * are java.lang.Class instances represent the return type of the stored procedure.
    * @return Result of executing the stored procedure
    * @throws SQLException
    * @throws IOException
    */
    public static Object ExecuteStoredProc(Connection conn, String procedure, List params)
        throws SQLException, IOException {
        OracleCallableStatement ocs = null;
        Object out = null; 
        
        try {
            // Generate the procedure invocation statement, denoting
            // each parameter as a '?'
            StringBuffer qbs = new StringBuffer();
            for (int i = 0; i < params.size(); i++) {
                qbs.append("?,");
            }
            if ((qbs.length() > 0) && (qbs.charAt(qbs.length()-1) == ',')) {
                qbs.deleteCharAt(qbs.length()-1);                
            }
            String proc =  "begin " + procedure + "(" + qbs.toString() + "); end;";
            ocs = (OracleCallableStatement)conn.prepareCall(proc);
            
            // Now set each of the parameter values in the OracleCallableStatement
            int pc = 1;
            int outParamNum = -1;
            // Iterate over the parameter list, parameter counter lets us know
            for (Object param : params) {
                if (param instanceof java.lang.Class) {
                    Class c = (java.lang.Class)param;
                    String className = c.getName();
                    // Now which return type we need to expect
                    if (className.equals("oracle.sql.CLOB")) {
                        outParamNum = pc;
                        ocs.registerOutParameter(pc++, OracleTypes.CLOB);
                    }

                }

                if (param instanceof oracle.sql.CLOB) {
                    ocs.setCLOB(pc++, (oracle.sql.CLOB)param);
                }

                if (param instanceof String) {
                    ocs.setString(pc++, (String)param);
                }

                if (param instanceof Integer) {
                    ocs.setInt(pc++, (Integer)param);
                }

                if(param instanceof Date) {
                    ocs.setDate(pc++, (Date)param);
                }
            }

            // Execute the call and get the results
            ocs.execute();
            // Extract parameter value to return.          
            if (outParamNum != -1 && params.get(outParamNum-1) instanceof java.lang.Class) {
                Class c = (java.lang.Class)params.get(outParamNum-1);
                String className = c.getName();                
                if (className.equals("oracle.sql.CLOB")) {
                    out = ocs.getCLOB(outParamNum);                    
                }
            }             
            return out;
        } finally {
            if (ocs != null) {
                ocs.close();
            }
        }
    }
   
    /**
     * Converts a CLOB value to a string
     * @param clob CLOB value
     * @return String representation of the clob value
     * @throws SQLException
     * @throws IOException
     */
    public static String ConvertCLOBToString(CLOB clob) throws SQLException, IOException {
        Reader instream = clob.getCharacterStream();
        char[] buffer = new char[1000];
        int length = 0;
        StringBuffer outStr = new StringBuffer(2000);
        while ((length = instream.read(buffer)) != -1) {
            String addStr = new String(buffer, 0, length);
            outStr.append(addStr);
        }
        instream.close();
        return outStr.toString();
    }

    /**
     * Converts a String value to a CLOB
     * @param conn JDBC connection
     * @param clobData Input string
     * @return CLOB representation of the string
     * @throws SQLException
     * @throws IOException
     */
    public static CLOB ConvertStringToCLOB(Connection conn, String clobData) throws SQLException, IOException {
        CLOB tempClob  = null;
        try {
            tempClob = CLOB.createTemporary(conn, true, CLOB.DURATION_SESSION);
            tempClob.open(CLOB.MODE_READWRITE);
            Writer tempClobWriter = tempClob.setCharacterStream(1L);
            tempClobWriter.write(clobData);
            tempClobWriter.flush();
            tempClobWriter.close();
            tempClob.close();
            return tempClob;
        } catch(IOException e) {
            tempClob.freeTemporary();
            throw e;
        }
    }
}
