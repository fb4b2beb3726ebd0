/*
 * Builds a white panel with a heading, a vertical split that puts the validation report panel
 * above the message panel, and a row of View Log, Commit, Rollback and Close buttons. Commit and
 * Rollback each run through a new QueryManager, write "commit;" or "rollback;" to the model's log
 * writer, disable both buttons and clear the pending-updates flag on the shared ValidateTopDO
 * singleton. setCommitRollbackButtonsEnabled keeps those buttons and that flag in step. Close
 * settles any pending SQL changes with the user, writes each model's pending validation report,
 * then closes the application and, in plugin mode, cleans up the shared data and disposes the
 * hosting dialog.
 */
package oracle.validate.app;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import oracle.validate.log.LogWriter;
import oracle.validate.log.ValidateLogger;
import oracle.validate.olap.model.ValidateModelDO;
import oracle.validate.olap.model.ValidateTopDO;
import oracle.validate.query.QueryManager;
import oracle.validate.util.Logger;
import oracle.validate.util.MiscUtils;
import oracle.validate.writer.ValidationWriter;

public class ValidateViewer extends JPanel
{
    private ValidateModelDO m_validateModelDO;        // Current Main Model
    private ValidatePanel m_validatePanel;            // Panel displaying the validation reports
    private ValidateMessagePanel m_messagePanel;      // Panel displaying messages
    private DataValidateApp m_validateApp;            // Top Application instance
    private Component m_parentComponent;              // Parent component (container)

    private JButton m_commitButton;
    private JButton m_rollbackButton;
    private JButton m_viewLogButton;
    /**
     * Index of the report whose messages refreshMessages shows; jbinit starts it at 0.
     */
    private int     m_activeReport;

    /**
     * The fields must be set before jbinit runs, because the sub-panels are built from
     * m_parentComponent and m_validateModelDO, and the listeners read them.
     */
    public ValidateViewer(Component parentComponent, ValidateModelDO validateModelDO, DataValidateApp validateApp)
    {
        m_parentComponent = parentComponent;

        m_validateModelDO = validateModelDO;
        m_validateApp     = validateApp;

        jbinit();
    }

    private void jbinit()
    {
        this.setLayout(new GridBagLayout());
        this.setBackground(java.awt.Color.WHITE);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(5, 5, 5, 5);

        // Row 0 stays empty, so the heading lands in row 1, the split pane in row 2 and the button
        // panel in row 4; GridBagLayout collapses the empty rows, so only their order matters.
        c.gridy++;
        this.add(new JLabel("Data Validation Summary Information"), c);

        m_validatePanel = new ValidatePanel(m_parentComponent, this, m_validateModelDO);
        m_validatePanel.setBackground(java.awt.Color.WHITE);
        m_messagePanel = new ValidateMessagePanel(m_parentComponent, this, m_validateModelDO);
        m_messagePanel.setBackground(java.awt.Color.WHITE);

        JSplitPane validateSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_validatePanel, m_messagePanel);
        // The report panel starts 500 pixels tall, and the message panel gets the rest of the
        // split pane.
        validateSplitPane.setDividerLocation(500);

        // Only this row has weighty 1.0 with fill BOTH, so the split pane takes all extra vertical
        // space and the heading keeps its natural height.
        c.fill = GridBagConstraints.BOTH;
        c.gridy++;
        c.weighty = 1.0;
        c.insets = new Insets(0, 0, 0, 0);
        this.add(validateSplitPane, c);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());
        buttonPanel.setBackground(java.awt.Color.WHITE);

        m_viewLogButton = new JButton("View Log...");
        m_viewLogButton.setMnemonic(KeyEvent.VK_V);
        m_commitButton = new JButton("Commit");
        m_commitButton.setMnemonic(KeyEvent.VK_C);
        m_rollbackButton = new JButton("Rollback");
        m_rollbackButton.setMnemonic(KeyEvent.VK_R);
        JButton closeButton = new JButton("Close");
        closeButton.setMnemonic(KeyEvent.VK_L);

        // These constraints are reused for the inner button panel, whose grid is separate from
        // this panel's, so all buttons share its row 3.
        c.insets = new Insets(5, 2, 5, 2);
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        buttonPanel.add(closeButton, c);

        // Columns 0 to 2 get weightx 1.0 and columns 3 to 5 get 0, so extra width goes to the left
        // side and pushes Commit, Rollback and Close to the right edge.
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = 1;
        c.gridx = 0;
        buttonPanel.add(m_viewLogButton, c);

        c.gridx = 1;
        buttonPanel.add(new JLabel("    "), c);    // Leave a blank gap between the View Log and Commit buttons
        c.gridx = 2;
        buttonPanel.add(new JLabel("    "), c);    // Leave a blank gap between the View Log and Commit buttons
        c.weightx = 0.0;
        c.insets = new Insets(5, 2, 5, 2);

        c.gridx = 3;
        buttonPanel.add(m_commitButton, c);
        c.gridx = 4;
        buttonPanel.add(m_rollbackButton, c);
        // The wider left inset of 10 sets Close apart from Rollback.
        c.insets = new Insets(5, 10, 5, 5);
        c.gridx = 5;
        // A Container removes a component from its current parent before adding it, so this second
        // add leaves Close in column 5.
        buttonPanel.add(closeButton, c);

        c.gridy++;
        c.gridx = 0;
        c.weightx = 1.0;
        c.weighty = 0.0;
        // WEST anchoring with horizontal fill stretches the button row across the full width
        // without letting it grow taller.
        c.gridwidth = 6;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        this.add(buttonPanel, c);

        m_activeReport = 0;
        // Both buttons start disabled; when a model was passed in, this call also clears the
        // shared pending-updates flag.
        setCommitRollbackButtonsEnabled(false);

        m_viewLogButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    MiscUtils.showLogInformation(m_validateModelDO.getName(), m_parentComponent);
                }
            }
        );

        m_commitButton.addActionListener
        (
            new ActionListener()
            {
                // The report is written before the commit; a SQLException from the writer is only
                // logged, so the commit still goes ahead.
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        // First write the Validate report and then Commit.
                        ValidationWriter validationWriter = new ValidationWriter();
                        validationWriter.writeValidateReport(m_validateModelDO);
                    }
                    catch (SQLException se)
                    {
                        Logger.logError("On Commit", se);
                    }

                    QueryManager qryMgr = new QueryManager();

                    // The wait cursor is set on this panel only for the length of the database
                    // commit.
                    setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    qryMgr.Commit();
                    setCursor(Cursor.getDefaultCursor());

                    // This clears the shared flag only when a model is set, so the next line
                    // clears it again in every case.
                    setCommitRollbackButtonsEnabled(false);
                    ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
                    validateTopDO.setPendingSQLUpdates(false);

                    ValidateLogger validateLogger = ValidateLogger.getInstance();
                    // The log writer is looked up by model name, so each model's commit is
                    // recorded in its own log.
                    LogWriter logWriter = validateLogger.getLogWriter(m_validateModelDO.getName());
                    logWriter.write("commit;");
                }
            }
        );

        m_rollbackButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    QueryManager qryMgr = new QueryManager();

                    // The rollback runs under a wait cursor; the reports are then revalidated
                    // because the data they checked may have changed.
                    setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    qryMgr.Rollback();
                    setCursor(Cursor.getDefaultCursor());

                    setCommitRollbackButtonsEnabled(false);
                    ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
                    validateTopDO.setPendingSQLUpdates(false);

                    ValidateLogger validateLogger = ValidateLogger.getInstance();
                    LogWriter logWriter = validateLogger.getLogWriter(m_validateModelDO.getName());
                    logWriter.write("rollback;");
                    m_validatePanel.runValidationOnAllReports(null, true);      // Force revalidate on all reports since rollback is performed.
                }
            }
        );

        closeButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    /**
                     *  Before closing the window the user needs to be notified if there are any
                     *  Pending ("uncommitted") SQL changes. They choose whether to commit or
                     *  rollback their SQL changes or cancel the close.
                     */
                    ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
                    if (validateTopDO.getPendingSQLUpdates())
                    {
                        // A YES, NO or CANCEL answer decides between commit, rollback or staying
                        // open.
                        int response = JOptionPane.showConfirmDialog
                                       (
                                          m_parentComponent,
                                          "There are pending SQL updates. Do you want to commit the SQL updates?",
                                          "Save Pending SQL Changes",
                                          JOptionPane.YES_NO_CANCEL_OPTION
                                       );
                        // Dismissing the dialog without choosing returns CLOSED_OPTION, which is
                        // treated like CANCEL_OPTION and aborts the close.
                        if (response == JOptionPane.CANCEL_OPTION || response == JOptionPane.CLOSED_OPTION) return;

                        // Only reached for YES or NO; both branches share this query manager.
                        QueryManager qryMgr = new QueryManager();

                        // On YES the commit is logged first, then the current model's report is
                        // written if it is still pending.
                        if (response == JOptionPane.YES_OPTION)
                        {
                            qryMgr.Commit();
                            ValidateLogger validateLogger = ValidateLogger.getInstance();
                            LogWriter logWriter = validateLogger.getLogWriter(m_validateModelDO.getName());
                            logWriter.write("commit;");

                            // If the current model has a pending report, write it out now too.
                            if (m_validateModelDO.getValidateReportPending())
                            {
                                try
                                {
                                    ValidationWriter validationWriter = new ValidationWriter();
                                    // The cursor is reset in both the normal and the catch path,
                                    // so a failed write does not leave the wait cursor showing.
                                    setCursor(new Cursor(Cursor.WAIT_CURSOR));
                                    validationWriter.writeValidateReport(m_validateModelDO);
                                    setCursor(Cursor.getDefaultCursor());
                                }
                                catch (SQLException se)
                                {
                                    Logger.logError("On Close", se);
                                    setCursor(Cursor.getDefaultCursor());
                                }
                            }
                        }
                        else
                        {
                            // Reached for NO. The pending changes are discarded.
                            qryMgr.Rollback();
                            ValidateLogger validateLogger = ValidateLogger.getInstance();
                            LogWriter logWriter = validateLogger.getLogWriter(m_validateModelDO.getName());
                            logWriter.write("rollback;");
                        }
                    }

                    /**
                     *  Before actually exiting the application, write the validation
                     *  report of every model that still has one pending.
                     */
                    ArrayList<ValidateModelDO> models = validateTopDO.getModels();
                    // This loop runs whatever the user chose above, including when there were no
                    // pending updates.
                    for (ValidateModelDO nextValidateModelDO:  models)
                    {
                        if (nextValidateModelDO.getValidateReportPending())
                        {
                            try
                            {
                                ValidationWriter validationWriter = new ValidationWriter();
                                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                                validationWriter.writeValidateReport(nextValidateModelDO);
                                setCursor(Cursor.getDefaultCursor());
                            }
                            catch (SQLException se)
                            {
                                Logger.logError("On Close", se);
                                setCursor(Cursor.getDefaultCursor());
                            }
                        }
                    }

                    // The application closes itself by passing its own instance.
                    m_validateApp.closeApplication(m_validateApp);

                    // For launch type 2, clean up all of the stored data and close the hosting dialog.
                    if (m_validateApp.getLaunchType() == DataValidateApp.PLUGIN)
                    {
                        validateTopDO = ValidateTopDO.getInstance();
                        validateTopDO.cleanUp();

                        // In plugin mode the parent component is cast to DataValidateDialog; any
                        // other parent type would throw ClassCastException here.
                        DataValidateDialog dataValidateDialog = (DataValidateDialog)m_parentComponent;
                        dataValidateDialog.dispose();
                    }
                }
            }
        );
    }

    /**
     * Switches both sub-panels and this viewer to the given model, then shows the buttons
     * according to the shared flag. The model is set first so that the enable call can write the
     * flag back unchanged; with a null model only the buttons change.
     */
    public void refreshValidateViewPanels(ValidateModelDO validateModelDO)
    {
        m_validatePanel.setModelDO(validateModelDO);
        m_messagePanel.setModelDO(validateModelDO);
        setValidateModelDO(validateModelDO);

        ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
        setCommitRollbackButtonsEnabled(validateTopDO.getPendingSQLUpdates());
    }

    /**
     * Shows messages for m_activeReport, so setActiveReport should be called first when the
     * selected report changes; m_validateModelDO itself is left unchanged.
     */
    public void refreshMessages(ValidateModelDO validateModelDO)
    {
        m_messagePanel.setModelDO(validateModelDO);
        m_messagePanel.refreshMessageData(m_activeReport);
    }

    public void setValidateModelDO(ValidateModelDO validateModelDO)
    {
        m_validateModelDO = validateModelDO;
    }

    public ValidateModelDO getValidateModelDO()
    {
        return m_validateModelDO;
    }

    protected ValidatePanel getValidatePanel()
    {
        return m_validatePanel;
    }

    protected ValidateMessagePanel getValidateMessagePanel()
    {
        return m_messagePanel;
    }

    public void setActiveReport(int activeReport)
    {
        m_activeReport = activeReport;
    }

    public int getActiveReport()
    {
        return m_activeReport;
    }

    public java.awt.Component getParentComponent()
    {
        return m_parentComponent;
    }

    /**
     * Keeps the two buttons and the shared pending flag in step. For example, true with a model
     * set enables both buttons and sets the flag true, while with no model only the buttons
     * change.
     */
    public void setCommitRollbackButtonsEnabled(boolean isEnabled)
    {
        m_commitButton.setEnabled(isEnabled);
        m_rollbackButton.setEnabled(isEnabled);

        if (m_validateModelDO != null)
        {
            ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
            validateTopDO.setPendingSQLUpdates(isEnabled);
        }
    }
}
