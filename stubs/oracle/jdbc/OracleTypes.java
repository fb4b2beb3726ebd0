/* Stand-in for the Oracle driver's type codes (the real driver is not available). */
package oracle.jdbc;

import java.sql.Types;

public class OracleTypes
{
    public static final int CLOB = Types.CLOB;
}
