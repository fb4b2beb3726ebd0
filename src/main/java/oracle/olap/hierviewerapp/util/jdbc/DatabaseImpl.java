/*
 * Holds one JDBC connection plus the user and URL it was opened with, and a per-instance key/value
 * map that callers can attach objects to. getConnection(user, password, url) or setConnection must
 * run first, because the query, metadata and stored-procedure methods pass the stored connection
 * to DatabaseUtils. Auto-commit is turned off on connect, so changes persist only once commit() is
 * called.
 */
package oracle.olap.hierviewerapp.util.jdbc;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.jdbc.OracleConnection;
import oracle.olap.hierviewerapp.db.Database;
import oracle.olap.hierviewerapp.db.DatabaseUtils;

public class DatabaseImpl implements Database {
	private Connection conn;
	private String user;
	private String url;
	/**
	 * A put replaces any earlier value under the same key, and a get on an absent key returns
	 * null.
	 */
	private Map<String,Object> userMap = new HashMap();
	
	/**
	 *  Get Database Connection with URL in the form of "host:port:sid"
	 *  for example, "dbhost.example:1521:orcl"
	 */
	public Connection getConnection(String user, String password, String url) throws SQLException {
		conn = DatabaseUtils.GetConnection(url, user, password);
		this.user = user;
		this.url = url;
		conn.setAutoCommit(false);
        return conn;
	}

	public String getConnectionURL() {
		return url;
	}
	
	/**
	 * Returns the user name the driver reports, not the user field saved at connect; a non-Oracle
	 * connection, or none at all, yields null.
	 */
	public String getUser() throws SQLException {
		if (conn instanceof OracleConnection) {
			OracleConnection oc = (OracleConnection) conn;
			return oc.getUserName();
		}
		return null;
	}
	
	public Connection getConnection() {
		return conn;
	}
	
	public void setConnection(Connection conn) {
		this.conn = conn;
	}
	
	public List<String> getSchemas() throws SQLException {
		return DatabaseUtils.GetSchemas(conn);
	}
	
	public List<String> getTables(String schema) throws SQLException {
		List<String> tables =  DatabaseUtils.GetTables(conn, schema);
		// Removes every table name containing '$' in place, so GetTables must return a modifiable
		// list or the remove call throws.
		for (Iterator it = tables.iterator(); it.hasNext();) {
			String table = (String)it.next();
			if (table.contains("$")) {
				it.remove();
			}
		}
		
	    return tables;
	}
	
	public List getColumns(String schema, String table) throws SQLException {
		return DatabaseUtils.GetTableColumns(conn, schema, table);
	}
	
	public List<List<String>> executeSQL(String sql) throws SQLException {
		return DatabaseUtils.ExecuteSQL(conn, sql);
	}
	
	public List<List<String>> executeSQL(String sql, Object[] params) throws SQLException {
		return DatabaseUtils.ExecuteSQL(conn, sql, params);
	}
	
	public List<List<String>> executeSQL(String sql, Map<String,Object> params) throws SQLException {
		return DatabaseUtils.ExecuteSQL(conn, sql, params);
	}
	

	/**
	 * Treats msg as a MessageFormat pattern with each row's columns filling {0}, {1} and so on,
	 * and concatenates the results with no separator: the pattern "{0}={1};" over rows (a,1) and
	 * (b,2) gives "a=1;b=2;". No rows gives an empty string.
	 */
	public String formatQueryToMessage(String sql, String msg) throws SQLException {
		StringBuffer fullmsg = new StringBuffer();
		List<List<String>> rows = executeSQL(sql);
		
		for (List<String> row : rows) {
			Object[] params = row.toArray();
			String fmsg = MessageFormat.format(msg, params);
			fullmsg.append(fmsg);
		}
		
		return fullmsg.toString();
	}
	
	/**
	 *  Execute PL/SQL block
	 *  @param procedure - callable statement string
	 *  @param params - Parameter objects in order
	 */
	public void executeStoredProc(String procedure, final List params) throws SQLException, IOException {
		DatabaseUtils.ExecuteStoredProc(conn, procedure, params);
	}
	
	public void commit() throws SQLException {
		// Without a connection this does nothing.
		if (conn != null) {
			conn.commit();
		}
	}
	
	public void close() {
		if (conn != null) {
			// A failure while closing is ignored, so close never throws, and conn is not cleared,
			// so getConnection() still returns the closed connection afterwards.
			try {
				conn.close();
			} catch (SQLException se) {
			}
		}
	}
	
	public Object getObject(String key) {
		return userMap.get(key);
	}
	
	public void putObject(String key, Object object) {
		userMap.put(key, object);
	}
	
	
	// Test
	public static void main(String args[]) {
		// Manual check: it prints each row of a table comma-separated, then runs a cube build with
		// one argument, and the finally block closes the connection whether or not a step fails.
		Database database = new DatabaseImpl();
		
		try {
			database.getConnection("global","<password>", "dbhost.example:1521:orcl");
			
			List<List<String>> rows = database.executeSQL("select * from channel_dim");
			for (List<String> row : rows) {
				for (String col : row) {
					System.out.print(col + ",");
				}
				System.out.println();
			}

			List params = new ArrayList();
			params.add("GLOBAL.TIME");
			database.executeStoredProc("dbms_cube.build", params);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
		}

	}
	
}
