/*
 * Contract for the application's JDBC access: obtaining or replacing a Connection, listing
 * schemas, tables and columns, running SQL with rows returned as lists of strings, calling stored
 * procedures, and committing or closing.
 */
package oracle.olap.hierviewerapp.db;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public interface Database 
{
    public Connection getConnection(String url, String user, String password) throws SQLException;
    public String getUser() throws SQLException;
    public List<String> getSchemas() throws SQLException;
    public List<String> getTables(String schema) throws SQLException;
    public List<TableColumn> getColumns(String schema, String table) throws SQLException;
    public List<List<String>> executeSQL(String sql) throws SQLException;
    /**
     * The values array goes with the SQL text, alongside the plain-SQL overload.
     */
    public List<List<String>> executeSQL(String sql, Object[] values) throws SQLException;
    public void executeStoredProc(String procName, List params) throws SQLException, IOException;
    public Connection getConnection();
    public void setConnection(Connection connection);
    public void commit() throws SQLException;
    public void close();
}
