package oracle.olap.hierviewerapp.actions;

import java.awt.Component;

/**
 * A simple interface that can be sent to a menu handler to do actions on behalf
 * of the caller.
 */
public interface ActionCallback
{
    /**
     * Invoked when something is selected on a menu.
     * @param o The component involved in the action.
     * @param action The name of the action that is being performed.
     */
    public void action(Component o, String action);
}
