/* Stand-in for the OLAP API (the real library is not available): see MdmDatabaseSchema, which builds the metadata graph from the OLAP catalog. */
package oracle.olapi.syntax;

import java.util.ArrayList;
import java.util.List;

public class ConsistentSolveSpecification
{
    private final List<ConsistentSolveCommand> m_commands = new ArrayList<ConsistentSolveCommand>();

    public void addCommand(ConsistentSolveCommand command)
    {
        m_commands.add(command);
    }

    public ConsistentSolveCommand[] getCommands()
    {
        return m_commands.toArray(new ConsistentSolveCommand[0]);
    }
}
