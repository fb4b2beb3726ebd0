package oracle.validate.app;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a new thread, never the event thread, since callers then block in a modal
 * dialog; its value is stored before finished() runs on the event thread.
 */
public abstract class SwingWorker
{
    private volatile Object m_value;

    /** The work, run on the worker thread; its result becomes getValue(). */
    public abstract Object construct();

    /** Runs on the event thread after construct() has returned. */
    public void finished()
    {
    }

    public Object getValue()
    {
        return m_value;
    }

    public void start()
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                m_value = construct();
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        finished();
                    }
                });
            }
        }).start();
    }
}
