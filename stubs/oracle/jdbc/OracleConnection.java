/* Stand-in for the Oracle driver's connection type (the real driver is not available). */
package oracle.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

public interface OracleConnection extends Connection
{
    String getUserName() throws SQLException;
}
