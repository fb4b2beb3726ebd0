/*
 * Shows one validation model's detail panel above a row of buttons, and carries out saving,
 * reverting and closing for that model. The model object and the top-level object that holds all
 * models are shared with the rest of the application. The save handlers write through ModelWriter
 * and ValidationWriter, then clear the model's model-changes and report-pending flags and the
 * top-level pending-SQL flag. The save and revert buttons are only ever disabled inside this
 * class; the public enable methods are what switch them on. Close commits or rolls back
 * outstanding SQL, writes every model's pending reports and then shuts the application down.
 */
package oracle.validate.app;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.validate.connection.ConnectionManager;
import oracle.validate.olap.model.ValidateModelDO;
import oracle.validate.olap.model.ValidateTopDO;
import oracle.validate.query.QueryManager;
import oracle.validate.reader.ModelReader;
import oracle.validate.util.Logger;
import oracle.validate.util.MiscUtils;
import oracle.validate.writer.ModelWriter;
import oracle.validate.writer.ValidationWriter;

/**
 * Uses a GridBagLayout in which the model panel in row 0 takes all extra space and the button
 * panel in row 2 stretches only horizontally.
 */
public class ModelViewer extends JPanel {

    /**
     * Window that hosts this panel. It owns every message box, is resized by maximizeDialog, and
     * is cast to DataValidateDialog when the application was launched as PLUGIN.
     */
    private Component        m_parentComponent;
    /**
     * Top-level holder of all models, used for the pending-SQL check and to swap in a reverted
     * model. The save and close handlers clear the flag on ValidateTopDO.getInstance() instead, so
     * both must refer to the same object for the flag to be cleared.
     */
    private ValidateTopDO      m_validateTopDO;
    /**
     * Model currently shown. After a revert, refreshModelViewPanel replaces it so that later
     * button actions work on the fresh object.
     */
    private ValidateModelDO    m_validateModelDO;
    private ModelPanel       m_modelPanel;
    private DataValidateApp       m_validateApp;
    private ValidateViewer    m_validateViewer;
    /**
     * Saves model changes and reports together; setAppyRevertButtonsEnabled switches it in step
     * with m_revertButton.
     */
    private JButton                m_appyButton;
    /**
     * Saves only the reports; setApplyValidateAndRevertButtonsEnabled switches it in step with
     * m_revertButton.
     */
    private JButton                m_applyValidationReportsButton;
    /**
     * Both enable methods set this button, so whichever of them is called last decides its state.
     */
    private JButton                m_revertButton;
    private JButton                m_viewLogButton;

    public ModelViewer(Component        parentComponent,
                         ValidateTopDO     topDomainObject,
                         ValidateModelDO   validateModelDO,
                         DataValidateApp    app) {
        super();
        m_parentComponent = parentComponent;
        m_validateTopDO    = topDomainObject;
        m_validateModelDO = validateModelDO;
        m_validateApp = app;
        // jbinit reads m_parentComponent and m_validateModelDO, so both fields must be assigned
        // before it runs.
        jbinit();
    }

    public void setValidateTopDO(ValidateTopDO topDO) {
        m_validateTopDO = topDO;
    }

    public void refreshModelPanelTopLabel() {
        // Does nothing until a model is present; m_modelPanel exists from construction, so it
        // needs no check.
        if(m_validateModelDO != null) {
            m_modelPanel.refreshTopLabel("Model Detail For " + m_validateModelDO.getName());
        }
    }

    public void maximizeDialog() {
        Dimension     screenSize     = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle  maxRectangle   = new Rectangle(0,0,(int)screenSize.getWidth(),(int)screenSize.getHeight());
        // Leaves a 25-pixel margin on every side. On a 1920x1080 screen the bounds become x=25,
        // y=25, width 1870, height 1030.
        Rectangle  adjustedMaxRectangle = new Rectangle(25,25,(int)maxRectangle.getWidth()-50,
                                                                 (int)maxRectangle.getHeight()-50);
        DataValidatePanel dataValidatePanel = m_validateApp.getDataValidatePanel();
        Frame      frame           = dataValidatePanel.getParentFrame();
        // The application frame may be null, in which case only the hosting window is resized.
        if(frame != null) {
            frame.setBounds(adjustedMaxRectangle);
        }
        if(m_parentComponent instanceof JDialog) {
             JDialog dialog = (JDialog)m_parentComponent;
             dialog.setBounds(adjustedMaxRectangle);
             dialog.invalidate();
             dialog.repaint();
             // For the application's own dialog, the split panel's left and right halves are also
             // invalidated and repainted so they lay out again at the new size.
             if(m_parentComponent instanceof DataValidateDialog) {
                DataValidateDialog validate_dialog = (DataValidateDialog)m_parentComponent;
                validate_dialog.setBounds(adjustedMaxRectangle);
                validate_dialog.invalidate();
                validate_dialog.repaint();
                dataValidatePanel.revalidate();
                dataValidatePanel.repaint();
                dataValidatePanel.getRightComponent().invalidate();
                dataValidatePanel.getRightComponent().repaint();
                dataValidatePanel.getLeftComponent().invalidate();
                dataValidatePanel.getLeftComponent().repaint();
             }
        }
        else {
             // Any other host, such as a frame, only gets the new bounds and a repaint.
             m_parentComponent.setBounds(adjustedMaxRectangle);
             m_parentComponent.repaint();
        }
        // Runs for every kind of host so the split panel lays out again after the resize.
        dataValidatePanel.revalidate();
        dataValidatePanel.repaint();
    }
    private void jbinit(){
        setLayout(new GridBagLayout());
        setBackground(Color.WHITE);
        java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();

        c.gridx              = 0;
        c.gridy              = 0;
        c.gridheight    = 1;
        c.gridwidth     = 1;
        c.weightx        = 1.0;
        c.weighty        = 1.0;
        c.anchor            = java.awt.GridBagConstraints.NORTHWEST;
        c.insets            = new Insets(0,0,0,0);
        c.fill             = java.awt.GridBagConstraints.BOTH;
        // The model panel fills cell (0,0) with both weights at 1.0, so it takes all extra space.
        // The constraints object c is reused for the button row, so every field changed below
        // carries over to later adds.
        m_modelPanel     = new ModelPanel(m_parentComponent,this,m_validateModelDO);
        add(m_modelPanel,c);
        m_modelPanel.setBackground(Color.WHITE);

        //
        // panel for Buttons
        //
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());
        buttonPanel.setBackground(Color.WHITE);
        // The three save and revert buttons start disabled and are turned on only through the
        // public enable methods.
        m_appyButton     = new JButton("Save Model Changes");
        m_appyButton.setEnabled(false);
        m_applyValidationReportsButton = new JButton("Save Validation Reports");
        m_applyValidationReportsButton.setEnabled(false);

        m_revertButton     = new JButton("Revert");
        m_revertButton.setEnabled(false);
        m_viewLogButton     = new JButton("View Log...");
        m_viewLogButton.setMnemonic(KeyEvent.VK_V);
        JButton closeButton   = new JButton("Close");
        closeButton.setMnemonic(KeyEvent.VK_L);


        c.insets = new Insets(5,2,5,2);
        // Row 1 inside the button panel. The same gridy is later bumped to 2 to place the button
        // panel itself, which leaves row 1 of this panel empty.
        c.gridy++;
        c.fill   = GridBagConstraints.NONE;
        // closeButton is added again further down. Adding a component to the container that
        // already holds it removes it first, so it ends up in column 3.
        buttonPanel.add(closeButton,c);

        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth      = 1;
        c.gridx = 0;
        buttonPanel.add(m_viewLogButton,c);
        c.gridx++;
        // Two blank labels with weightx 1.0 share the free width with the View Log button, pushing
        // Close to the right edge.
        buttonPanel.add(new JLabel("    "),c);
        c.gridx++;
        buttonPanel.add(new JLabel("    "),c);
        // Close gets weightx 0.0 so it keeps its preferred width; of the two insets assignments,
        // only the later one (left 10) takes effect.
        c.weightx = 0.0;
        c.insets = new Insets(5,2,5,2);
        c.insets        = new Insets(5,10,5,5);
        c.gridx++;
        buttonPanel.add(closeButton,c);
        c.gridy++;
        c.gridx          = 0;
        c.weightx        = 1.0;
        c.weighty    = 0.0;
        c.gridwidth      = 4;
        c.anchor         = GridBagConstraints.WEST;
        c.fill           = GridBagConstraints.HORIZONTAL;
        // The button panel spans four columns in row 2 with weighty 0.0, so all vertical growth
        // goes to the model panel.
        add(buttonPanel,c);
        //
        // add action listeners
        //
        m_applyValidationReportsButton.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                  boolean pendingSQL = m_validateTopDO.getPendingSQLUpdates();
                  if(pendingSQL) {
                        int saveChoice = JOptionPane.showConfirmDialog(m_parentComponent,
                                   "There are uncommited SQL updates. This action will also commit the SQL changes. Continue?",
                                   "Continue With Save",
                                   JOptionPane.YES_NO_CANCEL_OPTION);
                        // OK_OPTION has the same value as YES_OPTION, so only Yes continues. No,
                        // Cancel and closing the box all return before anything is written.
                        if( saveChoice !=  JOptionPane.OK_OPTION) {
                             return;    // user decided not to proceed
                        }
                  }
                  setCursor(new Cursor(Cursor.WAIT_CURSOR));
                  // A SQLException is logged and reported, and the flags below stay set.
                  if( m_validateModelDO.getValidateReportPending() ) {
                     ValidationWriter validationWriter = new ValidationWriter();
                     try {
                        validationWriter.writeValidateReport(m_validateModelDO);
                     }
                     catch (SQLException se) {
                        Logger.logError("apply",se);
                        setCursor(Cursor.getDefaultCursor());
                        JOptionPane.showMessageDialog(m_parentComponent,"Model " + m_validateModelDO.getName() +
                                "'s validation reports could not be saved. See the log for details.",
                                "Save Failed", JOptionPane.ERROR_MESSAGE);
                        return;
                     }
                  }
                  // Reached when the write succeeded or when no report was pending. In both cases
                  // the success message shows and the flags are cleared.
                  setCursor(Cursor.getDefaultCursor());
                  JOptionPane.showMessageDialog(m_parentComponent,"Model " + m_validateModelDO.getName() +
                                                                               "'s validation reports have been saved.");
                  ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
                  validateTopDO.setPendingSQLUpdates(false);
                  m_applyValidationReportsButton.setEnabled(false);
                  m_validateModelDO.setValidateReportPending(false);
                  // Revert also undoes model edits, so it stays enabled while model changes are
                  // still unsaved.
                  if(!m_validateModelDO.getModelChangesPending()) {
                        m_revertButton.setEnabled(false);
                  }
             }
        });
        m_viewLogButton.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                MiscUtils.showLogInformation(m_validateModelDO.getName(),m_parentComponent);
             }
        });
        m_appyButton.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                  boolean pendingSQL = m_validateTopDO.getPendingSQLUpdates();
                  if(pendingSQL) {
                        int saveChoice = JOptionPane.showConfirmDialog(m_parentComponent,
                                    "There are uncommited SQL updates. This action will also commit the SQL changes. Continue?",
                                    "Continue With Save",
                                    JOptionPane.YES_NO_CANCEL_OPTION);
                        // As in the report save, any answer except Yes aborts before anything is
                        // written.
                        if( saveChoice !=  JOptionPane.OK_OPTION) {
                                  return;    // user decided not to proceed with the save
                        }
                  }
                  setCursor(new Cursor(Cursor.WAIT_CURSOR));
                  // The model is written first. If the writer returns false, nothing else is
                  // written and both pending flags stay set.
                  if( m_validateModelDO.getModelChangesPending() ) {
                        ModelWriter modelWriter = new ModelWriter(m_validateModelDO);
                        if (!modelWriter.writeValidateModelToValidationTable()) {
                           setCursor(Cursor.getDefaultCursor());
                           JOptionPane.showMessageDialog(m_parentComponent,"Model " + m_validateModelDO.getName() +
                                   " could not be saved. See the log for details.",
                                   "Save Failed", JOptionPane.ERROR_MESSAGE);
                           return;
                        }
                  }
                  // If the model write succeeded but this report write fails,
                  // getModelChangesPending stays true. A retry then writes the model again before
                  // the report.
                  if( m_validateModelDO.getValidateReportPending() ) {
                        ValidationWriter validationWriter = new ValidationWriter();
                        try {
                          validationWriter.writeValidateReport(m_validateModelDO);
                        }
                        catch (SQLException se) {
                           Logger.logError("apply",se);
                           setCursor(Cursor.getDefaultCursor());
                           JOptionPane.showMessageDialog(m_parentComponent,"Model " + m_validateModelDO.getName() +
                                   "'s validation reports could not be saved. See the log for details.",
                                   "Save Failed", JOptionPane.ERROR_MESSAGE);
                           return;
                        }
                  }
                  setCursor(Cursor.getDefaultCursor());
                  // The flags are cleared and all three save/revert buttons are disabled only
                  // after the report write succeeds.
                  ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
                  validateTopDO.setPendingSQLUpdates(false);
                  m_validateModelDO.setModelChangesPending(false);
                  m_validateModelDO.setValidateReportPending(false);
                  JOptionPane.showMessageDialog(m_parentComponent,"Model " + m_validateModelDO.getName() + " has been saved.");
                  m_applyValidationReportsButton.setEnabled(false);
                  setAppyRevertButtonsEnabled(false);
             }
        });
        m_revertButton.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                        ModelReader modelReader = new ModelReader();
                        Connection conn = null;
                        // to revert the model, just get a fresh model definition
                        if(m_validateModelDO.getModelChangesPending()) {
                           try {
                                 conn = ConnectionManager.getInstance().getConnection();
                           }
                           catch ( SQLException se ) {
                              Logger.logError("Model_Revert_Button",se);
                           }
                           // Re-reads the model by its name and puts the fresh object into the
                           // top-level holder, then into the panel and m_validateModelDO, which
                           // discards unsaved edits.
                           ValidateModelDO validateModelDO = modelReader.populateDataValidationObjectModel( m_parentComponent,conn,"",
                                                                                                             m_validateModelDO.getName() );
                           m_validateTopDO.replaceValidateModelDO( validateModelDO );

                           refreshModelViewPanel(validateModelDO);
                        }
                        else {
                           // With no model edits pending, only the report flag is dropped, so
                           // neither later saves nor Close write that report; the model object is
                           // kept.
                           m_validateModelDO.setValidateReportPending(false);
                        }
                        // Together these two calls disable all three save and revert buttons.
                        setAppyRevertButtonsEnabled( false );
                        setApplyValidateAndRevertButtonsEnabled(false);
                  }
        });
        // Close handles the pending-SQL question. Cancel, or closing the box (CLOSED_OPTION),
        // aborts the close. Yes commits and writes this model's pending report. No rolls back.
        closeButton.addActionListener( new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
                if(validateTopDO.getPendingSQLUpdates()) {
                        int response = JOptionPane.showConfirmDialog(m_parentComponent,
                                                    "There are pending SQL updates. Do you want to commit the SQL updates?",
                                                    "Save Pending SQL Changes",
                                                    JOptionPane.YES_NO_CANCEL_OPTION);
                        if(response == JOptionPane.CANCEL_OPTION || response == JOptionPane.CLOSED_OPTION) {
                          return;    // walk away
                        }
                        QueryManager qryMgr = new QueryManager();
                        if(response == JOptionPane.YES_OPTION) {       // perform commit and write any validation reports
                           qryMgr.Commit();
                           // Only this model's report is written here, and a failure is just
                           // logged. The loop below then covers every model's pending report.
                           if( m_validateModelDO.getValidateReportPending() ) {
                              try {
                                  setCursor(new Cursor(Cursor.WAIT_CURSOR));
                                  ValidationWriter validationWriter = new ValidationWriter();
                                  validationWriter.writeValidateReport(m_validateModelDO);
                                  setCursor(Cursor.getDefaultCursor());
                              }
                              catch (SQLException se) {
                                 Logger.logError("On Close",se);
                                 setCursor(Cursor.getDefaultCursor());
                              }
                           }
                        }
                        else {
                           qryMgr.Rollback();
                        }
                }
                // Runs whatever the answer was, including No or when no SQL was pending. Every
                // model whose report flag is set gets its report written; a failed write is logged
                // and the loop moves on to the next model.
                ArrayList<ValidateModelDO> models = validateTopDO.getModels();
                for(ValidateModelDO nextValidateModelDO:models) {
                        if( nextValidateModelDO.getValidateReportPending() ) {
                           try {
                              setCursor(new Cursor(Cursor.WAIT_CURSOR));
                              ValidationWriter validationWriter = new ValidationWriter();
                              validationWriter.writeValidateReport(nextValidateModelDO);
                              setCursor(Cursor.getDefaultCursor());
                           }
                           catch (SQLException se) {
                              Logger.logError("On Close",se);
                              setCursor(Cursor.getDefaultCursor());
                           }
                        }
                }
                // The application closes even if some report writes failed.
                m_validateApp.closeApplication(m_validateApp);
                // launched as a dialog
                if(m_validateApp.getLaunchType() == DataValidateApp.PLUGIN) {
                   validateTopDO = ValidateTopDO.getInstance();
                   validateTopDO.cleanUp();
                   DataValidateDialog dataValidateDialog = (DataValidateDialog)m_parentComponent;
                   dataValidateDialog.dispose();
                }
             }
        } );
    }

    /**
     * Gives the panel the new model before refreshing so the table shows its data, then updates
     * m_validateModelDO so later button actions use it.
     */
    public void refreshModelViewPanel(ValidateModelDO    validateModelDO     ) {
        m_modelPanel.setModelDO(validateModelDO);
        m_modelPanel.refreshTableData();
        m_validateModelDO = validateModelDO;
    }
    /**
     * Drives Save Model Changes and Revert together; see m_revertButton for how the shared
     * button's state is decided.
     */
    public void setAppyRevertButtonsEnabled(boolean isEnabled) {
        m_appyButton.setEnabled(isEnabled);
        m_revertButton.setEnabled(isEnabled);
    }

    /**
     * Drives Save Validation Reports and Revert together; a false here also disables Revert for
     * the model-save path.
     */
    public void setApplyValidateAndRevertButtonsEnabled(boolean isEnabled) {
        m_applyValidationReportsButton.setEnabled(isEnabled);
        m_revertButton.setEnabled(isEnabled);
    }

    public void setValidateViewer(ValidateViewer validateViewer) {
        m_validateViewer = validateViewer;
    }

    public ValidateViewer getValidateViewer() {
        return m_validateViewer;
    }

    /**
     * Swaps the model only in the top-level holder. Unlike refreshModelViewPanel, it leaves the
     * shown panel and m_validateModelDO on the old object.
     */
    public void replaceValidateModelDO(ValidateModelDO validateModelDO) {
        m_validateTopDO.replaceValidateModelDO(validateModelDO);
    }
}
