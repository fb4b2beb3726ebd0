/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.metadata.deployment;

import oracle.olapi.metadata.mdm.MdmDatabaseSchema;

public class AW
{
    private final String m_name;
    private final MdmDatabaseSchema m_owner;

    public AW(String name, MdmDatabaseSchema owner)
    {
        m_name = name.toUpperCase();
        m_owner = owner;
    }

    public String getName()
    {
        return m_name;
    }

    public MdmDatabaseSchema getOwner()
    {
        return m_owner;
    }

    public String toString()
    {
        return m_name;
    }
}
