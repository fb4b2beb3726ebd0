/* Stand-in for the Oracle driver's statement type (the real driver is not available). */
package oracle.jdbc;

import java.sql.Statement;

public interface OracleStatement extends Statement
{
}
