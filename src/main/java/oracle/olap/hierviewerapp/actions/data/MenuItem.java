package oracle.olap.hierviewerapp.actions.data;

/**
 * A popup menu entry bound from XML: its text and the name of its action.
 */
public class MenuItem
{
    private String text;
    private String action;

    public void setText(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public String getAction()
    {
        return action;
    }
}
