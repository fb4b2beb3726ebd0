package oracle.validate.log;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Log Dialog for displaying run log messages.
 * Takes in a String parameter with Log Text in order to load its text area
 */

public class ViewLogDialog extends JDialog {
    
    // Constructors take a model name parameter so the log can be cleared per model
    
    public ViewLogDialog(JFrame parentFrame, String title, String logText, String modelName) {
        super(parentFrame,title);
        showLogPanel2(logText, modelName);
    }
    
    public ViewLogDialog(JDialog parentDialog, String title, String logText, String modelName) {
        super(parentDialog,title);
        showLogPanel2(logText, modelName);
    }
    
    /**
     * Passing a model name makes the panel show the Clear Log button for that model's file.
     */
    private void showLogPanel2(String logText, String modelName) {
        // Instantiate a log panel
        ViewLogPanel logPanel = new ViewLogPanel(this, logText, modelName);
        
        // The panel keeps this dialog and disposes it when Close is pressed.
        setContentPane(logPanel);
    }
    
    // Constructors without a model name show the log with no Clear button
    
    public ViewLogDialog(JFrame parentFrame, String title, String logText) {
        super(parentFrame,title);
        showLogPanel(logText);
    }
    
    public ViewLogDialog(JDialog parentDialog, String title, String logText) {
        super(parentDialog, title);
        showLogPanel(logText);
    }
    
    /**
     * With no model name the panel shows only the Close button.
     */
    private void showLogPanel(String logText){
        ViewLogPanel logPanel = new ViewLogPanel(this, logText);
        setContentPane(logPanel);
    }
}
