/*
 * Shows a message cell's text in a read-only, word-wrapping text area while it is edited. Each
 * edit records the row and column and builds a new component, and the value it reports is read
 * back from reportTable at that position. Because of this, setReportTable must be called before
 * editing ends, and an edit writes back the same value the cell already held.
 */
package oracle.validate.app;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellEditor;

public class AllMessageTableCellEditor extends AbstractCellEditor implements TableCellEditor {
	
	JTable reportTable;
	AllReportPanel allReportPanel;
	Component parentComponent;
	int currentRow;
	int currentColumn;
	MyTableCellEditorComponent component;
	
	public AllMessageTableCellEditor(AllReportPanel allReportPanel) {
		this.allReportPanel = allReportPanel;
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex) {
		
		// Columns 0 to 2 get no editor component.
		if (vColIndex < 3) {
			return null;
		}

		currentRow = rowIndex;
		currentColumn = vColIndex;
		component = new MyTableCellEditorComponent((String) value);
		
		return component; 
		
	}
		
	public void setReportTable(JTable reportTable) {
		this.reportTable = reportTable;
	}

	public Object getCellEditorValue() {
		return component.getText();
	}
	
	private class MyTableCellEditorComponent extends JTextArea {
		
		public MyTableCellEditorComponent(String cellText) {
			jbinit(cellText);
		}
		
		private void jbinit(String cellText) {
	        setEditable(false);
	        setWrapStyleWord(true);
	        setLineWrap(true);
	        
	        setText(cellText);
		}
		
		/**
		 * Reads the table's current value instead of the area's own text.
		 */
		public String getText() {
			return (String) reportTable.getValueAt(currentRow,currentColumn);
		}
		
	}

}
