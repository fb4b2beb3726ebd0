/*
 * Lets a payload say, per column index, whether its cell is editable.
 */
package oracle.olap.hierviewerapp.tree.model;

public interface ColumnEditable {
    public boolean isEditable(int col);
}
