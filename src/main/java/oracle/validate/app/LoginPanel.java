/*
 * Builds a white login form with user name, password and connection string fields, and returns
 * what was entered through the three-slot array the caller passes in. Slots 0 and 2 prefill the
 * user name and connection string, while the password field always starts empty. OK copies all
 * three fields into slots 0, 1 and 2 without checking them and disposes the dialog. Cancel sets
 * the three slots to null before disposing, so the caller tells the outcomes apart by reading the
 * array afterwards.
 */
package oracle.validate.app;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class LoginPanel extends JPanel {

  private JDialog m_loginDialog;
  /**
   * Slot 0 is the user name, 1 the password and 2 the connection string; the array needs at least
   * three slots, since it is read while building and written on close.
   */
  private String[] m_loginDetails;
  
  private RestrictedTextField m_userNameField;
  private JPasswordField m_passwordField;
  private RestrictedTextField m_connectionStringField;
  private JButton okButton;
  private JButton cancelButton;

  public LoginPanel(JDialog loginDialog, String[] loginDetails) {
    m_loginDialog = loginDialog;
    m_loginDetails = loginDetails;
    jbinit();
  }

  private void jbinit() {
    setLayout(new GridBagLayout());
    setBackground(Color.WHITE);
    GridBagConstraints c = new GridBagConstraints();

    c.gridx = 0;
    c.gridy = 0;
    c.gridheight = 1;
    c.gridwidth = 2;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    // The heading is added after gridy is incremented, so it lands in row 1, and the larger bottom
    // inset sets it off from the fields.
    c.insets = new Insets(5, 5, 10, 5);
    c.gridy++;
    add(new JLabel("Provide the login information"), c);

    c.insets = new Insets(5, 5, 5, 5);
    c.gridy++;
    c.gridwidth = 1;

    c.gridx = 0;
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0.0;
    add(new JLabel("Username:"),c);
    
    c.gridx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    
    m_userNameField = new RestrictedTextField();
    // The user name is capped at 30 characters, and the connection string below at 80.
    m_userNameField.setMaximumLength(30);
    add(m_userNameField,c);
    m_userNameField.setText(m_loginDetails[0]);
    m_userNameField.requestFocus();
    
    c.gridy++;
    
    c.gridwidth = 1;
    c.gridx = 0;
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0.0;
    add(new JLabel("Password:"), c);

    c.gridx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    m_passwordField = new JPasswordField();
    add(m_passwordField,c);
    
    c.gridy++;
    c.gridwidth = 1;
    
    c.gridx = 0;
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0.0;
    add(new JLabel("Connection String:"), c);
    
    c.gridx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    m_connectionStringField = new RestrictedTextField();
    m_connectionStringField.setMaximumLength( 80 );
    add(m_connectionStringField,c);    
    m_connectionStringField.setText(m_loginDetails[2]);
    
    c.gridy++;
    c.gridx = 1;
    // Format hint placed in column 1 of its own row, directly under the connection string field.
    add(new JLabel("host:port:sid"), c);
    

    c.gridx = 0;
    
    c.weighty = 1.0;
    // This white filler spans both columns and takes all vertical weight, pushing the buttons to
    // the bottom of the panel.
    c.fill = GridBagConstraints.BOTH;
    c.gridwidth = 2;
    c.gridy++;
    c.gridx = 0;
    JPanel separatorPanel = new JPanel();
    separatorPanel.setBackground(Color.WHITE);
    add(separatorPanel, c);

    c.gridx = 0;
    c.gridy++;
    c.fill = GridBagConstraints.NONE;
    c.weighty = 0.0;
    c.weightx = 1.0;
    c.gridwidth = 1;

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridBagLayout());
    buttonPanel.setBackground(Color.WHITE);
    // OK is never disabled in this form, so both the button and Enter can always submit.
    okButton = new JButton("  OK  ");

    cancelButton = new JButton("Cancel");

    // Blank labels share the spare width, so OK and Cancel, with weight 0, sit at the right.
    c.gridx = 0;
    buttonPanel.add(new JLabel("     "), c);
    c.gridx = 1;
    buttonPanel.add( new JLabel("     "),c);
    c.gridx = 2;
    buttonPanel.add( new JLabel("     "),c);
    c.gridx = 3;
    c.weightx = 0.0;
    buttonPanel.add(okButton,c);
    c.gridx = 4;
    buttonPanel.add(cancelButton,c);
    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 5;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(buttonPanel, c);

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

    // Attached to all three fields, so Enter in any of them submits the form, including the
    // password field.
    KeyAdapter keyListener = new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyChar() == KeyEvent.VK_ENTER) {
          doOKProcessing();
        }
      }

      @Override
      public void keyTyped(KeyEvent e) {
        // The space and dot filter applies only to the user name field.
        if ((e.getSource() == m_userNameField) &&
            (e.getKeyChar() == ' ' || e.getKeyChar() == '.')) {
          Toolkit.getDefaultToolkit().beep();
          // Consuming the event keeps the space or dot out of the user name after the beep.
          e.consume();
        } else if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
        }
      }
    };
    m_userNameField.addKeyListener(keyListener);
    m_passwordField.addKeyListener(keyListener);
    m_connectionStringField.addKeyListener(keyListener);

    // Enter on a focused button runs that button's action, alongside the click handled by the
    // action listeners.
    KeyAdapter buttonKeyListener = new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getSource() == cancelButton) {
          if (e.getKeyChar() == KeyEvent.VK_ENTER) {
            doCancelProcessing();
          }
        } else if (e.getSource() == okButton) {
          if (e.getKeyChar() == KeyEvent.VK_ENTER) {
            doOKProcessing();
          }
        }
      }

      public void KeyTyped(KeyEvent e) {
      }
    };
    
    okButton.addKeyListener(buttonKeyListener);
    cancelButton.addKeyListener(buttonKeyListener);
    
  }
  
  /**
   * Values are stored as entered, empty ones included; the password characters are turned into a
   * String for slot 1.
   */
  private void doOKProcessing() {
    m_loginDetails[0] = m_userNameField.getText();
    char passwordValue[] = m_passwordField.getPassword();
    m_loginDetails[1] = new String(passwordValue);
    m_loginDetails[2] = m_connectionStringField.getText();
    m_loginDialog.dispose();
  }
  
  private void doCancelProcessing() {
    // Null in all three slots marks cancellation and replaces any prefilled values.
    m_loginDetails[0] = null;
    m_loginDetails[1] = null;
    m_loginDetails[2] = null;
    m_loginDialog.dispose();
  }
  
}
