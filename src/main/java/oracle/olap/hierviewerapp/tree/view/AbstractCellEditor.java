package oracle.olap.hierviewerapp.tree.view;

/**
 * Cell editor base whose editor shows the value but keeps none of its own.
 */
public class AbstractCellEditor extends javax.swing.AbstractCellEditor {
    public Object getCellEditorValue() {
        return null;
    }
}
