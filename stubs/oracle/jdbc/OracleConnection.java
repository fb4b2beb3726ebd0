/* Stand-in for the Oracle driver's connection type (the real driver is not available). */
package oracle.jdbc;

import java.sql.Connection;

public interface OracleConnection extends Connection
{
}
