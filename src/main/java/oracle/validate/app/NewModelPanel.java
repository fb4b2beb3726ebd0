/*
 * Asks for a new model's name and, when the name is not already in use, stores it in a model
 * object supplied by the caller. Clicking OK, pressing Enter in the name field, or pressing Enter
 * on the focused OK button all run doOKProcessing. That method checks the name against the shared
 * ValidateTopDO and keeps the dialog open with an error when the name is a duplicate. Cancel, or
 * Enter on the focused Cancel button, disposes the dialog without touching the model, so its name
 * stays as it was.
 */
package oracle.validate.app;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.validate.olap.model.ValidateModelDO;
import oracle.validate.olap.model.ValidateTopDO;

public class NewModelPanel extends JPanel {

    /**
     * Dialog that holds this panel; it owns the error box and is disposed on a successful OK or on
     * Cancel.
     */
    private NewModelDialog     m_newModelDialog;
    /**
     * Caller's model object; only its name is written, and only after a successful OK.
     */
    private ValidateModelDO m_validateModelDO;
    private RestrictedTextField m_modelNameTextField;
    private JButton okButton;
    private JButton cancelButton;

    //
    // constructor
    //
    public NewModelPanel(NewModelDialog dialog, ValidateModelDO validateModelDO) {
        m_newModelDialog = dialog;
        m_validateModelDO = validateModelDO;
        jbinit();
    }

    //
    // initialize the panel
    //
    private void jbinit() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints  c = new GridBagConstraints();
        c.gridx  = 0;
        c.gridy  = 0;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(5,5,10,5);
        c.fill = GridBagConstraints.HORIZONTAL;
        // gridy starts at 0 and is bumped before the first add, so the prompt sits in row 1 and
        // row 0 stays empty.
        c.gridy++;
        add(new JLabel("Provide the name for the new model"),c);
        c.insets = new Insets(5,5,5,5);
        c.gridy++;
        c.gridx = 0;
        c.weightx = 0.0;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        add(new JLabel("Model Name:"),c);
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill  = GridBagConstraints.HORIZONTAL;
        m_modelNameTextField = new RestrictedTextField();
        // Limits input to 30 characters.
        m_modelNameTextField.setMaximumLength( 30 );
        m_modelNameTextField.setFilterMode( 1 );
        add(m_modelNameTextField,c);
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = 2;
        c.gridx = 0;
        c.gridy++;
        c.fill = GridBagConstraints.BOTH;
        // The empty filler in row 3 has weighty 1.0 and takes the extra height, keeping the field
        // at the top and the buttons at the bottom.
        add(new JPanel(),c);
        c.gridx  = 0;
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        c.weighty = 0.0;
        c.weightx = 1.0;
        c.gridwidth = 1;
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());
        okButton = new JButton("  OK  ");
        cancelButton = new JButton("Cancel");

        c.gridx = 0;
        // Three blank labels with weightx 1.0 take the spare width, so OK and Cancel, at weightx
        // 0.0, sit at the right.
        buttonPanel.add(new JLabel("     "),c);
        c.gridx = 1;
        buttonPanel.add(new JLabel("     "),c);
        c.gridx = 2;
        buttonPanel.add(new JLabel("     "),c);
        c.gridx = 3;
        c.weightx = 0.0;
        buttonPanel.add(okButton,c);
        c.gridx = 4;
        buttonPanel.add(cancelButton,c);
        c.gridx = 0;
        c.gridwidth = 5;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(buttonPanel,c);

        //
        // assign listeners to buttons
        //


        okButton.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                doOKProcessing();
             }
        });

        cancelButton.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                        doCancelProcessing();
                  }
        });

        KeyAdapter nameFieldKeyListener = new KeyAdapter() {
             public void keyPressed(KeyEvent e) {
                  // Enter in the field submits the form; KeyEvent.VK_ENTER equals the '\n' key
                  // char that Enter produces.
                  if ( e.getKeyChar() == KeyEvent.VK_ENTER) {
                     doOKProcessing();
                  }
             }
             public void keyTyped(KeyEvent e) {
                  // Space and period are refused with a beep and consumed, so they never reach the
                  // field.
                  if( e.getSource() == m_modelNameTextField && ((e.getKeyChar() == KeyEvent.VK_SPACE) ||
                      (e.getKeyChar() == KeyEvent.VK_PERIOD)) ) {
                     Toolkit.getDefaultToolkit().beep();
                     e.consume();
                     return;
                  }

                  if(e.getKeyChar() == KeyEvent.VK_ESCAPE)
                     return;


             }
        };

        m_modelNameTextField.addKeyListener(nameFieldKeyListener);
        KeyAdapter buttonKeyListener = new KeyAdapter() {
             public void keyPressed(KeyEvent e) {
                  // Enter on a focused button runs that button's action, in addition to the click
                  // handled by the action listeners.
                  if(e.getSource() == cancelButton) {
             if ( e.getKeyChar() == KeyEvent.VK_ENTER) {
                         doCancelProcessing();
                      }
                  }
                  else if (e.getSource() == okButton) {
             if ( e.getKeyChar() == KeyEvent.VK_ENTER) {
                         doOKProcessing();
                      }
                  }
             }
             public void keyTyped(KeyEvent e) {
             }
        };
        okButton.addKeyListener(buttonKeyListener);
        cancelButton.addKeyListener(buttonKeyListener);
    }

    //
    // action listener methods
    //
    private void doOKProcessing() {
        ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
        // A duplicate name shows an error and returns. The dialog stays open and the model is
        // unchanged, so the user can edit the name.
        if ( validateTopDO.isValidateModelPresent( getModelName() ) ) {
            JOptionPane.showMessageDialog(m_newModelDialog,
                                          "Model " + getModelName() + " is already in use. Choose another model name.",
                                          "Duplicate Model Name",JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The model's name is set only on this path, just before the dialog is disposed.
        m_validateModelDO.setName(getModelName());
        m_newModelDialog.dispose();
    }

    private void doCancelProcessing() {
        // Disposes the dialog without setting a name on the model.
        m_newModelDialog.dispose();
    }

    //
    // get the model name
    //
    private String getModelName() {
        // Returns the field text as typed, untrimmed; both the duplicate check and setName use
        // this value.
        return m_modelNameTextField.getText();
    }

}
