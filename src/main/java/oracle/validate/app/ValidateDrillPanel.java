/*
 * Shows the rows behind one validation report for one level in a table and lets the user preview
 * and run the database change that fixes them. The constructor builds the whole layout once
 * through jbinit. After that, row selection drives valueChanged, which rebuilds the fix preview on
 * the resolve panel's radio button label and in the SQL text area from the selected row. Apply
 * picks a QueryManager correction from the active report and the resolve panel's radio selection,
 * then refreshTableData re-reads the rows under a modal progress dialog whose interrupt path
 * reaches setInterrupted. Close re-runs validation across all reports when any Apply happened,
 * empties the table and disposes the owning dialog.
 */
package oracle.validate.app;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.validate.log.LogWriter;
import oracle.validate.log.ValidateLogger;
import oracle.validate.log.ViewLogDialog;
import oracle.validate.olap.model.LevelDO;
import oracle.validate.olap.model.LevelMapDO;
import oracle.validate.olap.model.ValidateModelDO;
import oracle.validate.olap.model.ValidateTopDO;
import oracle.validate.query.DrillToDetailQuery;
import oracle.validate.query.QueryManager;
import oracle.validate.query.ValidateQuerySQL;
import oracle.validate.util.Logger;
import oracle.validate.util.MiscUtils;
import oracle.validate.util.jdbc.SQLWrapper;

/**
 * Panel showing the drill to detail data of a validation report
 * together with the options to fix the reported rows.
 */
public class ValidateDrillPanel
   extends JPanel
   implements ValidateInterruptObserver, ListSelectionListener {

   /** GUI Panel used for the drill to detail for errors in model. */
   private ValidateDrillPanel m_drillPanel;
   /** Where the resolve conditions panel is built. */
   private ValidateDrillResolvePanel m_resolvePanel;
   /** Progress dialog. */
   private ProgressStatusDialog m_progressStatusDialog;
   /** Hard reference to model data object. */
   private ValidateModelDO m_validateModelDO;
   /** Data for table. */
   private Object[][] m_dataValues;
   /** Column labels. */
   private String[] m_columnNames;
   /** Drill to detail table. */
   private JTable m_drillTable;
   /** Drill to detail model. */
   private ValidateTableModel m_drillTableModel;
   /** Table Scroll pane holds the table. */
   private JScrollPane m_drillTableScrollPane;
   /** Last search string on Find. */
   private String m_lastSearchString;
   /** Continue the Find search. */
   private boolean m_continueSearchFlag = false;
   /** Start row for next search. */
   private int m_startRowForSearch = 0;
   /** Hard reference to the drill dialog. */
   private ValidateDrillDialog m_drillDialog;
   /** Location of the apply button. */
   private JButton m_applyButton;
   /** The level the source table is attached to that is being viewed. */
   private LevelDO m_levelDO;
   /** The level the parent table is attached to that is being viewed. */
   private LevelDO m_parentLevelDO;
   /** Report selected. */
   private int m_activeReport;
   /** Validate viewer panel at the top. */
   private ValidateViewer m_validateViewer;
   /** Last selected row. */
   private int m_lastRow;
   /** Last selected column. */
   private int m_lastColumn;
   /** Where the SQL query is presented for execution. */
   private JTextArea m_sqlTextArea;
   /** Add a commit to the end of the update SQL command. */
   private JCheckBox m_commitCheckBox;
   /** Re-run after apply option. */
   private JCheckBox m_refreshAfterUpdateCheckBox;
   /** Search string for the find button. */
   private JTextField m_findTextField;
   /** Alter the table size for concatenation for Member. */
   private int m_alterTableSize = 0;
   /** Alter the table size for concatenation for Description. */
   private int m_alterTableSize2 = 0;
   /** An update was performed. */
   private boolean m_doneUpdate = false;
   /** Boolean value set if the process was interrupted. */
   private boolean m_interrupted = false;
   /** Set once the progress dialog has been disposed. */
   private boolean m_isDisposed = false;

   /**
    * Constructor.
    *
    * @param drillDialog     parent dialog
    * @param validateViewer  parent view element
    * @param validateModelDO model data object
    * @param levelDO         selected level
    * @param activeReport    which report is active
    * @param drillToDetailQuery the query object
    * @param drillData Initial data passed in
    */
   public ValidateDrillPanel(ValidateDrillDialog drillDialog,
                             ValidateViewer validateViewer,
                             ValidateModelDO validateModelDO,
                             LevelDO levelDO,
                             int activeReport,
                             DrillToDetailQuery drillToDetailQuery,
                             Object[][] drillData) {
      //
      // Set parameters
      //
      m_drillDialog     = drillDialog;
      m_validateViewer  = validateViewer;
      m_validateModelDO = validateModelDO;
      m_levelDO         = levelDO;
      // The parent level is read once here and passed as is to the parent-based queries and
      // previews; getColumnNames reads it again through m_levelDO and copes with a level that has
      // no parent.
      m_parentLevelDO   = levelDO.getParentLevelDO();
      m_activeReport    = activeReport;

      // jbinit must run after every field above is set, because getColumnNames, the resolve panel
      // and the first SQL preview all read m_levelDO, m_parentLevelDO and m_activeReport.
      jbinit(drillToDetailQuery, drillData);
   }

   /**
    * Return value of the interrupted flag.
    */
   public boolean getInterruptedStatus() {
      // The refresh worker checks this after its query returns; a true value makes construct
      // return null, which runnableRefresh treats as a cancelled refresh that leaves the current
      // table in place.
      return m_interrupted;
   }

   /**
    * Set interrupted flag to true.
    */
   public void setInterrupted() {
      // This is the interrupt hook of ValidateInterruptObserver, and runnableRefresh registers
      // this panel as an observer of its progress dialog. The flag is set before the statement
      // cancel, so the worker still sees it even when the cancel throws.
      m_interrupted = true;

      //
      // If long running process is running.
      //
      try {
         // Cancels the statement SQLWrapper is running, so a long refresh query can end early
         // instead of running to completion.
         SQLWrapper.cancel();
      } catch (SQLException se){
         // A failed cancel is only logged; the interrupted flag stays set, so the refresh result
         // is still discarded once the query returns.
         Logger.logError("setInterruped", se);
      }
   }

   /**
    * Clear interrupted flag.
    */
   public void clearInterrupted() {
      // runnableRefresh clears the flag before each refresh, so an interrupt left over from an
      // earlier run cannot abort the next one.
      m_interrupted = false;
   }

   /**
    * GUI.
    *
    * @param qry Query for the drill to detail
    * @param dataValues Table data
    */
   private void jbinit(DrillToDetailQuery qry, Object[][] dataValues) {
      //
      // Convenience
      //
      GridBagConstraints c;

      // One GridBagConstraints object is reused for every component. GridBagLayout copies the
      // constraints on each add, so changing c afterwards never moves a component already placed.
      // Rows are stacked by increasing c.gridy before each add.
      setLayout(new GridBagLayout());
      c = new GridBagConstraints();

      //
      // Initialize grid bag constraint
      //
      c.gridx      = 0;
      c.gridy      = 0;
      c.gridwidth  = 1;
      c.gridheight = 1;
      c.weightx    = 1;
      c.weighty    = 1;
      c.insets     = new Insets(5, 5, 5, 5);
      c.anchor     = GridBagConstraints.NORTHWEST;
      c.fill       = GridBagConstraints.BOTH;

      //
      // Make this easily accessible
      //
      m_drillPanel = this;

      // Column labels and the two size hints are needed first: the model is built from the labels,
      // and the sizes from the query feed the ALTER TABLE width checks in getSQLQueryText and the
      // widths passed to the concatenation corrections on Apply.
      String[] columnNames = getColumnNames();
      m_alterTableSize  = qry.getAlterTableSize();
      m_alterTableSize2 = qry.getAlterTableSize2();

      // dataValues is the first result handed in by the caller. Later refreshes build a new model
      // and table instead of changing this one.
      m_drillTableModel  = new ValidateTableModel(dataValues, columnNames);
      m_drillTable       = new JTable(m_drillTableModel);
      // setColumnWidths indexes columns by position, so it must run after the table exists and
      // relies on the column counts getColumnNames gives for the active report.
      setColumnWidths();
      // Single selection keeps m_lastRow pointing at the one row whose cell values the per-row
      // fixes and previews read.
      m_drillTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      m_drillTableScrollPane = new JScrollPane();
      m_drillTableScrollPane.setViewportView(m_drillTable);

      //---------------------------
      // Show orignal SQL button.
      //---------------------------
      c.anchor      = GridBagConstraints.NORTHEAST;
      // The button spans the four grid columns used by the Find row, sits at the top right and
      // takes no extra height.
      c.gridy      += 1;
      c.fill        = GridBagConstraints.NONE;
      c.gridwidth   = 4;
      c.weighty     = 0;
      c.insets      = new Insets(5, 0, 0, 5);
      JButton showSQLButton = new JButton("Show Drill to Detail SQL...");
      showSQLButton.setMnemonic(KeyEvent.VK_H);
      add(showSQLButton, c);

      //------------------
      // Table summary
      //------------------
      LevelMapDO levelMapDO = m_levelDO.getLevelMapDO();
      // The owner and table name come from the level's mapping; the same owner.table pair appears
      // in the update confirmation and in any ALTER TABLE line of the preview.
      String tableName      = levelMapDO.getTableName();
      String owner          = levelMapDO.getOwner();
      JLabel tableLabel     = new JLabel("Source Dimension Table: " + owner + "." + tableName);
      c.gridheight          = 1;
      c.gridy              += 1;
      c.anchor              = GridBagConstraints.NORTHWEST;
      c.fill                = GridBagConstraints.NONE;
      c.weightx             = 0;
      c.weighty             = 0;
      c.insets              = new Insets(2, 5, 4, 5);
      add(tableLabel, c);

      //------------------------------------
      // Find add component to dialog.
      //------------------------------------
      c.gridy      += 1;
      // The Find row fills grid columns 0 to 3: the label, the text field, the Go button and a
      // blank label that takes up the remaining width.
      c.gridwidth   = 1;
      c.gridx       = 0;
      c.insets      = new Insets(2, 5, 4, 1);
      JLabel findLabel = new JLabel("Find: ");
      add(findLabel, c);

      c.gridx       = 1;
      // The field gets half weight and the button 0.2, so the field grows with the dialog while
      // the button keeps its size.
      c.weightx   = 0.5;
      c.fill       = GridBagConstraints.HORIZONTAL;
      c.insets      = new Insets(2, 1, 4, 1);
      m_findTextField = new JTextField();
      add(m_findTextField, c);
      // Linking the label to the field makes its Alt+F mnemonic move the focus into the field.
      findLabel.setLabelFor(m_findTextField);
      findLabel.setDisplayedMnemonic(KeyEvent.VK_F);

      c.gridx       = 2;
      c.weightx   = 0.2;
      c.fill       = GridBagConstraints.NONE;
      c.insets      = new Insets(2, 1, 4, 5);
      JButton findButton = new JButton("Go");
      findButton.setMnemonic(KeyEvent.VK_G);
      add(findButton, c);

      c.gridx       = 3;
      c.weightx   = 1;
      c.fill       = GridBagConstraints.HORIZONTAL;
      // The padding label has weight 1, so it absorbs the leftover width and keeps the field and
      // button on the left.
      add(new javax.swing.JLabel("     "), c);
      //------------------------------------

      //------------------
      // Table
      //------------------
      c.gridx       = 0;
      // The table scroll pane is the row here with vertical weight 1, so it takes the extra height
      // when the dialog grows; it spans all four grid columns.
      c.gridwidth   = 4;
      c.anchor      = GridBagConstraints.NORTHWEST;
      c.gridheight  = 1;
      c.fill        = GridBagConstraints.BOTH;
      c.weighty     = 1;
      c.insets      = new Insets(3, 5, 5, 5);
      c.gridy      += 1;
      add(m_drillTableScrollPane, c);

      // ---------------------------
      // Options radio button panel.
      // ---------------------------
      m_resolvePanel = new ValidateDrillResolvePanel(this, m_levelDO, m_activeReport);
      c.gridy       += 1;
      // The resolve panel row takes no extra height, leaving growth to the table above.
      c.weighty      = 0;
      add(m_resolvePanel, c);

      // -----------------------------------------
      // Bottom panel
      // - sqlTextArea row
      // - commit and refresh after apply checkbox
      // -----------------------------------------
      //
      // SQL Text Panel elements
      //
      JPanel bottomPanel =  new JPanel();
      bottomPanel.setLayout(new GridBagLayout());

      // -------------------
      // SQL Text area row.
      // -------------------
      JPanel showSQLPanel =  new JPanel();
      showSQLPanel.setLayout(new GridBagLayout());
      // The text area is read-only: it shows the fix SQL, which is always regenerated by
      // getSQLQueryText rather than edited.
      m_sqlTextArea = new JTextArea(25, 1);
      m_sqlTextArea.setEditable(false);
      JScrollPane sqlTextScrollPane = new JScrollPane();
      sqlTextScrollPane.setViewportView(m_sqlTextArea);

      // -----------------------------
      // Commit and refresh after apply checkbox
      // -----------------------------
      JPanel processingOptionsPanel = new JPanel();
      processingOptionsPanel.setLayout(new GridBagLayout());

      // Add commit feeds getSQLQueryText, which appends a COMMIT line while it is ticked; the
      // listener attached further down rebuilds the preview on each toggle.
      m_commitCheckBox = new JCheckBox("Add commit");
      m_refreshAfterUpdateCheckBox = new JCheckBox("Re-run validation after apply");
      c.gridy += 1;
      processingOptionsPanel.add(m_commitCheckBox, c);
      c.gridy += 1;
      processingOptionsPanel.add(m_refreshAfterUpdateCheckBox, c);

      //------------------------------
      // Layout the SQL Text elements
      // and add to the bottom panel.
      //------------------------------
      c.gridx        = 0;
      c.gridwidth    = 1;
      c.weightx      = 1;
      c.weighty      = 0.5;
      c.fill         = GridBagConstraints.BOTH;
      // Only the SQL scroll pane is placed in the bottom panel, filling it both ways with half
      // vertical weight.
      bottomPanel.add(sqlTextScrollPane, c);

      //------------------------------
      // Layout the bottom panel
      //------------------------------
      c.weightx     = 0.0;
      // The bottom panel goes on the next main-grid row, spanning four columns with full
      // horizontal weight.
      c.gridx       = 1;
      c.gridy       += 1;
      c.fill        = GridBagConstraints.BOTH;
      c.gridwidth   = 4;
      c.gridx       = 0;
      c.weightx     = 1.0;

      // --------------------------
      // Add generated SQL command.
      // --------------------------
      if (shouldSQLTextAreaBeVisible() == true) {
         add(bottomPanel, c);
      }

      // setCaretPosition(1) needs at least one character, hence the null and length check; it
      // keeps the view at the start of the text.
      String sqlText = getSQLQueryText();
      m_sqlTextArea.setText(sqlText);
      if (sqlText != null && sqlText.length() > 0) {
         m_sqlTextArea.setCaretPosition(1);
      }

      //------------------
      // Apply or Cancel
      //------------------
      JPanel operationButtonsPanel = new JPanel();
      operationButtonsPanel.setLayout(new GridBagLayout());
      m_applyButton = new JButton("Apply");
      m_applyButton.setMnemonic(KeyEvent.VK_A);
      JButton closeButton = new JButton("Close");
      closeButton.setMnemonic(KeyEvent.VK_L);

      // Three blank labels with weight 1 push Apply and Close to the right end of their row.
      c.gridy      += 1;
      c.gridwidth   = 1;
      c.fill        = GridBagConstraints.NONE;
      c.weightx     = 1.0;
      c.gridx       = 0;
      operationButtonsPanel.add(new javax.swing.JLabel("     "), c);
      c.gridx       = 1;
      operationButtonsPanel.add(new javax.swing.JLabel("     "), c);
      c.gridx       = 2;
      operationButtonsPanel.add(new javax.swing.JLabel("     "), c);
      c.weightx     = 0.0;
      c.gridx       = 3;
      operationButtonsPanel.add(m_applyButton, c);
      // Apply starts disabled whatever the data; setApplyButtonState is the public method that
      // changes this later.
      m_applyButton.setEnabled(false);
      c.gridx       = 4;
      operationButtonsPanel.add(closeButton,  c);

      //------------------------------
      // Add row of operation buttons
      //------------------------------
      c.fill        = GridBagConstraints.HORIZONTAL;
      // The button row spans five grid columns and takes no extra height.
      c.weighty     = 0;
      c.gridwidth   = 5;
      c.gridx       = 0;
      c.gridy       += 1;
      c.weightx     = 1.0;
      add(operationButtonsPanel, c);

      //-------------------------------
      // Add listener to table changes
      //-------------------------------
      m_drillTable.getSelectionModel().addListSelectionListener(this);
      m_drillTable.getColumnModel().getSelectionModel().addListSelectionListener(this);

      //
      // Initialize table row selection.
      //
      if (m_drillTable.getRowCount() > 0) {
         // Listeners are attached before this first selection, so selecting row 0 already runs
         // valueChanged and fills the radio button label and SQL text from row 0; the stored row
         // and column are then set to 0.
         m_drillTable.addRowSelectionInterval(0, 0);
         m_lastRow    = 0;
         m_lastColumn = 0;
         m_resolvePanel.enableRadioButtons(true);
      } else {
         // With no rows, -1 marks that there is no row for the per-row fixes, and the radio
         // buttons and Apply are disabled.
         m_lastRow = -1;
         m_lastColumn = -1;
         m_resolvePanel.enableRadioButtons(false);
         m_applyButton.setEnabled(false);
      }

      //-------------------------------
      // Initialize refresh after apply
      // to be false
      //-------------------------------
      m_refreshAfterUpdateCheckBox.setSelected(false);

      //----------------------------------------------------
      // Add listener to the commit checkbox.
      //----------------------------------------------------
      m_commitCheckBox.addActionListener(new ActionListener() {
         // Toggling commit only changes the trailing COMMIT line of the preview, so the text is
         // rebuilt at once.
         public void actionPerformed(ActionEvent e) {
            updateSQLQueryText();
         }
      });

      // ---------------------------------
      // Add listener to Find button click
      // ---------------------------------
      findButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
           // Go runs the same search as pressing Enter in the field; repeated presses with
           // unchanged text step through later rows.
           doFindInTable();
         }
      });

      //
      // Add listener to the Apply button.
      //
      m_applyButton.addActionListener(new ActionListener() {

         // Dispatches on the active report and, inside it, on the resolve panel's radio selection
         // to one QueryManager correction. Each branch shows a wait cursor around the database
         // call, then confirms the count, writes a REM line with the count to the model's log,
         // enables commit and rollback on the viewer and re-reads the table. Reports without a
         // branch here, such as the plain drill reports, do nothing beyond setting m_doneUpdate.
         public void actionPerformed(ActionEvent e) {
            //
            // Vars
            //
            QueryManager qryMgr        = new QueryManager();
            Object rowsUpdated       = null;

            // -------------------------------------------------------
            // Mark that an update was attempted so the model is
            // validated again on close.
            // -------------------------------------------------------
            m_doneUpdate = true;
            rowsUpdated = null;
            // m_doneUpdate is set before the try, so even an Apply that ends in a SQL error makes
            // Close re-run validation.
            try {
               //
               // Members with null descriptions.
               //
               if (m_activeReport == ValidatePanel.NULL_DESCRIPTION_COUNT) {
                  // The same prefix and appended strings feed the preview built in getSQLQueryText
                  // for this report.
                  String appendText = m_resolvePanel.getConcatenationString();
                  String prefixText = m_resolvePanel.getPrefixString();
                  setCursor(new Cursor(Cursor.WAIT_CURSOR));
                  // Every correction call in this listener passes false as its last argument.
                  rowsUpdated = qryMgr.correctMembersWithNullDescriptions(m_levelDO,
                                                                          prefixText,
                                                                          appendText,
                                                                          false);
                  setCursor(Cursor.getDefaultCursor());
                  // showUpdateConfirmMessage skips the dialog when rowsUpdated is null.
                  showUpdateConfirmMessage(rowsUpdated);
                  //
                  // Log a message to the log
                  //
                  ValidateLogger validateLogger = ValidateLogger.getInstance();
                  // The log writer is fetched by this level's model name and receives a REM line
                  // with the count after each correction.
                  LogWriter logWriter           = validateLogger.getLogWriter(m_levelDO.getModelName());
                  logWriter.write("REM " + rowsUpdated + " Rows Updated");

                  //
                  // Enable the commit and rollback buttons on the viewer
                  // and refresh the table.
                  //
                  m_validateViewer.setCommitRollbackButtonsEnabled(true);
                  // The viewer's commit and rollback buttons are enabled after the update, and the
                  // table is re-read so it shows the rows still reported.
                  refreshTableData();
               }
               //
               // Correct null members
               //
               else if (m_activeReport == ValidatePanel.NULL_MEMBER_ROW_COUNT) {
                  setCursor(new Cursor(Cursor.WAIT_CURSOR));
                  int currentRadioSelection = m_resolvePanel.getCurrentRadioSelection();
                  // Selection 4 runs correctRowsWithNullMembers and every other selection runs the
                  // by-description correction; getSQLQueryText uses the same split for its
                  // preview.
                  if (currentRadioSelection == 4) {
                     rowsUpdated = qryMgr.correctRowsWithNullMembers(m_levelDO);
                  } else {
                     //
                     // RADIO BUTTON UPDATE
                     //
                     rowsUpdated = qryMgr.correctRowsWithNullMembersByDescription(m_levelDO);
                  }
                  setCursor(Cursor.getDefaultCursor());
                  showUpdateConfirmMessage(rowsUpdated);

                  //
                  // Log a message to the log
                  //
                  ValidateLogger validateLogger = ValidateLogger.getInstance();
                  LogWriter logWriter           = validateLogger.getLogWriter(m_levelDO.getModelName());
                  logWriter.write("REM " + rowsUpdated + " Rows Updated");

                  //
                  // Enable the commit and rollback buttons on the viewer
                  // and refresh the table.
                  //
                  m_validateViewer.setCommitRollbackButtonsEnabled(true);
                  refreshTableData();
               }
               //
               // Description appended to be distinct
               //
               else if (m_activeReport == ValidatePanel.DESCRIPTION_WITH_MULTIPLE_MEMBER_COUNT) {
                  // The concatenation string and selection are read before the wait cursor is
                  // shown.
                  String concatString       = m_resolvePanel.getConcatenationString();
                  int currentRadioSelection = m_resolvePanel.getCurrentRadioSelection();
                  //
                  // Wait cursor and activate the button.
                  //
                  setCursor(new Cursor(Cursor.WAIT_CURSOR));
                  // Selection 6 uses m_alterTableSize and selection 3 uses m_alterTableSize2, the
                  // same sizes getSQLQueryText checks for these two fixes. Any selection other
                  // than 6, 3 or 7 runs nothing and leaves rowsUpdated null, so no confirmation
                  // appears.
                  if (currentRadioSelection == 6) {
                     rowsUpdated = qryMgr.correctDescriptionsWithMultipleMembers(m_levelDO,
                                                                                 concatString,
                                                                                 m_alterTableSize,
                                                                                 false);
                  } else if (currentRadioSelection == 3) {
                     rowsUpdated = qryMgr.correctByConcatFixDescriptionsWithMultipleMembers(m_levelDO,
                                                                                            concatString,
                                                                                            m_alterTableSize2,
                                                                                            false);
                  } else if (currentRadioSelection == 7) {
                     // This correction takes no string or size, only the level.
                     rowsUpdated = qryMgr.correctByMostCommonFixDescriptionsWithMultipleMembers(m_levelDO, false);
                  }
                  //
                  // Restore the default cursor
                  //
                  setCursor(Cursor.getDefaultCursor());

                  //
                  // Summarize what happened.
                  //
                  showUpdateConfirmMessage(rowsUpdated);

                  //
                  // Log a message to the log
                  //
                  ValidateLogger validateLogger = ValidateLogger.getInstance();
                  LogWriter logWriter           = validateLogger.getLogWriter(m_levelDO.getModelName());
                  logWriter.write("REM " + rowsUpdated + " Rows Updated");

                  //
                  // Enable the commit and rollback buttons on the viewer
                  // and refresh the table.
                  //
                  m_validateViewer.setCommitRollbackButtonsEnabled(true);
                  refreshTableData();
               }
               //
               // Descriptions with multiple parent descriptions.
               //
               else if (m_activeReport == ValidatePanel.DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT) {
                  // Here the wait cursor is set inside each branch, so a selection other than 1, 2
                  // or 3 runs no query and shows no wait cursor.
                  int currentRadioSelection = m_resolvePanel.getCurrentRadioSelection();
                  if (currentRadioSelection == 1) {
                     //
                     // Wait cursor and activate the button.
                     //
                     setCursor(new Cursor(Cursor.WAIT_CURSOR));
                     // Selection 1 corrects all such descriptions using both the parent level and
                     // this level.
                     rowsUpdated = qryMgr.correctMultipleParentDescription(m_parentLevelDO, m_levelDO, false);
                     setCursor(Cursor.getDefaultCursor());

                  //
                  // Update descriptions to use the selected parent.
                  //
                  } else if (currentRadioSelection == 2) {
                     // Column 1 holds the parent description to keep and column 0 the description
                     // it is applied to, in the column order getColumnNames sets for this report;
                     // m_lastRow is the row valueChanged last recorded.
                     String correctParentDescriptionValue = (String)m_drillTable.getValueAt(m_lastRow, 1);
                     String descriptionValue               = (String)m_drillTable.getValueAt(m_lastRow, 0);
                     //
                     // Wait cursor and activate the button.
                     //
                     setCursor(new Cursor(Cursor.WAIT_CURSOR));
                     rowsUpdated = qryMgr.correctByMemberFixForDescriptionsWithMultipleParentDescriptions(m_parentLevelDO,
                                                                                                          m_levelDO,
                                                                                                          correctParentDescriptionValue,
                                                                                                          descriptionValue, false);
                     setCursor(Cursor.getDefaultCursor());
                  //
                  // Append description to fix
                  //
                  } else if (currentRadioSelection == 3) {
                     //
                     // Wait cursor and activate the button.
                     //
                     setCursor(new Cursor(Cursor.WAIT_CURSOR));
                     // The concatenation fix here works on this level alone, with m_alterTableSize
                     // as its size.
                     rowsUpdated = qryMgr.correctByConcatFixForDescriptionsWithMultipleParentDescriptions(m_levelDO,
                                                                                                          m_resolvePanel.getConcatenationString(),
                                                                                                          m_alterTableSize,
                                                                                                          false);
                     setCursor(Cursor.getDefaultCursor());
                  }

                  //
                  // Show update confirmation.
                  //
                  showUpdateConfirmMessage(rowsUpdated);

                  //
                  // Log a message to the log
                  //
                  ValidateLogger validateLogger = ValidateLogger.getInstance();
                  LogWriter logWriter           = validateLogger.getLogWriter(m_levelDO.getModelName());
                  logWriter.write("REM " + rowsUpdated + " Rows Updated");

                  //
                  // Enable the commit and rollback buttons on the viewer
                  // and refresh the table.
                  //
                  m_validateViewer.setCommitRollbackButtonsEnabled(true);
                  refreshTableData();
               }
               else if (m_activeReport == ValidatePanel.MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT) {
                  //
                  // MULTIPLE DESCRIPTIONS
                  //
                  int currentRadioSelection = m_resolvePanel.getCurrentRadioSelection();
                  //
                  // Wait cursor and activate the button.
                  //
                  if (currentRadioSelection == 1) {
                     // Selection 1 corrects every member of the level with several descriptions;
                     // any other selection uses the selected row.
                     setCursor(new Cursor(Cursor.WAIT_CURSOR));
                     rowsUpdated = qryMgr.correctMembersWithMultipleDescriptions(m_levelDO, false);
                     setCursor(Cursor.getDefaultCursor());
                  }
                  else {
                     // Column 0 is the member key and column 1 the description to keep for it, in
                     // this report's column order.
                     String memberKeyValue = (String)m_drillTable.getValueAt(m_lastRow, 0);
                     String correctDescValue = (String)m_drillTable.getValueAt(m_lastRow, 1);
                     //
                     // Wait cursor and activate the button.
                     //
                     setCursor(new Cursor(Cursor.WAIT_CURSOR));
                     rowsUpdated = qryMgr.correctByMemberFixMembersWithMultipleDescriptions(m_levelDO,
                                                                                            memberKeyValue,
                                                                                            correctDescValue, false);
                     setCursor(Cursor.getDefaultCursor());
                  }

                  //
                  // Show update confirmation.
                  //
                  showUpdateConfirmMessage(rowsUpdated);

                  //
                  // Log a message to the log
                  //
                  ValidateLogger validateLogger = ValidateLogger.getInstance();
                  LogWriter logWriter           = validateLogger.getLogWriter(m_levelDO.getModelName());
                  logWriter.write("REM " + rowsUpdated + " Rows Updated");

                  //
                  // Enable the commit and rollback buttons on the viewer
                  // and refresh the table.
                  //
                  m_validateViewer.setCommitRollbackButtonsEnabled(true);
                  refreshTableData();
               }
               else if (m_activeReport == ValidatePanel.MEMBER_WITH_MULTIPLE_PARENT_COUNT) {
                  //
                  // MULTIPLE PARENTS
                  //
                  int currentRadioSelection = m_resolvePanel.getCurrentRadioSelection();
                  // Selection 1 corrects every member with several parents, 2 uses the selected
                  // row, and 3 appends the concatenation string using m_alterTableSize.
                  if (currentRadioSelection == 1) {
                     //
                     // Wait cursor and activate the button.
                     //
                     setCursor(new Cursor(Cursor.WAIT_CURSOR));
                     rowsUpdated = qryMgr.correctMembersWithMultipleParents(m_parentLevelDO, m_levelDO, false);
                     setCursor(Cursor.getDefaultCursor());
                  //
                  // Update rows with selected parent value
                  //
                  } else if (currentRadioSelection == 2) {
                     // Columns 0, 1 and 3 are member key, parent key and parent description in
                     // this report's column order; column 2, the member description, is not used.
                     String memberKeyValue = (String)m_drillTable.getValueAt(m_lastRow, 0);
                     String parentKeyValue = (String)m_drillTable.getValueAt(m_lastRow, 1);
                     String parentDescValue = (String)m_drillTable.getValueAt(m_lastRow, 3);
                     //
                     // Wait cursor and activate the button.
                     //
                     setCursor(new Cursor(Cursor.WAIT_CURSOR));
                     rowsUpdated = qryMgr.correctByMemberFixMembersWithMultipleParents(m_parentLevelDO,
                                                                                       m_levelDO,
                                                                                       memberKeyValue,
                                                                                       parentKeyValue,
                                                                                       parentDescValue, false);
                     setCursor(Cursor.getDefaultCursor());
                  //
                  // Concatenation fix
                  //
                  } else if (currentRadioSelection == 3) {
                     //
                     // Wait cursor and activate the button.
                     //
                     setCursor(new Cursor(Cursor.WAIT_CURSOR));
                     // The concatenation fix takes both levels, the resolve panel's string and
                     // m_alterTableSize.
                     rowsUpdated = qryMgr.correctByConcatFixMembersWithMultipleParents(m_parentLevelDO,
                                                                                       m_levelDO,
                                                                                       m_resolvePanel.getConcatenationString(),
                                                                                       m_alterTableSize,
                                                                                       false);
                     setCursor(Cursor.getDefaultCursor());
                  }

                  //
                  // Show update confirmation.
                  //
                  showUpdateConfirmMessage(rowsUpdated);

                  //
                  // Log a message to the log
                  //
                  ValidateLogger validateLogger = ValidateLogger.getInstance();
                  LogWriter logWriter           = validateLogger.getLogWriter(m_levelDO.getModelName());
                  logWriter.write("REM " + rowsUpdated + " Rows Updated");

                  //
                  // Enable the commit and rollback buttons on the viewer
                  // and refresh the table.
                  //
                  m_validateViewer.setCommitRollbackButtonsEnabled(true);
                  refreshTableData();
               }
            } catch (SQLException se) {
               // The exception skips the branch's own cursor reset, so the default cursor is
               // restored here; the table is not re-read after a failed update.
               setCursor(Cursor.getDefaultCursor());
               Logger.logError("Apply Button", se);
               LevelMapDO levelMapDO = m_levelDO.getLevelMapDO();
               String tableName      = levelMapDO.getTableName();
               // The message names the level's table and includes the exception text, and is
               // parented on the drill dialog.
               JOptionPane.showMessageDialog(m_drillDialog,
                                             "SQL Error occurred updating table " +
                                             tableName +
                                             "\n" +
                                             se,
                                             "SQL Update Error",
                                             JOptionPane.ERROR_MESSAGE);
            }
         } // end action performed
      });

      //
      // Add listener to the close button.
      //
      closeButton.addActionListener(new ActionListener() {
         // If any Apply ran, validation is re-run on all reports before closing so the report
         // counts reflect the changes; the message panel is then refreshed for the report this
         // dialog was opened from.
         public void actionPerformed(ActionEvent e) {
            //
            // Was an update done.
            //
            if (m_doneUpdate == true) {
               setCursor(new Cursor(Cursor.WAIT_CURSOR));

               //
               // Get the top level data object.
               //
               ValidateTopDO validateTopDO = ValidateTopDO.getInstance();

               // -------------------------------------
               // Make a local filter and run the whole
               // model for changes.
               // -------------------------------------
               int currentFilter = validateTopDO.getFilter();
               // The shared filter is switched to 2 only for this run and restored afterwards, so
               // the rest of the application keeps its own filter setting.
               validateTopDO.setFilter(2);
               m_validateViewer.getValidatePanel().runValidationOnAllReports(null, true);
               // This runs after the full validation, so it shows the counts that validation just
               // produced.
               m_validateViewer.getValidateMessagePanel().refreshMessageData(m_activeReport);
               validateTopDO.setFilter(currentFilter);

               //
               // Set the cursor back to default.
               //
               setCursor(Cursor.getDefaultCursor());
            }

            //
            // Get rid of the table data.
            //
            if (m_drillTableModel != null && m_drillTable != null) {
               // Rows are removed from the last index down, so each removal leaves the indexes
               // still to be removed unchanged; removing from the front would shift rows under the
               // loop.
               if (m_drillTable.getRowCount() > 0) {
                  int rowCount =  m_drillTable.getRowCount();
                  for (int i = rowCount - 1; i >= 0; i--) {
                     m_drillTableModel.removeRow(i);
                  }
               }
               // removeAll drops any child components of the table after its rows are gone.
               m_drillTable.removeAll();
            }

            // The dialog reference is cleared once it is disposed.
            m_drillDialog.dispose();
            m_drillDialog = null;

            // Focus goes back to the current row of the validate panel in the viewer.
            ValidatePanel  validatePanel = m_validateViewer.getValidatePanel();
            validatePanel.setCurrentRowFocused();
         } // end action performed
      });

      //
      // Add listener to show sql button.
      //
      showSQLButton.addActionListener(new ActionListener() {
         // Picks the drill query for the active report and shows it in a viewer dialog titled with
         // the level name.
         public void actionPerformed(ActionEvent e) {
            ValidateQuerySQL validateQuerySQL = new ValidateQuerySQL();
            String sql = null;
            //
            // Drill to detail queries
            //
            switch (m_activeReport) {
               // MEMBER_COUNT and DISTINCT_DESCRIPTION_COUNT share one query, just as getData
               // reads both with getDistinctMembersAndDescriptions.
               case ValidatePanel.MEMBER_COUNT:
               case ValidatePanel.DISTINCT_DESCRIPTION_COUNT:
                  sql = validateQuerySQL.getSQLForDrillOnDistinctMembersAndDescriptions(m_levelDO);
                  break;

               case ValidatePanel.NONUNIQUE_MEMBERS_ACROSS_LEVEL_COUNT:
                  sql = validateQuerySQL.getSQLForDrillOnNonUniqueMembersAcrossLevel(m_levelDO);
                  break;

               case ValidatePanel.NULL_MEMBER_ROW_COUNT:
                  sql = validateQuerySQL.getSQLForDrillOnMembersWithNullRows(m_levelDO);
                  break;

               case ValidatePanel.DESCRIPTION_WITH_MULTIPLE_MEMBER_COUNT:
                  sql = validateQuerySQL.getSQLForDrillOnDescriptionsAssignedToMultipleMembers(m_levelDO);
                  break;

               case ValidatePanel.MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT:
                  sql = validateQuerySQL.getSQLForDrillOnMembersWithMultipleDescriptions(m_levelDO);
                  break;

               case ValidatePanel.MEMBER_WITH_MULTIPLE_PARENT_COUNT:
                  sql = validateQuerySQL.getSQLForDrillOnMembersWithMultipleParents(m_levelDO);
                  break;

               case ValidatePanel.DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT:
                  sql = validateQuerySQL.getSQLForDrillOnDescriptionsWithMultipleParentDescs(m_levelDO);
                  break;

               case ValidatePanel.NULL_DESCRIPTION_COUNT:
                  sql = validateQuerySQL.getSQLForDrillOnMembersWithNullDescriptions(m_levelDO);
                  break;

               // An unlisted report leaves sql null before it is cleaned and shown.
               default:
                  break;
            }

            //
            // Strip carriage return
            //
            sql = MiscUtils.StripCarriageReturnCharacters(sql);

            //
            // Show the SQL
            //
            ViewLogDialog viewLogDialog = null;
            viewLogDialog        = new ViewLogDialog(m_drillDialog,
                                                     "SQL For Drill To Detail For Level " +
                                                     m_levelDO.getName(),
                                                     sql);
            // The viewer is 600 by 500 and centred over the drill dialog.
            Rectangle viewLogBounds = MiscUtils.centerWindow(m_drillDialog, 600, 500);
            viewLogDialog.setBounds(viewLogBounds);
            viewLogDialog.setVisible(true);
         }
      });

      //----------------------------------------------------
      // Add enter key (<cr>) listener for the find text area.
      //----------------------------------------------------
      KeyAdapter ka = new KeyAdapter() {
         // Enter in the find field runs the same search as Go.
         public void keyPressed(KeyEvent e) {
            if (e.getKeyChar() == '\n') {
               doFindInTable();
            }
         }

         // Escape returns without any action here.
         public void keyTyped(KeyEvent e) {
            if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
               return;
            }
         }
      };
      m_findTextField.addKeyListener(ka);
   }

   /**
    * Search the drill to detail table for the string
    * contained in the find text area.
    */
   private void doFindInTable() {
      // Scans row by row and, within a row, column by column, stopping at the first cell that
      // either equals the text ignoring case or contains it with case kept. An empty field does
      // nothing. Example: text ab matches a cell AB through the first test, but not a cell xABy,
      // because the contains test keeps case.
      String findValue = m_findTextField.getText();
      if (findValue != null && findValue.length() > 0) {
         int rowCount    = m_drillTable.getRowCount();
         int columnCount = m_drillTable.getColumnCount();
         String cellValue;
         int startRow = 0;
         //
         // Strings are the same, then continue searching
         // on the rows after the last.
         //
         if (m_lastSearchString != null && m_lastSearchString.equals(findValue) == true) {
            if (m_continueSearchFlag == true) {
               if (rowCount > m_startRowForSearch) {
                  startRow = m_startRowForSearch;
               }
            }
         } else {
            m_continueSearchFlag = false;
         }

         //
         // Wait cursor and activate the button.
         //
         setCursor(new Cursor(Cursor.WAIT_CURSOR));

         for (int i = startRow; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
               // Each cell is cast to String, so every table value is expected to be a String or
               // null; null cells are skipped.
               cellValue = (String)m_drillTable.getValueAt(i,j);
               if (cellValue != null) {
                  if (cellValue.equalsIgnoreCase(findValue) == true) {
                     // Selecting the row fires valueChanged, so a find also rebuilds the fix
                     // preview for that row; the matching cell is scrolled into view.
                     m_drillTable.setRowSelectionInterval(i,i);
                     Rectangle cellRect = m_drillTable.getCellRect(i, j, false);
                     if (cellRect != null) {
                        m_drillTable.scrollRectToVisible(cellRect);
                     }
                     //
                     // Revert to default cursor.
                     //
                     setCursor(Cursor.getDefaultCursor());

                     //
                     // Update next search values.
                     //
                     m_lastSearchString   = findValue;
                     // The search state is stored only on a hit, so the next Go with the same text
                     // continues below this row.
                     m_continueSearchFlag = true;
                     m_startRowForSearch  = i + 1;
                     return;
                  }
                  //
                  // Partial match within the cell.
                  //
                  if (cellValue.indexOf(findValue) >= 0) {
                     m_drillTable.setRowSelectionInterval(i,i);
                     Rectangle cellRect = m_drillTable.getCellRect(i, j, false);
                     if (cellRect != null) {
                        m_drillTable.scrollRectToVisible(cellRect);
                     }
                     //
                     // Revert to default cursor.
                     //
                     setCursor(Cursor.getDefaultCursor());

                     //
                     // Update next search values.
                     //
                     m_lastSearchString   = findValue;
                     m_continueSearchFlag = true;
                     m_startRowForSearch  = i + 1;
                     return;
                  }
               }
            }
         }
         //
         // Revert to default cursor.
         //
         setCursor(Cursor.getDefaultCursor());

         // A pending continuation means earlier hits were shown, so the message says there are no
         // more; otherwise the text never matched.
         if (m_continueSearchFlag == true) {
            JOptionPane.showMessageDialog(m_drillDialog,
                                          "No more occurrences found for search string " +
                                          findValue);
         } else {
            JOptionPane.showMessageDialog(m_drillDialog,
                                          "Search string " +
                                          findValue +
                                          " not found");
         }
         //
         // Reset continue search.
         //
         m_continueSearchFlag = false;
         // Either way the next search starts again at row 0 and the focus returns to the find
         // field.
         m_startRowForSearch  = 0;
         setFindTextFieldFocus();
         return;
      }
   }

   /**
    * Set the find text field to get focus.
    */
   public void setFindTextFieldFocus() {
      //
      // Use runnable to set focus after a delay
      //
      Runnable setFocus = new Runnable() {
         // invokeLater runs this on the event thread, so the sleep below holds that thread for 100
         // ms before the focus request.
         public void run() {
            //
            // Put a small delay to allow anything else to complete
            //
            try {
               // An interrupted sleep is only logged, and the focus is still requested.
               Thread.sleep(100);
            } catch(InterruptedException ie) {
               Logger.logWarning("setFindTextFieldFocus", "Sleep Thread Interrupted " + ie);
            }
            m_findTextField.requestFocus();
         }
      };
      // invokeLater returns at once; the focus request happens later on the event thread.
      SwingUtilities.invokeLater(setFocus);
   }

   /**
    * Refresh the table in this dialog by getting the
    * table data again from the database.
    */
   public void refreshTableData() {
      // Every Apply branch re-reads the rows through this method.
      runnableRefresh();
   }

   /**
    * Use SwingWorker to Refresh Table.
    */
   private void runnableRefresh() {
      //
      // Create the data retrieval thread
      //
      m_progressStatusDialog = new ProgressStatusDialog(m_drillDialog,
                                                        "Refresh Table Running",
                                                        "Refresh Table Running",
                                                        true);
      // -----------------------------------------------
      // Interruptable to use a cancel statement to
      // abort a database query.  For this dialog we
      // mark it as always indeterminate for status.
      // -----------------------------------------------
      m_progressStatusDialog.setIsIndeterminateToTrue();
      // Registers this ValidateInterruptObserver with the progress dialog, then clears the flag so
      // an interrupt from a previous refresh does not end this one.
      m_progressStatusDialog.addObserver(this);
      clearInterrupted();

      // ----------------------------------------
      // Initialize the panel, this must be done
      // after the objects are instantiated.
      // ----------------------------------------
      m_progressStatusDialog.initializeDialogPanel();
      // The dialog is modal, so making it visible further down blocks this method until finished
      // disposes it.
      m_progressStatusDialog.setModal(true);
      Rectangle progressBounds = MiscUtils.centerWindow(m_drillDialog, 550, 200);
      m_progressStatusDialog.setBounds(progressBounds);

      // construct reads the rows and labels into the shared fields and returns Finished, null when
      // interrupted, or any exception it caught; runnableRefresh reads that value through
      // worker.getValue. finished marks m_isDisposed and disposes the progress dialog.
      SwingWorker worker = new SwingWorker() {
         public Object construct() {
            try {
               // getData handles SQLException itself and returns null on failure, which the
               // m_dataValues null check after the dialog catches.
               m_dataValues   = getData();
               m_columnNames = getColumnNames();
               if (ValidateDrillPanel.this.getInterruptedStatus()) {
                  return null;
               }
               // The interrupted check comes after both reads, so a cancelled query is only
               // noticed once it has returned.
               return "Finished";
            } catch (Exception e) {
               return e;
            }

         }
         // Setting m_isDisposed before dispose lets the caller skip showing a dialog that is
         // already finished.
         public void finished() {
            m_isDisposed = true;
            m_progressStatusDialog.dispose();
         }
      };

      // Reset before start, so a true value from an earlier refresh cannot make this run skip its
      // dialog.
      m_isDisposed = false;
      // --------------------------------------------
      // Reference the table thread.
      // --------------------------------------------
      m_progressStatusDialog.setWorkerThread(worker);

      //
      // Run the swing worker and wait for
      // the return.
      //
      worker.start();

      //
      // Wait here until the isFinished variable
      // is updated or completed.  If it is finished
      // before get to the modal dialog, then just
      // continue.
      //
      try {
         // If finished already ran, the dialog was disposed before being shown; showing it now
         // could block on a modal dialog that nothing would close, so it is skipped.
         if (m_isDisposed == false) {
            m_progressStatusDialog.setVisible(true);
         }
      } catch (Exception e) {
         Logger.logWarning("refreshTable", "Interrupt Exception: " + e);
      }

      //
      // What was the returned result of the SwingWorker thread?
      //
      if (worker.getValue() == null) { // The query was interrupted
         // A null worker value is the interrupted path: the table keeps its old rows, and a
         // QueryManager server time query is issued before returning.
         QueryManager qryMgr        = new QueryManager();
         qryMgr.getCurrentServerDateTime();
         return;
      }

      // ---------------------------------------------------------------
      // SQLExeception occurred, log it and return.
      // ---------------------------------------------------------------
      if (worker.getValue() instanceof SQLException || m_dataValues == null) {
         // Both a caught SQLException and a null result from getData log the worker value and
         // leave the current table in place.
         Logger.logError("drillToDetail", "Thread Returns: Interrupt Exception: " + worker.getValue());
         return;
      }

      // -------------------------------------
      // If data has values then update them.
      // -------------------------------------
      boolean isEmpty = false;
      // Refresh builds a new model and table rather than updating the old ones; only a non-empty
      // result gets the selection listeners, with m_drillPanel as the listener.
      if (m_dataValues.length > 0) {
         m_drillTableModel = new ValidateTableModel(m_dataValues, m_columnNames);
         m_drillTable = new JTable(m_drillTableModel);
         // -------------------------------------
         // Add listener to table changes.
         // -------------------------------------
         m_drillTable.getSelectionModel().addListSelectionListener(m_drillPanel);
         m_drillTable.getColumnModel().getSelectionModel().addListSelectionListener(m_drillPanel);
      } else {
         isEmpty = true;
         m_drillTableModel = new ValidateTableModel(m_dataValues, m_columnNames);
         m_drillTable = new JTable(m_drillTableModel);
      }
      // The new table needs its widths and single selection set again, as the first table had in
      // jbinit.
      setColumnWidths();
      m_drillTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // ---------------------------------------------
      // Draw the table data.
      // ---------------------------------------------
      m_drillTableScrollPane.invalidate();
      m_drillTableScrollPane.repaint();
      m_drillTableScrollPane.setViewportView(null);
      m_drillTableScrollPane.setViewportView(m_drillTable);
      m_drillTableScrollPane.invalidate();
      m_drillTableScrollPane.repaint();
      m_drillTable.invalidate();
      m_drillTable.repaint();

      // -----------------------------------------
      // Initialize table row selection.
      // -----------------------------------------
      if (isEmpty == false) {
            // Row 0 is selected after the listeners are attached, so valueChanged rebuilds the
            // preview from the new first row before the stored row and column are reset to 0.
            m_drillTable.addRowSelectionInterval(0, 0);
            m_lastRow = 0;
            m_lastColumn = 0;
            m_resolvePanel.enableRadioButtons(true);
      } else {
        // An empty result marks no row with -1 and disables the radio buttons and Apply, as jbinit
        // does for an empty start.
        m_lastRow       = -1;
        m_lastColumn    = -1;
        m_resolvePanel.enableRadioButtons(false);
        m_applyButton.setEnabled(false);
      }
   }

   /**
    * Some queries are straight drill to detail, others are validate fixes,
    * the SQL text area is only shown for the fixes.
    *
    * @return true if the text area is to be shown, false otherwise
    */
   private boolean shouldSQLTextAreaBeVisible() {
      // Defaults to showing; only MEMBER_COUNT, DISTINCT_DESCRIPTION_COUNT and
      // NONUNIQUE_MEMBERS_ACROSS_LEVEL_COUNT hide it, and those three also have no branch in the
      // Apply listener.
      boolean ret = true;  // default is to show the SQL text panel

      if (m_activeReport == ValidatePanel.MEMBER_COUNT ||
          m_activeReport == ValidatePanel.DISTINCT_DESCRIPTION_COUNT ||
          m_activeReport == ValidatePanel.NONUNIQUE_MEMBERS_ACROSS_LEVEL_COUNT) {
         ret = false;
      }

      return ret;
   }

   /**
    * Show the confirmation of an update.
    *
    * <p>
    * Note that the Question Dialog is not used because the user still has
    * to select the commit process.
    * </p>
    *
    * @param rowsUpdated object returned by the update method call.
    */
   private void showUpdateConfirmMessage(Object rowsUpdated) {
      //
      // Only when the update returned a result
      //
      if (rowsUpdated != null) {
         // rowsUpdated is printed as is. Example: a result of 12 on owner S and table T reads "12
         // rows updated on table S.T for data validation correction."
         LevelMapDO levelMapDO = m_levelDO.getLevelMapDO();
         JOptionPane.showMessageDialog(m_drillDialog,
                                       rowsUpdated +
                                       " rows updated on table " +
                                       levelMapDO.getOwner() +
                                       "." +
                                       levelMapDO.getTableName() +
                                       " for data validation correction.",
                                       "Confirmation Message",
                                       JOptionPane.INFORMATION_MESSAGE);
      }
   }

   //----------------------------
   // Table Change Listener Method
   //----------------------------
   public void valueChanged(ListSelectionEvent e) {
      // Both selection models call in here, so the unchanged-cell check stops the preview from
      // being rebuilt again for the same cell.
      int rowSelected    = m_drillTable.getSelectedRow();
      int columnSelected = m_drillTable.getSelectedColumn();

      if (rowSelected == m_lastRow && columnSelected == m_lastColumn) {
         return;
      }

      //
      // There is no active selection, so
      // just return.
      //
      if (rowSelected < 0) {
         // A row of -1 means nothing is selected; m_lastRow then keeps its last real row.
         return;
      }

      // The row and column are stored before the preview methods run, because both read m_lastRow.
      m_lastRow    = rowSelected;
      m_lastColumn = columnSelected;

      updateRadioButtonLabelText();
      updateSQLQueryText();

      //
      // Set to active, this is done here so
      // if there were invalid rows or columns
      // then no processing will be enabled.
      //
      if (m_lastRow >= 0) {
         // Radio buttons are enabled here only after a real row has been recorded.
         m_resolvePanel.enableRadioButtons(true);
      }
   }

   /**
    * Set the apply button enabled state to true or false.
    *
    * @param isEnabled set apply button enabled
    */
   public void setApplyButtonState(boolean isEnabled) {
      // The only public way to change Apply's enabled state from outside this class.
      m_applyButton.setEnabled(isEnabled);
   }

   /**
    * Get the table data from the database.
    */
   private Object[][] getData() {
      // Picks the QueryManager read for the active report; the multiple-parent and
      // multiple-parent-description reports also pass the parent level. An unlisted report or a
      // SQL error returns null.
      Object[][] someData = null;
      QueryManager qryMgr = new QueryManager();
      String sql = null;
      try {
         // MEMBER_COUNT and DISTINCT_DESCRIPTION_COUNT read the same data and so show the same
         // rows.
         if (m_activeReport == ValidatePanel.MEMBER_COUNT) {
            someData = qryMgr.getDistinctMembersAndDescriptions(m_levelDO);
         } else if (m_activeReport == ValidatePanel.DISTINCT_DESCRIPTION_COUNT) {
            someData = qryMgr.getDistinctMembersAndDescriptions(m_levelDO);
         } else if (m_activeReport == ValidatePanel.NONUNIQUE_MEMBERS_ACROSS_LEVEL_COUNT) {
            someData = qryMgr.getMembersNotUniqueAcrossLevels(m_levelDO);
         } else if (m_activeReport == ValidatePanel.NULL_MEMBER_ROW_COUNT) {
            someData = qryMgr.getNullMemberRows(m_levelDO);
         } else if (m_activeReport == ValidatePanel.MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT) {
            someData = qryMgr.getMembersWithMultipleDescriptions(m_levelDO);
         } else if (m_activeReport == ValidatePanel.MEMBER_WITH_MULTIPLE_PARENT_COUNT) {
            someData = qryMgr.getMembersWithMultipleParents(m_parentLevelDO, m_levelDO);
         } else if (m_activeReport == ValidatePanel.DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT) {
            someData = qryMgr.getDescriptionsWithMultipleParentDescs(m_parentLevelDO, m_levelDO);
         } else if (m_activeReport == ValidatePanel.DESCRIPTION_WITH_MULTIPLE_MEMBER_COUNT) {
            someData = qryMgr.getDescriptionsAssignedToMultipleMembers(m_levelDO);
         } else if (m_activeReport == ValidatePanel.NULL_DESCRIPTION_COUNT) {
            someData = qryMgr.getMembersWithNullDescriptions(m_levelDO);
         }
      } catch (SQLException se) {
         Logger.logError("getData", se);
         // Don't show the dialog if it was a REQUEST (statement) cancel,
         // CONNECTION cancel, or CONNECTION reset
         if (se.getErrorCode() != 1013 && se.getErrorCode() != 17009 && se.getErrorCode() != 17011) {
            // The error is always logged, but the dialog appears only for codes other than the
            // three listed above; it is parented on the viewer's parent component.
            JOptionPane.showMessageDialog(m_validateViewer.getParentComponent(),
                                          "Drill Query Error is " + se +
                                          "\nSQL Query is " + sql,
                                          "Query Error",
                                          JOptionPane.ERROR_MESSAGE);
         }
      }
      // The result becomes m_dataValues in the refresh worker.
      return someData;
   }

   /**
    * Apply the update text to the radio buttons.
    */
   protected void updateRadioButtonLabelText() {
      //------------------
      // Return if no rows
      //------------------
      if (m_drillTable.getRowCount() == 0) {
         // With no rows there is no row to read, so the label keeps its current text.
         return;
      }
      //
      // Update member with the selected parent or description (one of)
      //
      if (m_activeReport == ValidatePanel.MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT ||
          m_activeReport == ValidatePanel.MEMBER_WITH_MULTIPLE_PARENT_COUNT ||
          m_activeReport == ValidatePanel.DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT
         ) {
         // Only these three reports have a per-row fix, and each writes a SET ... WHERE preview
         // into the resolve panel's member radio button label; Apply runs the matching
         // QueryManager method rather than this text.
         JRadioButton memberRadioButton = m_resolvePanel.getMemberSelectedRadioButton();

         //----------------------------
         // Member with multi descs    -- UPDATE
         //----------------------------
         if (m_activeReport == ValidatePanel.MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT) {
            //
            // Members table values
            //
            String memberKeyValue = (String)m_drillTable.getValueAt(m_lastRow, 0);
            String correctDescValue = (String)m_drillTable.getValueAt(m_lastRow, 1);

            //
            // Get table column
            //
            LevelMapDO levelMapDO = m_levelDO.getLevelMapDO();
            // The key and long description columns come from this level's mapping.
            String descKey        = levelMapDO.getColumnName();
            String descColumn     = levelMapDO.getLongDescriptionColumnName();
            //
            // for string data types quote the member key value
            //
            String sql;
            String dataType       = levelMapDO.getColumnDataType();
            // Only the member key is quoted by type; the description is always quoted. Example:
            // key MEMB of type VARCHAR2, description column LDESC and row values A1 and East give
            // SET LDESC = 'East' WHERE MEMB = 'A1'; a NUMBER key 42 gives WHERE MEMB = 42.
            if (dataType.startsWith("VARCHAR") ||
                dataType.startsWith("NVARCHAR")) {
               sql = "SET " +
                     descColumn +
                     " = " +
                     "'" + correctDescValue + "'" +
                     " WHERE " +
                     descKey +
                     " = " +
                     "'" + memberKeyValue + "'";
            } else {
               sql = "SET " +
                     descColumn +
                     " = " +
                     "'" + correctDescValue + "'" +
                     " WHERE " +
                     descKey +
                     " = " +
                     memberKeyValue;

            }
            memberRadioButton.setText("Set Description to Selected Description  (" + sql + ")");
         //
         // Parent UPDATE
         //
         } else if (m_activeReport == ValidatePanel.MEMBER_WITH_MULTIPLE_PARENT_COUNT) {
            //
            // Members table values
            //
            String memberKeyValue   = (String)m_drillTable.getValueAt(m_lastRow, 0);
            String parentKeyValue   = (String)m_drillTable.getValueAt(m_lastRow, 1);

            //
            // Sql string to return for clarity of the action.
            //
            String sql              = null;
            boolean isSnowFlakeMapping = false;

            //
            // Get level map columns
            //
            LevelMapDO levelMapDO     = m_levelDO.getLevelMapDO();
            // The parent column in the child table is only used for the snowflake case below.
            String  keyColumn         = levelMapDO.getColumnName();
            String  parentColumnInChildTable = levelMapDO.getParentColumnName();
            String  tableName         = levelMapDO.getTableName();  // for level being viewed.
            // quoteChar and parentQuoteChar hold a single quote only for VARCHAR and NVARCHAR
            // columns; the space default is never written, because each branch tests for the quote
            // first.
            String  quoteChar         = " ";
            String  dataType          =  levelMapDO.getColumnDataType();
            if (dataType.startsWith("VARCHAR") == true ||
                dataType.startsWith("NVARCHAR") == true) {
               quoteChar = "'";
            }

            //
            // Update bottom level table with selected parent.
            //
            LevelDO parentLevelDO         = m_levelDO.getParentLevelDO();
            // The parent value is quoted by the parent level's key type, the member value by this
            // level's key type, so the two can differ.
            LevelMapDO parentLevelMapDO   = parentLevelDO.getLevelMapDO();
            dataType                      =  parentLevelMapDO.getColumnDataType();
            String parentQuoteChar        = " ";
            if (dataType.startsWith("VARCHAR") == true ||
                dataType.startsWith("NVARCHAR") == true) {
                parentQuoteChar = "'";
            }

            parentLevelMapDO              = parentLevelDO.getLevelMapDO();
            String  parentTableName       = parentLevelMapDO.getTableName();  // table one level up
            String  parentKeyColumn       = parentLevelMapDO.getColumnName();
            parentLevelMapDO.getLongDescriptionColumnName();
            // ---------------------------------------------------------
            // if the parentTableName is not the same as the tableName
            // then this is a snow-flake table mapping and the parent
            // column in the child table is updated.  Otherwise the
            // parent key column is updated.
            //
            // SIMPLE MAPPING UPDATE
            //     UPDATE table
            //     SET parent_key = 'parent-data'
            //     WHERE membkey  = 'member-data'
            //
            // SNOWFLAKE MAPPING UPDATE
            //     UPDATE table
            //     SET parent_column_in_child_table = 'parent-data'
            //     WHERE membkey  = 'member-data'
            //
            // ---------------------------------------------------------
            if (tableName.equalsIgnoreCase(parentTableName) == false) {
               // Table names are compared ignoring case. Example: level table SALES_DIM and parent
               // table REGION_DIM differ, so the preview sets the parent column held in the child
               // table instead of the parent key column.
               isSnowFlakeMapping = true;
            }

            //-------------------------
            // Simple mapping handling.
            //-------------------------
            if (isSnowFlakeMapping == false) {
               // Example: parent key REGION of type VARCHAR2 with value R1 and a numeric member
               // key MEMB of 7 give SET REGION = 'R1' WHERE MEMB = 7.
               if (parentQuoteChar.equalsIgnoreCase("'")) {
                  sql =  "SET " +
                         parentKeyColumn +
                         " = " +
                         parentQuoteChar +
                         parentKeyValue +
                         parentQuoteChar +
                         " WHERE ";
               } else {
                  sql =  "SET " +
                         parentKeyColumn +
                         " = " +
                         parentKeyValue +
                         " WHERE ";
               }
               if (quoteChar.equalsIgnoreCase("'")) { // according to the member key column mapping.
                  sql = sql + keyColumn + " = " + quoteChar + memberKeyValue + quoteChar;
               } else {
                  sql = sql + keyColumn + " = " + memberKeyValue;
               }
            //-----------------------------
            // Snow flake mapping handling.
            //-----------------------------
            } else {  // snow-flake mapping
               if (parentQuoteChar.equalsIgnoreCase("'")) {
                  sql =  "SET " +
                         parentColumnInChildTable +
                         " = " +
                         parentQuoteChar +
                         parentKeyValue +
                         parentQuoteChar +
                         " WHERE ";
               } else {
                  sql =  "SET " +
                         parentColumnInChildTable +
                         " = " +
                         parentKeyValue +
                         " WHERE ";
               }
               if (quoteChar.equalsIgnoreCase("'")) { // according to the member key column mapping.
                  sql = sql + keyColumn + " = " + quoteChar + memberKeyValue + quoteChar;
               } else {
                  sql = sql + keyColumn + " = " + memberKeyValue;
               }
            }

            // The preview uses columns 0 and 1 only, while the per-row Apply also passes the
            // parent description from column 3.
            memberRadioButton.setText("Update Parent Member with Selected Parent  (" + sql + ")");
         //
         // Descriptions with multiple parent description
         // Parent UPDATE SQL
         //
         } else if (m_activeReport == ValidatePanel.DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT) {
            //
            // Members table values
            //
            String descriptionValue     = (String)m_drillTable.getValueAt(m_lastRow, 0);
            // Column 0 is the description and column 1 the parent description to apply, in this
            // report's column order.
            String correctParentDescriptionValue   = (String)m_drillTable.getValueAt(m_lastRow, 1);

            //
            // Get level map columns
            //
            LevelMapDO levelMapDO     = m_levelDO.getLevelMapDO();
            String  owner             = levelMapDO.getOwner();
            String  tableName         = levelMapDO.getTableName();
            String  descColumn        = levelMapDO.getLongDescriptionColumnName();

            //
            // Update bottom level table with selected parent.
            //
            LevelDO parentLevelDO   = m_levelDO.getParentLevelDO();
            LevelMapDO parentLevelMapDO   = parentLevelDO.getLevelMapDO();
            // The parent level's long description column is the one set by this fix.
            String parentDescColumn       = parentLevelMapDO.getLongDescriptionColumnName();

            //
            // Build the SQL String
            //
            //    SET parent_long_description = 'parent-data'
            //    WHERE long_description = 'description-data'
            //
            String sql = "SET " +
                         parentDescColumn +
                         " = " +
                         "'" + correctParentDescriptionValue + "'" +
                         " WHERE " +
                         descColumn +
                         " = " +
                         "'" + descriptionValue + "'";
            // Both values are always quoted here whatever the column types. Example: LDESC value
            // East and PDESC value North give SET PDESC = 'North' WHERE LDESC = 'East'.
            memberRadioButton.setText("Update Parent Description with Selected Parent Description  (" + sql + ")");
         }
      }
   }

   /**
    * Update the text associated with the SQL Commands for the
    * different report types and commit.
    */
   protected void updateSQLQueryText() {
      // Called on row changes and commit toggles, and mirrors the initial fill in jbinit.
      String sqlText = getSQLQueryText();
      m_sqlTextArea.setText(sqlText);
      // setCaretPosition(1) needs at least one character, hence the length check.
      if (m_sqlTextArea.getText().length() > 0) {
         m_sqlTextArea.setCaretPosition(1);
      }
   }

   /**
    * Build the SQL text of the selected fix for the active report.
    *
    * @return the SQL text
    */
   private String getSQLQueryText() {
      // Builds the preview from the active report and radio selection, using the same selection
      // numbers as Apply; some fixes get an ALTER TABLE line first when the appended text may not
      // fit the column, and a COMMIT line is added while Add commit is ticked.
      String sqlText = null;
      // The radio selection is read once and used by every branch below.
      int currentRadioSelection = m_resolvePanel.getCurrentRadioSelection();

      ValidateQuerySQL validateQuerySQL = new ValidateQuerySQL();
      //----------------------------------
      // For members with null descriptions
      //----------------------------------
      if (m_activeReport == ValidatePanel.NULL_DESCRIPTION_COUNT) {
         // The preview uses the same prefix and appended strings that Apply passes to
         // correctMembersWithNullDescriptions.
         String concatString = m_resolvePanel.getConcatenationString();
         String prefixString = m_resolvePanel.getPrefixString();
         sqlText = validateQuerySQL.getSQLTextForAppendFixForMembersWithNullDescriptions(m_levelDO, prefixString, concatString);
      } else if (m_activeReport == ValidatePanel.NULL_MEMBER_ROW_COUNT) {
            //--------------------------
            // For null Members in table
            //--------------------------
         if (currentRadioSelection == 4) {
            // Same split as Apply: selection 4 previews the null-member fix, every other selection
            // the by-description one.
            sqlText = validateQuerySQL.getSQLTextForNullMembers(m_levelDO);
         } else {
            //-------------------------------
            // UPATE
            //------------------------------
            sqlText = validateQuerySQL.getSQLTextForNullMembersByDescription(m_levelDO);
         }
      } else if (m_activeReport == ValidatePanel.MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT) {
         //----------------------------------------
         // For multiple descriptions to a member.
         //----------------------------------------
         if (currentRadioSelection == 1) {
            sqlText = validateQuerySQL.getSQLTextForMembersWithMultipleDescriptions(m_levelDO);
         } else {
            // The per-row preview reads the same two columns as the Apply branch for this report.
            String memberKeyValue = (String)m_drillTable.getValueAt(m_lastRow, 0);
            String correctDescValue = (String)m_drillTable.getValueAt(m_lastRow, 1);
            sqlText = validateQuerySQL.getSQLTextForMemberFixForMembersWithMultipleDescriptions(m_levelDO, memberKeyValue, correctDescValue);
         }
      } else if (m_activeReport == ValidatePanel.DESCRIPTION_WITH_MULTIPLE_MEMBER_COUNT) {
         //-------------------------------------
         // Description appended
         //-------------------------------------
         if (currentRadioSelection == 6) {
            // Selection 6 sizes against m_alterTableSize, the size Apply passes to the matching
            // correction.
            String concatString = m_resolvePanel.getConcatenationString();
            String alterTableSQL = null;
            //
            // Check for table allocation sizing
            //
            LevelMapDO levelMapDO = m_levelDO.getLevelMapDO();
            // The description column length is compared with the size plus the appended text
            // length. Example: length 30, size 25 and text _DUP of length 4 give 30 < 29 false, so
            // no ALTER line; with size 40 the check passes and the new width is 40 + 4 + 10 = 54.
            int memberColumnSize = levelMapDO.getDescColumnDataTypeLength();
            if (memberColumnSize < (m_alterTableSize + concatString.length())) {
               String owner     = levelMapDO.getOwner();
               String tableName = levelMapDO.getTableName();
               String descColumnName = levelMapDO.getLongDescriptionColumnName();
               //
               // Make sure non-null string
               //
               int newColumnSize;
               // An empty concatenation string is sized as one character, so the new width is the
               // size plus 11.
               if (concatString != null && concatString.length() > 0) {
                  newColumnSize = m_alterTableSize + concatString.length() + 10;
               } else {
                  newColumnSize = m_alterTableSize + 1 + 10;
               }
               String descColumnDataType  = levelMapDO.getLongDescDataType();
               // Only VARCHAR and NVARCHAR description types get an ALTER line; any other type
               // leaves alterTableSQL null and only the update text is shown.
               if (descColumnDataType.startsWith("VARCHAR") == true) {
                 alterTableSQL =  "ALTER TABLE " + owner + "." + tableName + " MODIFY(" + descColumnName + " VARCHAR2(" + newColumnSize + "))" + "\n";
               } else if (descColumnDataType.startsWith("NVARCHAR") == true) {
                  alterTableSQL =  "ALTER TABLE " + owner + "." + tableName + " MODIFY(" + descColumnName + " NVARCHAR2(" + newColumnSize + "))" + "\n";
               }
            }

            // The ALTER line ends in a newline and is placed before the update text.
            if (alterTableSQL != null) {
               sqlText = alterTableSQL + validateQuerySQL.getSQLTextForDescriptionsWithMultipleMembers(m_levelDO, concatString);
            } else {
               sqlText = validateQuerySQL.getSQLTextForDescriptionsWithMultipleMembers(m_levelDO, concatString);
            }
         }
         //
         // Description fix for non-distinct description assigned to different members for the same description.
         //
         else if (currentRadioSelection == 3) {
            // Selection 3 uses the same sizing rule as selection 6 but against m_alterTableSize2,
            // matching the size Apply passes to the concatenation correction.
            String concatString = m_resolvePanel.getConcatenationString();
            String alterTableSQL = null;
            //
            // Check for table allocation sizing
            //
            LevelMapDO levelMapDO = m_levelDO.getLevelMapDO();
            int memberColumnSize = levelMapDO.getDescColumnDataTypeLength();
            if (memberColumnSize < (m_alterTableSize2 + concatString.length())) {
               String owner     = levelMapDO.getOwner();
               String tableName = levelMapDO.getTableName();
               String descColumnName = levelMapDO.getLongDescriptionColumnName();
               //
               // Make sure non-null string
               //
               int newColumnSize;
               if (concatString != null && concatString.length() > 0) {
                  newColumnSize = m_alterTableSize2 + concatString.length() + 10;
               } else {
                  newColumnSize = m_alterTableSize2 + 1 + 10;
               }
               String descColumnDataType  = levelMapDO.getLongDescDataType();
               if (descColumnDataType.startsWith("VARCHAR") == true) {
                 alterTableSQL =  "ALTER TABLE " + owner + "." + tableName + " MODIFY(" + descColumnName + " VARCHAR2(" + newColumnSize + "))" + "\n";
               } else if (descColumnDataType.startsWith("NVARCHAR") == true) {
                  alterTableSQL =  "ALTER TABLE " + owner + "." + tableName + " MODIFY(" + descColumnName + " NVARCHAR2(" + newColumnSize + "))" + "\n";
               }
            }

            if (alterTableSQL != null) {
               sqlText = alterTableSQL + validateQuerySQL.getSQLTextForConcatFixForDescriptionsWithMultipleMembers(m_levelDO, concatString);
            } else {
               sqlText = validateQuerySQL.getSQLTextForConcatFixForDescriptionsWithMultipleMembers(m_levelDO, concatString);
            }
         }
         //
         // Description "most common" fix for non-distinct description assigned to different members for the same description.
         //
         else if (currentRadioSelection == 7) {
            // The most-common fix takes no string, so no sizing check applies.
            sqlText = validateQuerySQL.getSQLTextForMostCommonFixForDescriptionsWithMultipleMembers(m_levelDO);
         }
      } else if (m_activeReport == ValidatePanel.MEMBER_WITH_MULTIPLE_PARENT_COUNT) {
      //---------------------------------------------
      // For getting members with multiple parents.
      //---------------------------------------------
         if (currentRadioSelection == 1) {
            // Selection 1 previews the all-rows fix across both levels.
            sqlText = validateQuerySQL.getSQLTextForMembersWithMultipleParents(m_parentLevelDO, m_levelDO);
         } else if (currentRadioSelection == 2) {
            // The per-row preview is built only when a row is recorded; with m_lastRow at -1,
            // sqlText stays null.
            if (m_lastRow >= 0) {
               //
               // Members table values
               //
               String memberKeyValue = (String)m_drillTable.getValueAt(m_lastRow, 0);
               String parentKeyValue = (String)m_drillTable.getValueAt(m_lastRow, 1);
               String parentDescValue = (String)m_drillTable.getValueAt(m_lastRow, 3);

               sqlText = validateQuerySQL.getSQLTextForMemberFixForMembersWithMultipleParents(m_parentLevelDO,
                                                                                              m_levelDO,
                                                                                              memberKeyValue,
                                                                                              parentKeyValue,
                                                                                              parentDescValue);
            }
         } else if (currentRadioSelection == 3) {
            String alterTableSQL = null;

            LevelMapDO levelMapDO = m_levelDO.getLevelMapDO();
            // For this fix the member key column, not the description, is widened, and only when
            // its type starts with VARCHAR or NVARCHAR.
            String columnDataType = levelMapDO.getColumnDataType();

            //
            // Check for the width of the field and add required width to avoid oracle "column width too small" error message
            // for character types only
            //
            if (columnDataType.startsWith("VARCHAR") == true ||
                columnDataType.startsWith("NVARCHAR") == true) {
               String concatString = m_resolvePanel.getConcatenationString();
               // The member column length is compared with m_alterTableSize plus the concatenation
               // length, with the same +10 margin and empty-string rule as the description fixes.
               int memberColumnSize = levelMapDO.getColumnDataTypeLength();
               if (memberColumnSize < (m_alterTableSize + concatString.length())) {
                  String owner     = levelMapDO.getOwner();
                  String tableName = levelMapDO.getTableName();
                  String memberColumnName = levelMapDO.getColumnName();
                  //
                  // Make sure non-null string
                  //
                  int newColumnSize;
                  if (concatString != null && concatString.length() > 0) {
                     newColumnSize = m_alterTableSize + concatString.length() + 10;
                  } else {
                     newColumnSize = m_alterTableSize + 1 + 10;
                  }
                  // A type starting VARCHAR2 gets VARCHAR2; any other character type reaching here
                  // is written as NVARCHAR2.
                  if (columnDataType.startsWith("VARCHAR2") == true) {
                    alterTableSQL =  "ALTER TABLE " + owner + "." + tableName + " MODIFY(" + memberColumnName + " VARCHAR2(" + newColumnSize + "))" + "\n";
                  } else {  // NVARCHAR2
                     alterTableSQL =  "ALTER TABLE " + owner + "." + tableName + " MODIFY(" + memberColumnName + " NVARCHAR2(" + newColumnSize + "))" + "\n";
                  }
               }
            }

            if (alterTableSQL != null) {
               sqlText = alterTableSQL + validateQuerySQL.getSQLTextForConcatFixForMembersWithMultipleParents(m_parentLevelDO, m_levelDO, m_resolvePanel.getConcatenationString());
            } else {
               sqlText = validateQuerySQL.getSQLTextForConcatFixForMembersWithMultipleParents(m_parentLevelDO, m_levelDO, m_resolvePanel.getConcatenationString());
            }
         }
      } else if (m_activeReport == ValidatePanel.DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT) {
         // Selection 1 previews the all-rows fix across both levels.
         if (currentRadioSelection == 1) {
            sqlText = validateQuerySQL.getSQLTextForDescriptionsWithMultipleParentDescriptions(m_parentLevelDO, m_levelDO);
         } else if (currentRadioSelection == 2) {
            //
            // Members table values
            //
            String descriptionValue     = (String)m_drillTable.getValueAt(m_lastRow, 0);
            String correctParentDescriptionValue   = (String)m_drillTable.getValueAt(m_lastRow, 1);

            // Arguments go in the same order as the Apply branch: parent description to keep, then
            // description.
            sqlText = validateQuerySQL.getSQLTextForMemberFixForDescriptionsWithMultipleParentDescriptions(m_parentLevelDO,
                                                                                                           m_levelDO,
                                                                                                           correctParentDescriptionValue,descriptionValue);
         } else if (currentRadioSelection == 3) {
            String concatString = m_resolvePanel.getConcatenationString();
            String alterTableSQL = null;
            //
            // Check for table allocation sizing
            //
            LevelMapDO levelMapDO = m_levelDO.getLevelMapDO();
            int memberColumnSize = levelMapDO.getDescColumnDataTypeLength();
            // Same sizing rule against the description column with m_alterTableSize, the size
            // Apply passes to this concatenation correction.
            if (memberColumnSize < (m_alterTableSize + concatString.length())) {
               String owner     = levelMapDO.getOwner();
               String tableName = levelMapDO.getTableName();
               String descColumnName = levelMapDO.getLongDescriptionColumnName();
               //
               // Make sure non-null string
               //
               int newColumnSize;
               if (concatString != null && concatString.length() > 0) {
                  newColumnSize = m_alterTableSize + concatString.length() + 10;
               } else {
                  newColumnSize = m_alterTableSize + 1 + 10;
               }
               String longDescDataType  = levelMapDO.getLongDescDataType();
               if (longDescDataType.startsWith("VARCHAR") == true) {
                 alterTableSQL =  "ALTER TABLE " + owner + "." + tableName + " MODIFY(" + descColumnName + " VARCHAR2(" + newColumnSize + "))" + "\n";
               } else if (longDescDataType.startsWith("NVARCHAR") == true) {
                  alterTableSQL =  "ALTER TABLE " + owner + "." + tableName + " MODIFY(" + descColumnName + " NVARCHAR2(" + newColumnSize + "))" + "\n";
               }
            }

            if (alterTableSQL != null) {
               sqlText = alterTableSQL + validateQuerySQL.getSQLTextForConcatFixForDescriptionsWithMultipleParentDescriptions(m_levelDO, concatString);
            } else {
               sqlText = validateQuerySQL.getSQLTextForConcatFixForDescriptionsWithMultipleParentDescriptions(m_levelDO, concatString);
            }
         }
      }
      //
      // Add commit method.
      //
      if (m_commitCheckBox.isSelected() == true) {
         // Example: update text X becomes X, a newline, COMMIT and a newline.
         sqlText = sqlText +
                   "\n" +
                   "COMMIT" +
                   "\n";
      }

      //---------------------------
      // Strip any carriage returns
      //---------------------------
      sqlText = MiscUtils.StripCarriageReturnCharacters(sqlText);

      // Carriage returns are stripped from the whole text, including any COMMIT line, before it is
      // returned.
      return sqlText;
   }

   /**
    * Returns the list of columns names.
    *
    * @return String[] array of columns
    */
   private String[] getColumnNames() {
      // Labels pair a heading with the mapped column name, e.g. Member (MEMB). The column order
      // set here is what the fix code reads by index, so reordering would change which values the
      // per-row fixes use.
      String[] columnNames = null;
      LevelMapDO levelMapDO      = m_levelDO.getLevelMapDO();
      String  keyColumnName    = levelMapDO.getColumnName();
      String  descColumnName   = levelMapDO.getLongDescriptionColumnName();
      String parentKeyColumnName     = null;
      String parentDescColumnName    = null;
      LevelDO   parentLevelDO        = m_levelDO.getParentLevelDO();
      // Parent names stay null for a level without a parent, and a label that uses them then
      // reads, for example, Parent (null).
      if (parentLevelDO != null) {
         LevelMapDO    parentLevelMapDO = parentLevelDO.getLevelMapDO();
         parentKeyColumnName     = parentLevelMapDO.getColumnName();
         parentDescColumnName    = parentLevelMapDO.getLongDescriptionColumnName();
      }

      if (m_activeReport == ValidatePanel.MEMBER_COUNT) {
         columnNames = new String[] {"Member (" + keyColumnName + ")",
                                     "Description (" + descColumnName + ")"
                                    };
      } else if (m_activeReport == ValidatePanel.DISTINCT_DESCRIPTION_COUNT) {
         columnNames = new String[] {"Member (" + keyColumnName + ")",
                                     "Description (" + descColumnName + ")"
                                    };

      } else if (m_activeReport == ValidatePanel.NONUNIQUE_MEMBERS_ACROSS_LEVEL_COUNT) {
         columnNames = new String[] {"Member (" + keyColumnName + ")",
                                     "Description (" + descColumnName + ")"
                                    };
      } else if (m_activeReport == ValidatePanel.NULL_MEMBER_ROW_COUNT) {
         //---------------------------------------
         // For null member rows, the key column
         // followed by the ancestor columns.
         //---------------------------------------
         ArrayList<String> ancestorColumnNames = m_levelDO.getAncestorKeyAndDescriptionColumns();
         // This report uses raw column names: the key column, then each ancestor column in the
         // order the level returns them. Example: three ancestor columns give an array of four
         // with the key at index 0.
         columnNames = new String[ancestorColumnNames.size() +1];
         int i = 1;
         columnNames[0] = keyColumnName;
         for (String nextColumnName : ancestorColumnNames) {
            columnNames[i] = nextColumnName;
            i++;
         }
         return columnNames;
      } else if (m_activeReport == ValidatePanel.NULL_DESCRIPTION_COUNT) {
         columnNames = new String[] {"Member (" + keyColumnName + ")",
                                     "Description (" + descColumnName + ")"
                                    };
      } else if (m_activeReport == ValidatePanel.MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT) {
         columnNames = new String[] {"Member (" + keyColumnName + ")",
                                     "Description (" + descColumnName + ")",
                                     "Occurrences",
                                     "Percent Occurrences"
                                    };
      //--------------------------------
      // For Descriptions assigned to
      // multiple members
      //--------------------------------
      } else if (m_activeReport == ValidatePanel.DESCRIPTION_WITH_MULTIPLE_MEMBER_COUNT) {
         columnNames = new String[] {"Description (" + descColumnName + ")",
                                     "Member (" + keyColumnName + ")",
                                     "Parent Description (" + parentDescColumnName + ")",
                                     "Occurrences",
                                     "Percent Occurrences"};
      } else if (m_activeReport == ValidatePanel.MEMBER_WITH_MULTIPLE_PARENT_COUNT) {
         columnNames = new String[] {"Member (" + keyColumnName + ")",
                                     "Parent (" + parentKeyColumnName + ")",
                                     "Description (" + descColumnName + ")",
                                     "Parent Description (" + parentDescColumnName + ")",
                                     "Occurrences",
                                     "Percent Occurrences"};
      } else if (m_activeReport == ValidatePanel.DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT) {
         columnNames = new String[] {"Description ( " + descColumnName + ")",
                                     "Parent Description (" + parentDescColumnName + ")",
                                     "Member (" + keyColumnName + ")",
                                     "Parent (" + parentKeyColumnName + ")",
                                     "Occurrences",
                                     "Percent Occurrences"};
      }

      // A report not listed above returns null.
      return columnNames;
   }

   /**
    * Set the column widths for the appropriate table
    * and report.
    */
   private void setColumnWidths() {
      // Gives each listed column a preferred width of 100; the indexes fit the column counts from
      // getColumnNames (six, four, and the first two of five). Other reports keep the table's
      // default widths.
      if (m_activeReport == ValidatePanel.DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT) {
         m_drillTable.getColumnModel().getColumn(0).setPreferredWidth(100);
         m_drillTable.getColumnModel().getColumn(1).setPreferredWidth(100);
         m_drillTable.getColumnModel().getColumn(2).setPreferredWidth(100);
         m_drillTable.getColumnModel().getColumn(3).setPreferredWidth(100);
         m_drillTable.getColumnModel().getColumn(4).setPreferredWidth(100);
         m_drillTable.getColumnModel().getColumn(5).setPreferredWidth(100);
      } else if (m_activeReport == ValidatePanel.MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT) {
         m_drillTable.getColumnModel().getColumn(0).setPreferredWidth(100);
         m_drillTable.getColumnModel().getColumn(1).setPreferredWidth(100);
         m_drillTable.getColumnModel().getColumn(2).setPreferredWidth(100);
         m_drillTable.getColumnModel().getColumn(3).setPreferredWidth(100);
      } else if (m_activeReport == ValidatePanel.DESCRIPTION_WITH_MULTIPLE_MEMBER_COUNT) {
         m_drillTable.getColumnModel().getColumn(0).setPreferredWidth(100);
         m_drillTable.getColumnModel().getColumn(1).setPreferredWidth(100);
      }
   }

}
