package oracle.validate.reader;

import java.awt.Component;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import oracle.jdbc.OracleResultSet;
import oracle.sql.NUMBER;
import oracle.validate.connection.ConnectionManager;
import oracle.validate.olap.model.DimensionDO;
import oracle.validate.olap.model.HierarchyDO;
import oracle.validate.olap.model.LevelDO;
import oracle.validate.olap.model.LevelMapDO;
import oracle.validate.olap.model.ValidateModelDO;
import oracle.validate.olap.model.ValidateTopDO;
import oracle.validate.util.Logger;
import oracle.validate.util.jdbc.SQLParam;
import oracle.validate.util.jdbc.SQLWrapper;

/**
 * Builds the in-memory validation model from OLAP_DIM_DATA_VALIDATION and looks up column types in
 * ALL_TAB_COLUMNS. SQL errors are logged or shown rather than thrown, so callers get an object
 * back even after a failure.
 */
public class ModelReader   
{

	//
	// Information about data type and length of columns
	//
	protected class DataTypeInfo
	{
		protected String m_dataType;
		protected int m_dataTypeLength;
		
		protected void setDataType(String dataType)
		{
			this.m_dataType = dataType;
		}
		
		protected String getDataType()
		{
			return m_dataType;
		}
		
		protected void setDataTypeLength(int dataLength)
		{
			this.m_dataTypeLength = dataLength;
		}
		
		protected int getDataTypeLength()
		{
			return m_dataTypeLength;
		}
	}
	
	
	/**
	 * Executes a query on the OLAP_DIM_DATA_VALIDATION table and reads its contents
	 * using the access utilities. Populates the top level data structure
	 * of the data validation object model
	 * 
	 */
	public ValidateTopDO readValidateTable(Component parentComponent)
	{
		Connection conn = null;
        ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
        ArrayList <String> models = new ArrayList<String>();
        SQLParam outParam = null;
        
        try
		{
			conn = ConnectionManager.getInstance().getConnection();
		} catch (SQLException se)
		{
	        Logger.logError("readValidateTable","SQLException: " + se);
		}
		
		/* get a list of all the models that are listed in the OLAP_DIM_DATA_VALIDATION table
		 * the next step is to call populateDataValidationObjectModel to populate the
		 * model object for each of those models listed
		 */
		String sql = "SELECT DISTINCT(MODEL_NAME) MODEL_NAME FROM OLAP_DIM_DATA_VALIDATION ORDER BY MODEL_NAME";
		
		try
		{
			outParam = SQLWrapper.execute(conn,sql);
			
	        // iterate over the result set and collect the model names
	        OracleResultSet rset = outParam.getResultSet();

	        while (rset.next())
	        {
	        	String modelName = rset.getString("MODEL_NAME");
	        	// Null and empty names are skipped. The ORDER BY adds models in ascending name
	        	// order.
	        	if (modelName != null && modelName.length() > 0)
	        		models.add(modelName);
	        }
	        
	        // job is done, now let's use the model names to populate
	        
	        for (String nextModelName: models)
	        {
				// Every model is given an empty schema name. Each model, including its report
				// values, is read before the next one starts.
				ValidateModelDO validateModelDO = 
					this.populateDataValidationObjectModel(parentComponent,conn,"",nextModelName);
				
				validateTopDO.addNewValidateModel(validateModelDO);				
	        }
		} catch (SQLException se)
		{
	        Logger.logError("readValidateTable",se);
		} finally
		{
			if (outParam != null)
				outParam.closeResultSet();
		}

        return validateTopDO;
	}
	
	
	/**
	 * Populates the  Data Validation Object Model
	 * 
	 * @param parentComponent
	 * @param conn
	 * @param schemaName
	 * @param modelName
	 */
	public ValidateModelDO populateDataValidationObjectModel(Component parentComponent,
													   Connection conn, 
													   String schemaName, 
													   String modelName)
{
		
		String sql = null;
		SQLParam outParam = null;
		
		String previousDimension = null;
		String previousHierarchy = null;
		
		DimensionDO dimensionDO = null;
		HierarchyDO hierarchyDO = null;
		ValidateModelDO validateModelDO = null;
		
	
		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		} catch (SQLException se)
		{
	        Logger.logError("populateDataValidationObjectModel","SQLException: " + se);
		}
		
		validateModelDO = new ValidateModelDO(schemaName,modelName);
			
		// build the query that will retrieve information for this model
				
		sql = "SELECT MODEL_NAME, " +
					 "DIMENSION_NAME, " +
					 "HIERARCHY_NAME, " +
					 "LEVEL_NAME, " +
					 "DEPTH, TABLE_OWNER, " +
					 "DIMENSION_TABLE, " +
					 "MEMBER_COLUMN, " +
					 "DESCRIPTION_COLUMN, " +
					 "PARENT_JOIN_COLUMN, " +
					 "DIMENSION_TYPE, " +
					 "ATTRIBUTES " +
			  "FROM OLAP_DIM_DATA_VALIDATION " +
			  "WHERE MODEL_NAME = ? " +
			  "ORDER BY MODEL_NAME, DIMENSION_NAME, HIERARCHY_NAME, DEPTH";
		
        // firstRow seeds the first dimension and hierarchy. isEmpty decides whether a pending
        // dimension must be added after the loop.
        boolean firstRow = true;
        boolean isEmpty = true;
        try
        {	        
	        // Grouping below relies on the ORDER BY. Rows for one dimension, and within it one
	        // hierarchy, arrive together, and levels arrive in DEPTH order, so each level is
	        // appended in sequence. If a dimension's rows were not contiguous, it would be split
	        // into several DimensionDO objects.
	        outParam = SQLWrapper.execute(conn,sql,new SQLParam(modelName));
	        
	        // iterate over the result set and build the model
	        OracleResultSet rset = outParam.getResultSet();
	 
	        while (rset.next())
	        {
	        	isEmpty = false;
	        	
	        	LevelDO levelDO = new LevelDO(rset.getString("LEVEL_NAME"));
	        	
	        	
	        	// set the model name to which this level belongs
	        	levelDO.setModelName(modelName);
	        	
	        	
	        	// set the depth of the level
	        	NUMBER depthValue = rset.getNUMBER("DEPTH");
	        	levelDO.setDepth(depthValue.intValue());
	        	

	        	// create a new LevelMapDO object that will set in the level the 
	        	// table and column information for the level
	        	LevelMapDO levelMapDO = new LevelMapDO(2);
	        	
	        	String owner = rset.getString("TABLE_OWNER");
	        	String tableName = rset.getString("DIMENSION_TABLE");
		        String columnName = rset.getString("MEMBER_COLUMN");		        
		        String descColumnName = rset.getString("DESCRIPTION_COLUMN");
		        String parentJoinColumnName = rset.getString("PARENT_JOIN_COLUMN");
		        
		        // what we get back from the dimension type is the dimension shape
		        // STANDARD, TIME
		        String dimensionType = rset.getString("DIMENSION_TYPE");
		        String attributes = rset.getString("ATTRIBUTES");
	        	
	        	levelMapDO.setTableOwner(owner);
	        	levelMapDO.setTableName(tableName);
	        	
	        	levelMapDO.setColumnName(columnName);	        	
	        	levelMapDO.setLongDescColumnName(descColumnName);
	        	levelMapDO.setParentColumnName(parentJoinColumnName);
	        	
	        	// As of now, the only attributes set from this are timestamp column names
	        	// for end date and timespan columns
	        	//
	        	// example of attributes: END_DATE=MONTH_END_DT,TIMESPAN=UNITS
		           	        	
	        	if (attributes != null && attributes.length() > 0)
	        	{
	        		// Example: "END_DATE=MONTH_END_DT,TIMESPAN=UNITS" sets the end date column to
	        		// MONTH_END_DT and the time span column to UNITS. Keys match
	        		// case-insensitively and other keys are ignored. Values are kept as written,
	        		// including any spaces.
	        		String [] attributeComponents = attributes.split(",");
	        		
	        		for (int i = 0; i < attributeComponents.length; ++i)
	        		{
	        			String[] nextAttrComp = attributeComponents[i].split("=", -1);
	        			
	        			if (nextAttrComp[0].equalsIgnoreCase("END_DATE"))
	        				levelMapDO.setEndDateColumnName(nextAttrComp[1]);
	        			else
	        			if (nextAttrComp[0].equalsIgnoreCase("TIMESPAN"))
	        				levelMapDO.setTimeSpanColumnName(nextAttrComp[1]);
	        		}
	        	}
	        	 
	        	
	        	DataTypeInfo dataTypeInfo = null;
	        	
	        	// The lookup needs a table and a column; the owner is passed as read. The fill-in
	        	// methods below also require a non-empty owner. A column not found in the
	        	// dictionary leaves the type null and the length 0.
	        	if (tableName != null && tableName.length() > 0)
	        	{
	        		
	        		if (columnName != null && columnName.length() > 0)
	        		{
	        			dataTypeInfo = this.getColumnDataType(conn,owner,tableName,columnName);	        			
	        			levelMapDO.setColumnDataType(dataTypeInfo.getDataType());
	        			levelMapDO.setColumnDataTypeLength(dataTypeInfo.getDataTypeLength());
	        		}
	        		
	        		if (descColumnName != null && descColumnName.length() > 0)
	        		{
	        			dataTypeInfo = this.getColumnDataType(conn,owner,tableName,descColumnName);
	        			levelMapDO.setDescColumnDataTypeLength(dataTypeInfo.getDataTypeLength());
	        			levelMapDO.setLongDescDataType(dataTypeInfo.getDataType());
	        		}
	        	}

	           	// set the level mapping object for this level object
	        	levelDO.setLevelMapDO(levelMapDO);
	        	
	        	// The first row has no previous names to compare against, so it always opens a new
	        	// dimension and hierarchy.
	        	if (firstRow)
	        	{
	        		// if this is the first row in the result set, create a 
	        		// HierarchyDO, DimensionDO, add the LevelDO to the HierarchyDO
	        		// and the HierarchyDO to the DimensionDO
	        		
	        		hierarchyDO = new HierarchyDO(rset.getString("HIERARCHY_NAME"));
		        	hierarchyDO.addLevelDO(levelDO);
		        	levelDO.setHierarchyDO(hierarchyDO);

		        	dimensionDO = new DimensionDO(rset.getString("DIMENSION_NAME"));
		        	dimensionDO.addHierarchyDO(hierarchyDO);
		        	
		        	// An empty DIMENSION_TYPE defaults to STANDARD.
		        	if (dimensionType != null && dimensionType.length() > 0)
		        		dimensionDO.setDimensionType(dimensionType);
		        	else
		        		dimensionDO.setDimensionType("STANDARD");

		        	levelDO.setDimensionDO(dimensionDO);
		        	
		        	previousDimension = rset.getString("DIMENSION_NAME");
		        	previousHierarchy = rset.getString("HIERARCHY_NAME");
		        	
		        	// in addition to setting the DimensionDO and HierarchyDO for a level
		        	// also need to set the dimension and hierarchy names.
		        	// this is important when retrieving validate values since the data 
		        	// within the OLAP_DIM_DATA_VALIDATION is only keyed by dimension-hierarchy
		        	// names and _not_ by CWM objects.
		        	 
		        	levelDO.setOwningDimensionName(previousDimension);
		        	levelDO.setOwningHierarchyName(previousHierarchy);
		        	
		        	firstRow = false;
	        	} else
                {
                	// for second row and on that we populate in memory 
                	//  
                	// if we read a new dimension, we first add the one we've been populating
                	// to the model and then create a new dimension with a new hierarchy
                	// holding this level
                	//
                	// if we read another hierarchy in the same dimension, we add a new 
                	// hierarchy to the dimension and then just keep adding all
                	// subsequent levels to the latest hierarchy object
                	//
                	// if none of the above, we only have levels left.
                	
                	String currentDimension = rset.getString("DIMENSION_NAME");
                	String currentHierarchy = rset.getString("HIERARCHY_NAME");
                	
                	levelDO.setOwningDimensionName(currentDimension);
                	levelDO.setOwningHierarchyName(currentHierarchy);
                	
                	// Names are compared case-insensitively, so names that differ only in case are
                	// grouped into one dimension or hierarchy.
                	if (!currentDimension.equalsIgnoreCase(previousDimension))
                	{
                		//
                		// if we got to the point where we have to start a new dimension
                		// add the populated one to the model, create a Dimension
                		// and re-initialize hierarchy and level objects
                		//
                		validateModelDO.addDimensionDO(dimensionDO);
                		
                		// The finished dimension is added to the model only when the next one
                		// starts.
                		dimensionDO = new DimensionDO(currentDimension);
                		
                		// The dimension type comes from the first row of each dimension;
                		// DIMENSION_TYPE on its later rows is not used.
                		if (dimensionType != null && dimensionType.length() > 0)
                			dimensionDO.setDimensionType(dimensionType);
                		else
    		        		dimensionDO.setDimensionType("STANDARD");
                		
                		hierarchyDO = new HierarchyDO(currentHierarchy);
                		hierarchyDO.addLevelDO(levelDO);
                		levelDO.setHierarchyDO(hierarchyDO);
                		
                		dimensionDO.addHierarchyDO(hierarchyDO);
	                	
    		        	levelDO.setDimensionDO(dimensionDO);
	                	
                	} else
                	if (!currentHierarchy.equalsIgnoreCase(previousHierarchy))
                	{
                		// A new hierarchy in the same dimension. The previous HierarchyDO was
                		// added to the dimension when it was created, so nothing needs flushing
                		// here.
                		hierarchyDO = new HierarchyDO(currentHierarchy);
	                	hierarchyDO.addLevelDO(levelDO);
	                	levelDO.setHierarchyDO(hierarchyDO);

	                	dimensionDO.addHierarchyDO(hierarchyDO);
	                	levelDO.setDimensionDO(dimensionDO);
                	} else
                	{		        		
                		hierarchyDO.addLevelDO(levelDO);
                		levelDO.setHierarchyDO(hierarchyDO);
                		levelDO.setDimensionDO(dimensionDO);
                	}
                	
                	// Kept to compare against the next row.
                	previousDimension = rset.getString("DIMENSION_NAME");
                	previousHierarchy = rset.getString("HIERARCHY_NAME");
                }
	        }
	        
	        // one more thing to do, after we're done reading rows, since we were 
	        // populating a dimension that nobody has added at this point, this
	        // will happen only if we didn't read an empty set.
	        
	        if (!isEmpty)
	        {	        	
	        	// Dimensions are otherwise added only when a new one begins, so without this the
	        	// last dimension read would be lost. When no rows were read, the model keeps no
	        	// dimensions.
	        	validateModelDO.addDimensionDO(dimensionDO);
	        }

	        // Report values are looked up by the dimension and hierarchy names set on each level
	        // above, so this must run after the whole tree is built. A SQLException from it
	        // reaches the catch below and shows the same dialog.
	        ValidationReader validationReader = new ValidationReader();
	        validationReader.readValidateReport(validateModelDO);
	        
        } catch (SQLException se)
        {
        	Logger.logError("populateDataValidationObjectModel",se);
        	se.fillInStackTrace();
        	Logger.logError("populateDataValidationObjectModel","Message = " + se.getMessage());
        	Logger.logError("populateDataValidationObjectModel","Error Code = " + se.getErrorCode());
        	Logger.logError("populateDataValidationObjectModel","SQL State = " + se.getSQLState());
        	
        	// After the dialog, the model is still returned, possibly only partly filled.
        	JOptionPane.showMessageDialog(parentComponent,
					"Data Validation - Error Reading Validation Table:\n" + se,
					 "Error", JOptionPane.ERROR_MESSAGE);
        } finally
        {
        	if (outParam != null)
        		outParam.closeResultSet();
        }
        
        return validateModelDO;
    }
	
	
	/**
	 * Fills in the data types and lengths of the member and description
	 * columns of a level.
	 * 
	 * @param levelDO
	 */
	public void fillInDataTypeInformationForLevel(LevelDO levelDO)
	{
		Connection conn = null;
		DataTypeInfo dti = null;
		
        try
		{
			conn = ConnectionManager.getInstance().getConnection();
		} catch (SQLException se)
		{
	       Logger.logError("fillInDataTypeInformationForLevel",se);
		}
	
        // The level must already have a LevelMapDO. Owner, table and column must all be non-empty
        // before a lookup; otherwise the existing type fields are left as they are.
        LevelMapDO levelMapDO = levelDO.getLevelMapDO();
        
        String owner = levelMapDO.getOwner();
        String tableName = levelMapDO.getTableName();
        String memberColumn = levelMapDO.getColumnName();
        String descColumn = levelMapDO.getLongDescriptionColumnName();
        
        if (owner != null && owner.length() > 0 &&
        	tableName != null && tableName.length() > 0 &&
        	memberColumn != null && memberColumn.length() > 0)
        {
        	dti = this.getColumnDataType(conn,owner,tableName,memberColumn);
        	levelMapDO.setColumnDataType(dti.getDataType());
        	levelMapDO.setColumnDataTypeLength(dti.getDataTypeLength());
        }
        
        if (owner != null && owner.length() > 0 &&
            tableName != null && tableName.length() > 0 &&
            descColumn != null && descColumn.length() > 0)
        {
        	dti = this.getColumnDataType(conn, owner, tableName, descColumn);
        	levelMapDO.setDescColumnDataTypeLength(dti.getDataTypeLength());
        	levelMapDO.setLongDescDataType(dti.getDataType());
        }

	}
	
	
	/**
	 * Fills in the data types and lengths of the member and description
	 * columns of every level in the model.
	 * 
	 * @param validateModelDO
	 */
	public void fillInDataTypeInformationForModel(ValidateModelDO validateModelDO)
	{
		Connection conn = null;
		DataTypeInfo dti = null;
		
        try
		{
			conn = ConnectionManager.getInstance().getConnection();
		} catch (SQLException se)
		{
	       Logger.logError("fillInDataTypeInformationForModel",se);
		}
		
        // The same rules as fillInDataTypeInformationForLevel, applied to every level of every
        // hierarchy, with one dictionary query per column.
        for (DimensionDO dimensionDO: validateModelDO.getDimensionDOs())
        {
        	for (HierarchyDO hierarchyDO: dimensionDO.getHierarchyDOs())
        	{
        		for (LevelDO levelDO: hierarchyDO.getLevelDOs())
        		{
        			LevelMapDO levelMapDO = levelDO.getLevelMapDO();
        			
        			String owner = levelMapDO.getOwner();
        			String tableName = levelMapDO.getTableName();
        			String memberColumn = levelMapDO.getColumnName();
        			String descColumn = levelMapDO.getLongDescriptionColumnName();
        			
        			if (owner != null && owner.length() > 0 &&
        				tableName != null && tableName.length() > 0 &&
        				memberColumn != null && memberColumn.length() > 0)
        	        {
        	        	dti = this.getColumnDataType(conn,owner,tableName,memberColumn);
        	        	levelMapDO.setColumnDataType(dti.getDataType());
        	        	levelMapDO.setColumnDataTypeLength(dti.getDataTypeLength());
        	        }
                    
        			if (owner != null && owner.length() > 0 &&
                        tableName != null && tableName.length() > 0 &&
                        descColumn != null && descColumn.length() > 0)
                    {
                	    dti = this.getColumnDataType(conn, owner, tableName, descColumn);
                	    levelMapDO.setDescColumnDataTypeLength(dti.getDataTypeLength());
                	    levelMapDO.setLongDescDataType(dti.getDataType());
                    }
        		}
        	}
        	
        }
	}
	
	
	/**
	 * Returns the data type and length of data type for a column in
	 * a table.
	 * 
	 * @param conn
	 * @param owner
	 * @param tableName
	 * @param columnName
	 * @return
	 */
	private DataTypeInfo getColumnDataType(Connection conn,
										   String owner,
								           String tableName,
								           String columnName)
	{
		SQLParam outParam = null;
		// Returned unchanged, with a null type and length 0, when no row matches or the query
		// fails.
		DataTypeInfo dataTypeInfo = new ModelReader.DataTypeInfo();
		
		// ALL_TAB_COLUMNS holds unquoted identifiers in upper case, so the names are trimmed and
		// upper-cased before the match: a model read from a comma separated file may hold " sh"
		// or "products". Owner, table and column identify one column, so at most one row comes
		// back. DATA_LENGTH is in bytes.
		String sql = "SELECT DATA_TYPE, DATA_LENGTH FROM ALL_TAB_COLUMNS " +
		" WHERE OWNER = UPPER(TRIM(?))" +
		" AND TABLE_NAME = UPPER(TRIM(?))" +
		" AND COLUMN_NAME = UPPER(TRIM(?))";

		SQLParam[] params = {new SQLParam(owner), new SQLParam(tableName), new SQLParam(columnName)};

		try
		{
			outParam = SQLWrapper.execute(conn, sql, params);
			
	        // iterate over the result set and read the column information
	        OracleResultSet rset = outParam.getResultSet();
	        
	        while (rset.next())
	        {
	        	dataTypeInfo.setDataType(rset.getString("DATA_TYPE"));
	        	
	        	NUMBER len = rset.getNUMBER("DATA_LENGTH");
	        	dataTypeInfo.setDataTypeLength(len.intValue());
	        }
	        
		} catch (SQLException se)
        {
        	Logger.logError("getColumnDataType",se);
        	se.fillInStackTrace();
        	Logger.logError("getColumnDataType","Message = " + se.getMessage());
        	Logger.logError("getColumnDataType","Error Code = " + se.getErrorCode());
        	Logger.logError("getColumnDataType","SQL State = " + se.getSQLState());
        } finally
        {
        	if (outParam != null)
        		outParam.closeResultSet();
        }
		
		return dataTypeInfo;
	}
	
}
