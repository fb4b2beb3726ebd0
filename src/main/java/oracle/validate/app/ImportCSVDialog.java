/*
 * A JDialog that serves as the owning window of an ImportCSVPanel, with either a dialog or a frame
 * as its parent.
 */
package oracle.validate.app;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * This class holds the ImportCSVPanel object.
 */
public class ImportCSVDialog extends JDialog
{ 
   ImportCSVDialog(JDialog parentDialog, String title)
   {
       super(parentDialog, title);
   }
  
   ImportCSVDialog(JFrame parentFrame, String title)
   {
       super(parentFrame, title);
   } 
}
