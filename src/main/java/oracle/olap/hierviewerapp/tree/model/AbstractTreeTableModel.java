/*
 * Supplies the TreeModel side of a tree-table model: the root, the leaf test, child index lookup
 * and the listener list, leaving child access and cell values to subclasses. With the default
 * column class no column is editable; a column becomes editable only when a subclass reports its
 * class as TreeTableModel.class.
 */
package oracle.olap.hierviewerapp.tree.model;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * The TreeModel basics of a TreeTableModel over Nodes; subclasses give the children and values.
 * The tree column is editable so that the tree in it gets the mouse.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel {
    private Object root;
    private EventListenerList listeners = new EventListenerList();

    public void setRoot(Node root) {
        this.root = root;
    }

    public Object getRoot() {
        return root;
    }

    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    /**
     * A linear scan that compares with equals and gives -1 when the child is not found, for
     * example for a node from another parent.
     */
    public int getIndexOfChild(Object parent, Object child) {
        for (int i = 0; i < getChildCount(parent); i++)
            if (getChild(parent, i).equals(child))
                return i;
        return -1;
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(TreeModelListener.class, l);
    }

    public Class getColumnClass(int column) {
        return Object.class;
    }

    public boolean isCellEditable(Object node, int column) {
        return getColumnClass(column) == TreeTableModel.class;
    }

    public void setValueAt(Object aValue, Object node, int column) {
    }
}
