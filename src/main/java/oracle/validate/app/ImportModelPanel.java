/*
 * Builds a form that names a new model and picks an analytic workspace from the list a
 * QueryManager query returns for the current user, then hands the choices back through the shared
 * ImportDetails. The workspace list is fetched once while the panel is built, and OK is disabled
 * when that fetch fails or returns nothing. OK rejects a model name already known to the
 * ValidateTopDO singleton. Otherwise it splits the chosen OWNER.AWNAME entry into owner and
 * workspace name, stores them with the model name and disposes the dialog; Cancel disposes it
 * without touching ImportDetails.
 */
package oracle.validate.app;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.validate.olap.model.ValidateTopDO;
import oracle.validate.query.QueryManager;
import oracle.validate.util.Logger;

public class ImportModelPanel extends JPanel {
  /**
   * Output holder shared with the caller; only doOKProcessing writes to it, so after the dialog
   * closes it holds the new values on OK and its earlier values on Cancel.
   */
  private ImportDetails m_importDetails;
  /**
   * Owning dialog: parent of the duplicate-name message, and disposed by both OK and Cancel.
   */
  private ImportModelDialog m_importModelDialog;

  private RestrictedTextField m_modelNameTextField;
  private RestrictedTextField m_awNameTextField;
  private JTextField m_ownerTextField;

  private JButton okButton;
  private JButton cancelButton;

  private JComboBox m_workspaceComboBox;
  /**
   * Holds the OWNER.AWNAME strings in the order the query returned them.
   */
  private DefaultComboBoxModel m_workspaceComboBoxModel;

  public ImportModelPanel(ImportModelDialog importModelDialog,
      ImportDetails importDetails) {
    m_importModelDialog = importModelDialog;
    m_importDetails = importDetails;
    // jbinit runs the workspace query, so constructing the panel blocks on the database call.
    jbinit();
  }

  private void jbinit() {
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.anchor = GridBagConstraints.NORTHWEST;
    // The larger bottom inset separates the heading from the rows; gridy is incremented before the
    // first add, so the heading sits in row 1 and row 0 stays empty.
    c.insets = new Insets(5, 5, 10, 5);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridy++;
    add(
        new JLabel(
            "Provide the information below for importing an Analytic Workspace"),
        c);
    // Each following row puts a label in column 0 with no horizontal weight and its input in
    // column 1, which takes all extra width.
    c.insets = new Insets(5, 5, 5, 5);
    c.gridy++;
    c.gridwidth = 1;
    c.weightx = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    add(new JLabel("Model Name:"), c);
    c.gridx = 1;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;

    m_modelNameTextField = new RestrictedTextField();
    m_modelNameTextField.setMaximumLength(30);
    m_modelNameTextField.setFilterMode(1);
    add(m_modelNameTextField, c);

    c.gridy++;
    c.weightx = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;

    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 1;
    m_ownerTextField = new JTextField();

    c.gridy++;
    c.weightx = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    add(new JLabel("Analytic Workspace Name:"), c);
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 1;
    m_awNameTextField = new RestrictedTextField();
    m_awNameTextField.setMaximumLength(30);
    m_awNameTextField.setFilterMode(1);
    // The wait cursor stays on while the query blocks and is reset below on both outcomes, because
    // the catch logs and carries on instead of rethrowing.
    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    ArrayList<String> awNames = null;
    QueryManager qryMgr = new QueryManager();
    try {
      awNames = qryMgr.getAWsAvailableToUser();
    } catch (SQLException se) {
      // After a failure awNames stays null, which leaves the combo box empty and OK disabled
      // further down.
      Logger.logError("jbinit_ImportModelPanel", se);
    }
    this.setCursor(Cursor.getDefaultCursor());
    m_workspaceComboBoxModel = new DefaultComboBoxModel();
    if (awNames != null) {
      for (String nextAWName : awNames) {
        m_workspaceComboBoxModel.addElement(nextAWName);
      }
    }
    m_workspaceComboBox = new JComboBox(m_workspaceComboBoxModel);

    add(m_workspaceComboBox, c);
    // With at least one entry the first workspace is preselected; an empty model leaves the
    // selection null.
    if (awNames != null && awNames.size()>0) {
      m_workspaceComboBox.setSelectedIndex(0);
    }
    c.gridy++;
    // This empty panel spans both columns and takes all vertical weight, pinning the rows to the
    // top and the buttons to the bottom.
    c.weighty = 1.0;

    c.gridx = 0;
    c.gridwidth = 2;
    add(new JPanel(), c);

    c.gridx = 0;
    c.gridy++;
    c.fill = GridBagConstraints.NONE;
    c.weighty = 0.0;
    c.weightx = 1.0;
    c.gridwidth = 1;

    // Three blank labels keep weight 1 while OK and Cancel get weight 0, so the spare width goes
    // to the labels and the buttons sit at the right.
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridBagLayout());
    okButton = new JButton("  OK  ");
    // Disabling OK here keeps the button and the Enter handler below from reaching doOKProcessing
    // with no selected workspace.
    if (awNames == null || awNames.size() == 0) {
      okButton.setEnabled(false);
    }
    cancelButton = new JButton("Cancel");

    c.gridx = 0;
    buttonPanel.add(new JLabel("     "), c);
    c.gridx = 1;
    buttonPanel.add(new JLabel("     "), c);
    c.gridx = 2;
    buttonPanel.add(new JLabel("     "), c);
    c.gridx = 3;
    c.weightx = 0.0;
    buttonPanel.add(okButton, c);
    c.gridx = 4;
    buttonPanel.add(cancelButton, c);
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

    // Shared by the text fields: Enter runs OK only when OK is enabled, and a typed space or dot
    // beeps and is consumed so it never reaches the field.
    KeyAdapter keyListener = new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyChar() == KeyEvent.VK_ENTER && okButton.isEnabled()) {
          doOKProcessing();
        }
      }

      @Override
      public void keyTyped(KeyEvent e) {
        if (((e.getSource() == m_modelNameTextField) ||
            (e.getSource() == m_ownerTextField) ||
            (e.getSource() == m_awNameTextField)) &&
            (e.getKeyChar() == ' ' || e.getKeyChar() == '.')) {
          Toolkit.getDefaultToolkit().beep();
          e.consume();
        } else if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
        }
      }
    };
    m_modelNameTextField.addKeyListener(keyListener);
    m_ownerTextField.addKeyListener(keyListener);
    m_awNameTextField.addKeyListener(keyListener);

    // Lets Enter on a focused button trigger that button's action, alongside the click handled by
    // the action listeners.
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

  private void doOKProcessing() {
    ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
    String modelName = m_modelNameTextField.getText();
    // A name already registered, for example SALES when a model SALES exists, shows an error and
    // returns, leaving the dialog open for another name.
    if (validateTopDO.isValidateModelPresent(modelName)) {
      JOptionPane.showMessageDialog(m_importModelDialog,
          "Model " + modelName +
          " is already in use. Choose another model name.",
          "Duplicate Model Name", JOptionPane.ERROR_MESSAGE);
      return;
    }
    m_importDetails.setModelName(m_modelNameTextField.getText());
    // Selected entries have the form OWNER.AWNAME
    String selectedAW = (String) m_workspaceComboBox.getSelectedItem();
    // The split uses the first dot: SCOTT.SALES_AW gives dotPosition 5, owner SCOTT and awName
    // SALES_AW; any later dots stay in awName.
    int dotPosition = selectedAW.indexOf(".");
    String owner = selectedAW.substring(0,dotPosition);
    String awName = selectedAW.substring(dotPosition+1);
    
    m_importDetails.setOwner(owner);
    m_importDetails.setAWName(awName);
    // Disposing closes the dialog once ImportDetails holds the model name, owner and workspace
    // name.
    m_importModelDialog.dispose();
  }

  private void doCancelProcessing() {
    m_importModelDialog.dispose();
  }
}
