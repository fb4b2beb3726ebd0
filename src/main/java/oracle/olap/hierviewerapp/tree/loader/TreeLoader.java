package oracle.olap.hierviewerapp.tree.loader;

import oracle.olap.hierviewerapp.tree.model.Tree;

/**
 * Base for loaders that fill a Tree on a loading thread while other code waits by depth;
 * subclasses override loadData.
 */
public class TreeLoader
{
    private Tree tree;

    private boolean stopLoadingData;

    private volatile boolean loading;

    /**
     * -1 means no depth has finished, so waiting for depth 0 blocks until loading reports it.
     */
    private volatile int finishedLoadingAtDepth;

    private int waitms;

    private void init()
    {
        waitms = 200;
    }

    public TreeLoader(Tree _tree)
    {
        super();
        init();
        this.tree = _tree;
        this.finishedLoadingAtDepth = -1;
        this.stopLoadingData = false; // by default false but be explicity
    }

    public Tree getTree()
    {
        return tree;
    }

    public boolean isLoading()
    {
        return loading;
    }

    /**
     * Called by within the context of the loading thread
     * @param b true when loading.
     */
    public void setLoadingState(boolean b)
    {
        loading = b;
    }

    /**
     * Called by within the context of the loading thread
     * @param d is the depth that has finished loading
     */
    public void setFinishedLoadingDepth(int d)
    {
        finishedLoadingAtDepth = d;
    }

    /**
     * Polls every waitms (200 ms) until depth d is reported finished or loading stops. It returns
     * at once when not loading, and an interrupt does not end the wait.
     */
    public void waitTillDepthLoaded(int d)
    {
        while ((d > finishedLoadingAtDepth) && loading)
        {
            try
            {
                Thread.sleep(waitms);
            } catch (InterruptedException e)
            {
                // do nothing
            }
        }
    }

    public void setStopLoadingData(boolean stopLoadingData)
    {
        this.stopLoadingData = stopLoadingData;
    }

    public boolean isStopLoadingData()
    {
        return stopLoadingData;
    }
   

    /*
     * virtual function
     *
     */
    public void loadData() throws Exception
    {

    }

}
