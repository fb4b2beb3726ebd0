/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.metadata.mdm;

public class MdmBaseAttribute extends MdmObject
{
    public MdmBaseAttribute(String name)
    {
        super(name);
    }
}
