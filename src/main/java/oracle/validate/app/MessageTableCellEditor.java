package oracle.validate.app;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellEditor;

/**
 * <B>Class:</B>          MessageTableCellEditor.java<BR>
 * <B>Description:</B>    Provides custom editor for the Message column speecific to the MessageTable. <BR>
 */
public class MessageTableCellEditor extends AbstractCellEditor implements TableCellEditor {

  JTable messageTable;
  ValidateMessagePanel validateMessagePanel;
  Component parentComponent;
  int currentRow;
  int currentColumn;
  MyTableCellEditorComponent component;
  
 
  
  public MessageTableCellEditor(ValidateMessagePanel validateMessagePanel) {
    this.validateMessagePanel = validateMessagePanel;
  }

    /**
   * Returns a editor component
   */
  public Component getTableCellEditorComponent( JTable table, 
                                                  Object value,
                                                  boolean isSelected,
                                                  int rowIndex,
                                                  int vColIndex) {
    // Columns 0 and 1 get no editor component. Only column 2 and later get the text area.
    if ( vColIndex < 2 ) { // Come into play only for Message column
      return null;
    }
    currentRow = rowIndex;
    currentColumn = vColIndex; 
    // A new component is built for each edit, and the cell value must be a String for the cast to
    // succeed.
    component = new MyTableCellEditorComponent((String)value);
    return component;
  }
  
  /**
   * This called after editing is over. Extracts and returns any changes done in the cell.
   */
  public Object getCellEditorValue() {
    // The text area is read-only, so this returns the text the edit started with.
    return component.getText();
  }
  
  public void setValidateTable(JTable messageTable ) {
    this.messageTable = messageTable;
  }
  
  private class MyTableCellEditorComponent extends JTextArea {
    public MyTableCellEditorComponent(String cellText) {
      jbinit(cellText);
    }
    
    private void jbinit(String cellText) {
      // Five rows with word wrap let long messages show on several lines. One column keeps the
      // preferred width small, so the table column sets the width.
      setRows(5);
      setColumns(1);
      setText(cellText);
      setEditable(false);
      setWrapStyleWord(true);
      setLineWrap(true);
    }
  }
  
  
}
