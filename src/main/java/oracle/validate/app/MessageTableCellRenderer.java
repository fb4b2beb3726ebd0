/*
 * Draws columns 0 and 1 with the default label renderer, and every cell from column 2 on as a
 * read-only text area that wraps at word boundaries and shows the cell's text.
 */
package oracle.validate.app;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <B>Class:</B>          MessageTableCellRenderer.java<BR>
 * <B>Description:</B>    Intended to provide custom render for the Message column of the validate table.  <BR>
 */
public class MessageTableCellRenderer extends DefaultTableCellRenderer {
  
  public MessageTableCellRenderer() {
    super();
  }

  @Override
  public Component getTableCellRendererComponent( JTable table,
                                                     Object value,
                                                     boolean selected,
                                                     boolean hasFocus,
                                                     int row,
                                                     int column ) {
    if ( column < 2 ) {
      return super.getTableCellRendererComponent( table, value, selected, hasFocus, row, column );
    }
    // A fresh text area is built on every render call; the value is cast to String, so these
    // columns must hold strings or null.
    return new MyMessageCellRendererComponent((String)value);
  }
  
  protected class MyMessageCellRendererComponent extends JTextArea {
    public MyMessageCellRendererComponent(String cellText) {
      jbinit(cellText);
    }
    
    private void jbinit(String cellText) {
      setRows(5);
      setColumns(1);
      setEditable(false);
      setWrapStyleWord(true);
      setLineWrap(true);
      setText(cellText);
    }
  }
}
