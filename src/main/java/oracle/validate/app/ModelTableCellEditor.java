/*
 * Cell editor that offers no editing: for every cell getTableCellEditorComponent returns no
 * component and getCellEditorValue returns null, while everything else comes from
 * AbstractCellEditor.
 */
package oracle.validate.app;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ModelTableCellEditor extends AbstractCellEditor implements TableCellEditor {
  public ModelTableCellEditor() {
    super();
  }

  public Component getTableCellEditorComponent(JTable table, 
                                               Object value, 
                                               boolean isSelected, 
                                               int row, 
                                               int column) {
    return null;
  }

  public Object getCellEditorValue() {
    return null;
  }
}
