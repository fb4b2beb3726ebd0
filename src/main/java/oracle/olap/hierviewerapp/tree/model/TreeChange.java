/*
 * Records one edit in a tree's log: the kind of change, the node changed and, depending on the
 * constructor used, either a target node or a property name, with the other left null. The target
 * can also be set after construction.
 */
package oracle.olap.hierviewerapp.tree.model;

/**
 * One entry of a Tree's edit log.
 */
public class TreeChange {

    public enum Type {
        NEW, MOVE, RENAME, REMOVE, REMOVEALL, SET_PROPERTY
    }

    private Node node;
    private Node node2;
    private Type type;
    private String propertyName;

    public TreeChange(Node node, Type type) {
        this.node = node;
        this.type = type;
    }

    public TreeChange(Node node, Type type, String propertyName) {
        this(node, type);
        this.propertyName = propertyName;
    }

    /** node2 is the target, as for a move. */
    public TreeChange(Node node, Node node2, Type type) {
        this(node, type);
        this.node2 = node2;
    }

    public Type getType() {
        return type;
    }

    public Node getNode() {
        return node;
    }

    public Node getNode2() {
        return node2;
    }

    public void setNode2(Node node2) {
        this.node2 = node2;
    }

    public String getPropertyName() {
        return propertyName;
    }
}
