/*
 * Presents a tree-table model as a Swing table whose rows follow the JTree's visible rows. Each
 * row index is turned into the node the tree shows in that row, and cell calls are forwarded to
 * the tree-table model with that node. The columns come straight from the tree-table model.
 */
package oracle.olap.hierviewerapp.tree.view;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;

import oracle.olap.hierviewerapp.tree.model.TreeTableModel;

/**
 * Table model over the tree's visible rows: row r is the node shown in row r of the tree.
 */
public class TreeTableModelAdapter extends AbstractTableModel {
    private JTree tree;
    private TreeTableModel treeTableModel;

    public TreeTableModelAdapter(TreeTableModel treeTableModel, JTree tree) {
        this.tree = tree;
        this.treeTableModel = treeTableModel;
        // Expanding or collapsing changes the row count and which node sits in each row, so the
        // whole table is reported as changed.
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent event) {
                fireTableDataChanged();
            }

            public void treeCollapsed(TreeExpansionEvent event) {
                fireTableDataChanged();
            }
        });
    }

    public int getColumnCount() {
        return treeTableModel.getColumnCount();
    }

    public String getColumnName(int column) {
        return treeTableModel.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return treeTableModel.getColumnClass(column);
    }

    public int getRowCount() {
        return tree.getRowCount();
    }

    protected Object nodeForRow(int row) {
        // row must lie between 0 and getRowCount() - 1.
        return tree.getPathForRow(row).getLastPathComponent();
    }

    public Object getValueAt(int row, int column) {
        return treeTableModel.getValueAt(nodeForRow(row), column);
    }

    public boolean isCellEditable(int row, int column) {
        return treeTableModel.isCellEditable(nodeForRow(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
        treeTableModel.setValueAt(value, nodeForRow(row), column);
    }
}
