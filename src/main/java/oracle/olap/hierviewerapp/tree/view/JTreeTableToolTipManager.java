/*
 * Supplies tooltip text for a JTreeTable cell at a column and row.
 */
package oracle.olap.hierviewerapp.tree.view;

public interface JTreeTableToolTipManager {

	String getCellToolTipValue(JTreeTable jTreeTable, int column, int row);

}
