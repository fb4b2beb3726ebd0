/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.metadata.mdm;

public class MdmObject
{
    private final String m_name;

    public MdmObject(String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }

    public String toString()
    {
        return m_name;
    }
}
