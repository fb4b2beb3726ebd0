/* Stand-in for the Oracle driver's callable statement type (the real driver is not available). */
package oracle.jdbc;

import java.sql.CallableStatement;
import java.sql.SQLException;

import oracle.sql.CLOB;

public interface OracleCallableStatement extends CallableStatement, OraclePreparedStatement
{
    CLOB getCLOB(int parameterIndex) throws SQLException;

    void setCLOB(int parameterIndex, CLOB value) throws SQLException;
}
