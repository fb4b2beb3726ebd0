package oracle.olap.hierviewerapp.context;

/**
 * What an action handler is told about the chosen action; a ContextCallback fills in the rest.
 */
public class Context
{
    private String action;

    public void setAction(String action)
    {
        this.action = action;
    }

    public String getAction()
    {
        return action;
    }
}
