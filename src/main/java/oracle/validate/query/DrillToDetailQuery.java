/*
 * Fetches the detail rows behind one validation report for a level. getData first checks the
 * level's source mapping (owner, table, key column and description column), then takes the branch
 * for the active report. Each branch writes a REM-headed SQL statement to the model's log and asks
 * QueryManager for the rows. The rows, and for some reports one or two column sizes, stay in
 * fields, so getDataRaw, getAlterTableSize and getAlterTableSize2 can read them after getData
 * returns. Errors are shown in dialogs queued on the Swing event thread.
 */
package oracle.validate.query;

import java.sql.SQLException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.validate.app.ValidatePanel;
import oracle.validate.app.ValidateViewer;
import oracle.validate.log.LogWriter;
import oracle.validate.log.ValidateLogger;
import oracle.validate.olap.model.LevelDO;
import oracle.validate.olap.model.LevelMapDO;
import oracle.validate.olap.model.ValidateModelDO;
import oracle.validate.util.Logger;

public class DrillToDetailQuery {
  
  /**
   * Rows from the last getData call. This is null before any call, after clearData, when the
   * mapping check fails, when no branch matches the active report, or when the query throws before
   * assigning.
   */
  private Object[][] m_someData;
  private ValidateModelDO m_validateModelDO;
  private LevelDO m_levelDO;
  /**
   * Compared in getData against the ValidatePanel report constants; it is set once in the
   * constructor, so every getData call on one instance takes the same branch.
   */
  private int m_activeReport;
  private ValidateViewer m_validateViewer;
  /**
   * Sizes from findAlterTableColumnSizeForConcatFix, set only by the multiple-description and
   * multiple-parent branches; for other reports they stay at the 0 set by initFields.
   */
  private int m_alterTableSize;
  private int m_alterTableSize2;

  public DrillToDetailQuery(ValidateViewer validateViewer,
                          ValidateModelDO validateModelDO, 
                          LevelDO levelDO,
                          int activeReport) {
    // initFields only resets the data and the sizes, so it can run before the constructor
    // arguments are stored.
    initFields();
    m_validateViewer = validateViewer;
    m_validateModelDO = validateModelDO;
    m_levelDO = levelDO;
    m_activeReport = activeReport;
  }  
    
  public Object[][] getData() {
    // Reset first so that a failed mapping check or a SQLException yields null rather than the
    // rows of an earlier call.
    m_someData = null;
    QueryManager qryMgr = new QueryManager();
    ValidateQuerySQL validateQuerySQL = new ValidateQuerySQL();
    ValidateLogger validateLogger = ValidateLogger.getInstance();
    // The log is chosen per model name, so drill queries from different models go to different
    // writers.
    LogWriter logWriter = validateLogger.getLogWriter(m_levelDO.getModelName());
    String sql = null;
    LevelMapDO levelMapDO = null;
    levelMapDO = m_levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String keyColumn = levelMapDO.getColumnName();
    String descColumn = levelMapDO.getLongDescriptionColumnName();
    boolean foundError = false;
    // Collects one line per missing mapping, so that every problem appears in a single dialog.
    StringBuffer errorMsg = new StringBuffer();
    /*
     *Test the 4 validate source mappings to make sure they are all valid...
     *
     */
    if (owner ==null || owner.length() == 0){
      // Null and empty strings are treated alike, and the checks do not stop at the first failure;
      // for example, a missing owner and a missing key column give two lines.
      errorMsg.append("Table Owner is null for level " + m_levelDO.getName() +"\n");
      foundError = true;
    }
    if (tableName == null || tableName.length() == 0){
      errorMsg.append("Table name is null for level " + m_levelDO.getName() +"\n");
      foundError = true;
    }
    if (keyColumn == null || keyColumn.length() == 0){
      errorMsg.append("Key column is null for level " + m_levelDO.getName() +"\n");
      foundError = true;
    }
    if (descColumn == null || descColumn.length() == 0){
      errorMsg.append("Description column is null for level " + m_levelDO.getName() +"\n");
      foundError = true;
    }
    if (foundError){
      showInvalidArgumentsErrorMessage(errorMsg);
      // Returns null before any SQL is built or logged.
      return m_someData;
    }
    try {
      // In each branch the SQL string is used only for the log and for the error dialog, and the
      // rows come from a separate QueryManager method. The trailing semicolon and the REM lines
      // make the log read as a SQL*Plus script. MEMBER_COUNT and DISTINCT_DESCRIPTION_COUNT differ
      // only in their log header.
      if (m_activeReport == ValidatePanel.MEMBER_COUNT) {
        sql = validateQuerySQL.getSQLForDrillOnDistinctMembersAndDescriptions(m_levelDO);
        logWriter.write(" ");
        logWriter.write("REM *** Drill Query for Members For Level "+m_levelDO.getName());
        logWriter.write("REM For "+m_levelDO.getOwningDimensionName()+"."+m_levelDO.getOwningHierarchyName());
        logWriter.write(sql+";");
        m_someData = qryMgr.getDistinctMembersAndDescriptions(m_levelDO);
      } else if (m_activeReport == ValidatePanel.DISTINCT_DESCRIPTION_COUNT) {
        sql = validateQuerySQL.getSQLForDrillOnDistinctMembersAndDescriptions(m_levelDO);
        logWriter.write(" ");
        logWriter.write("REM *** Drill Query for Distinct Members And Descriptions For Level "+m_levelDO.getName());
        logWriter.write("REM For "+m_levelDO.getOwningDimensionName()+"."+m_levelDO.getOwningHierarchyName());
        logWriter.write(sql+";");
        m_someData = qryMgr.getDistinctMembersAndDescriptions(m_levelDO);
      } else if (m_activeReport == ValidatePanel.NONUNIQUE_MEMBERS_ACROSS_LEVEL_COUNT) {
        sql = validateQuerySQL.getSQLForDrillOnNonUniqueMembersAcrossLevel(m_levelDO);
        logWriter.write(" ");
        logWriter.write("REM *** Drill Query for Duplicate Members Across Levels For Level "+m_levelDO.getName());
        logWriter.write("REM For "+m_levelDO.getOwningDimensionName()+"."+m_levelDO.getOwningHierarchyName());
        logWriter.write(sql+";");
        m_someData = qryMgr.getMembersNotUniqueAcrossLevels(m_levelDO);
      } else if (m_activeReport == ValidatePanel.NULL_MEMBER_ROW_COUNT) {
        // This branch fetches the rows before building the SQL, so if the fetch throws, the error
        // dialog shows a null query.
        m_someData = qryMgr.getNullMemberRows(m_levelDO);
        sql = validateQuerySQL.getSQLForDrillOnMembersWithNullRows(m_levelDO);
        logWriter.write(" ");
        logWriter.write("REM *** Drill Query for Null Member Rows For Level "+m_levelDO.getName());
        logWriter.write("REM For "+m_levelDO.getOwningDimensionName()+"."+m_levelDO.getOwningHierarchyName());
        logWriter.write(sql+";");
      } else if (m_activeReport == ValidatePanel.NULL_DESCRIPTION_COUNT) {
        sql = validateQuerySQL.getSQLForDrillOnMembersWithNullDescriptions(m_levelDO);
        logWriter.write(" ");
        logWriter.write("REM *** Drill Query for Null Descriptions For Level "+m_levelDO.getName());
        logWriter.write("REM For "+m_levelDO.getOwningDimensionName()+"."+m_levelDO.getOwningHierarchyName());
        logWriter.write(sql+";");
        m_someData = qryMgr.getMembersWithNullDescriptions(m_levelDO);
      } else if (m_activeReport == ValidatePanel.MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT) {
        sql = validateQuerySQL.getSQLForDrillOnMembersWithMultipleDescriptions(m_levelDO);
        logWriter.write(" ");
        logWriter.write("REM *** Drill Query For Members With Multiple Description For Level "+m_levelDO.getName());
        logWriter.write("REM For "+m_levelDO.getOwningDimensionName()+"."+m_levelDO.getOwningHierarchyName());
        logWriter.write(sql+";");
        m_someData = qryMgr.getMembersWithMultipleDescriptions(m_levelDO);
      } else if (m_activeReport == ValidatePanel.DESCRIPTION_WITH_MULTIPLE_MEMBER_COUNT) {
        sql = validateQuerySQL.getSQLForDrillOnDescriptionsAssignedToMultipleMembers(m_levelDO);
        logWriter.write(" ");
        logWriter.write("REM *** Drill Query For Descriptions With Multiple Members For level "+m_levelDO.getName());
        logWriter.write("REM For "+m_levelDO.getOwningDimensionName()+"."+m_levelDO.getOwningHierarchyName());
        logWriter.write(sql+";");
        m_someData = qryMgr.getDescriptionsAssignedToMultipleMembers(m_levelDO);
        // The second size is computed only when the level has a parent; otherwise
        // m_alterTableSize2 keeps its initial 0.
        m_alterTableSize = qryMgr.findAlterTableColumnSizeForConcatFix(m_levelDO, 3);
        if (m_levelDO.getParentLevelDO() != null){
          m_alterTableSize2 =  qryMgr.findAlterTableColumnSizeForConcatFix(m_levelDO, 2);
        }
      } else if (m_activeReport == ValidatePanel.MEMBER_WITH_MULTIPLE_PARENT_COUNT) {
        sql = validateQuerySQL.getSQLForDrillOnMembersWithMultipleParents(m_levelDO);
        logWriter.write(" ");
        logWriter.write("REM *** Drill Query For Members With Multiple Parents For Level "+m_levelDO.getName());
        logWriter.write("REM For "+m_levelDO.getOwningDimensionName()+"."+m_levelDO.getOwningHierarchyName());
        logWriter.write(sql+";");
        LevelDO parentLevelDO = m_levelDO.getParentLevelDO();
        // The parent level is passed together with the level itself and may be null if the level
        // has none.
        m_someData = qryMgr.getMembersWithMultipleParents(parentLevelDO, m_levelDO);
        m_alterTableSize = qryMgr.findAlterTableColumnSizeForConcatFix(m_levelDO, 1);
      } else if (m_activeReport == ValidatePanel.DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT) {
        sql = validateQuerySQL.getSQLForDrillOnDescriptionsWithMultipleParentDescs(m_levelDO);
        logWriter.write(" ");
        logWriter.write("REM *** Drill Query For Descriptions With Multiple Parent Descriptions For Level "+m_levelDO.getName());
        logWriter.write("REM For "+m_levelDO.getOwningDimensionName()+"."+m_levelDO.getOwningHierarchyName());
        logWriter.write(sql+";");
        LevelDO parentLevelDO = m_levelDO.getParentLevelDO();
        m_someData = qryMgr.getDescriptionsWithMultipleParentDescs(parentLevelDO,  m_levelDO);
        m_alterTableSize = qryMgr.findAlterTableColumnSizeForConcatFix(m_levelDO, 2);
      }

    } catch (SQLException se) {
      // Only SQLException is caught. If it comes from a size lookup after the rows were assigned,
      // getData still returns those rows.
      Logger.logError("getData", se);
      showErrorMessage(se,sql);
    }
    // This is also null when m_activeReport matches none of the report constants.
    return m_someData;
  }
  

  /**
   * The dialog is queued with invokeLater, so this returns at once and getData can be called off
   * the event thread; the parameters are copied into final locals for the anonymous Runnable.
   */
  public void showErrorMessage(SQLException se,final String sql) {
    final SQLException sqlError = se;
    final String querySql = sql;
    Runnable showError = new Runnable() {
        public void run() {
          // No dialog is shown for these three driver error codes; every other code shows the
          // error together with the SQL that was logged.
          if (sqlError.getErrorCode() == 1013 || 
            sqlError.getErrorCode() == 17009  ||
            sqlError.getErrorCode() ==17011 ) {
               //No dialog is shown for these error codes.
            } else {
                JOptionPane.showMessageDialog(m_validateViewer.getParentComponent(),
                    "Drill Query Error is " + sqlError +
                    "\nSQL Query is "+ querySql,"Query Error",
                    JOptionPane.ERROR_MESSAGE);
                                                          
            }
        }
    };

    SwingUtilities.invokeLater(showError);  
  }
  
  /**
   * Called only when at least one mapping check failed; the collected lines are appended under a
   * fixed heading in one queued dialog.
   */
  public void showInvalidArgumentsErrorMessage(final StringBuffer errorMsg) {
     final StringBuffer messageText = errorMsg;
    Runnable showError = new Runnable() {
          public void run() {
                 JOptionPane.showMessageDialog(m_validateViewer.getParentComponent(),
                 "The drill To details query cannot be completed for the following reasons:\n"+ messageText.toString(),"Invalid Source Mapping Found",JOptionPane.ERROR_MESSAGE);
                                                              
        }
    };

    SwingUtilities.invokeLater(showError);    
  }
  
  /**
   * Returns the rows kept by the last getData without querying again.
   */
  public Object[][] getDataRaw(){
    return m_someData;
  }
  
  /**
   * After this, getDataRaw returns null until getData runs again; the sizes are left unchanged.
   */
  public void clearData() {
    if (m_someData != null){
      m_someData = null;
    }
  }
  
  /**
   * This is only meaningful after getData for the multiple-description, multiple-parent and
   * multiple-parent-description reports; for any other report it returns 0.
   */
  public int getAlterTableSize() {
    return m_alterTableSize;
  }
  
  public int getAlterTableSize2() {
    return m_alterTableSize2;
  }
  
  /**
   * Initializes the fields to their defaults.
   */
  private void initFields() {
    m_someData = null;
    m_alterTableSize = 0;
    m_alterTableSize2 = 0;
  }

  }
