/*
 * Shows a per-level table of validation counts for an OLAP model and runs the queries that fill
 * it. Each table row is one level, reached by walking the dimensions, then hierarchies, then
 * levels of the ValidateModelDO. The active report number (1 to 9) picks the column headers, the
 * count read from each LevelDO and the rule for the status icon. Running a report calls
 * updateObjectModelFromValidateQueryResults on a background worker while a modal progress dialog
 * blocks the caller; once the dialog closes, the worker's result is read and the table is rebuilt.
 * Selecting a row sets m_levelDO, which Show SQL, drill to detail and filtered validation all
 * read, and cancels travel through the static m_interrupted flag that the query loops poll between
 * levels.
 */
package oracle.validate.app;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import oracle.validate.log.ViewLogDialog;
import oracle.validate.olap.model.DimensionDO;
import oracle.validate.olap.model.HierarchyDO;
import oracle.validate.olap.model.LevelDO;
import oracle.validate.olap.model.ValidateModelDO;
import oracle.validate.olap.model.ValidateTopDO;
import oracle.validate.query.DrillToDetailQuery;
import oracle.validate.query.QueryManager;
import oracle.validate.query.ValidateQuerySQL;
import oracle.validate.util.Logger;
import oracle.validate.util.MiscUtils;
import oracle.validate.util.jdbc.SQLWrapper;

/**
 * Main Validate Panel, contains the table for the Validation Model
 * with the validation report results
 *
 */
public class ValidatePanel extends JPanel implements ValidateInterruptObserver,
                                                     ListSelectionListener  {
    /**
     * Owner of every dialog this panel opens. The code casts it to JFrame when it is one and
     * otherwise to JDialog, so it must be one of the two, or the cast throws ClassCastException
     * when Show SQL, validation or drill to detail runs.
     */
    private Component m_parentComponent;
    /**
     * Receives refreshMessages after a successful run, and is handed to drill queries and drill
     * panels.
     */
    private ValidateViewer m_validateViewer;
    /**
     * Holds this panel so that anonymous listeners, where this means the listener itself, can
     * register the panel as the observer of a progress dialog.
     */
    private ValidatePanel m_validatePanel;

    /**
     * The model that every table build and query loop walks. jbinit accepts null here, but
     * refreshTableData, valueChanged and the query methods dereference it, so it must be set
     * before any of those run.
     */
    private ValidateModelDO m_validateModelDO;
    private JTable m_table;
    private DefaultTableModel m_tableModel;
    private JLabel m_reportNameLabel;
    private JLabel m_lastTimeValidatedLabel;

    /**
     * Row and column of the last selection that valueChanged handled, or -1 when there is none.
     * valueChanged skips events that repeat this pair, and setCurrentRowFocused reselects
     * m_lastRow.
     */
    private int m_lastRow;
    private int m_lastColumn;

    /**
     * One of the report constants 1 to 9. It drives the headers, row width, icons, SQL text and
     * dialog titles. It starts at 0, which matches no report, so the default headers are used.
     */
    private int m_activeReport;

    private JButton m_detailsButton;
    private JButton m_validateButton;
    private JButton m_showSQLButton;

    /**
     * Level of the selected row, set by valueChanged through setCurrentLevelDO. Null means no
     * selection: the details and Show SQL buttons go off, and a validation under a narrower filter
     * is refused.
     */
    private LevelDO m_levelDO;
    /**
     * Parent of the selected level, taken from getParentLevelDO in valueChanged; it is null for a
     * level that has no parent.
     */
    private LevelDO m_parentLevelDO;

    private ImageIcon m_errorIcon;
    private ImageIcon m_successIcon;
    private ImageIcon m_warningIcon;
    private ImageIcon m_noReportIcon;

    /**
     * Dialog of the validation run in progress. The worker's finished callback disposes it, which
     * ends the modal show made by the code that started the run.
     */
    private ProgressStatusDialog m_progressStatusDialog;
    /**
     * Static, so one cancel flag is shared by every ValidatePanel and by the drill thread.
     * setInterrupted sets it and clearInterrupted clears it before each run. The query loops poll
     * it before each level, and the run methods check it after each report.
     */
    private static boolean m_interrupted = false;

    /**
     * Set to true on the event thread once the drill progress dialog has been disposed, so
     * drillToDetail can skip showing a dialog that is already gone.
     */
    private static boolean m_isDisposed = false;
    /**
     * Static guard that makes a second drillToDetail call return at once while another call is
     * still setting up its dialog and thread.
     */
    private static boolean m_isAlreadyDrilling = false;

    /**
     * Column indexes into each row array and into the table model: the status icon is in column 0
     * and the report count in column 5. MEMBER_COUNT_COL exists only when the active report is
     * DISTINCT_DESCRIPTION_COUNT, which makes each row seven cells wide instead of six.
     */
    private static final int STATUS_COL = 0;
    private static final int DIMENSION_NAME_COL = 1;
    private static final int HIERARCHY_NAME_COL = 2;
    private static final int LEVEL_NAME_COL = 3;
    private static final int LEVEL_DEPTH_COL = 4;
    public static final int REPORT_COUNT_COL = 5;  // Specific report results column
    public static final int MEMBER_COUNT_COL = 6;  // Used on Distinct Descriptions report
    private static final int TOTAL_COLUMN_COUNT = 7;

    /**
     * Report ids used both as m_activeReport and as the validateReport argument. Each id maps to a
     * fixed report name string, such as "Distinct Members" for 1, which is the key for counts on
     * LevelDO and for last run times on the model.
     */
    public static final int MEMBER_COUNT = 1;
    public static final int DISTINCT_DESCRIPTION_COUNT = 2;
    public static final int NONUNIQUE_MEMBERS_ACROSS_LEVEL_COUNT = 3;
    public static final int NULL_MEMBER_ROW_COUNT = 4;
    public static final int NULL_DESCRIPTION_COUNT = 5;
    public static final int MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT = 6;
    public static final int DESCRIPTION_WITH_MULTIPLE_MEMBER_COUNT = 7;
    public static final int MEMBER_WITH_MULTIPLE_PARENT_COUNT = 8;
    public static final int DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT = 9;

    /**
     * Creates the panel
     *
     * @param parentComponent
     * @param validateViewer
     * @param validateModelDO
     */
    public ValidatePanel(Component parentComponent,
                         ValidateViewer validateViewer,
                         ValidateModelDO validateModelDO) {
        // The icons are cleared first. jbinit runs last because it builds the table from
        // m_validateModelDO and wires listeners that read m_parentComponent and m_validatePanel.
        super();
        initializeFields();
        m_parentComponent = parentComponent;
        m_validateViewer = validateViewer;
        m_validatePanel = this;
        m_validateModelDO = validateModelDO;
        jbinit();
    }

    /**
     * Gets the interrupted status for the panel
     *
     * @return
     */
    public boolean getInterruptedStatus() {
        // Reads the static flag, so a cancel set through any panel is seen here as well.
        return m_interrupted;
    }

    /**
     * Resets the interrupted status to true when the coming out of
     * a Progress Dialog
     */
    public void setInterrupted() {
        // The flag is set before the cancel, so a query loop that resumes after the cancelled
        // statement sees it at its next level check. updateObjectModelFromValidateQueryResults
        // also calls this when the user chooses to abort after an SQL error.
        m_interrupted = true;

        try {
            // Cancel the SQL query
            SQLWrapper.cancel();

        } catch(SQLException se) {
            // A failed cancel is only logged. The flag stays set, so the loops still stop at their
            // next check.
            Logger.logWarning("setInterruped", se);
        }
    }

    /**
     * Clears the interrupted status after it has been interrupted
     */
    public void clearInterrupted() {
        // Must be called before each run, because the flag is static and stays true after any
        // earlier cancel. Otherwise a new run would stop at its first level.
        m_interrupted = false;
    }

    /**
     * Sets the Model DO for the panel
     *
     * @param validateModelDO
     */
    public void setModelDO(ValidateModelDO validateModelDO) {
        // Only replaces the reference. The table keeps its old rows until refreshTableData or
        // resetTableData rebuilds them from this model.
        m_validateModelDO = validateModelDO;
    }

    public void refreshTableData() {
        // Rows are rebuilt for the current m_activeReport, and a new plain DefaultTableModel
        // replaces the previous model outright, so setModel rebuilds the columns and their widths
        // must be set again below.
        Object[][] modelData = getBaseModelData(m_validateModelDO);

        // Update the table
        String[] columns = getColumnNames();
        m_tableModel = new DefaultTableModel(modelData, columns);
        m_table.setModel(m_tableModel);

        // Clearing the last pair lets the next click on any cell reach the level lookup in
        // valueChanged instead of being dropped as a repeat of a row that may no longer mean the
        // same level.
        m_lastRow = -1;
        m_lastColumn = -1;
        setColumnWidths();
        m_table.repaint();
    }

    /**
     * Only stores the id. Callers must then rebuild the table with refreshTableData or
     * resetTableData so that the headers and row width match, because setColumnWidths touches
     * MEMBER_COUNT_COL only for DISTINCT_DESCRIPTION_COUNT.
     */
    public void setActiveReport(int activeReport) {
        m_activeReport = activeReport;
    }

    /**
     * Sets the active reports string in the panel label
     *
     * @param reportTitle
     */
    public void setReportTitle(String reportTitle) {
        // Only the duplicate members report can be shown as disabled: with the model's disable
        // flag set, a title T becomes "T - Disabled". Every other report shows its title
        // unchanged.
        if (m_activeReport == NONUNIQUE_MEMBERS_ACROSS_LEVEL_COUNT) {

            // Need to check for the report being enabled or disabled
            // If disabled, then head of that report also indicate that via a string
            boolean isDisabled = m_validateModelDO.getDisableReport();
            if (isDisabled) {
                m_reportNameLabel.setText(reportTitle + " - Disabled");
            } else {
                m_reportNameLabel.setText(reportTitle);
            }
        } else {
            m_reportNameLabel.setText(reportTitle);
        }
    }

    /**
     * Turns off the drill to detail button
     */
    public void disableDrillToDetailButton() {
        // Show SQL goes off together with drill to detail, because both need a selected level.
        m_detailsButton.setEnabled(false);
        m_showSQLButton.setEnabled(false);
    }

    public void resetLevelDO() {
        // Clears the selected level but leaves the buttons as they are. A validation under a
        // narrower filter then shows the No Row Selected message until a row is picked again.
        m_levelDO = null;
    }

    /**
     * Sets the current row as focused active, so can see the
     * violation message on the bottom panel
     */
    public void setCurrentRowFocused() {
        // The Runnable runs later on the event thread and first sleeps 50 ms there before
        // reselecting the remembered row and taking focus. Nothing is reselected while m_lastRow
        // is -1, as it is right after refreshTableData.
        Runnable setFocusDelayed = new Runnable() {
            public void run() {
                try {
                    Thread.sleep(50);
                } catch(InterruptedException ie) {
                    Logger.logError("setCurrentRowFocused", "Interrupted Exception " + ie);
                }
                if (m_lastRow >= 0) {
                    m_table.setRowSelectionInterval(m_lastRow, m_lastRow);
                    m_table.requestFocus();
                }
            }
        };
        SwingUtilities.invokeLater(setFocusDelayed);
    }


    /**
     * Panel initializations
     */
    private void jbinit() {
        // Panel initialization
        setLayout(new GridBagLayout());

        // Load up the various icons
        MiscUtils miscUtils = new MiscUtils();
        // Each icon is loaded once per panel. Each row's status cell holds one of these four
        // objects, chosen in getBaseModelData.
        m_errorIcon = miscUtils.getImage("/images/error.gif");
        m_successIcon = miscUtils.getImage("/images/ok.gif");
        m_warningIcon = miscUtils.getImage("/images/warning.png");
        m_noReportIcon = miscUtils.getImage("/images/report_notexecuted.png");

        // One constraints object is reused for every add. GridBagLayout copies the constraints
        // when a component is added, so each block only changes the fields it needs and inherits
        // the rest from the block before.
        GridBagConstraints c = new GridBagConstraints();

        // Default settings
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(5,5,5,5);  // Insets for all the panels
        c.fill = GridBagConstraints.HORIZONTAL;

        // Create the report name label
        c.gridy++;
        c.weightx = 0.0;
        c.insets = new Insets(5,5,5,5);
        add(new JLabel("Report:"), c);
        c.weightx = 1.0;
        c.gridx = 1;
        m_reportNameLabel = new JLabel("None Selected");
        add(m_reportNameLabel, c);

        // Create the last time validated label - setting it to blank on panel creation
        c.gridy++;
        // Row 2 spans both columns. With no model the label holds only the prefix, and
        // showLastTimeRun later replaces the whole text.
        c.gridx = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 2;

        if (m_validateModelDO == null) {
            m_lastTimeValidatedLabel = new JLabel("Last Time Validation Run: ");
        } else {
            m_lastTimeValidatedLabel = new JLabel("Last Time Validation Run: " + m_validateModelDO.getLastTimeValidated());
        }
        add(m_lastTimeValidatedLabel, c);

        // Create the table buttons
        m_showSQLButton = new JButton("Show SQL...");
        m_showSQLButton.setMnemonic(KeyEvent.VK_S);

        m_validateButton = new JButton("Run Validation for Report");
        m_validateButton.setMnemonic(KeyEvent.VK_R);

        m_detailsButton = new JButton("Drill to Details...");
        m_detailsButton.setMnemonic(KeyEvent.VK_D);

        // The buttons sit in their own inner grid. The two blank labels in columns 0 and 1 take
        // all the extra width with weightx 1.0, which pushes the three buttons, at weightx 0.0, to
        // the right.
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.gridy++;
        c.weightx = 1.0;
        c.gridx = 0;
        buttonPanel.add(new JLabel("     "), c);
        c.gridx = 1;
        buttonPanel.add(new JLabel("     "), c);
        c.weightx = 0.0;
        c.gridx = 2;
        buttonPanel.add(m_showSQLButton, c);
        c.gridx = 3;
        buttonPanel.add(m_validateButton, c);
        c.gridx = 4;
        buttonPanel.add(m_detailsButton, c);

        // Create table button panel
        buttonPanel.setBackground(Color.white);
        // The button panel spans five columns of the outer grid and fills in both directions.
        c.gridx = 0;
        c.gridy++;
        c.weightx = 1.0;
        c.gridwidth = 5;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(5, 5, 5, 5); // Insets for this panel
        c.anchor = GridBagConstraints.NORTHWEST;
        add(buttonPanel, c);

        // Create table panel
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 2;
        c.insets = new Insets(5, 5, 5, 5); // Insets for this panel

        // Setup the custom editor and table data model
        // Do in case no current model (first time), but allow
        // for adding the model to the JTable when available
        Object[][] dataValues = null;

        // With no model yet, the table model is created with null data and stays empty until
        // setModelDO and a refresh supply rows.
        if (m_validateModelDO != null) {
            dataValues = getBaseModelData(m_validateModelDO);
        }

        String[] columnNames = getColumnNames();
        m_tableModel = new ValidateTableModel(dataValues, columnNames);

        // The editor gets the parent component and this panel now, and the table once the table
        // has been built from the model created just above.
        ValidateTableCellEditor cellEditor = new ValidateTableCellEditor(m_parentComponent, this);
        m_table = new ValidateTable(m_tableModel);
        m_table.setDefaultEditor(Object.class, cellEditor);
        cellEditor.setValidateTable((ValidateTable)m_table);

        // Widths must be set again after every model swap, because replacing the model makes the
        // table rebuild its columns.
        setColumnWidths();

        // Only one row can be selected at a time
        m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_table.setBackground(Color.white);

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(m_table);
        // Only the scroll pane gets weighty 1.0, so it takes all the spare vertical space.
        c.gridy++;
        scrollPane.setBackground(Color.white);
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        add(scrollPane, c);

        // Get the selection model and add it to table
        ListSelectionModel rowSM = m_table.getSelectionModel();
        // The panel listens to both the row and the column selection models, so moving to another
        // cell in the same row also calls valueChanged. The check on m_lastRow and m_lastColumn
        // there drops events that leave the same cell selected.
        rowSM.addListSelectionListener(this);

        m_table.getColumnModel().getSelectionModel().addListSelectionListener(this);
        // No row has been handled yet. m_activeReport is also set to 0 just below, which matches
        // no report, so the default headers show until setActiveReport and a refresh run.
        m_lastRow = -1;
        m_lastColumn = -1;

        // Set the active report
        m_activeReport = 0;

        // Add the action listeners
        m_showSQLButton.addActionListener(
                new ActionListener() {
                    // Builds the SQL text for the active report and the selected level without
                    // running it, and shows it in a 500 by 400 log dialog centred on the parent.
                    // The button is enabled only while m_levelDO is set, which each generator
                    // receives.
                    public void actionPerformed(ActionEvent e) {
                        // Bring up a dialog that shows the SQL being run
                        // for the report levelDO
                        ValidateQuerySQL validateQuerySQL = new ValidateQuerySQL();
                        String sql = null;

                        // Call the original SQL query on the model
                        switch (m_activeReport) {
                            case MEMBER_COUNT:
                                sql = validateQuerySQL.getSQLForCountMembers(m_levelDO);
                                break;
                            case DISTINCT_DESCRIPTION_COUNT:
                                // The distinct descriptions report compares two counts, so both
                                // statements are shown, the member count first and the description
                                // count on the next line.
                                sql = validateQuerySQL.getSQLForCountMembers(m_levelDO) +
                                      "\n" + validateQuerySQL.getSQLForCountDescriptions(m_levelDO);
                                break;
                            case NONUNIQUE_MEMBERS_ACROSS_LEVEL_COUNT:
                                sql = validateQuerySQL.getSQLForCountNonUniqueMembers(m_levelDO);
                                break;
                            case NULL_MEMBER_ROW_COUNT:
                                sql = validateQuerySQL.getSQLForCountNullMembers(m_levelDO);
                                break;
                            case NULL_DESCRIPTION_COUNT:
                                sql = validateQuerySQL.getSQLForCountNullDescriptions(m_levelDO);
                                break;
                            case MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT:
                                sql = validateQuerySQL.getSQLForCountMembersWithMultipleDescriptions(m_levelDO);
                                break;
                            case DESCRIPTION_WITH_MULTIPLE_MEMBER_COUNT:
                                sql = validateQuerySQL.getSQLForCountDescriptionsAssignedToMultipleMembers(m_levelDO);
                                break;
                            case MEMBER_WITH_MULTIPLE_PARENT_COUNT:
                                sql = validateQuerySQL.getSQLForCountMembersWithMultipleParents(m_levelDO);
                                break;
                            case DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT:
                                sql = validateQuerySQL.getSQLForCountDescriptionsWithMultipleParentDescriptions(m_levelDO);
                                break;
                        }

                        // Need to remove the CR chars
                        sql = MiscUtils.StripCarriageReturnCharacters(sql);

                        // Open up the view log dialog
                        ViewLogDialog viewLogDialog = null;

                        if (m_parentComponent instanceof JFrame) {
                            viewLogDialog = new ViewLogDialog((JFrame)m_parentComponent, "SQL", sql);
                        } else {
                            viewLogDialog = new ViewLogDialog( (JDialog)m_parentComponent, "SQL", sql);
                        }

                        Rectangle viewLogBounds = MiscUtils.centerWindow(m_parentComponent, 500, 400);
                        viewLogDialog.setBounds(viewLogBounds);
                        viewLogDialog.setVisible(true);
                    }
                }
        );

        m_validateButton.addActionListener(
                new ActionListener() {
                    // Runs only the active report, on a SwingWorker, behind a modal progress
                    // dialog with an indeterminate bar. The dialog's setVisible blocks this
                    // handler until the worker's finished callback disposes the dialog, and only
                    // then is the worker's result read.
                    public void actionPerformed(ActionEvent e) {
                        // Call the query engine to run the current report, update the JTable
                        // with the results by reloading the data set
                        ValidateTopDO validateTopDO =  ValidateTopDO.getInstance();
                        // Filter 1 means all objects. Any narrower filter needs a selected level,
                        // because updateObjectModelFromValidateQueryResults compares each level
                        // against m_levelDO's dimension, its hierarchy or the level itself.
                        // Without one, a message is shown and the table is rebuilt, which also
                        // clears the last-row memory.
                        int filter = validateTopDO.getFilter();
                        if (filter != 1) {
                            // Filter other than all objects - check that have the currently selected row
                            if (m_levelDO == null) {
                                // Show an error
                                JOptionPane.showMessageDialog(m_parentComponent,
                                        "Select a row in the table for the report filter to use",
                                        "No Row Selected",
                                        JOptionPane.INFORMATION_MESSAGE);

                                // Reset the table
                                refreshTableData();
                                return;
                            }
                        }

                        // Put up a progress status dialog since this could take a long time to complete
                        if (m_parentComponent instanceof JFrame) {
                            m_progressStatusDialog = new ProgressStatusDialog((JFrame)m_parentComponent, "Running Validation Report", "Running Validation Report", true);
                        } else {
                            m_progressStatusDialog = new ProgressStatusDialog((JDialog)m_parentComponent, "Running Validation Report", "Running Validation Report", true);
                        }
                        
                        // The panel is registered as the dialog's observer and the flag is cleared
                        // before the dialog is shown, so a cancel left over from an earlier run
                        // does not end this one at its first level.
                        m_progressStatusDialog.setIsIndeterminateToTrue();
                        m_progressStatusDialog.addObserver(m_validatePanel);
                        clearInterrupted();
                        m_progressStatusDialog.initializeDialogPanel();
                        m_progressStatusDialog.setModal(true);
                        
                        Rectangle progressBounds = MiscUtils.centerWindow(m_parentComponent, 550, 200);
                        m_progressStatusDialog.setBounds(progressBounds);

                        // Create the SwingWorker, and launch it
                        SwingWorker worker = new SwingWorker() {
                            // Runs on the worker thread. For DISTINCT_DESCRIPTION_COUNT the member
                            // count is refreshed first, because getBaseModelData compares the two
                            // counts on each level. After the loop the report's last run time is
                            // stamped again with a server time read there. The method returns null
                            // if the run was cancelled, "Finished" on success, or the caught
                            // exception object.
                            public Object construct() {
                                try {
                                    String currentDateAndTime = null;
                                    QueryManager qryMgr = new QueryManager();

                                    switch(m_activeReport) {
                                        case MEMBER_COUNT:
                                            updateObjectModelFromValidateQueryResults(MEMBER_COUNT, null);
                                            currentDateAndTime = qryMgr.getCurrentServerDateTime();
                                            m_validateModelDO.setReportLastTimeValidated("Distinct Members", currentDateAndTime);
                                            break;
                                        case DISTINCT_DESCRIPTION_COUNT:
                                            updateObjectModelFromValidateQueryResults(MEMBER_COUNT, null);
                                            updateObjectModelFromValidateQueryResults(DISTINCT_DESCRIPTION_COUNT, null);
                                            currentDateAndTime = qryMgr.getCurrentServerDateTime();
                                            m_validateModelDO.setReportLastTimeValidated("Distinct Members And Descriptions", currentDateAndTime);
                                            break;
                                        case NONUNIQUE_MEMBERS_ACROSS_LEVEL_COUNT:
                                            updateObjectModelFromValidateQueryResults(NONUNIQUE_MEMBERS_ACROSS_LEVEL_COUNT, null);
                                            currentDateAndTime = qryMgr.getCurrentServerDateTime();
                                            m_validateModelDO.setReportLastTimeValidated("Duplicate Members Across Levels",currentDateAndTime);
                                            break;
                                        case NULL_MEMBER_ROW_COUNT:
                                            updateObjectModelFromValidateQueryResults(NULL_MEMBER_ROW_COUNT, null);
                                            currentDateAndTime = qryMgr.getCurrentServerDateTime();
                                            m_validateModelDO.setReportLastTimeValidated("Rows With Null Members",currentDateAndTime);
                                            break;
                                        case NULL_DESCRIPTION_COUNT:
                                            updateObjectModelFromValidateQueryResults(NULL_DESCRIPTION_COUNT, null);
                                            currentDateAndTime = qryMgr.getCurrentServerDateTime();
                                            m_validateModelDO.setReportLastTimeValidated("Members With Null Descriptions", currentDateAndTime);
                                            break;
                                        case MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT:
                                            updateObjectModelFromValidateQueryResults(MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT, null);
                                            currentDateAndTime = qryMgr.getCurrentServerDateTime();
                                            m_validateModelDO.setReportLastTimeValidated("Members With Multiple Descriptions", currentDateAndTime);
                                            break;
                                        case DESCRIPTION_WITH_MULTIPLE_MEMBER_COUNT:
                                            updateObjectModelFromValidateQueryResults(DESCRIPTION_WITH_MULTIPLE_MEMBER_COUNT, null);
                                            currentDateAndTime = qryMgr.getCurrentServerDateTime();
                                            m_validateModelDO.setReportLastTimeValidated("Descriptions With Multiple Members", currentDateAndTime);
                                            break;
                                        case MEMBER_WITH_MULTIPLE_PARENT_COUNT:
                                            updateObjectModelFromValidateQueryResults(MEMBER_WITH_MULTIPLE_PARENT_COUNT, null); 
                                            currentDateAndTime = qryMgr.getCurrentServerDateTime();
                                            m_validateModelDO.setReportLastTimeValidated("Members With Multiple Parents", currentDateAndTime);
                                            break;
                                        case DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT:
                                            updateObjectModelFromValidateQueryResults(DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT, null);
                                            currentDateAndTime = qryMgr.getCurrentServerDateTime();
                                            m_validateModelDO.setReportLastTimeValidated("Descriptions With Multiple Parent Descriptions", currentDateAndTime);
                                            break;
                                    }

                                    // Checked after the report, because
                                    // updateObjectModelFromValidateQueryResults returns early on a
                                    // cancel without telling its caller.
                                    if (getInterruptedStatus() == true) {
                                        return null;
                                    }

                                    return "Finished";
                                } catch(Exception e) {
                                    return e;
                                }
                            }

                            // Disposing the modal dialog ends its setVisible call below, so the
                            // handler can go on to read the result.
                            public void finished() {
                                m_progressStatusDialog.dispose();
                            }
                        };

                        // Set the worker thread
                        m_progressStatusDialog.setWorkerThread(worker);

                        // Start the worker and progress dialog
                        worker.start();
                        // setVisible blocks until the dialog is disposed. An exception thrown from
                        // it is only logged, and the result is still read afterwards.
                        try {
                            m_progressStatusDialog.setVisible(true); // This is the modal progress dialog
                        } catch(Exception ie) {
                            Logger.logError("actionPerformed_ValidateReport", "Interrupt Exception: " + ie);
                        }

                        // Null means the run was cancelled, and an SQLException is only logged.
                        // Any other value is cast to String and compared with "Finished". On a
                        // match the table is rebuilt, the model is marked as holding a pending
                        // report, and the viewer's messages are refreshed.
                        if (worker.getValue() == null) {
                            // Cancelled out of the dialog or error occurred
                            return;
                        } else {
                            if (worker.getValue() instanceof  SQLException) {
                                Logger.logError("actionPerformed_ValidateReport", "Thread Returns: Interrupt Exception: " + worker.getValue());
                                return;
                            } else {
                                String workerValue = (String)worker.getValue();
                                if (workerValue.equalsIgnoreCase("Finished")) {
                                    refreshTableData();

                                    // Note that the user has run at least one validation report and
                                    // could be able to save the model out if need to
                                    m_validateModelDO.setValidateReportPending(true);

                                    // Refresh the messages - have to do this here unless do a timer in the main
                                    // ValidatePanel, which doesn't seem real efficient
                                    m_validateViewer.refreshMessages(m_validateModelDO);
                                }
                            }
                        }
                    }
                }
        );

        m_detailsButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        drillToDetail();
                    }
                }
        );
    }

    /**
     * Drill to detail function
     *
     */
    public void drillToDetail() {
        // Return if already drilling to detail
        if (m_isAlreadyDrilling == true) {
            return;
        }

        // The guard is raised before the dialog and thread are built and lowered once the thread
        // has started. It therefore covers only this setup, not the modal wait further down.
        m_isAlreadyDrilling = true;

        // Put up a progress status dialog since this could take a run time to complete
        ProgressStatusDialog progressStatusDialog = null;

        // The indeterminate dialog gets this panel as its observer. The flag is cleared first so
        // that a cancel left from an earlier run does not discard the new drill result.
        if (m_parentComponent instanceof JFrame) {
            progressStatusDialog = new ProgressStatusDialog((JFrame)m_parentComponent, "Drill to Detail Running", "Drill to Detail Running", true);
        } else {
            progressStatusDialog = new ProgressStatusDialog((JDialog)m_parentComponent, "Drill to Detail Running", "Drill to Detail Running", true);
        }

        progressStatusDialog.setIsIndeterminateToTrue();
        progressStatusDialog.addObserver(this);

        clearInterrupted();
        progressStatusDialog.initializeDialogPanel();
        Rectangle progressBounds = MiscUtils.centerWindow(m_parentComponent, 550, 200);
        progressStatusDialog.setBounds(progressBounds);
        progressStatusDialog.setModal(true);

        // Clear the isDisposed flag
        m_isDisposed = false;

        // Run the Drill to Detail Query
        Logger.logDebug("DrillToDetail", "About to start simple worker thread");
        // The thread runs the query and, when it is done, queues the dialog's disposal on the
        // event thread, which also sets m_isDisposed.
        RunDrillToDetailQuery runDrill = new RunDrillToDetailQuery(progressStatusDialog);
        runDrill.start();

        Logger.logDebug("DrillToDetail", "Worker thread has been started - about to set progress dialog visible");

        // Reset the isAlreadyDrilling flag
        m_isAlreadyDrilling = false;
        
        // m_isDisposed was reset to false above, so true here means the thread has already
        // finished and disposed the dialog, and showing it would block for nothing. Otherwise the
        // modal show blocks until the queued dispose closes the dialog.
        if ( progressStatusDialog != null && m_isDisposed == false) {
            progressStatusDialog.setVisible(true);
        }
        Logger.logDebug("DrillToDetail", "*** Running after Progress Dialog should be shutdown");

        DrillToDetailQuery drillResults = null;
        // The result is read only after the modal wait ends. It is null when the drill was
        // cancelled, and no detail dialog opens in that case or when the query holds no raw data.
        drillResults = runDrill.getQuery();
        if (drillResults != null) {
            if (drillResults.getDataRaw() != null) {
                // Launch the Drill to Detail Dialog
                launchDrillToDetailDialog(drillResults);
            }
        }

        // Erase what we can
        if (runDrill != null) {
            runDrill = null;
        }
        drillResults = null;
    }

    /**
     * * Launch Dril to Detail Dialog for currently selected report item
     *
     * @param drillResults
     */
    public void launchDrillToDetailDialog(DrillToDetailQuery drillResults) {
        // Builds a modal 1050 by 800 dialog centred on the parent. Its panel receives the viewer,
        // the model, the selected level, the active report, the query object and the query's raw
        // data. setVisible blocks until the user closes the dialog, and only then is the query's
        // data cleared.
        Logger.logDebug("launchDrillToDetailDialog", "Top of Function");
        // Get the dialog title based off of the report
        String dialogTitle = getDrillToDetailDialogTitle();

        // Create a new border dialog
        ValidateDrillDialog validateDrillDlg = null;

        // Create the dialog owned by the parent frame or dialog
        if (m_parentComponent instanceof JFrame) {
            validateDrillDlg = new ValidateDrillDialog((JFrame)m_parentComponent, dialogTitle);
        } else {
            validateDrillDlg = new ValidateDrillDialog((JDialog)m_parentComponent, dialogTitle);
        }

        // Create the panel, with the data already inserted into the model
        // Data is now in the array data
        ValidateDrillPanel validateDrillPanel = null;
        validateDrillPanel = new ValidateDrillPanel(validateDrillDlg,
                                                    m_validateViewer,
                                                    m_validateModelDO,
                                                    m_levelDO,
                                                    m_activeReport,
                                                    drillResults,
                                                    drillResults.getDataRaw());

        Rectangle validateDrillBounds = MiscUtils.centerWindow(m_parentComponent, 1050, 800);
        
        if (validateDrillPanel == null) {
            Logger.logError("launchDrillToDetailDialog", "ERROR!!! validateDrillPanel is null");
        }
        validateDrillDlg.setContentPane(validateDrillPanel);
        validateDrillDlg.pack();
        validateDrillDlg.setBounds(validateDrillBounds);
        validateDrillDlg.setModal(true);

        Logger.logDebug("launchDrillToDetailDialog","Before Starting repaintDialog Thread");
        // Focus is requested on the panel's find field before the modal show blocks this thread.
        validateDrillPanel.setFindTextFieldFocus();
        validateDrillDlg.setVisible(true);
        Logger.logDebug("launchDrillToDetailDialog","After validateDrillDlg.setVisible(true)");
        // Runs only after the detail dialog has closed, so the data is cleared only after the user
        // is done with it.
        drillResults.clearData();
    }

    /**
     * Gets the drill to detail dialog title for the current selected report type
     * and level
     *
     * @return
     */
    public String getDrillToDetailDialogTitle() {
        // Needs m_levelDO to be set. For example, with the member count report, a level MONTH at
        // depth 3 in hierarchy CALENDAR of dimension TIME gives "Details for Members at Level
        // MONTH (3) in TIME.CALENDAR". For an active report of 0 no branch matches, and the method
        // returns null.
        String dialogTitle = null;
        String levelName = m_levelDO.getName();
        String hierName = m_levelDO.getOwningHierarchyName();
        String dimName = m_levelDO.getOwningDimensionName();

        if (m_activeReport == MEMBER_COUNT) {
            dialogTitle = "Details for Members at Level " + levelName + " (" + m_levelDO.getDepth() + ") in " + dimName + "." + hierName;
        } else if (m_activeReport == DISTINCT_DESCRIPTION_COUNT) {
            dialogTitle = "Details for Members and Descriptions at Level " + levelName + " (" + m_levelDO.getDepth() + ") in " + dimName + "." + hierName;
        } else if (m_activeReport == NONUNIQUE_MEMBERS_ACROSS_LEVEL_COUNT) {
            dialogTitle = "Details for Duplicate Members at Level " +levelName + " (" + m_levelDO.getDepth() + ") in " + dimName + "." + hierName;
        } else if (m_activeReport == NULL_MEMBER_ROW_COUNT) {
            dialogTitle = "Details for Null Member Rows at Level " + levelName + " (" + m_levelDO.getDepth() + ") in " + dimName + "." + hierName;
        } else if (m_activeReport == NULL_DESCRIPTION_COUNT) {
            dialogTitle = "Details for Members with Null Descriptions at Level " + levelName + " (" + m_levelDO.getDepth() + ") in " + dimName + "." + hierName;
        } else if (m_activeReport == MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT) {
            dialogTitle = "Details for Members with Multiple Descriptions at Level " + levelName + " (" + m_levelDO.getDepth() + ") in " + dimName + "." + hierName;
        } else if (m_activeReport == DESCRIPTION_WITH_MULTIPLE_MEMBER_COUNT) {
            dialogTitle = "Details for Descriptions with Multiple Members At Level " + levelName + " (" + m_levelDO.getDepth() + ") in " + dimName + "." + hierName;
        } else if (m_activeReport == MEMBER_WITH_MULTIPLE_PARENT_COUNT) {
            dialogTitle = "Details for Members with Multiple Parents at Level " + levelName + " (" + m_levelDO.getDepth() + ") in " + dimName + "." + hierName;
        } else if (m_activeReport == DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT) {
            dialogTitle = "Details for Descriptions with Multiple Parent Descriptions at Level " + levelName + " (" + m_levelDO.getDepth() + ") in " + dimName + "." + hierName;
        }

        // Return the string
        return  dialogTitle;
    }

    /**
     * Shows the report filter; currently does nothing
     */
    public void showReportFilter() {
    }

    /**
     * Shows the last tiem run for this validation report
     *
     * @param lastTimeRunForReport
     */
    public void showLastTimeRun(String lastTimeRunForReport) {
        // Show the latest time the Validation was run for this specific report
        // Do this on the event dispatch thread
        final String lastTimeRunForReport2 = lastTimeRunForReport;
        // Called from the worker thread during runs, so the label change is posted to the event
        // thread instead of being made here. The parameter is copied into a final local above,
        // because an anonymous class can only capture final or effectively final locals.
        Runnable refreshLastTimeRunLabel = new Runnable() {
            public void run() {
                m_lastTimeValidatedLabel.setText("Last Time Validation Run: " + lastTimeRunForReport2);
            }
        };

        // Queue the relabel on the event dispatch thread
        SwingUtilities.invokeLater(refreshLastTimeRunLabel);
    }

    public void updateValidateButtonState() {
        // Determine if need to disable the validateButton based on if
        // the report is disabled or not
        boolean disabledState = m_validateModelDO.getDisableReport();
        // Only the duplicate members report is disabled by the model's flag, and every other
        // report keeps the button enabled. This matches updateObjectModelFromValidateQueryResults,
        // which skips only that report when the flag is set.
        if (disabledState == false) {
            // Not disabled
            m_validateButton.setEnabled(true);
        } else {
            // Disabled
            if (m_activeReport == NONUNIQUE_MEMBERS_ACROSS_LEVEL_COUNT) {
                m_validateButton.setEnabled(false);
            } else {
                m_validateButton.setEnabled(true);
            }
        }
    }

    /**
     * Sets the currently selected level DO
     *
     * @param levelDO
     */
    public void setCurrentLevelDO(LevelDO levelDO) {
        // The button state follows the level. valueChanged may change it again right afterwards
        // for reports that need a parent level.
        m_levelDO = levelDO;
        if (levelDO != null) {
            m_detailsButton.setEnabled(true);
            m_showSQLButton.setEnabled(true);
        } else {
            m_detailsButton.setEnabled(false);
            m_showSQLButton.setEnabled(false);
        }
    }

    /**
    * Set the parent level DO
    *
    * @param parentLevelDO
     */
    public void setParentLevelDO(LevelDO parentLevelDO) {
        m_parentLevelDO = parentLevelDO;
    }

    /**
     * Update a table cell value
     *
     * @param row
     * @param column
     * @param newValue
     */
    public void updateCellValue(int row, int column, String newValue) {
        // Writes straight into the current table model, using model row and column indexes.
        // Nothing is written back to the LevelDO objects, so the next rebuild from the model
        // replaces this value.
        m_tableModel.setValueAt(newValue, row, column);
    }

    /**
     * Resets the table data model
     */
    public void resetTableData() {
        // Unlike refreshTableData, this keeps the same table model object and swaps its rows and
        // headers, so objects holding that model stay attached to it. m_lastRow and m_lastColumn
        // keep their values.
        Object[][] dataValues = getBaseModelData(m_validateModelDO);
        String[] columns = getColumnNames();
        m_tableModel.setDataVector(dataValues, columns);
        setColumnWidths();
    }

    /**
    * ListSelectionListener interface methods
    *
    * @param e
     */
    public void valueChanged(ListSelectionEvent e) {
        // Called for both row and column selection changes. The adjusting flag from
        // getValueIsAdjusting is only logged, so events fired during a drag are handled like final
        // ones.
        int rowSelected = m_table.getSelectedRow();
        int columnSelected = m_table.getSelectedColumn();
        boolean oldLeadSelection = false;

        // Regardless if selecting a row or column, want to set the active report filter
        // panel to display the currently selected level in that report
        oldLeadSelection = e.getValueIsAdjusting();

        // If the currently selected Row and column is the same, then do nothing.  This
        // presumbly is because the user is not moving cells, just reselecting the same
        // one or pressing control on the cell, want to toggle the value off, which doesn't
        // get passed up to application, but event does get called
        if ((rowSelected == m_lastRow) && (columnSelected == m_lastColumn)) {
            return;
        }

        // getSelectedRow returns -1 when nothing is selected. The current level and the button
        // states are then left unchanged.
        if (rowSelected < 0) {

            return;
        }

        // getValueAt works in view coordinates, the same space that getSelectedRow returns. The
        // looked-up level is used right away, so the three names in the row must identify a level
        // in the model.
        LevelDO levelDO = m_validateModelDO.getLevelDOFromDimHierLevel((String)m_table.getValueAt(rowSelected, DIMENSION_NAME_COL),
                                                                       (String)m_table.getValueAt(rowSelected, HIERARCHY_NAME_COL),
                                                                       (String)m_table.getValueAt(rowSelected, LEVEL_NAME_COL));
        setCurrentLevelDO(levelDO);
        setParentLevelDO(levelDO.getParentLevelDO());

        // Stored only after the lookup succeeds, so an event that returned early leaves the
        // previous pair in place.
        m_lastRow = rowSelected;
        m_lastColumn = columnSelected;

        // Show the current filter levels
        showReportFilter();

        // These three reports compare a level with its parent, so a top level has nothing to drill
        // into. For the two multiple parent reports both buttons go off. For null member rows only
        // drill to detail goes off, and Show SQL stays as setCurrentLevelDO left it. All other
        // reports enable both buttons.
        if (m_activeReport == MEMBER_WITH_MULTIPLE_PARENT_COUNT) {
            if (levelDO.getParentLevelDO() == null) {
                // Disable the Drill to Detail and Show SQL for this level
                m_detailsButton.setEnabled(false);
                m_showSQLButton.setEnabled(false);
            } else {
                // Enable it since it has a parent level, can use
                m_detailsButton.setEnabled(true);
                m_showSQLButton.setEnabled(true);
            }
        } else if (m_activeReport == DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT) {
            if (levelDO.getParentLevelDO() == null) {
                // Disable the Drill to Detail and Show SQL for this level
                m_detailsButton.setEnabled(false);
                m_showSQLButton.setEnabled(false);
            } else {
                // Enable it since it has a parent level, can use
                m_detailsButton.setEnabled(true);
                m_showSQLButton.setEnabled(true);
            }
        } else if (m_activeReport == NULL_MEMBER_ROW_COUNT) {
            if (levelDO.getParentLevelDO() == null) {
                // Disable the Drill to Detail for this level - allow Show SQL
                m_detailsButton.setEnabled(false);
            } else {
                // Enable it since it has a parent level, can use
                m_detailsButton.setEnabled(true);
            }
        } else {
            // Enable for all other reports
            m_detailsButton.setEnabled(true);
            m_showSQLButton.setEnabled(true);
        }

        Logger.logDebug("valueChanged in ValidatePanel", "e value is adjusting " + oldLeadSelection);
        Logger.logDebug("valueChanged in ValidatePanel", "Selected Row: " + rowSelected);
        Logger.logDebug("valueChanged in ValidatePanel", "Selected Column: " + columnSelected);
        Logger.logDebug("valueChanged in ValidatePanel", "---------------------------------------");
    }

    /**
     * Returns whether the currently selected row can be drilled down
     * further to detial on besides just the properties - mainly for the drill
     * down button.  Strictly returns false if the row does not have a
     * validation report associated with it
     *
     * @param rowSelected
     * @return boolean
     */
    public boolean canDrillToDetail(int rowSelected) {
        // Looks up the level of the given view row the same way valueChanged does. The method
        // returns false when no level is current, or when one of the parent-based reports
        // (multiple parents, multiple parent descriptions, null member rows) is active and that
        // row's level has no parent. Otherwise it returns true. The no-level test reads m_levelDO,
        // while the parent test uses the row's own level.
        boolean ret = true;

        LevelDO levelDO = m_validateModelDO.getLevelDOFromDimHierLevel(
                               (String)m_table.getValueAt(rowSelected, DIMENSION_NAME_COL),
                               (String)m_table.getValueAt(rowSelected, HIERARCHY_NAME_COL),
                               (String)m_table.getValueAt(rowSelected, LEVEL_NAME_COL));

        if (m_levelDO == null) {
            ret = false;
        } else if (m_activeReport == MEMBER_WITH_MULTIPLE_PARENT_COUNT) {
            if (levelDO.getParentLevelDO() == null) {
                // No drill to detail for a level without a parent
                ret = false;
            }
        } else if (m_activeReport == DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT) {
            if (levelDO.getParentLevelDO() == null) {
                // No drill to detail for a level without a parent
                ret = false;
            }
        } else if (m_activeReport == NULL_MEMBER_ROW_COUNT) {
            if (levelDO.getParentLevelDO() == null) {
                // No drill to detail for a level without a parent
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Gets the base model data as a 2-D string Object array
     *
     * @return Object[][]
     */
    public Object[][] getBaseModelData(ValidateModelDO validateModelDO) {
        // Builds one row per level in dimension, hierarchy and level order. The array size comes
        // from getModelRowCount, which must equal the total level count: a larger count leaves
        // rows of nulls at the end, and a smaller one overruns the array. A count of -1 means the
        // report has not been run.
        int memberCount = 0;
        int reportCount = 0;
        int previousLevelCount = 0;
        int totalRowCount = validateModelDO.getModelRowCount();
        Object[][] dataValues = null;

        if (m_activeReport == DISTINCT_DESCRIPTION_COUNT) {
            // Seven cells per row only for the two-count report; six otherwise, matching the
            // header count from getColumnNames.
            dataValues = new Object[totalRowCount][TOTAL_COLUMN_COUNT];
        } else {
            dataValues = new Object[totalRowCount][TOTAL_COLUMN_COUNT - 1];
        }

        // Tranverse down the model accumulating the data ...
        int rowCount = 0;
        ArrayList<DimensionDO> dimList2 = validateModelDO.getDimensionDOs();
        for (DimensionDO dimDO : dimList2) {
            ArrayList<HierarchyDO> hierList2 = dimDO.getHierarchyDOs();
            for (HierarchyDO hierDO : hierList2) {
                ArrayList<LevelDO> levelList2 = hierDO.getLevelDOs();
                // Reset for each hierarchy, so the first level of each hierarchy is judged on its
                // own and every later level is judged against the level just above it.
                boolean topLevel = true;
                for (LevelDO levelDO : levelList2) {
                    dataValues[rowCount][DIMENSION_NAME_COL] = dimDO.getName();
                    dataValues[rowCount][HIERARCHY_NAME_COL] = hierDO.getName();
                    dataValues[rowCount][LEVEL_NAME_COL] = levelDO.getName();
                    // Depth is stored as a String, as the counts are, so the table shows these
                    // values as text.
                    dataValues[rowCount][LEVEL_DEPTH_COL] = Integer.valueOf(levelDO.getDepth()).toString();

                    switch (m_activeReport) {
                        case (MEMBER_COUNT):
                            // Base report - use the member count
                            reportCount = levelDO.getValidateReport("Distinct Members");
                            updateDataValuesWithReportCount(rowCount, reportCount, dataValues);

                            // The top level is expected to hold exactly one distinct member. A
                            // count of 1 shows success, -1 shows the not-run icon, and any other
                            // count, such as 0 or 3, shows a warning.
                            if (topLevel == true) {
                                topLevel = false;
                                previousLevelCount = reportCount;

                                // Distinct Members on top level not equal to 1, warning
                                if ((reportCount != -1) && (reportCount != 1)) {
                                    dataValues[rowCount][STATUS_COL] = m_warningIcon;
                                } else if (reportCount == -1) {
                                    // Have not run this report yet
                                    dataValues[rowCount][STATUS_COL] = m_noReportIcon;
                                } else {
                                    dataValues[rowCount][STATUS_COL] = m_successIcon;
                                }
                            } else {
                                // Not the top level - compare against the distinct members of the level above
                                if ((previousLevelCount != -1) && (reportCount != -1)) {
                                    if (reportCount < previousLevelCount) {
                                        // Fewer distinct members than on the level above
                                        dataValues[rowCount][STATUS_COL] = m_warningIcon;
                                    } else {
                                        dataValues[rowCount][STATUS_COL] = m_successIcon;
                                    }
                                } else if (reportCount == -1) {
                                    // This report has not been executed - show a unexecuted report icon
                                    dataValues[rowCount][STATUS_COL] = m_noReportIcon;
                                } else {
                                    dataValues[rowCount][STATUS_COL] = m_successIcon;
                                }
                                previousLevelCount = reportCount;
                            }
                            break;
                        case (DISTINCT_DESCRIPTION_COUNT):
                            // Need to get the distinct members from the query first
                            reportCount = levelDO.getValidateReport("Distinct Members");
                            updateDataValuesWithReportCount(rowCount, reportCount, dataValues);
                            memberCount = levelDO.getValidateReport("Distinct Members And Descriptions");
                            updateDataValuesWithMemberCount(rowCount, memberCount, dataValues);

                            // Warns when the distinct member count differs from the count stored
                            // under "Distinct Members And Descriptions", for example 10 against
                            // 12. Either count at -1 shows the not-run icon.
                            if ((memberCount != -1) && (reportCount != -1)) {
                                if (memberCount != reportCount) {
                                    dataValues[rowCount][STATUS_COL] = m_warningIcon;
                                } else {
                                    dataValues[rowCount][STATUS_COL] = m_successIcon;
                                }
                            } else {
                                dataValues[rowCount][STATUS_COL] = m_noReportIcon;
                            }
                            break;
                        case (NONUNIQUE_MEMBERS_ACROSS_LEVEL_COUNT):
                            reportCount = levelDO.getValidateReport("Duplicate Members Across Levels");
                            updateDataValuesWithReportCount(rowCount, reportCount, dataValues);

                            // This and the reports below count problems: -1 shows the not-run
                            // icon, any count above 0 shows a warning, and 0 shows success.
                            if (reportCount == -1) {
                                dataValues[rowCount][STATUS_COL] = m_noReportIcon;
                            } else if (reportCount > 0) {
                                dataValues[rowCount][STATUS_COL] = m_warningIcon;
                            } else {
                                dataValues[rowCount][STATUS_COL] = m_successIcon;
                            }
                            break;
                        case (NULL_MEMBER_ROW_COUNT):
                            reportCount = levelDO.getValidateReport("Rows With Null Members");
                            updateDataValuesWithReportCount(rowCount, reportCount, dataValues);

                            if (reportCount == -1) {
                                dataValues[rowCount][STATUS_COL] = m_noReportIcon;
                            } else if (reportCount > 0) {
                                dataValues[rowCount][STATUS_COL] = m_warningIcon;
                            } else {
                                dataValues[rowCount][STATUS_COL] = m_successIcon;
                            }
                            break;
                        case (NULL_DESCRIPTION_COUNT):
                            reportCount = levelDO.getValidateReport("Members With Null Descriptions");
                            updateDataValuesWithReportCount(rowCount, reportCount, dataValues);

                            if (reportCount == -1) {
                                dataValues[rowCount][STATUS_COL] = m_noReportIcon;
                            } else if (reportCount > 0) {
                                dataValues[rowCount][STATUS_COL] = m_warningIcon;
                            } else {
                                dataValues[rowCount][STATUS_COL] = m_successIcon;
                            }
                            break;
                        case (MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT):
                            reportCount = levelDO.getValidateReport("Members With Multiple Descriptions");
                            updateDataValuesWithReportCount(rowCount, reportCount, dataValues);

                            if (reportCount == -1) {
                                dataValues[rowCount][STATUS_COL] = m_noReportIcon;
                            } else if (reportCount > 0) {
                                dataValues[rowCount][STATUS_COL] = m_warningIcon;
                            } else {
                                dataValues[rowCount][STATUS_COL] = m_successIcon;
                            }
                            break;
                        case (DESCRIPTION_WITH_MULTIPLE_MEMBER_COUNT):
                            reportCount = levelDO.getValidateReport("Descriptions With Multiple Members");
                            updateDataValuesWithReportCount(rowCount, reportCount, dataValues);

                            if (reportCount == -1) {
                                dataValues[rowCount][STATUS_COL] = m_noReportIcon;
                            } else if (reportCount > 0) {
                                dataValues[rowCount][STATUS_COL] = m_warningIcon;
                            } else {
                                dataValues[rowCount][STATUS_COL] = m_successIcon;
                            }
                            break;
                        case (MEMBER_WITH_MULTIPLE_PARENT_COUNT):
                            reportCount = levelDO.getValidateReport("Members With Multiple Parents");
                            updateDataValuesWithReportCount(rowCount, reportCount, dataValues);

                            if (reportCount == -1) {
                                dataValues[rowCount][STATUS_COL] = m_noReportIcon;
                            } else if (reportCount > 0) {
                                // The only report where a positive count shows the error icon
                                // instead of a warning.
                                dataValues[rowCount][STATUS_COL] = m_errorIcon;
                            } else {
                                dataValues[rowCount][STATUS_COL] = m_successIcon;
                            }
                            break;
                        case (DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT):
                            reportCount = levelDO.getValidateReport("Descriptions With Multiple Parent Descriptions");
                            updateDataValuesWithReportCount(rowCount, reportCount, dataValues);

                            if (reportCount == -1) {
                                dataValues[rowCount][STATUS_COL] = m_noReportIcon;
                            } else if (reportCount > 0) {
                                dataValues[rowCount][STATUS_COL] = m_warningIcon;
                            } else {
                                dataValues[rowCount][STATUS_COL] = m_successIcon;
                            }
                            break;
                    }
                    rowCount++;
                }
            }
        }
        // With m_activeReport at 0 no case matches, so the status and count cells of each row stay
        // null and only the name and depth cells are filled.
        return dataValues;
    }

    /**
     * Updates the data values array with the member count.  The number
     * requires we don't know the type of report, but just care about the
     * distinct member count
     *
     * @param rowCount
     * @param memberCount
     */
    private void updateDataValuesWithMemberCount(int rowCount, int memberCount, Object[][] dataValues) {
        // For example, 42 becomes "42" and -1, meaning not run, becomes an empty cell. The method
        // writes column 6, so the rows must be the seven-wide kind that DISTINCT_DESCRIPTION_COUNT
        // builds.
        if (memberCount != -1) {
            dataValues[rowCount][MEMBER_COUNT_COL] = Integer.valueOf(memberCount).toString();
        } else {
            dataValues[rowCount][MEMBER_COUNT_COL] = "";
        }
    }

    /**
     * Updates the passed in data values object with the report count.  An
     * empty string is stored if a report hasn't been run yet, so that
     * no count is displayed
     *
     * @param reportCount
     */
    private void updateDataValuesWithReportCount(int rowCount, int reportCount, Object[][] dataValues) {
        // For example, 0 becomes "0", which is shown, while -1 becomes blank. A run that found
        // nothing is thus told apart from a report never run.
        if (reportCount != -1) {
            dataValues[rowCount][REPORT_COUNT_COL] = Integer.valueOf(reportCount).toString();
        } else {
            dataValues[rowCount][REPORT_COUNT_COL] = "";
        }
    }

    /**
     * Gets the Column Names for the currently selected report
     * @return String[]
     */
    private String[] getColumnNames() {
        // The number of names must match the row width from getBaseModelData: seven only for
        // DISTINCT_DESCRIPTION_COUNT and six for every other report. The default case covers the
        // starting report id 0.
        String[] columnNames = null;

        switch (m_activeReport) {
            case MEMBER_COUNT:
                // Status, dimension, hierarchy, level, level depth, distinct members
                columnNames = new String[] {"Status", "Dimension Name", "Hierarchy Name", "Level Name", "Depth", "Distinct Members"};
                break;
            case DISTINCT_DESCRIPTION_COUNT:
                // Status, dimension, hierarchy, level, level depth, distinct members, distinct descriptions
                columnNames = new String[] {"Status", "Dimension Name", "Hierarchy Name", "Level Name", "Depth", "Distinct Members", "Distinct Descriptions"};
                break;
            case NONUNIQUE_MEMBERS_ACROSS_LEVEL_COUNT:
                // Status, dimension, hierarchy, level, level depth, duplicate members across levels
                columnNames = new String[] {"Status", "Dimension Name", "Hierarchy Name", "Level Name", "Depth", "Duplicate Members across Levels"};
                break;
            case NULL_MEMBER_ROW_COUNT:
                // Status, dimension, hierarchy, level, level depth, rows w/ null members
                columnNames = new String[] {"Status", "Dimension Name", "Hierarchy Name", "Level Name", "Depth", "Rows with Null Members"};
                break;
            case NULL_DESCRIPTION_COUNT:
                // Status, dimension, hierarchy, level, level depth, members w/ null descriptions
                columnNames = new String[] {"Status", "Dimension Name", "Hierarchy Name", "Level Name", "Depth", "Members with Null Descriptions"};
                break;
            case MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT:
                // Status, dimension, hierarchy, level, level depth, members w/ multiple descriptions
                columnNames = new String[] {"Status", "Dimension Name", "Hierarchy Name", "Level Name", "Depth", "Members with Multiple Descriptions" };
                break;
            case DESCRIPTION_WITH_MULTIPLE_MEMBER_COUNT:
                // Status, dimension, hierarchy, level, level depth, descs w/ multiple members
                columnNames = new String[] {"Status", "Dimension Name", "Hierarchy Name", "Level Name", "Depth", "Descriptions with Multiple Members"};
                break;
            case MEMBER_WITH_MULTIPLE_PARENT_COUNT:
                // Status, dimension, hierarchy, level, level depth, members w/ multiple parents
                columnNames = new String[] {"Status", "Dimension Name", "Hierarchy Name", "Level Name", "Depth", "Members with Multiple Parents"};
                break;
            case DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT:
                // Status, dimension, hierarchy, level, level depth, descs w/ multi parent descs
                columnNames = new String[] {"Status", "Dimension Name", "Hierarchy Name", "Level Name","Depth", "Descriptions with Multiple Parent Descriptions"};
                break;
            default:
                columnNames = new String[] {"Status", "Dimension Name", "Hierarchy Name", "Level Name", "Depth", "Distinct Members"};
        }
        return columnNames;
    }

    /**
     * Set the intial column widths for the selected report
     */
    private void setColumnWidths() {
        // Indexes columns 0 to 5, so the table must have at least six columns. Column 6 is touched
        // only when the active report gives seven. In that case the 200 pixel width of column 5 is
        // cut to 120 so that it shares the space with column 6.
        m_table.getColumnModel().getColumn(STATUS_COL).setPreferredWidth(50);
        m_table.getColumnModel().getColumn(DIMENSION_NAME_COL).setPreferredWidth(130);
        m_table.getColumnModel().getColumn(HIERARCHY_NAME_COL).setPreferredWidth(130);
        m_table.getColumnModel().getColumn(LEVEL_NAME_COL).setPreferredWidth(130);
        m_table.getColumnModel().getColumn(LEVEL_DEPTH_COL).setPreferredWidth(50);
        m_table.getColumnModel().getColumn(REPORT_COUNT_COL).setPreferredWidth(200);

        if (m_activeReport == DISTINCT_DESCRIPTION_COUNT) {
            m_table.getColumnModel().getColumn(REPORT_COUNT_COL).setPreferredWidth(120);
            m_table.getColumnModel().getColumn(MEMBER_COUNT_COL).setPreferredWidth(80);
        }
    }

    private void clearReportColumn() {
        // Blanks the count cell of each row through the table's setValueAt, which takes view
        // column indexes.
        for (int i = 0; i < m_table.getRowCount(); i++) {
            m_table.setValueAt("", i, REPORT_COUNT_COL);
        }
    }

    /**
     * Runs the report validation on all the reports, or just the active one
     *
     * @param dimensionNameToValidate
     * @param isAllReports
     */
    public boolean runValidationOnAllReports(String dimensionNameToValidate,
                                             boolean isAllReports) {
        // Put up a progress status dialog since this could take a long time to complete
        if (m_parentComponent instanceof JFrame) {
            // With isAllReports true, all nine reports run in order for the named dimension, and
            // the bar moves 12 points per report: 0, 12, 24 and so on, so the ninth report starts
            // at 8 × 12 = 96, and the bar is set to 100 at the end. With false, only the active
            // report runs under an indeterminate bar.
            m_progressStatusDialog = new ProgressStatusDialog((JFrame)m_parentComponent, "Validation Report Progress", "Validation Report Progress", true);
        } else {
            m_progressStatusDialog = new ProgressStatusDialog((JDialog)m_parentComponent, "Validation Report Progress", "Validation Report Progress", true);
        }

        m_progressStatusDialog.addObserver(this);
        clearInterrupted();

        if (isAllReports) {
            // Have ValidateProgressPanel on its own progress bar
        } else {
            // Set the single report to isIndeterminate
            m_progressStatusDialog.setIsIndeterminateToTrue();
        }

        m_progressStatusDialog.initializeDialogPanel();
        // Final so that the worker's anonymous class can reach it. The bar and label calls are
        // made from the worker thread.
        final ProgressStatusPanel statusPanel = m_progressStatusDialog.getProgressStatusPanel();
        m_progressStatusDialog.setModal(true);

        Rectangle progressBounds = MiscUtils.centerWindow(m_parentComponent, 550, 200);
        m_progressStatusDialog.setBounds(progressBounds);

        // Create the SwingWorker, and launch it
        final String dimensionNameToValidate2 = dimensionNameToValidate;
        // Final copies of both parameters let the anonymous worker read them.
        final boolean isAllReports2 = isAllReports;

        SwingWorker worker = new SwingWorker() {
            public Object construct() {
                try {
                    // The member count also runs for the two-count report, because
                    // getBaseModelData compares the two counts. Each report is followed by an
                    // interrupt check, so a cancel stops the run before the next report starts.
                    if ((isAllReports2 == true) ||
                        (m_activeReport == MEMBER_COUNT) ||
                        (m_activeReport == DISTINCT_DESCRIPTION_COUNT)) {
                        if (isAllReports2 == true) {
                            statusPanel.updateProgressBar(0);
                            statusPanel.updateProgressLabel("Running Distinct Members Report");
                       } 
                        updateObjectModelFromValidateQueryResults(MEMBER_COUNT, dimensionNameToValidate2);
                        if (getInterruptedStatus() == true) {
                            return null;
                        }
                    }

                    if ((isAllReports2 == true) ||
                        (m_activeReport == DISTINCT_DESCRIPTION_COUNT)) {
                        if (isAllReports2 == true) {
                            statusPanel.updateProgressBar(12);
                            statusPanel.updateProgressLabel("Running Distinct Descriptions Report");
                        }
                        updateObjectModelFromValidateQueryResults(DISTINCT_DESCRIPTION_COUNT, dimensionNameToValidate2);
                        if (getInterruptedStatus() == true) {
                            return null;
                        }
                    }

                    if ((isAllReports2 == true) || (m_activeReport == NONUNIQUE_MEMBERS_ACROSS_LEVEL_COUNT)) {
                        if (isAllReports2 == true) {
                            statusPanel.updateProgressBar(24);
                            statusPanel.updateProgressLabel("Running Duplicate Members Report");
                        }
                        updateObjectModelFromValidateQueryResults(NONUNIQUE_MEMBERS_ACROSS_LEVEL_COUNT, dimensionNameToValidate2);
                        if (getInterruptedStatus() == true) {
                            return null;
                        }
                    }

                    if ((isAllReports2 == true) || (m_activeReport == NULL_MEMBER_ROW_COUNT)) {
                        if (isAllReports2 == true) {
                            statusPanel.updateProgressBar(36);
                            statusPanel.updateProgressLabel("Running Rows with Null Members Report");
                        }
                        updateObjectModelFromValidateQueryResults(NULL_MEMBER_ROW_COUNT, dimensionNameToValidate2);
                        if (getInterruptedStatus() == true) {
                            return null;
                        }
                    }

                    if ((isAllReports2 == true) || (m_activeReport == NULL_DESCRIPTION_COUNT)) {
                        if (isAllReports2 == true) {
                            statusPanel.updateProgressBar(48);
                            statusPanel.updateProgressLabel("Running Null Descriptions Report");
                        }
                        updateObjectModelFromValidateQueryResults(NULL_DESCRIPTION_COUNT, dimensionNameToValidate2);
                        if (getInterruptedStatus() == true) {
                            return null;
                        }
                    }

                    if ((isAllReports2 == true) || (m_activeReport == MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT)) {
                        if (isAllReports2 == true) {
                            statusPanel.updateProgressBar(60);
                            statusPanel.updateProgressLabel("Running Members with Multiple Descriptions Report");
                        }
                        updateObjectModelFromValidateQueryResults(MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT, dimensionNameToValidate2);
                        if (getInterruptedStatus() == true) {
                            return null;
                        }
                    }

                    if ((isAllReports2 == true) || (m_activeReport == DESCRIPTION_WITH_MULTIPLE_MEMBER_COUNT)) {
                        if (isAllReports2 == true) {
                            statusPanel.updateProgressBar(72);
                            statusPanel.updateProgressLabel("Running Descriptions with Multiple Members Report");
                        }
                        updateObjectModelFromValidateQueryResults(DESCRIPTION_WITH_MULTIPLE_MEMBER_COUNT, dimensionNameToValidate2);
                        if (getInterruptedStatus() == true) {
                            return null;
                        }
                    }

                    if ((isAllReports2 == true) || (m_activeReport == MEMBER_WITH_MULTIPLE_PARENT_COUNT)) {
                        if (isAllReports2 == true) {
                            statusPanel.updateProgressBar(84);
                            statusPanel.updateProgressLabel("Running Members with Multiple Parents Report");
                        }

                        updateObjectModelFromValidateQueryResults(MEMBER_WITH_MULTIPLE_PARENT_COUNT, dimensionNameToValidate2);
                        if (getInterruptedStatus() == true) {
                            return null;
                        }
                    }

                    if ((isAllReports2 == true) || (m_activeReport == DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT)) {
                        if (isAllReports2 == true) {
                            statusPanel.updateProgressBar(96);
                            statusPanel.updateProgressLabel("Running Descriptions with Multiple Parent Descriptions Report");
                        }

                        updateObjectModelFromValidateQueryResults(DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT, dimensionNameToValidate2);
                        // The last report has no check of its own. The check below covers it,
                        // together with a cancel that arrives after a normal finish.
                        if (isAllReports2 == true) {
                            statusPanel.updateProgressBar(100);
                        }
                    }

                    // Check here for the interrupt in case went to the end normally, but the user tried
                    // to interrupt and clicked the cancel button
                    if (getInterruptedStatus() == true) {
                        return null;
                    }

                    // Note that the user has run at least one validation report and
                    // could be able to save the model out if need to
                    m_validateModelDO.setValidateReportPending(true);
                    return "Finished";
                } catch(Exception e) { 
                    return e; 
                }
            }

            public void finished() {
                // Disposing the dialog ends the modal setVisible below, and the result is read
                // only after that.
                m_progressStatusDialog.dispose();
            }
        };

        // Set the worker thread
        m_progressStatusDialog.setWorkerThread(worker);

        // Start the worker and progress dialog
        worker.start();
        // Blocks until finished disposes the dialog at the end of the worker.
        m_progressStatusDialog.setVisible(true); // This is the modal progress dialog

        // Null means the run was cancelled and the method returns false. A "Finished" string
        // rebuilds the table and refreshes the messages. Any other string or object, including an
        // exception caught in construct, is logged and shown in an error dialog, and false is
        // returned.
        if (worker.getValue() == null) {
            // Cancelled out of the dialog or error occurred
            return false;
        } else {
            Object returnValue = worker.getValue();
            if (returnValue instanceof  String) {
                String strValue = (String)returnValue;
                if (strValue.equalsIgnoreCase("Finished") == false) {
                    Logger.logError("runValidationOnAllReports", "Error, unexpected result, worker returned object " + worker.getValue());
                    JOptionPane.showMessageDialog(m_parentComponent,
                                                  "Error, unexpected result, worker returned object " + worker.getValue(),
                                                  "Worker Thread",
                                                  JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                refreshTableData();
                // Refresh the messages - have to do this here unless do a timer in the main
                // ValidatePanel, which doesn't seem real efficient

                m_validateViewer.refreshMessages(m_validateModelDO);

            } else {
                // Unknown object
                JOptionPane.showMessageDialog(m_parentComponent,
                                              "Error, unexpected result, worker returned object " + worker.getValue(),
                                              "Worker Thread",
                                              JOptionPane.ERROR_MESSAGE);
                Logger.logError("runValidationOnAllReports", "Error, unexpected result, worker returned object " +worker.getValue());
                return false;
            }
        }
        return true;
    }

    /**
     * Updates the data model with the query results for a specific validation report.  This
     * is a fairly generic function.
     *
     * @param validateReport
     * @param dimensionNameForReport - param to just run the query for a certain dimension
     */
    public void updateObjectModelFromValidateQueryResults(int validateReport, String dimensionNameForReport) {
        // Runs one report over each level that passes the model filter and the optional dimension
        // name. Each count is stored on the LevelDO under the report's name, and the model's last
        // run time for that report is stamped. When this report is the active one, the first level
        // processed also queues an update of the last run label.
        QueryManager qryMgr = new QueryManager();
        boolean haveSetDateTime = false;
        boolean haveDisplayedDateTimeForReport = false;

        // Use this to constrain the report by the currently selected level
        ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
        int reportFilter = validateTopDO.getFilter();
        // Read once and used for every level, so all counts of this call share the same last run
        // time.
        String currentDateAndTime = qryMgr.getCurrentServerDateTime(); // Save off and use the same one

        // Transverse down through the hierarchies creating the data
        ArrayList<DimensionDO> dimList = m_validateModelDO.getDimensionDOs();
        for (DimensionDO dimDO : dimList ) {
            ArrayList<HierarchyDO> hierList = dimDO.getHierarchyDOs();
            for (HierarchyDO hierDO : hierList) {
                ArrayList<LevelDO> levelList = hierDO.getLevelDOs();
                for (LevelDO levelDO : levelList) {
                    // Checked before each level, so a cancel takes effect between queries. A query
                    // already in progress is stopped by the SQLWrapper.cancel call in
                    // setInterrupted.
                    if (getInterruptedStatus() == true) {
                        Logger.logWarning("updateObjectModelFromValidateQueryResults", "----- Interrupted or Canceled by User  -----");
                        currentDateAndTime = qryMgr.getCurrentServerDateTime();
                        return;
                    }

                    // Check for the filter: 1 all objects, 2 dimension, 3 hierarchy, 4 level
                    if (reportFilter == 1) {
                        // All objects - no filtering

                        // If running on just one objects, then don't operate on any other objects
                     } else if (reportFilter == 2) {
                        // Filters 2, 3 and 4 keep only the levels in the selected level's
                        // dimension, in its hierarchy, or the selected level itself. They compare
                        // object identity, so m_levelDO must be non-null and must come from this
                        // same model.
                        DimensionDO filterDimensionDO = m_levelDO.getDimensionDO();
                        if (dimDO != filterDimensionDO) {
                            continue;
                        }
                    } else if (reportFilter == 3) {
                        HierarchyDO filterHierarchyDO = m_levelDO.getHierarchyDO();
                        if (hierDO != filterHierarchyDO) {
                            continue;
                        }
                    } else if (reportFilter == 4) {
                        if (levelDO != m_levelDO)  {
                            continue;
                        }
                    }

                    // Compile against a particular dimension name, omit all the ones that are not
                    // the same name as the dimension to run the report on
                    if (dimensionNameForReport != null) {
                        // Applied on top of the report filter and ignores case. A null name keeps
                        // all dimensions.
                        if (dimDO.getName().equalsIgnoreCase(dimensionNameForReport) == false) {
                            continue;
                        }
                    }

                    // Update the Object Model with the latest count
                    try {
                        int reportCount;
                        // The model's overall last validated time is set once per call, at the
                        // first level that passes the filters, from a server time read there. If
                        // no level passes, it is not changed.
                        if (haveSetDateTime == false) {
                            haveSetDateTime = true;
                            m_validateModelDO.setLastTimeValidated(qryMgr.getCurrentServerDateTime());
                        }

                        switch (validateReport) {
                            case (MEMBER_COUNT):
                                reportCount = qryMgr.countMembers(levelDO);
                                levelDO.setValidateReport("Distinct Members",
                                                          reportCount);
                                m_validateModelDO.setReportLastTimeValidated("Distinct Members",
                                                                             currentDateAndTime);

                                // haveDisplayedDateTimeForReport limits the label update to one
                                // per call, even though every level stamps the time again.
                                if ((m_activeReport == MEMBER_COUNT) &&
                                    (haveDisplayedDateTimeForReport == false)) {
                                    showLastTimeRun(m_validateModelDO.getReportLastTimeValidated("Distinct Members"));
                                    haveDisplayedDateTimeForReport = true;
                                }
                                break;
                            case (DISTINCT_DESCRIPTION_COUNT):
                                reportCount = qryMgr.countDescriptions(levelDO);
                                levelDO.setValidateReport("Distinct Members And Descriptions",
                                                          reportCount);
                                m_validateModelDO.setReportLastTimeValidated("Distinct Members And Descriptions",
                                                                             currentDateAndTime);

                                if ((m_activeReport == DISTINCT_DESCRIPTION_COUNT) &&
                                    (haveDisplayedDateTimeForReport == false)) {
                                    showLastTimeRun(m_validateModelDO.getReportLastTimeValidated("Distinct Members And Descriptions"));
                                    haveDisplayedDateTimeForReport = true;
                                }
                                break;
                            case (NONUNIQUE_MEMBERS_ACROSS_LEVEL_COUNT):
                                // Check here if this is disabled or enabled report
                                boolean isDisabled = m_validateModelDO.getDisableReport();
                                if (isDisabled == true) {
                                    // leave blank and don't set it
                                    return;
                                }

                                reportCount = qryMgr.countNonUniqueMembersAcrossLevels(levelDO);
                                levelDO.setValidateReport("Duplicate Members Across Levels",
                                                          reportCount);
                                m_validateModelDO.setReportLastTimeValidated("Duplicate Members Across Levels",
                                                                             currentDateAndTime);
                                if ((m_activeReport == NONUNIQUE_MEMBERS_ACROSS_LEVEL_COUNT) &&
                                    (haveDisplayedDateTimeForReport == false)) {
                                    showLastTimeRun(m_validateModelDO.getReportLastTimeValidated("Duplicate Members Across Levels"));
                                    haveDisplayedDateTimeForReport = true;
                                }
                                break;
                            case (NULL_MEMBER_ROW_COUNT):
                                reportCount = qryMgr.countNullMembers(levelDO);
                                levelDO.setValidateReport("Rows With Null Members",
                                                          reportCount);
                                m_validateModelDO.setReportLastTimeValidated("Rows With Null Members",
                                                                             currentDateAndTime);

                                if ((m_activeReport == NULL_MEMBER_ROW_COUNT) &&
                                    (haveDisplayedDateTimeForReport == false)) {
                                    showLastTimeRun(m_validateModelDO.getReportLastTimeValidated("Rows With Null Members"));
                                    haveDisplayedDateTimeForReport = true;
                                }
                                break;
                            case(NULL_DESCRIPTION_COUNT):
                                reportCount = qryMgr.countNullDescriptions(levelDO);
                                levelDO.setValidateReport("Members With Null Descriptions",
                                                          reportCount);
                                m_validateModelDO.setReportLastTimeValidated("Members With Null Descriptions",
                                                                             currentDateAndTime);

                                if ((m_activeReport == NULL_DESCRIPTION_COUNT) &&
                                    (haveDisplayedDateTimeForReport == false)) {
                                    showLastTimeRun(m_validateModelDO.getReportLastTimeValidated("Members With Null Descriptions"));
                                    haveDisplayedDateTimeForReport = true;
                                }
                                break;
                            case (MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT):
                                reportCount = qryMgr.countMembersWithMultipleDescriptions(levelDO);
                                levelDO.setValidateReport("Members With Multiple Descriptions",
                                                          reportCount);
                                m_validateModelDO.setReportLastTimeValidated("Members With Multiple Descriptions",
                                                                             currentDateAndTime);

                                if ((m_activeReport == MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT) &&
                                    (haveDisplayedDateTimeForReport == false)) {
                                    showLastTimeRun(m_validateModelDO.getReportLastTimeValidated("Members With Multiple Descriptions"));
                                    haveDisplayedDateTimeForReport = true;
                                }
                                break;
                            case (DESCRIPTION_WITH_MULTIPLE_MEMBER_COUNT):
                                reportCount = qryMgr.countDescriptionsAssignedToMultipleMembers(levelDO);
                                levelDO.setValidateReport("Descriptions With Multiple Members",
                                                          reportCount);
                                m_validateModelDO.setReportLastTimeValidated("Descriptions With Multiple Members",
                                                                             currentDateAndTime);

                                if ((m_activeReport == DESCRIPTION_WITH_MULTIPLE_MEMBER_COUNT) &&
                                    (haveDisplayedDateTimeForReport == false)) {
                                    showLastTimeRun(m_validateModelDO.getReportLastTimeValidated("Descriptions With Multiple Members"));
                                    haveDisplayedDateTimeForReport = true;
                                }
                                break;
                            case (MEMBER_WITH_MULTIPLE_PARENT_COUNT):
                                reportCount = qryMgr.countMembersWithMultipleParents(levelDO);
                                levelDO.setValidateReport("Members With Multiple Parents",
                                                          reportCount);
                                m_validateModelDO.setReportLastTimeValidated("Members With Multiple Parents",
                                                                             currentDateAndTime);

                                if ((m_activeReport == MEMBER_WITH_MULTIPLE_PARENT_COUNT) &&
                                    (haveDisplayedDateTimeForReport == false)) {
                                    showLastTimeRun(m_validateModelDO.getReportLastTimeValidated("Members With Multiple Parents"));
                                    haveDisplayedDateTimeForReport = true;
                                }
                                break;
                            case (DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT):
                                reportCount = qryMgr.countDescriptionsWithMultipleParentDescriptions(levelDO);
                                levelDO.setValidateReport("Descriptions With Multiple Parent Descriptions",
                                                          reportCount);
                                m_validateModelDO.setReportLastTimeValidated("Descriptions With Multiple Parent Descriptions",
                                                                             currentDateAndTime);

                                if ((m_activeReport == DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT) &&
                                    (haveDisplayedDateTimeForReport == false)) {
                                    showLastTimeRun(m_validateModelDO.getReportLastTimeValidated("Descriptions With Multiple Parent Descriptions"));
                                    haveDisplayedDateTimeForReport = true;
                                }
                                break;
                        }
                    } catch(SQLException se) {
                        Logger.logWarning("updateObjectModelWithValidateQueryResults", se);
                        // These three error codes skip the dialogs. The loop goes on to the next
                        // level, whose interrupt check ends the call if the flag is set.
                        if ((se.getErrorCode() == 1013) || (se.getErrorCode() == 17009) || (se.getErrorCode() == 17011)) {
                            // User cancel - will trap out at the top
                        } else {
                            // Any other SQL error shows its message and then asks whether to
                            // abort. Yes sets the interrupt flag and cancels, so the next level
                            // check returns. No leaves this level's count as it was and goes on to
                            // the next level.
                            JOptionPane.showMessageDialog(m_parentComponent,
                                                          "SQL query error on running data validation " + se,
                                                          "SQL Error",
                                                          JOptionPane.ERROR_MESSAGE);
                            int quitNow = JOptionPane.showConfirmDialog(m_parentComponent,
                                                                        "Do you want to abort the validation run?",
                                                                        "Abort",
                                                                        JOptionPane.YES_NO_OPTION);
                            if (quitNow == JOptionPane.YES_OPTION) {
                                setInterrupted();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates the Object model with the latest members count for each level.
     * Used for the properties panel within the validate tree
     */
    public void updateObjectModelWithMemberCounts() {
        // Refreshes the distinct member count of every level with no filter, no interrupt check
        // and no timestamps. A level whose query fails is logged and keeps its old count.
        QueryManager qryMgr = new QueryManager();

        // Transverse down through the hierarchies creating the data
        ArrayList<DimensionDO> dimList = m_validateModelDO.getDimensionDOs();
        for (DimensionDO dimDO : dimList ) {
            ArrayList<HierarchyDO> hierList = dimDO.getHierarchyDOs();
            for (HierarchyDO hierDO : hierList) {
                ArrayList<LevelDO> levelList = hierDO.getLevelDOs();
                for (LevelDO levelDO : levelList) {
                    // Update the Object Model with the latest count
                    try {
                        int memberCount;
                        memberCount = qryMgr.countMembers(levelDO);
                        levelDO.setValidateReport("Distinct Members",
                                                  memberCount);
                    } catch(SQLException se) {
                        Logger.logError("updateObjectModelWithMemberCounts", se);
                    }
                }
            }
        }
    }

    /**
     * Sets the four icon fields to null; jbinit, which runs after this, loads them.
     */
    private void initializeFields() {
        // Initialize non-primitives
        m_errorIcon = null;
        m_successIcon = null;
        m_warningIcon = null;
        m_noReportIcon = null;
    }

    // ----- Inner Class ----------------------------------------------------
    /**
     * Inner class that actually runs the drill to detail query and returns
     * its results
     *
     */
    private class RunDrillToDetailQuery extends Thread {
        /**
         * Result of the query. It is null until run has built it, and set back to null if the run
         * was cancelled. drillToDetail reads it through getQuery after the modal dialog has
         * closed.
         */
        private DrillToDetailQuery m_drillToDetailQuery;
        /**
         * Hides the outer panel's field of the same name. This field is the drill dialog passed
         * in, and it is set to null once the dialog's disposal has been queued.
         */
        private ProgressStatusDialog m_progressStatusDialog;

        /**
         * Takes the dialog that run must dispose when it is done, so the dialog must be built
         * before the thread starts.
         */
        protected RunDrillToDetailQuery(ProgressStatusDialog progressStatusDialog) {
            super();
            initializeFields();
            m_progressStatusDialog = progressStatusDialog;
        }

        /**
         * Sleeps 200 ms before the query and again after it. The query object reads the outer
         * panel's viewer, model, selected level and active report at this point in the thread, not
         * when the thread object was created.
         */
        public void run() {
            m_drillToDetailQuery = null;
            Logger.logDebug("RunDrillToDetailQuery","Top of Run");

            try {
                Thread.sleep(200);
            } catch(InterruptedException e) {
                Logger.logWarning("RunDrillToDetailQuery", "Thread sleep interrupted - 1");
            }

            m_drillToDetailQuery = new DrillToDetailQuery(m_validateViewer,
                                                          m_validateModelDO,
                                                          m_levelDO,
                                                          m_activeReport);

            // Actually run the query here
            m_drillToDetailQuery.getData();
            try {
                Thread.sleep(200);
            } catch(InterruptedException e) {
                Logger.logWarning("RunDrillToDetailQuery", "Thread sleep interrupted - 2");
            }

            // A cancel during the query discards the result, so drillToDetail opens no detail
            // dialog.
            if  (getInterruptedStatus() == true) {
                m_drillToDetailQuery = null;
            }

            // Dispose of the dialog
            m_progressStatusDialog.clearObservers();
            // Observers are removed before the dispose, so the panel is no longer registered on
            // this dialog. The dispose is queued on the event thread, so it cannot fall between
            // the check and the setVisible in drillToDetail. Disposing releases the modal
            // setVisible there, and m_isDisposed tells drillToDetail not to show the dialog if it
            // hasn't yet.
            final ProgressStatusDialog progressStatusDialog = m_progressStatusDialog;
            // The final local copy lets the queued Runnable reach the dialog after this field has
            // been set to null.
            m_progressStatusDialog = null;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    progressStatusDialog.dispose();
                    m_isDisposed = true;
                }
            });
            
        }

        /**
         * Gives a finished result only once run has completed. drillToDetail calls it after the
         * modal wait ends, which follows the dialog's disposal at the end of run.
         */
        public DrillToDetailQuery getQuery() {
            return m_drillToDetailQuery;
        }

        private void initializeFields() {
            m_drillToDetailQuery = null;
            m_progressStatusDialog = null;
        }
    }
}
