/*
 * Serves both as the application's Node and as a Swing MutableTreeNode over one child list, so
 * children added through either interface show in both. Equality is identity between nodes, but
 * for any other value it falls back to the user object, which lets key lookups compare nodes with
 * plain keys.
 */
package oracle.olap.hierviewerapp.tree.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import oracle.olap.hierviewerapp.searchbar.SearchOptions;

/**
 * A tree node that links itself under its parent when it is made; its depth is its distance from
 * the root, roots being at 0. addChild only appends, so a synthetic root can list real roots
 * without becoming their parent.
 */
public class DefaultNode<E> implements Node<E> {
    private Tree tree;
    private Node parent;
    private Object userObject;
    /**
     * This is the live list: getChildren hands it out directly, so changes made through the
     * returned list change this node.
     */
    private List<Node> children = new ArrayList<Node>();
    private int depth;
    private NodeType nodeType = NodeType.EXISTING;

    public DefaultNode(Tree tree, Node parent, Object userObject) {
        this.tree = tree;
        this.parent = parent;
        this.userObject = userObject;
        // A root keeps the default depth 0. A child made under a depth-1 node gets depth 2 and is
        // appended to that node's children.
        if (parent != null) {
            depth = parent.getDepth() + 1;
            parent.addChild(this);
        }
    }

    public Tree getTree() {
        return tree;
    }

    public Node getParent() {
        return parent;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public void addChild(Node child) {
        children.add(child);
    }

    public void removeChild(Node child) {
        children.remove(child);
    }

    public void removeAllChildren() {
        children.clear();
    }

    public List<Node> getChildren() {
        return children;
    }

    public Node getChild(int index) {
        return children.get(index);
    }

    public Object getUserObject() {
        return userObject;
    }

    public NodeType getNodeType() {
        return nodeType;
    }

    public void setNodeType(NodeType type) {
        nodeType = type;
    }

    public boolean matches(String property, Object value, SearchOptions searchOptions) {
        // Only a ColumnData user object can match, so a node holding anything else, such as a
        // plain string, never does.
        return userObject instanceof ColumnData && ((ColumnData)userObject).matches(property, value, searchOptions);
    }

    /**
     * Prints the subtree with two spaces per level, starting from the given depth; for example,
     * print(0) on A with child B prints A, then two spaces and B.
     */
    public void print(int depth) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++)
            sb.append("  ");
        System.out.println(sb.append(this));
        for (Node child : children)
            child.print(depth + 1);
    }

    /**
     * Unlike addChild, insertion also points the child's parent at this node.
     */
    public void insert(MutableTreeNode child, int index) {
        children.add(index, (Node)child);
        child.setParent(this);
    }

    public void remove(int index) {
        children.remove(index);
    }

    public void remove(MutableTreeNode node) {
        children.remove(node);
    }

    public void setUserObject(Object object) {
        userObject = object;
    }

    /**
     * Detaches through the parent's remove(MutableTreeNode), which drops this node by identity;
     * this node's own parent field is left as it was.
     */
    public void removeFromParent() {
        if (parent != null)
            parent.remove(this);
    }

    public void setParent(MutableTreeNode newParent) {
        parent = (Node)newParent;
    }

    public TreeNode getChildAt(int childIndex) {
        return children.get(childIndex);
    }

    public int getChildCount() {
        return children.size();
    }

    public int getIndex(TreeNode node) {
        return children.indexOf(node);
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public Enumeration<? extends TreeNode> children() {
        return Collections.enumeration(children);
    }

    /** A node is equal to itself; any other object is compared with the user object (Tree.findNode passes keys). */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Node)
            return this == obj;
        return userObject != null && userObject.equals(obj);
    }

    @Override
    public int hashCode() {
        // Uses the identity hash, matching the identity equality used between nodes.
        return System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return String.valueOf(userObject);
    }
}
