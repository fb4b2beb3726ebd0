/*
 * Stand-in for the OLAP API's data provider (the real library is not available): its metadata
 * provider reads the OLAP catalog through the given connection (see MdmDatabaseSchema).
 */
package oracle.express.olapi.data.full;

import java.sql.Connection;
import java.util.Properties;

import oracle.express.olapi.transaction.ExpressTransactionProvider;
import oracle.olapi.metadata.mdm.MdmMetadataProvider;
import oracle.olapi.session.UserSession;

public class ExpressDataProvider
{
    private final MdmMetadataProvider m_metadata;

    public ExpressDataProvider(Connection conn, ExpressTransactionProvider tp, Properties props)
    {
        m_metadata = new MdmMetadataProvider(conn);
    }

    public UserSession createSession(Connection conn)
    {
        return new UserSession();
    }

    public MdmMetadataProvider getDefaultMetadataProvider()
    {
        return m_metadata;
    }
}
