/*
 * Swing tree model over a Tree that can show either the whole forest or only the nodes at one
 * depth. It registers itself with the Tree on construction, then builds its root. When there is
 * not exactly one root, a DUMMY_ROOT placeholder parents the real roots and multipleRoot is set.
 * Child queries wait for the loader to finish the next depth before they read children.
 */
package oracle.olap.hierviewerapp.tree.model;

import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import oracle.olap.hierviewerapp.searchbar.SearchOptions;

public class VirtualTreeModel extends DefaultTreeModel {

    private Tree tree;
    private boolean multipleRoot;
    
    public VirtualTreeModel(Tree tree) {
        // The real root is set afterwards by loadCompleteTree.
        super(null);

        this.tree = tree;
        tree.setModel(this);
        loadCompleteTree();
    }    

    public Tree getTree() {
        return tree;
    }
    
    public Node findNode(String property, String findText, SearchOptions searchOptions) {
        return tree.findNode(property, findText, searchOptions);
    }
    
    public void reinit() {
        loadCompleteTree();
    }
    
    private void loadCompleteTree() {
        multipleRoot = false;
        if (tree.getRoots().size() != 1) {
            Node dummyRoot = new DefaultNode(tree, null, "DUMMY_ROOT");
            setRoot(dummyRoot);
            
            for (Node root : tree.getRoots()) {
                dummyRoot.addChild(root);
            }
            multipleRoot = true;
        } else {
            Node rootNode = tree.getRoots().get(0);
            setRoot(rootNode);
        }        
    }
    public boolean isMultipleRoot() {
        return multipleRoot;
    }
    @Override
    public void setRoot(TreeNode root) {
        super.setRoot(root);
    }
    
    /**
     * A depth of -1 restores the full tree. Any other depth places every node at that depth, from
     * all roots, under a fresh DUMMY_ROOT.
     */
    public void setFilterDepth(int depth) {
        if (depth == -1) {
            loadCompleteTree();
            return;
        }
        if (root instanceof Node) {
            Node dummyRoot = new DefaultNode(tree, null, "DUMMY_ROOT");
            setRoot(dummyRoot);
            multipleRoot = true;
            
            for (Node rn : tree.getRoots()) {
                 addNodesAtDepth(dummyRoot, rn, depth);
            }
        }
    }
    
    /**
     * Recursion stops at any node whose depth equals or exceeds the target, so subtrees below a
     * match are not walked.
     */
    private void addNodesAtDepth(Node rootNode, Node node, int depth) {

        if (node.getDepth() == depth) {
            rootNode.addChild(node);
            return;
        }
        
        if (depth < node.getDepth())
            return;
        
        List<Node> childNodes = node.getChildren();
        for (Node childNode : childNodes) {
            addNodesAtDepth(rootNode, childNode, depth);
        }
    }
    
    @Override
    public Object getChild(Object parent, int index) {
        // Waits for depth p+1 to load so that p's child list is read only after the loader has
        // filled it.
        Node p = getNode(parent);
        
        tree.waitTillDepthLoaded(p.getDepth()+1);
        
        return p.getChild(index);
    }

    @Override
    public int getChildCount(Object parent) {
        Node p = getNode(parent);
        
        tree.waitTillDepthLoaded(p.getDepth()+1);
        
        return p.getChildren().size();
    }

    private Node getNode(Object nodeObj) {
        return (Node)nodeObj;
    }
    
    @Override
    public boolean isLeaf(Object node) {
        // Goes through getChildCount, so it also waits on the loader.
        return getChildCount(node) == 0;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        // Returns -1 when child is not among parent's children, as List.indexOf does.
        return ((Node)parent).getChildren().indexOf(child);
    }

    /**
     * A null parent makes the node a new root and rebuilds the model root so the view includes it.
     * Every new node is marked NEW and logged.
     */
    public Node newNode(DefaultNode parent, HierarchyNodeData hn) {
        DefaultNode node = new DefaultNode(tree, parent, hn);
        node.setNodeType(NodeType.NEW);
        if (parent == null)
            tree.addRoot(node);
        tree.logNewNodeChange(node);
        if (parent == null)
            loadCompleteTree();
        
        return node;
    }
    
    public void removeNodeOnly(Node node) {
        tree.removeNode(node);
        loadCompleteTree();
    }
    
    /**
     * The source is inserted at index 0 of the target with an insertion event, and then the move
     * is logged.
     */
    public void moveNode(Node sourceNode, Node targetNode) {
        sourceNode.setNodeType(NodeType.MOVED);
        insertNodeInto(sourceNode, targetNode, 0);
        tree.moveNodeChange(sourceNode, targetNode);
    }
    
    /**
     * A node with no parent is removed from the model root, such as DUMMY_ROOT. The node is taken
     * out at its index, and one removal event is fired for that index.
     */
    public void removeNodeFromParent(Node node) {
        node.setNodeType(NodeType.REMOVED);
        Node parent = node.getParent();
        boolean isRoot = false;
        if (parent == null) {
            parent = (Node)getRoot();
            isRoot = true;
        }
        int [] childIndex = new int[1];
        Object[] removedArray = new Object[1];
        childIndex[0] = parent.getIndex(node);
        parent.remove(childIndex[0]);
        removedArray[0] = node;
        nodesWereRemoved(parent, childIndex, removedArray);

    }

}
