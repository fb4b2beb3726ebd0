/*
 * A modal "About" dialog that can open over either a dialog or a frame; each constructor installs
 * an AboutPanel as the content pane.
 */
package oracle.validate.app;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class AboutDialog extends JDialog {
	
	
	public AboutDialog(JDialog parentDialog) {
		super(parentDialog, true);
		setTitle("About Data Validation");
		showAboutBox();
	}

	public AboutDialog(JFrame parentFrame) {
		super(parentFrame, true);
		setTitle("About Data Validation");
		showAboutBox();
	}
	
	public void showAboutBox() {
		// The panel gets this dialog so its Close button can dispose it.
		AboutPanel aboutPanel = new AboutPanel(this);
        setContentPane(aboutPanel);
	}

}
