package oracle.validate.writer;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleResultSet;
import oracle.sql.NUMBER;
import oracle.validate.connection.ConnectionManager;
import oracle.validate.olap.model.DimensionDO;
import oracle.validate.olap.model.HierarchyDO;
import oracle.validate.olap.model.LevelDO;
import oracle.validate.olap.model.ValidateModelDO;
import oracle.validate.query.QueryManager;
import oracle.validate.util.Logger;
import oracle.validate.util.jdbc.SQLParam;
import oracle.validate.util.jdbc.SQLWrapper;

/**
 * The ValidationWriter is responsible for updating report results
 * in the validation report tables across all Validation reports.
 *
 */
public class ValidationWriter
{

/**
 * This function will output the validation output for all the individual
 * Validation reports into the OLAP_DIM_DATA_VALIDATION table.
 *
 * - For each level of each hierarchy of each dimension, update its row
 */
public void writeValidateReport(ValidateModelDO validateModelDO) throws SQLException
{
 
  Connection conn = null; 

  SQLParam outParam = null;


  String modelName = validateModelDO.getName();

  try 
  {
     conn = ConnectionManager.getInstance().getConnection();
     
  } catch (SQLException se) {
    Logger.logError("writeValidateReport", se);
    throw se;
  }

  ///////////////////////////////////////////////////////////////////
  // Update OLAP_DIM_DATA_VALIDATION table
  ///////////////////////////////////////////////////////////////////

  /** Get a string representation of the last time this model 
      had been validated.
   **/
  String lastTimeValidated = validateModelDO.getLastTimeValidated();

  try 
  {

    // Every level of every hierarchy of every dimension gets its own UPDATE, all with the same
    // model name and validation time.
    for(DimensionDO dimensionDO: validateModelDO.getDimensionDOs())
    {
      for(HierarchyDO hierarchyDO: dimensionDO.getHierarchyDOs())
      {
        for(LevelDO levelDO: hierarchyDO.getLevelDOs())
        {
      
          String dimensionName = levelDO.getOwningDimensionName();
          String hierarchyName = levelDO.getOwningHierarchyName();
          String levelName = levelDO.getName();

          ///////////////////////////////////////////////////////////////////
          // A count of -1 means no validation reports were run for this
          // level. Do not update the Validation Report tables
          ///////////////////////////////////////////////////////////////////
          int distMemCount = levelDO.getValidateReport("Distinct Members");
          // A -1 count for "Distinct Members" marks the whole level as not validated, so none of
          // its counts are written.
          if (distMemCount == -1)
          {
            /** Validation Reports for this level were not run. Skip all updates **/
            continue;
          }
 
          ///////////////////////////////////////////////////////////////////
          // Count Distinct Members
          ///////////////////////////////////////////////////////////////////
          int countDistinctMemberCount = distMemCount;

          ///////////////////////////////////////////////////////////////////
          // Count Distinct Combination Of Members and Descriptions
          ///////////////////////////////////////////////////////////////////
          int countDistinctDescCount = levelDO.getValidateReport(
                            "Distinct Members And Descriptions");

          ///////////////////////////////////////////////////////////////////
          // Count Rows With Null Members
          ///////////////////////////////////////////////////////////////////
          int countNullMemberRowsCount = levelDO.getValidateReport(
                            "Rows With Null Members");

          ///////////////////////////////////////////////////////////////////
          // Count Rows With Null Descriptions
          ///////////////////////////////////////////////////////////////////
          int countNullDescRowsCount = levelDO.getValidateReport(
                           "Members With Null Descriptions");
          
          ///////////////////////////////////////////////////////////////////
          // Count Members With Multiple Descriptions
          ///////////////////////////////////////////////////////////////////
          int membersMultipleDescCount = levelDO.getValidateReport(
                           "Members With Multiple Descriptions");
          
          ///////////////////////////////////////////////////////////////////
          // Count Descriptions With Multiple Members 
          ///////////////////////////////////////////////////////////////////
          int descMultipleMembersCount = levelDO.getValidateReport(
                           "Descriptions With Multiple Members");
          
          ///////////////////////////////////////////////////////////////////
          // Count Members With Multiple Parents
          ///////////////////////////////////////////////////////////////////
          int membersMultipleParentCount = levelDO.getValidateReport(
                           "Members With Multiple Parents");
          
          ///////////////////////////////////////////////////////////////////
          // Count Descriptions With Multiple Parents Descriptions
          ///////////////////////////////////////////////////////////////////
          int descMultipleParentDescCount = levelDO.getValidateReport(
                           "Descriptions With Multiple Parent Descriptions");
          
          ///////////////////////////////////////////////////////////////////
          // Count Duplicate Members Across Levels 
          ///////////////////////////////////////////////////////////////////
          int nonUniqueMemberCount = levelDO.getValidateReport(
                           "Duplicate Members Across Levels");
          
          ///////////////////////////////////////////////////////////////////
          // Update OLAP_DIM_DATA_VALIDATION
          ///////////////////////////////////////////////////////////////////
          String sql = "UPDATE OLAP_DIM_DATA_VALIDATION SET "
              + "  COUNT_DIST_MBR = " + countDistinctMemberCount
              + ", COUNT_DIST_DESC = " + countDistinctDescCount
              + ", COUNT_NULL_MBR_ROWS = " + countNullMemberRowsCount
              + ", COUNT_NULL_DESC_ROWS = " + countNullDescRowsCount
              + ", COUNT_MBR_WITH_MULT_DESC = " + membersMultipleDescCount
              + ", COUNT_DESC_WITH_MULT_MBR = " + descMultipleMembersCount
              + ", COUNT_MP_MBR = " + membersMultipleParentCount
              + ", COUNT_MP_DESC = " + descMultipleParentDescCount
              + ", COUNT_NONUNIQUE_MBR = " + nonUniqueMemberCount 
              + ", LAST_TIME_VALIDATED = ?"
              + " WHERE MODEL_NAME = ?"
                + " AND DIMENSION_NAME = ?"
                + " AND HIERARCHY_NAME = ?"
                + " AND LEVEL_NAME = ?";

          // Parameter order must follow the placeholders: validation time first, then model,
          // dimension, hierarchy and level. The counts are ints concatenated into the SQL text, so
          // only these five values are bound.
          SQLParam[] params = new SQLParam[5];
          params[0] = new SQLParam(lastTimeValidated);
          params[1] = new SQLParam(modelName);
          params[2] = new SQLParam(dimensionName);
          params[3] = new SQLParam(hierarchyName);
          params[4] = new SQLParam(levelDO.getName());

          // UPDATE only; a level with no existing row changes nothing and raises no error.
          outParam = SQLWrapper.execute(conn, sql, params);
        }
      }
    }
    // Commits all level updates at once, after the loops and before the last-run rows are written,
    // which commit separately.
    QueryManager qryMgr = new QueryManager();
    qryMgr.Commit();

    /** Write the last run time of each report to the Report LastRun table **/

    writeValidateReportLastRun(validateModelDO);

  } catch (SQLException se) {
    Logger.logError("writeValidateReport", se);
    // Rethrown after logging so the caller learns the report write failed. The last-run table is
    // then not written.
    throw se;
  } finally {

    if (outParam != null)
      outParam.closeResultSet();

  }

  return;
}

/** Writes the last time that each report in the Validation 
 * Report UI was run.  If a record for the report is not on the 
 * OLAP_DIM_VALIDATE_LAST_RUN table, the record is inserted.  If the record
 * already exists on OLAP_DIM_VALIDATE_LAST_RUN it is updated  
 * 
 * @param validateModelDO
 */
public void writeValidateReportLastRun(ValidateModelDO validateModelDO) 
{

  String modelName = validateModelDO.getName();

  /** All report names from the Dimension Validation UI tool**/
  String[] allReports = 
         {"Distinct Members",
          "Distinct Members And Descriptions",
          "Duplicate Members Across Levels",
          "Rows With Null Members",
          "Members With Null Descriptions",
          "Members With Multiple Descriptions",
          "Descriptions With Multiple Members",
          "Members With Multiple Parents",
          "Descriptions With Multiple Parent Descriptions"};


  /** insert or update lastRun table for each of the reports **/
  for(int i=0; i<allReports.length; i++)
  {
    // Each report either updates its existing row or inserts a new one. Helper errors are only
    // logged, so the loop carries on with the next report.
    String reportName = allReports[i];
  
    /** Determine if a record for this report exists on the 
        OLAP_DIM_VALIDATE_LAST_RUN table
    **/
    boolean reportLastRunExists = 
                  reportLastRunRowExists(modelName, reportName);

    /////////////////////////////////////////////////////////////////////////
    // Insert or Update OLAP_DIM_VALIDATE_LAST_RUN
    /////////////////////////////////////////////////////////////////////////

    if (reportLastRunExists)
    {
      /** Update existing record **/
      updateLastTimeRunRow(modelName, reportName,
                         validateModelDO.getReportLastTimeValidated(reportName));
    }
    else
    {
      /** Insert New Record **/
      insertLastTimeRunRow(modelName, reportName,
                         validateModelDO.getReportLastTimeValidated(reportName));
    }
  }

  // One commit covers the inserts and updates for all nine reports.
  QueryManager qryMgr = new QueryManager();
  qryMgr.Commit();

  return;
}

/** Insert a row into the OLAP_DIM_VALIDATE_LAST_RUN table
 * 
 * @param modelName
 * @param reportName
 * @param lastRunDateTime
 */
private void insertLastTimeRunRow(String modelName, String reportName, String lastRunDateTime)
{

  Connection conn = null; 
  SQLParam outParam = null;

  try 
  {
    conn = ConnectionManager.getInstance().getConnection();
     
  } catch (SQLException se) {
    Logger.logError("insertLastTimeRunRow", se);
  }

  /////////////////////////////////////////////////////////////////////////
  // Insert OLAP_DIM_VALIDATE_LAST_RUN
  /////////////////////////////////////////////////////////////////////////

  /** Create insert statement **/

  SQLParam[] params = new SQLParam[3];
  params[0] = new SQLParam(modelName);
  params[1] = new SQLParam(reportName);
  params[2] = new SQLParam(lastRunDateTime);

  // No column list is given, so the bound values must follow the table's column order: model,
  // report, time.
  String sql = "INSERT INTO OLAP_DIM_VALIDATE_LAST_RUN VALUES" 
               + " (?, ?, ?)";

  try 
  {
    // dbExecute statement
    outParam = SQLWrapper.execute(conn, sql, params);

  } catch (SQLException se) {
    Logger.logError("insertLastTimeRunRow", se);
  } finally {
    if (outParam != null)
      outParam.closeResultSet();
  }

  return;
}


/** Update a row in the OLAP_DIM_VALIDATE_LAST_RUN table
 * 
 * @param modelName
 * @param reportName
 * @param lastRunDateTime
 */
private void updateLastTimeRunRow(String modelName, String reportName, String lastRunDateTime)
{  

  Connection conn = null; 
  SQLParam outParam = null;

  try 
  {
     conn = ConnectionManager.getInstance().getConnection();
     
  } catch (SQLException se) {
    Logger.logError("UpdateLastTimeRunRow", se);
  }

  SQLParam[] params = new SQLParam[3];
  // Order follows the placeholders: time, then model and report.
  params[0] = new SQLParam(lastRunDateTime);
  params[1] = new SQLParam(modelName);
  params[2] = new SQLParam(reportName);

  String sql = "UPDATE OLAP_DIM_VALIDATE_LAST_RUN SET" 
    + " LAST_TIME_VALIDATED = ? " 
    + " WHERE MODEL_NAME = ?"
    + " AND REPORT_NAME = ?";

  try
  {
    // dbExecute statement
    outParam = SQLWrapper.execute(conn, sql, params);

  } catch (SQLException se) {
    Logger.logError("updateLastTimeRunRow", se);
  } finally {
    if (outParam != null)
    outParam.closeResultSet();
  }

  return;
}


/**
 * Checks whether a row for the model and report exists on the
 * OLAP_DIM_VALIDATE_LAST_RUN table.
 * 
 * @param modelName
 * @param reportName
 * @return true if such a row exists
 */
private boolean reportLastRunRowExists(String modelName, String reportName)
{

  Connection conn = null; 
  SQLParam outParam = null;

  boolean ret = false;

  try 
  {
     conn = ConnectionManager.getInstance().getConnection();
     
  } catch (SQLException se) {
    Logger.logError("reportLastRunRowExists", se);
  }

  /////////////////////////////////////////////////////////////////////////
  // Query OLAP_DIM_VALIDATE_LAST_RUN
  // to see if row for model+report exists
  /////////////////////////////////////////////////////////////////////////

  SQLParam[] params = new SQLParam[2];
  params[0] = new SQLParam(modelName);
  params[1] = new SQLParam(reportName);

  // COUNT(*) always returns exactly one row, even when nothing matches.
  String sql = "SELECT COUNT(*) FROM OLAP_DIM_VALIDATE_LAST_RUN" + 
                 " WHERE MODEL_NAME = ? AND REPORT_NAME = ?";

  try
  {
      // dbExecute statement
      outParam = SQLWrapper.execute(conn, sql, params);

      // get ResultSet
      OracleResultSet rset = outParam.getResultSet();  

      // iterate through result set
      while (rset.next())
      {
      	NUMBER rowCount = (NUMBER) rset.getNUMBER(1);
       	int rows = rowCount.intValue();
       	// Any count above zero means the row exists. A failed query leaves this false, so the
       	// caller inserts.
       	if (rows > 0)
       	 ret = true;
        
      }  

  } catch (SQLException se) {
    Logger.logError("reportLastRunRowExists", se);
  } finally {
    if (outParam != null)
      outParam.closeResultSet();
  }

  return ret;
}

/**
 * Delete all rows relating to a model from the OLAP_DIM_VALIDATE_LAST_RUN
 * table.
 * 
 * @param modelName
 */
public void deleteModelRowsFromLastRunTable(String modelName)
{

   Connection conn = null; 

   SQLParam outParam = null;

   String sql = null;

   try 
   {
     conn = ConnectionManager.getInstance().getConnection();
   } catch (SQLException se) {
     Logger.logError("deleteModelRowsFromLastRunTable", "SQLException: " + se);
   }

    // Removes the last-run rows for every report of the model in one statement.
    sql = "DELETE FROM OLAP_DIM_VALIDATE_LAST_RUN"
          + " WHERE MODEL_NAME = ?";
 
   try
   {
     SQLParam[] params = new SQLParam[1];
     params[0] = new SQLParam(modelName);	   
     // dbExecute statement
     outParam = SQLWrapper.execute(conn, sql, params);
   
     /** Commit the deletes to the database **/
     QueryManager qryMgr = new QueryManager();
     // Commits straight away, so the delete does not wait for a later write.
     qryMgr.Commit();

   } catch (SQLException se) {
     Logger.logError("deleteModelRowsFromLastRunTable", se);
   } finally {
     if (outParam != null)
     outParam.closeResultSet();
   }

   return;
}
}
