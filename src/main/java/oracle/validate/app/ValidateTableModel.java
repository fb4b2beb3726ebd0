package oracle.validate.app;

import javax.swing.table.DefaultTableModel;

/**
 * Defines the model for the validation display table
 */
public class ValidateTableModel extends DefaultTableModel {
    /**
     * Rows shorter than columnNames are padded with nulls by DefaultTableModel.
     */
    public ValidateTableModel(Object[][] data, String[] columnNames) {
        super(data, columnNames);
    }

}
