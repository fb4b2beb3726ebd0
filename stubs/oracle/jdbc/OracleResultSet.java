/* Stand-in for the Oracle driver's result set type (the real driver is not available). */
package oracle.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.NUMBER;

public interface OracleResultSet extends ResultSet
{
    /** The column's value, or null for SQL NULL. */
    NUMBER getNUMBER(int columnIndex) throws SQLException;

    NUMBER getNUMBER(String columnName) throws SQLException;
}
