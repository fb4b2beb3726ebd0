/*
 * A plain JDialog subclass, owned by either a frame or another dialog; FilterPanel disposes it
 * when OK or Cancel is pressed.
 */
package oracle.validate.filter;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class FilterDialog extends JDialog {
    public FilterDialog(JFrame parentFrame, String title) {
        super(parentFrame, title);
    }

    public FilterDialog(JDialog parentDialog, String title) {
        super(parentDialog, title);
    }

}
