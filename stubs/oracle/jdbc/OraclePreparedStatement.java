/* Stand-in for the Oracle driver's prepared statement type (the real driver is not available). */
package oracle.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface OraclePreparedStatement extends PreparedStatement, OracleStatement
{
    /** Binds every ":name" marker of the statement's text. */
    void setStringAtName(String name, String value) throws SQLException;

    void setIntAtName(String name, int value) throws SQLException;

    void setNullAtName(String name, int sqlType) throws SQLException;
}
