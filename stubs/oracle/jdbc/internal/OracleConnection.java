/* Stand-in for the Oracle driver's internal connection type (the real driver is not available). */
package oracle.jdbc.internal;

public interface OracleConnection extends oracle.jdbc.OracleConnection
{
}
