/*
 * Provides one reusable editor component for drill-down cells of a ValidateTable: a panel holding
 * a read-only text field and a "..." button. getTableCellEditorComponent hands it out only for
 * view columns 5 and 6, on rows the ValidatePanel says can drill to detail, after recording that
 * cell and loading its text. The button then asks the panel to drill to detail. setValidateTable
 * must be called before editing ends, because getCellEditorValue reads the recorded cell back from
 * that table.
 */
package oracle.validate.app;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class ValidateTableCellEditor extends AbstractCellEditor
        implements TableCellEditor {
    ValidateTable validateTable;
    ValidatePanel validatePanel;
    Component parentComponent;
    /**
     * Cell last handed out; getText reads the table value at this position.
     */
    int currentRow, currentColumn;
    JComponent component;

    public ValidateTableCellEditor(Component parentComponent, ValidatePanel validatePanel) {
        initFields();
        this.parentComponent = parentComponent;
        this.validatePanel = validatePanel;
        return;
    }

    public Component getTableCellEditorComponent(
            JTable table, Object value,
            boolean isSelected,
            int rowIndex, int vColIndex) {
        // See if this cell is in one of the drillable columns
        if (vColIndex != 5 && vColIndex != 6) {
            return null;
        }
        // Make sure this row supports drilling to detail
        if (!validatePanel.canDrillToDetail(rowIndex)) {
            return null;
        }
        currentRow = rowIndex;
        currentColumn = vColIndex;
        ((MyTableCellEditorComponent)component).setText((String)value);
        return component;
    }
    public void setValidateTable(ValidateTable validateTable) {
        this.validateTable = validateTable;
    }

    // Table will call this to get the value
    public Object getCellEditorValue() {

        // Returns the table's current value for the recorded cell rather than anything typed, so
        // finishing an edit writes back the same value.
        return ((MyTableCellEditorComponent)component).getText();
    }

    // This will be used to see if cell should go in edit mode
    @Override
    public boolean isCellEditable(EventObject evt) {
        if (evt instanceof MouseEvent) {
            // Any mouse click, including a single one, starts editing; non-mouse events always do.
            return ((MouseEvent) evt).getClickCount() >= 1;
        }
        return true;
    }


    // This nested inner panel is what we'll actually use as our cell editor.
    private class MyTableCellEditorComponent extends JPanel {
        JTextField textField;
        JButton drillCellButton;
        public MyTableCellEditorComponent() {
            initFields();
            jbinit();
        }
        private void jbinit() {
            setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
             // A gridx of -1 is GridBagConstraints.RELATIVE, so the button is placed to the right
             // of the text field.
             c.gridx = -1;
             c.gridy = 0;
             c.gridheight = 1;
             c.gridwidth = 3;
             c.anchor = GridBagConstraints.WEST;
             c.insets = new Insets(0,0,0,0);
             c.weightx = 1.0;
             c.weighty = 1.0;
             c.fill = GridBagConstraints.HORIZONTAL;
             // Text is display only
             textField.setEditable(false);
             add(textField, c);
             // A weight of 0 keeps the button at its natural size while the text field takes the
             // spare width.
             c.weightx = 0.0;
             c.gridwidth = 1;
             add(drillCellButton, c);
	       // The button is this editor's only route to ValidatePanel.drillToDetail, and it passes
	       // no row or column.
	       drillCellButton.addActionListener(new ActionListener() {
	             public void actionPerformed(ActionEvent e) {
                 // Drill to the detail of the selected row
	               validatePanel.drillToDetail();
	         }
            });
        }
        public String getText() {
            return (String)validateTable.getValueAt(currentRow, currentColumn);
        }
        public void setText(String newText) {
            textField.setText(newText);
        }

        private void initFields() {
            textField = new JTextField();
            drillCellButton = new JButton("...");
        }
    }

    private void initFields() {
        component = new MyTableCellEditorComponent();
    }
}
