/*
 * JTree subclass whose two constructors pass a root node or a tree model straight to JTree.
 */
package oracle.validate.app;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree component of the Model Tree.
 */
public class Tree extends JTree
{
  public Tree(DefaultMutableTreeNode topNode)
  {
    super(topNode);
  }

  public Tree(DefaultTreeModel treeModel)
  {
    super(treeModel);
  }
}
