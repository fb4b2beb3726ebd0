package oracle.validate.reader;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleResultSet;
import oracle.sql.NUMBER;
import oracle.validate.connection.ConnectionManager;
import oracle.validate.olap.model.DimensionDO;
import oracle.validate.olap.model.HierarchyDO;
import oracle.validate.olap.model.LevelDO;
import oracle.validate.olap.model.ValidateModelDO;
import oracle.validate.util.Logger;
import oracle.validate.util.jdbc.SQLParam;
import oracle.validate.util.jdbc.SQLWrapper;

/**
 * Reads stored report counts and last-run times into a model whose levels already carry their
 * owning dimension and hierarchy names.
 */
public class ValidationReader {
	
	/**
	 * Executes a query on the OLAP_DIM_DATA_VALIDATION table and reads its contents
	 * using the access utilities. Populates the validation report values of
	 * each level and the last time the model was validated.
	 *
	 */
	public void readValidateReport(ValidateModelDO validateModelDO) throws SQLException
	{
		Connection conn = null;
		SQLParam outParam = null;
		
		String modelName = validateModelDO.getName();
		
		/*
    	 Get a connection to the Oracle OLAP server
    	 from the ConnectionManager.
    	 */
	
		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		} catch (SQLException se)
		{
	        Logger.logError("readValidateReport",se);
	        throw se;
		}
		
		//
		// if the model object is empty there's nothing to read
		//
        if(validateModelDO.isEmpty())
    		return;          
			
		try
        { 
			for (DimensionDO dimensionDO : validateModelDO.getDimensionDOs() )
			{
				for (HierarchyDO hierarchyDO : dimensionDO.getHierarchyDOs())
				{
					for (LevelDO levelDO : hierarchyDO.getLevelDOs())
					{

						//for validation report queries its always dimension name/hierarchy name
						//because this is how all queries on the OLAP_DIM_DATA_VALIDATION
						//are done - its always by dimension/hierarchy
						String dimensionName = levelDO.getOwningDimensionName();
						String hierarchyName = levelDO.getOwningHierarchyName();
						String levelName = levelDO.getName();
		
						
						// One query per level, keyed by model, dimension, hierarchy and level
						// name.
						String sql = "SELECT COUNT_DIST_MBR, " +
										   	  "COUNT_DIST_DESC, " +
										   	  "COUNT_NULL_MBR_ROWS, " +
										   	  " COUNT_NULL_DESC_ROWS, " +
										   	  "COUNT_MBR_WITH_MULT_DESC, " +
										   	  "COUNT_DESC_WITH_MULT_MBR, " +
										   	  "COUNT_MP_MBR, " +
										   	  "COUNT_MP_DESC, " +
										   	  "COUNT_NONUNIQUE_MBR, " +
										   	  "LAST_TIME_VALIDATED " +	
										   	  "FROM OLAP_DIM_DATA_VALIDATION " +
										   	  " WHERE MODEL_NAME = ? " +
										   	  "AND DIMENSION_NAME = ? " +
										   	  "AND HIERARCHY_NAME = ? " +
										   	  "AND LEVEL_NAME = ?";
						
						SQLParam[] params = new SQLParam[4];
						params[0] = new SQLParam(modelName);
						params[1] = new SQLParam(dimensionName);
						params[2] = new SQLParam(hierarchyName);
						params[3] = new SQLParam(levelName);
						
						
						outParam = SQLWrapper.execute(conn,sql,params);
						
				        // iterate over the result set and read the report values
				        OracleResultSet rset = outParam.getResultSet();
		               
				        while (rset.next())
				        {		                    
		
				        	//
				        	// this will be stored in the level definition object data structure as follows
				        	// (name:result-value)
				        	// e.g. (Distinct Members:1452)
				        	//
				        		
				        	//
				        	// count of distinct members is an int
				        	//
				        	NUMBER count_dist_mbr = rset.getNUMBER("COUNT_DIST_MBR");
				        	// A null count means this report was not produced. It is stored as -1
				        	// so it can be told apart from a real count of 0. The same rule
				        	// applies to every count below.
				        	if (count_dist_mbr == null)
				        		// this validation report was not created
				        		levelDO.setValidateReport("Distinct Members",-1);
				        	else
				        		levelDO.setValidateReport("Distinct Members",
				        			 				      count_dist_mbr.intValue());
				        	
		        			//
		        			// count of distinct members with descriptions is an int
		        			//
				        	NUMBER count_dist_desc = rset.getNUMBER("COUNT_DIST_DESC");
				        	if (count_dist_desc == null)
				        	    // this validation report was not created
				        		levelDO.setValidateReport("Distinct Members And Descriptions",-1);
				        	else
		        				levelDO.setValidateReport("Distinct Members And Descriptions",
		        					  					  count_dist_desc.intValue());
		        			
		        			
		        			//
		        			// count of rows with null members is an int
		        			//
				        	NUMBER count_null_mbr_rows = rset.getNUMBER("COUNT_NULL_MBR_ROWS");
				        	if (count_null_mbr_rows == null)
				        	    // this validation report was not created
				        		levelDO.setValidateReport("Rows With Null Members",-1);
				        	else
				        				levelDO.setValidateReport("Rows With Null Members",
				        						  				  count_null_mbr_rows.intValue());		        			
		        			
		        			//
		        			// count of members with null descriptions is an int
		        			//
				        	NUMBER count_null_desc_rows = rset.getNUMBER("COUNT_NULL_DESC_ROWS");
				        	if (count_null_desc_rows == null)
				        		// this validation report was not created
				        		levelDO.setValidateReport("Members With Null Descriptions",-1);
				        	else
				        		levelDO.setValidateReport("Members With Null Descriptions",
		  				  		count_null_desc_rows.intValue());		        			
		        			
		        			//
		        			// count of members with multiple descriptions is an int
		        			//
				        	NUMBER count_mbr_with_mult_desc = rset.getNUMBER("COUNT_MBR_WITH_MULT_DESC");
				        	if (count_mbr_with_mult_desc == null)
				        		// for some reason - this validation report was not created
				        		levelDO.setValidateReport("Members With Multiple Descriptions",-1);
				        	else
				        			levelDO.setValidateReport("Members With Multiple Descriptions",
			        			 			count_mbr_with_mult_desc.intValue());
				        	
		        			//
		        			// count of descriptions with multiple members is an int
		        			//
				        	NUMBER count_desc_with_mult_mbr = rset.getNUMBER("COUNT_DESC_WITH_MULT_MBR");
				        	if (count_desc_with_mult_mbr == null)
				        		// for some reason - this validation report was not created
				        		levelDO.setValidateReport("Descriptions With Multiple Members",-1);
				        	else
				        		levelDO.setValidateReport("Descriptions With Multiple Members",
		        					 count_desc_with_mult_mbr.intValue());		        			
		        			
		        			//
		        			// count of members with multiple parents is an int
		        			//
				        	NUMBER count_mp_mbr = rset.getNUMBER("COUNT_MP_MBR");
				        	if (count_mp_mbr == null)
				        		// for some reason - this validation report was not created
				        		levelDO.setValidateReport("Members With Multiple Parents",-1);
				        	else
				        		levelDO.setValidateReport("Members With Multiple Parents",
				        				count_mp_mbr.intValue());		        			
				        	
		        			//
		        			// count of descriptions with multiple parent descriptions is an int
		        			//
				        	NUMBER count_mp_desc = rset.getNUMBER("COUNT_MP_DESC");
				        	
				        	if (count_mp_desc == null)
				        		// for some reason - this validation report was not created				        			
				        		levelDO.setValidateReport("Descriptions With Multiple Parent Descriptions",-1);
				        	else				        			
				        		levelDO.setValidateReport("Descriptions With Multiple Parent Descriptions",					        			
				        		count_mp_desc.intValue());

		        			//
		        			// count of duplicate members across levels is an int
		        			//
				        	NUMBER count_nonunique_Mbr = rset.getNUMBER("COUNT_NONUNIQUE_MBR");
				        	if (count_nonunique_Mbr == null)
				        	    // for some reason - this validation report was not created	
				        		levelDO.setValidateReport("Duplicate Members Across Levels",-1);
				        	else
				        			levelDO.setValidateReport("Duplicate Members Across Levels",
				        				count_nonunique_Mbr.intValue());
				        		    
				        	// this does not go into the validation reports
				        	// it goes into the validation table row in the header.
				        	// note: this is only kept track of at the model level
				        	String lastTimeValidated = rset.getString("LAST_TIME_VALIDATED");
				        	
				        	//
				        	// we're looking just to get a good enough value for the header
				        	// if null set it to never
				        	//
				        	if (lastTimeValidated != null && lastTimeValidated.length() != 0)
				        	{
				        		//
				        		// if the value that was saved for time validated is NEVER
				        		// check if the value that is set in the header is != from
				        		// Never (nothing was read yet or it was something if 2 rows
				        		// were read)
				        		
				        		if (lastTimeValidated.equalsIgnoreCase("NEVER"))
				        		{
				        			// A real timestamp already read wins over a later NEVER. A
				        			// later real timestamp overwrites an earlier one, so the last
				        			// non-NEVER row read decides. Example: rows read as T1, NEVER,
				        			// T2 leave T2; rows NEVER, NEVER leave "Never".
				        			if (validateModelDO.getLastTimeValidated() != null &&
				        					!validateModelDO.getLastTimeValidated().equalsIgnoreCase("NEVER"))
				        				continue;
				        			// Stored as "Never" whatever case was read.
				        			validateModelDO.setLastTimeValidated("Never"); 
				        		} else				        		
				        			validateModelDO.setLastTimeValidated(lastTimeValidated);
				        	} else
				        	{
			        			// A null or empty value is treated the same as NEVER.
			        			if (validateModelDO.getLastTimeValidated() != null &&
			        					!validateModelDO.getLastTimeValidated().equalsIgnoreCase("NEVER"))
			        				continue;
				        		validateModelDO.setLastTimeValidated("Never"); 
				        	}
				        }
				        
				        // outParam is reassigned for each level, so each result set is closed here
				        // before the next query. The finally block covers only the last one.
				        if (outParam != null)
				        	outParam.closeResultSet();			        		        
					}
				}
			}

			//
			// read the contents of OLAP_DIM_VALIDATE_LAST_RUN for the model
			// to populate the last run exception summary values
			//
			this.readValidateLastTimeRun(validateModelDO);
			
        } catch (SQLException se)
        {
        	Logger.logError("readValidateReport",se);
        	// Rethrown so the caller can report the failure. Last-run times are not read when a
        	// report query fails.
        	throw se;
        } finally
        {
        	if (outParam != null)
        		outParam.closeResultSet();
        }
    
	}
	
    
	/**
	 * 
	 * @param validateModelDO
	 * 
	 * This method looks in the OLAP_DIM_VALIDATE_LAST_RUN table 
	 * to pick up the time when each exception was run the last time
	 * for the model validateModelDO
	 */
	public void readValidateLastTimeRun(ValidateModelDO validateModelDO)
	{

		//
		// if the model object is empty there's nothing to read
		//
        if(validateModelDO.isEmpty())
    		return;
		
        // These names must match the keys passed to setValidateReport and the REPORT_NAME values
        // stored in OLAP_DIM_VALIDATE_LAST_RUN.
        String [] allReports = { "Distinct Members",	
        		   				 "Distinct Members And Descriptions",
        		   				 "Duplicate Members Across Levels",
								 "Rows With Null Members",
								 "Members With Null Descriptions",
								 "Members With Multiple Descriptions",
								 "Descriptions With Multiple Members",
								 "Members With Multiple Parents",
								 "Descriptions With Multiple Parent Descriptions" };

        int nbrOfExceptions = allReports.length;
        
        for (int i = 0; i < nbrOfExceptions; ++i)
        {
        	String reportName = allReports[i];
        	// One query per report name, each using its own connection lookup.
        	this.readValidateReportLastRunRow(validateModelDO, reportName);
        }
	}
    

	  
	 /**
	  * Reads the last time a report was run for the model.
	  * 
	  * @param validateModelDO
	  * @param reportName
	  */
	 private void readValidateReportLastRunRow(ValidateModelDO validateModelDO,
			 								    String reportName)
	 {
	 		Connection conn = null;
			SQLParam outParam = null;
			
			String modelName = validateModelDO.getName();
			
			/*
	    	 Get a connection to the Oracle OLAP server
	    	 from the ConnectionManager.
	    	 */
		
			try
			{
				conn = ConnectionManager.getInstance().getConnection();
			} catch (SQLException se)
			{
		        Logger.logError("readValidateReportLastRunRow",se);
			}

	         String sql = "SELECT LAST_TIME_VALIDATED " +
	         				"FROM OLAP_DIM_VALIDATE_LAST_RUN " +
	         				" WHERE MODEL_NAME = ? " +
	         				"AND REPORT_NAME = ?";	 		        
	                
	         SQLParam [] params = new SQLParam[2];
	         params[0] = new SQLParam(modelName);
	         params[1] = new SQLParam(reportName);
	                
	         try
	         {				
				outParam = SQLWrapper.execute(conn, sql, params);
				
			      // iterate over the result set and read the last run times
				  OracleResultSet rset = outParam.getResultSet();		               
					               
				  // With no row, the report's time is left unset and a null column is passed on as
				  // null. If several rows match, the last one read is kept.
				  while (rset.next())
				  {
		        	//
		        	// a couple of validations report may have never been run
		        	// for the model in this case lastTimeRun will be null
		        	//
		        	String lastTimeRun = rset.getString("LAST_TIME_VALIDATED");

		            validateModelDO.setReportLastTimeValidated(reportName, lastTimeRun);                                                               						                
					}	
				} catch (SQLException se)
				{
					// Failures are only logged, so one report's failure does not stop the
					// remaining reports from being read.
					Logger.logError("readValidateReportLastRunRow",se);								
				} finally
				{
					if (outParam != null)
						outParam.closeResultSet();
				}
	    }
}
