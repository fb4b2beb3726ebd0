/*
 * Plain Swing dialog with a title, whose owner can be either a frame or another dialog.
 */
package oracle.validate.app;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class NewModelDialog extends JDialog {

    public NewModelDialog(JFrame parentComponent, String title) {
        super(parentComponent,title);
    }

    public NewModelDialog(JDialog parentComponent, String title) {
        super(parentComponent,title);
    }
}
