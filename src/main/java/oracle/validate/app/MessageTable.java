package oracle.validate.app;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * <B>Class:</B>          MessageTable.java<BR>
 * <B>Description:</B>    A specialized table for view the generated messages.  <BR>
 */
public class MessageTable extends JTable {
  
  /**
   * One renderer instance is created in init and reused for every Message cell.
   */
  MessageTableCellRenderer m_messageTableCellRenderer;
  
  /**
   * Rendering of column 2 is replaced; all other columns keep the JTable defaults.
   */
  public MessageTable(DefaultTableModel tableModel) {
    super( tableModel );
    init();
  }
  
  /**
   * Returns appropriate renderer for the Message column
   * @param row Not used
   * @param column 2 represents the Message column
   * @return Renderer for the Message column. parent's renderer for all other columns
   */
  @Override
  public TableCellRenderer getCellRenderer( int row, int column ) {
    if ( column == 2 ) {
      return m_messageTableCellRenderer;
    } else {
      return super.getCellRenderer( row, column );
    }
  }
  
  /**
   * Creates the renderer for the Message column
   */
 private void init() {
   m_messageTableCellRenderer = new MessageTableCellRenderer();
 }
}
