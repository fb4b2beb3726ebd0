package oracle.olap.hierviewerapp.actions.data;

/**
 * An action bound from XML: its name and the ActionHandler class that handles it.
 */
public class Action
{
    private String name;
    private String className;

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    public String getClassName()
    {
        return className;
    }
}
