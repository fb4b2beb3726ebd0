/*
 * Leaves columns 0 to 2 to the default label and draws column 3 and beyond as a read-only,
 * word-wrapping text area five rows tall, building a new area on every paint call.
 */
package oracle.validate.app;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableCellRenderer;

public class AllMessageTableCellRenderer extends DefaultTableCellRenderer {
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
		if (column < 3) {
			return super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
		}
		
		// The value must be a String or null, since any other type fails the cast.
		return new MyAllMessageCellRendererComponent((String) value);
	}
	
	protected class MyAllMessageCellRendererComponent extends JTextArea {
		
		public MyAllMessageCellRendererComponent(String cellText) {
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
