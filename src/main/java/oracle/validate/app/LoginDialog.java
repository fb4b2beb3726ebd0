/*
 * Dialog owned by the given application frame, adding nothing beyond JDialog.
 */
package oracle.validate.app;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class LoginDialog extends JDialog {
  public LoginDialog(JFrame appFrame) {
    super( appFrame );
  }
}
