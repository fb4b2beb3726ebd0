/*
 * Holds parsed action configuration: one root Menu plus Action entries mapping action names to
 * handler class names.
 */
package oracle.olap.hierviewerapp.actions.data;

import java.util.ArrayList;
import java.util.List;

public class Actions
{
    private Menu menus;
    private List<Action> actions = new ArrayList<Action>();
    public Actions()
    {
        super();
    }
    public void addAction(Action action)
    {
        actions.add(action);
    }
    public Menu getMenu()
    {
        return menus;
    }
    /**
     * Replaces any earlier root menu rather than appending.
     */
    public void addMenu(Menu menus)
    {
        this.menus = menus;
    }
    public List<Action> getActions()
    {
        return actions;
    }
    public String getActionClass(String actionName)
    {
        // The first matching name wins; no match returns null.
        for(Action action: actions)
        {
            if(action.getName().equals(actionName))
                return action.getClassName();
        }
        return null;
    }
}
