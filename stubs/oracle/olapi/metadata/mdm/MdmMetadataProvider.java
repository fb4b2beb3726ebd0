/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.metadata.mdm;

import java.sql.Connection;

public class MdmMetadataProvider
{
    private final MdmRootSchema m_root;

    public MdmMetadataProvider(Connection conn)
    {
        m_root = new MdmRootSchema(conn);
    }

    public MdmRootSchema getRootSchema()
    {
        return m_root;
    }
}
