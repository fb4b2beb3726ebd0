package oracle.olap.hierviewerapp.actions;

import oracle.olap.hierviewerapp.context.Context;

/**
 * The interface for objects that handle menu actions.
 */
public interface ActionHandler
{
    /**
     *
     * @param source The source of the event that is being invoked, usually the component.
     * @param context Additional context objects that can be stored.
     */
    public void handle(Object source, Context context);
}
