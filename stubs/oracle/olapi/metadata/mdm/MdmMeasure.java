/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.metadata.mdm;

public class MdmMeasure extends MdmObject
{
    private final MdmCube m_cube;

    public MdmMeasure(String name, MdmCube cube)
    {
        super(name);
        m_cube = cube;
    }

    public MdmCube getCube()
    {
        return m_cube;
    }
}
