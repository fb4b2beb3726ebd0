/*
 * Tree node contract built on Swing's MutableTreeNode, so Swing models can insert, remove and
 * index children. It adds a link to the owning Tree, a stored depth, a node type for marking
 * edits, a user payload and search matching.
 */
package oracle.olap.hierviewerapp.tree.model;

import java.util.List;

import javax.swing.tree.MutableTreeNode;

import oracle.olap.hierviewerapp.searchbar.SearchOptions;

public interface Node<E> extends MutableTreeNode  {
    public Tree getTree();
    public Node getParent();
    public int getDepth();
    public void setDepth(int depth);
    public boolean hasChildren();
    public void addChild(Node child);
    public void removeChild(Node child);
    public void removeAllChildren();
    public List<Node> getChildren();
    public Node getChild(int index);
    public Object getUserObject();
    public NodeType getNodeType();
    public void setNodeType(NodeType type);
    public boolean matches(String property, Object value, SearchOptions searchOptions);
    public void print(int depth);
}
