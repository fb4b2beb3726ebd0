/*
 * Dialog for drill views that can be owned by a frame or by another dialog, with its title passed
 * straight to JDialog.
 */
package oracle.validate.app;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class ValidateDrillDialog 
    extends JDialog {
    
    public ValidateDrillDialog(JFrame parent, String title) {
        super(parent, title);
    }
    
    public ValidateDrillDialog(JDialog parent, String title) {
        super(parent, title);
    }
}
