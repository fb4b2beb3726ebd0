package oracle.validate.app;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/* Subclass the JTable so we can supply a custom renderer for the first column */
public class ValidateTable extends JTable {
  public ValidateTable(TableModel tableModel) {
    super(tableModel);
  }

  @Override
  public TableCellRenderer getCellRenderer(int row, int column) {
    // A new renderer is built on every call for column 0, so any icons it caches last only for
    // that call.
    if (column == 0) {
      // Return our custom ValidateTableCellRenderer for this column only
      return new ValidateTableCellRenderer();
    } else {
      // Return the default for other columns
      return super.getCellRenderer(row, column);
    }
  }
}
