/*
 * Draws column 3 with a custom multi-line renderer and leaves every other column to JTable's
 * default; that renderer is created once in the constructor and shared by all rows.
 */
package oracle.validate.app;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class AllMessageTable extends JTable {
	AllMessageTableCellRenderer m_messageTableCellRenderer;
	
	public AllMessageTable(DefaultTableModel tableModel) {
		super(tableModel);
		init();
	}
	
	public TableCellRenderer getCellRenderer(int row, int column) {
		if (column == 3) {
			return m_messageTableCellRenderer;
		}
		return super.getCellRenderer(row, column);
	}
	
	private void init() {
		m_messageTableCellRenderer = new AllMessageTableCellRenderer();
	}

}
