/*
 * Adds nodes as data arrives level by level. Each node's parent is found in the tree from its
 * parent data at the depth one above.
 */
package oracle.olap.hierviewerapp.tree.loader;

import oracle.olap.hierviewerapp.tree.model.DefaultNode;
import oracle.olap.hierviewerapp.tree.model.HierarchyNodeData;
import oracle.olap.hierviewerapp.tree.model.Node;
import oracle.olap.hierviewerapp.tree.model.Tree;

public class TreeLoaderBreadthFirst extends TreeLoader
{
    public TreeLoaderBreadthFirst(Tree _tree)
    {
        super(_tree);
    }
    
    /**
     * When hnode.parent is null, or the lookup yields null, the new node becomes a root.
     */
    public Node load(HierarchyNodeData hnode, Object nodeData, int depth)
    {
        Node parent = null;
        if (hnode.parent != null)
            parent= getTree().findNode(hnode.parent, depth-1);
        
        Node node = new DefaultNode(getTree(), parent, nodeData);

        if (parent == null)
            getTree().addRoot(node);
        return node;
    }
}
