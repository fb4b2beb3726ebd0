/*
 * Modal dialog with a title that can be owned by either a frame or another dialog; it adds no
 * content of its own.
 */
package oracle.validate.app;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class CreateModelDialog extends JDialog
{
    public CreateModelDialog(JFrame parentComponent,String titleMsg)
    {
        super(parentComponent,titleMsg,true);
    }
    
    public CreateModelDialog(JDialog parentComponent,String titleMsg)
    {
        super(parentComponent,titleMsg,true);
    }
}
