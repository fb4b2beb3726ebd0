package oracle.olap.hierviewerapp.context;

/**
 * A simple interface that can be sent to a menu handler to set up the context
 * of an action on behalf of the caller.
 */
public interface ContextCallback
{
    /**
     * Invoked when a context is created.
     */
    public void setupContext(Context context);
}
