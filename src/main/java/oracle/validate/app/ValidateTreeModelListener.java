package oracle.validate.app;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Listens to the model tree. The tree panel rebuilds and selects nodes itself, so the changes
 * need no further handling here.
 */
public class ValidateTreeModelListener implements TreeModelListener
{
    public void treeNodesChanged(TreeModelEvent e)
    {
    }

    public void treeNodesInserted(TreeModelEvent e)
    {
    }

    public void treeNodesRemoved(TreeModelEvent e)
    {
    }

    public void treeStructureChanged(TreeModelEvent e)
    {
    }
}
