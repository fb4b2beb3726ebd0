/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.metadata.mdm;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class MdmRootSchema
{
    private final Connection m_conn;
    private final Map<String, MdmDatabaseSchema> m_schemas = new HashMap<String, MdmDatabaseSchema>();

    MdmRootSchema(Connection conn)
    {
        m_conn = conn;
    }

    /** The schema of the given owner, read from the OLAP catalog once; null if there is no such user. */
    public MdmDatabaseSchema getDatabaseSchema(String owner)
    {
        if (!m_schemas.containsKey(owner))
        {
            try
            {
                m_schemas.put(owner, MdmDatabaseSchema.load(m_conn, owner));
            }
            catch (SQLException e)
            {
                throw new IllegalStateException(e);
            }
        }
        return m_schemas.get(owner);
    }
}
