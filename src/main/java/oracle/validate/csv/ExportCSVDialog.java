package oracle.validate.csv;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * This class presents an exportCSV dialog.
 *
 */
public class ExportCSVDialog extends JDialog {
    /**
     * Constructs a ExportCSVDialog dialog with parent <code>parent</code>
     * @param parent
     * @param title
     */
    public ExportCSVDialog(JFrame parent, String title) {
        // Passes the owner and title straight through; the dialog's content and disposal are left
        // to the code that creates it.
        super(parent, title);
    }
    /**
     * Constructs a ExportCSVDialog dialog with parent <code>dialog</code>
     * @param dialog
     * @param title
     */
    public ExportCSVDialog(JDialog dialog, String title) {
        super(dialog, title);
    }
}
