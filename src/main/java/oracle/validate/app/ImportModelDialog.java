package oracle.validate.app;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * This class is used to create the "Import Model" dialog
 * box so that users can import models.
 *
 */
public class ImportModelDialog extends JDialog
{
    
    /**
     * The class' constructor (parent frame and title)
     */
    public ImportModelDialog(JFrame parentComponent, String title)
    {
        // Only sets parent and title; the caller adds content, sets size and shows it.
        super(parentComponent, title);
       
    }
    
    /**
     * The class' constructor (parent dialog and title)
     */
    public ImportModelDialog(JDialog parentComponent, String title)
    {
        // Same as above, but owned by a dialog instead of a frame.
        super(parentComponent, title);
       
    }

}
