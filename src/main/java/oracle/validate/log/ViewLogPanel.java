/*
 * Shows the given log text read-only in a wrapping, scrollable text area, with a Close button and,
 * when a model name is given, a Clear Log button. Clear Log asks the ValidateLogger singleton for
 * that model's LogWriter, truncates its file through clearLog and blanks the text area. Close
 * disposes the owning ViewLogDialog. Only the text area grows with the dialog; the button row
 * keeps its preferred height.
 */
package oracle.validate.log;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ViewLogPanel extends JPanel{
    ViewLogDialog m_viewLogDialog;
    JTextArea m_logTextArea;
    String m_modelName;    
    
    // Constructor with Model Name param
    public ViewLogPanel(ViewLogDialog viewLogDialog, String logText, String modelName) {
        m_viewLogDialog = viewLogDialog;
        m_modelName = modelName;
        jbinit(logText);
    }
    
    // Constructor for logs w/ no specific Model Name association
    public ViewLogPanel(ViewLogDialog viewLogDialog, String logText) {
        m_viewLogDialog = viewLogDialog;
        m_modelName = null;
        jbinit(logText);
    }
    
    private void jbinit(String logText) {        
        setLayout(new GridBagLayout());
        
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(5, 5, 5, 5);
        
        // Thirty rows set the preferred height; the width comes from the scroll pane filling its
        // cell.
        m_logTextArea = new JTextArea(30, 1);
        m_logTextArea.setText(logText);
        // Moving the caret to 0 makes the scroll pane open at the top of the text rather than at
        // the end.
        m_logTextArea.setCaretPosition(0);
        m_logTextArea.setEditable(false);
        m_logTextArea.setLineWrap(true);
        m_logTextArea.setWrapStyleWord(true);
        
        JScrollPane logScrollPane = new JScrollPane(m_logTextArea);
        ++c.gridy;
        add(logScrollPane, c);
        ++c.gridy;
        
        // Clear button is only shown when the log belongs to a model
        JButton clearButton = new JButton("Clear Log");
        // Clear and Close share the same grid cell; anchor WEST puts Clear at the left edge and
        // anchor CENTER puts Close in the middle.
        if (m_modelName != null) {
            c.weighty = 0.0;            
            c.anchor = GridBagConstraints.WEST;
            c.fill = GridBagConstraints.NONE;
            add(clearButton, c);
        }
        
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        JButton closeButton = new JButton("Close");
        // Alt+L triggers Close, matching the "l" in its label.
        closeButton.setMnemonic('L');
        add(closeButton, c);
        closeButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_viewLogDialog.dispose();
            }
        } );
        // The listener is attached even when the button is not added, but it only runs from a
        // visible Clear button, so m_modelName is non-null here.
        clearButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ValidateLogger validateLogger = ValidateLogger.getInstance();
                LogWriter logWriter = validateLogger.getLogWriter(m_modelName);
                if (logWriter != null) {
                    logWriter.clearLog();
                }
                // The shown text is blanked separately; the file now holds only the new start
                // banner written by clearLog.
                m_logTextArea.setText("");
            }
        } );
    }
}
