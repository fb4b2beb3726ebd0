/* Stand-in for the OLAP API's transaction provider (the real library is not available). */
package oracle.express.olapi.transaction;

public class ExpressTransactionProvider
{
    public ExpressTransactionProvider(boolean autoCommit)
    {
    }
}
