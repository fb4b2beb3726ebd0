package oracle.validate.test;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.OracleResultSet;
import oracle.sql.NUMBER;
import oracle.validate.util.jdbc.SQLParam;
import oracle.validate.util.jdbc.SQLWrapper;

/**
 * Runs counting queries against one table column over a connection supplied by the caller.
 */
public class TestSQL {

  public TestSQL() {
  }

  /**
   * This method runs SQL which calculates the count of distinct
   * members in the specified column
   * @param conn - the specified connection
   * @param owner - schema owner name
   * @param tableName - the name of the table
   * @param columnName - the name of the column
   * @return - an integer that contains the number of distinct values
   */
  public int runSQL(Connection conn, String owner, String tableName, String columnName) throws SQLException {
    // Declare local variables
    SQLParam outParam = null;
    int returnCount = 0;

   // Each name is quoted only if it is not a simple identifier, so a column named my col becomes
   // "my col" while EMP_ID stays as it is.
   String sql = "SELECT COUNT(DISTINCT " + enquoteIdentifier(conn, columnName) + ") FROM "
       + enquoteIdentifier(conn, owner) + "." + enquoteIdentifier(conn, tableName);

    try {
      // This will run the generated SQL
      outParam = SQLWrapper.execute(conn, sql);

      // Obtain the resultant ResultSet
      OracleResultSet rset = outParam.getResultSet();

      // Iterate over the record, when using a cursor, always use the next() method.
      while (rset.next()) {
        // Obtain the total count, and pack it in to a NUMBER datatype
        NUMBER totalCount = rset.getNUMBER(1);
        returnCount = totalCount.intValue();
      }
      return returnCount;
    } catch (SQLException se) {
      // Replaces the recorded stack trace with one taken here before the same exception is
      // rethrown.
      se.fillInStackTrace();
      throw se;
    } finally {
      // If outParam is not null then ensure that we close the resultSet and the associated resources
      if(outParam != null)
        outParam.closeResultSet();
    }
  }

  /**
   * Returns the identifier as a SQL identifier for the specified connection,
   * leaving simple names as they are and quoting all others.
   */
  private static String enquoteIdentifier(Connection conn, String name) throws SQLException {
    // Uses a throwaway Statement per identifier, closed even when quoting fails. A name the driver
    // cannot quote raises SQLException.
    Statement stmt = conn.createStatement();
    try {
      return stmt.enquoteIdentifier(name, false);
    } finally {
      stmt.close();
    }
  }
}
