/*
 * TreeModel extended with table columns, where each node supplies a value per column and each cell
 * can be editable and written.
 */
package oracle.olap.hierviewerapp.tree.model;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel {
    
    public int getColumnCount();
    public String getColumnName(int column);
    public Class getColumnClass(int column);
    public Object getValueAt(Object node, int column);
    public boolean isCellEditable(Object node, int column);
    public void setValueAt(Object aValue, Object node, int column);
}
