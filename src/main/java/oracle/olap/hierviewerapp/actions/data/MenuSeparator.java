/*
 * A data-free marker that renders as a separator line.
 */
package oracle.olap.hierviewerapp.actions.data;

/**
 * For the menuseparator
 */
public class MenuSeparator
{
    public MenuSeparator()
    {
        super();
    }
}
