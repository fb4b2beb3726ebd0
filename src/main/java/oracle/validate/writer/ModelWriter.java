/*
 * Writes an in-memory OLAP model of dimensions, hierarchies, levels, cubes and measures into the
 * OLAP_DIM_DATA_VALIDATION and OLAP_CUBE_DATA_VALIDATION tables, one row per level, cube dimension
 * or measure. Each writer gets a connection from ConnectionManager and first clears the existing
 * rows for a dimension or cube through the private delete helpers. It then builds one INSERT
 * string per row, quoting values through escapeQuotes, runs it with SQLWrapper and commits through
 * QueryManager. Dimension rows take their ROW_KEY from a Sequence and cube rows from a
 * CubeSequence, each set up fresh at the start of a call. SQL errors are caught and logged, and
 * failed inserts are also shown in Swing error dialogs instead of being thrown.
 */
package oracle.validate.writer;

import java.awt.Component;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import oracle.validate.connection.ConnectionManager;
import oracle.validate.olap.model.AWDO;
import oracle.validate.olap.model.CubeDO;
import oracle.validate.olap.model.CubeKeyMapDO;
import oracle.validate.olap.model.DimensionDO;
import oracle.validate.olap.model.HierarchyDO;
import oracle.validate.olap.model.LevelDO;
import oracle.validate.olap.model.LevelMapDO;
import oracle.validate.olap.model.MeasureDO;
import oracle.validate.olap.model.MeasureMapDO;
import oracle.validate.olap.model.ModelMapDO;
import oracle.validate.olap.model.ValidateModelDO;
import oracle.validate.query.QueryManager;
import oracle.validate.util.Logger;
import oracle.validate.util.jdbc.SQLParam;
import oracle.validate.util.jdbc.SQLWrapper;

public class ModelWriter {

	/**
	 * AW model walked by writeDimensionsToDataValidationTable and writeCubesToDataValidationTable;
	 * only the two-argument constructor sets it, so those methods need that constructor.
	 */
	private AWDO m_awDO;

	/**
	 * Model walked by writeValidateModelToValidationTable; only the single-argument constructor
	 * sets it.
	 */
	private ValidateModelDO m_validateModelDO;

	/**
	 * Parent for every error dialog; it stays null unless the AWDO constructor is used, and
	 * JOptionPane then falls back to its default frame.
	 */
	private Component m_parentComponent;


	/**
	 * Leaves all three fields null; of the public methods, only writeDimensionToValidateTable and
	 * deleteModelFromTable read no model field and so work after this constructor.
	 */
	public ModelWriter() {
		super();
	}

	public ModelWriter(AWDO awDO, Component parentComponent) {
		super();
		m_awDO = awDO;
		m_parentComponent = parentComponent;
	}

	/**
	 * m_parentComponent stays null, so dialogs raised by writeValidateModelToValidationTable have
	 * no parent window.
	 */
	public ModelWriter(ValidateModelDO validateModelDO) {
		super();
		m_validateModelDO = validateModelDO;
	}

	/**
	 * Doubles single quotes so a value can be placed inside a quoted SQL literal.
	 * A null value stays null, so it is still written as the text null.
	 */
	private static String escapeQuotes(Object value) {
		// Example: O'Brien becomes O''Brien, which reads back as O'Brien once placed between
		// single quotes in the INSERT text.
		return (value == null) ? null : value.toString().replace("'", "''");
	}

	/**
	 * Write the AW Model dimensions to the OLAP_DIM_DATA_VALIDATION table. This routine deletes each dimension
	 * from the table before doing the writeback so that any changes in MAPPINGS are accounted.
	 * @return true if success, false if there was at least one error
	 */
	public boolean writeDimensionsToDataValidationTable(boolean doCommit) {

		Connection conn = null;
		StringBuffer sqlInsert = null;
		boolean ret = true;
		
		try {		
			// One connection is fetched here and shared by the per-dimension delete and every
			// insert in the loops below.
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch (SQLException se) {
			Logger.logError("writeDimensionToDataValidationTable", "SQLException: " + se);
		}
		
		Sequence sequence = new Sequence();
		// The sequence is created and initialized on each call; every level drawn below takes its
		// ROW_KEY from it.
		sequence.initializeSequence();
		String modelName = m_awDO.getName();
		SQLParam outParam = null;
		ArrayList<DimensionDO> dimList = m_awDO.getDimensionDOs();
		for (DimensionDO dimDO : dimList) {
			// Old rows for this model and dimension are deleted and committed before any insert,
			// so a level removed from the mappings leaves no stale row; the delete still runs when
			// every level of the dimension is later skipped.
			deleteDimensionFromValidationTable(conn, m_awDO.getName(), dimDO.getName());
			ArrayList<HierarchyDO> hierList = dimDO.getHierarchyDOs();
			for (HierarchyDO hierDO : hierList) {
				ArrayList<LevelDO> levelList = hierDO.getLevelDOs();
				for (LevelDO levelDO : levelList) {
					levelDO.setHierarchyDO(hierDO);  // link the level back to its hierarchy
					LevelMapDO levelMapDO = levelDO.getLevelMapDO();
					String parentLevelName = null;
					String tableOwner = levelMapDO.getOwner();
					String tableName = levelMapDO.getTableName();
					String columnName = levelMapDO.getColumnName();
					String parentJoinColumnName = levelMapDO.getParentColumnName();
					// A top level has no parent level, so its PARENT_LEVEL_NAME goes in as a bare
					// SQL null below instead of a quoted name.
					if (levelDO.getParentLevelDO() != null)
						parentLevelName = levelDO.getParentLevelDO().getName();
					else
						parentLevelName = null;
										
					// replace null strings with "", except for parent join column
					if (tableOwner == null) tableOwner = "";
					if (tableName == null) tableName = "";		
					if (columnName == null) columnName = "";
					
					// ignore any levels that use literal-style mapping
					String descColumnName = levelMapDO.getLongDescriptionColumnName();
					// The value is drawn before the literal check, so a skipped level still uses
					// one up; with levels A (skipped) and B, B gets the value after A's.
					long sequenceNumber = sequence.getNextSequenceValue();
					// A member or description column whose mapping begins with a single quote
					// counts as literal-style; for example a member column of 'ALL' shows the
					// dialog, sets ret to false and skips the insert, while the other levels still
					// go on.
					if ((columnName.startsWith("'")) || (((descColumnName != null) && (descColumnName.startsWith("'"))))) {
						JOptionPane.showMessageDialog(m_parentComponent, "A literal-style mapping for a column for level " + dimDO.getName() + "." + levelDO.getName() + " is not supported by the Data Validation plug-in. The level will not be included in " +
																		 "the loaded model.",
																		 "Unsupported Mapping Found",
																		 JOptionPane.ERROR_MESSAGE);
						ret = false;
						continue;
					}
					
					// build out the insert
					sqlInsert = new StringBuffer("INSERT INTO OLAP_DIM_DATA_VALIDATION(");
					sqlInsert.append("ROW_KEY, MODEL_NAME, DIMENSION_NAME, HIERARCHY_NAME, LEVEL_NAME, PARENT_LEVEL_NAME, DEPTH, ");
					sqlInsert.append("TABLE_OWNER, DIMENSION_TABLE, MEMBER_COLUMN, DESCRIPTION_COLUMN, PARENT_JOIN_COLUMN, ");
					sqlInsert.append("DIMENSION_TYPE, ATTRIBUTES) ");
					sqlInsert.append("VALUES (");
					// ROW_KEY is appended as an unquoted number.
					sqlInsert.append(sequenceNumber + ", ");
					sqlInsert.append("'" + escapeQuotes(modelName) + "', '" + escapeQuotes(dimDO.getName()) + "', '");
					// The branches differ only in PARENT_LEVEL_NAME: a quoted name when a parent
					// level exists, otherwise the bare word null.
					if (parentLevelName != null) {
						sqlInsert.append(escapeQuotes(hierDO.getName()) + "', '" + escapeQuotes(levelDO.getName()) + "', '" + escapeQuotes(parentLevelName) + "', ");
					}
					else {                                          
						sqlInsert.append(escapeQuotes(hierDO.getName()) + "', '" + escapeQuotes(levelDO.getName()) + "', null, ");
					}
					// DEPTH is written unquoted, followed by the opening quote of the TABLE_OWNER
					// value.
					sqlInsert.append(levelDO.getDepth() + ", '");
					// Thanks to the empty-string defaults above, an unmapped owner, table or
					// member column becomes '' here instead of the text null.
					sqlInsert.append(escapeQuotes(tableOwner) + "', '" + escapeQuotes(tableName) + "', '" + escapeQuotes(columnName) + "', '");
					// Only PARENT_JOIN_COLUMN becomes SQL null when missing; DESCRIPTION_COLUMN is
					// always quoted, so a null description column is stored as the text 'null'.
					if (parentJoinColumnName != null) {
						sqlInsert.append(escapeQuotes(descColumnName) + "', '" + escapeQuotes(parentJoinColumnName) + "', ");
					} 
					else {
						sqlInsert.append(escapeQuotes(descColumnName) + "', null, ");
					}
					// insert STANDARD when the dimension has no type
					if (dimDO.getDimensionType() == null) {
						sqlInsert.append("'STANDARD', ");
					}
					else {
						sqlInsert.append("'" + escapeQuotes(dimDO.getDimensionType()) + "', ");
					}
					// ATTRIBUTES is SQL null unless an end-date column is mapped; with end date
					// END_DT and time span SPAN it holds 'END_DATE=END_DT,TIMESPAN=SPAN', and a
					// null time span gives TIMESPAN=null.
					if (levelMapDO.getEndDateColumnName() == null) {
						sqlInsert.append("null)");
					}
					else {
						String formatAttribute = "'END_DATE=" + escapeQuotes(levelMapDO.getEndDateColumnName()) + ",TIMESPAN=" + escapeQuotes(levelMapDO.getTimeSpanColumnName()) + "')";
						sqlInsert.append(formatAttribute);
					}
					try {
		    			outParam = SQLWrapper.execute(conn, sqlInsert.toString());
		    			// With doCommit true each insert is committed on its own; with false no
		    			// commit is issued here, though the dimension deletes above commit either
		    			// way.
		    			if (doCommit)
		    			{
		                    QueryManager qryMgr = new QueryManager();
		    				qryMgr.Commit();
		    			}
		    		}
		    		catch (SQLException se) {
		    			// A failed insert is logged and shown, marks the result false and lets the
		    			// loop carry on with the next level.
		    			Logger.logError("writeDimensionToDataValidationTable", se);
		    			JOptionPane.showMessageDialog(m_parentComponent,
									      "SQL Insert Error " + se,
									      "SQL Insert Error",
		    								  JOptionPane.ERROR_MESSAGE);  
		    			ret = false;
		    		}
				}
			}
		}
		if (outParam != null) {
			outParam.closeResultSet();
		}
		// True only when no level was skipped and no insert threw; an AW with no dimensions also
		// returns true.
		return (ret);
	}

	/**
	 * Write the AW Cube and cube/dimension and cube/measure associations to the OLAP_CUBE_DATA_VALIDATION table.
	 * This routine deletes each cube from the table before doing the writeback so that any changes in MAPPINGS 
	 * are accounted.
	 * @return true if success, false if errors were encountered
	 */
	public boolean writeCubesToDataValidationTable() {
		
		Connection conn = null;
		StringBuffer sqlInsert = null;
		boolean ret = true;
		
		try {		
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch (SQLException se) {
			Logger.logError("writeCubesToDataValidationTable", "SQLException: " + se);
		}
		
		// Cube rows draw keys from their own CubeSequence; for a cube with two dimensions and
		// three measures, five values are taken, dimensions first and then measures, in list
		// order.
		CubeSequence sequence = new CubeSequence();
		sequence.initializeSequence();
		String modelName = m_awDO.getName();
		SQLParam outParam = null;
		ArrayList<CubeDO> cubeList = m_awDO.getCubeDOs();
		for (CubeDO cubeDO : cubeList) {
			String cubeName = cubeDO.getName();
			// The key map is built from the cube and answers, by dimension name, the join
			// condition, mapped level, LHS expression and fact key mapping used below.
			CubeKeyMapDO cubeKeyMapDO = new CubeKeyMapDO(cubeDO.getCube());
			
			// All rows for this cube, both dimensionality and measure maps, are cleared and
			// committed before this cube's inserts.
			deleteCubeFromValidationTable(conn, m_awDO.getName(), cubeDO.getName());
			
			// insert the cube dimensionality maps
			ArrayList<DimensionDO> cubeDimensions = cubeDO.getCubeDimensions();
			long sequenceNumber;
			for (DimensionDO dimDO : cubeDimensions) {
				sequenceNumber = sequence.getNextSequenceValue();
				// obtain the mappings for this dimension for this cube
				String tableOwner = null;       
				String tableName = null;
				String keyColumn = null;
				String aggOperator = null;				
				String dimensionName = dimDO.getName();
				String joinCondition = cubeKeyMapDO.getJoinConditionForDimension(dimDO.getName());
				String mappedLevel = cubeKeyMapDO.getLevelForCubeMap(dimDO.getName());
				// A null aggregation function is written as SQL null at the end of the row.
				aggOperator = cubeDO.getAggregationFunctionForDimension(dimDO.getName());
				// try building mappings from dimension mapping
				String lhsComponents = cubeKeyMapDO.getLHSExpressionForDimension(dimDO.getName());
				// When the cube key has an LHS expression, owner, table and key column are taken
				// from the level mapping named by mappedLevel.
				if (lhsComponents != null) {
					// The level name is what follows the first dot: for TIME.MONTH the dot is at 4
					// and levelName is MONTH; with no dot, or a dot at position 0, no lookup
					// happens and the fields stay null.
					int findDotPos = mappedLevel.indexOf(".");
					if (findDotPos > 0) {
						String levelName = mappedLevel.substring(findDotPos + 1);
						boolean foundFlag = false;
						LevelMapDO levelMapDO = null;
						// The dimension is fetched again by name from m_awDO and its hierarchies
						// walked; levels match case-insensitively and the first match, in
						// hierarchy then level order, wins.
						DimensionDO dimensionDO = m_awDO.getDimensionDOFromName(dimDO.getName());
						ArrayList<HierarchyDO> hierDOs = dimensionDO.getHierarchyDOs();
						for (HierarchyDO hierDO : hierDOs) {
							ArrayList<LevelDO> levelDOs = hierDO.getLevelDOs();
							for (LevelDO levelDO : levelDOs) {
								if (levelName.equalsIgnoreCase(levelDO.getName())) {
									// found the level - get the level mapping
									foundFlag = true;
									levelMapDO = levelDO.getLevelMapDO();
									break;
								}
							}
							// The inner break leaves only the level loop, so the flag is checked
							// again to leave the hierarchy loop as well.
							if (foundFlag) break;
						}
						if (foundFlag) {
							tableOwner = levelMapDO.getOwner();
							tableName = levelMapDO.getTableName();
							keyColumn = levelMapDO.getColumnName();
						}
					}
				}
				else {	
					// Without an LHS expression, the dimension's fact key column mapping is split
					// by ModelMapDO.parseColumnName, and elements 0, 1 and 2 are used as owner,
					// table and key column.
					String dimensionFactKeyColumn = cubeKeyMapDO.getDimensionFactKeyMapping(dimDO.getName());
					if (dimensionFactKeyColumn != null) {
						// parse the column mapping into the fact owner/table/column
						tableOwner = ModelMapDO.parseColumnName(dimensionFactKeyColumn)[0];
						tableName = ModelMapDO.parseColumnName(dimensionFactKeyColumn)[1];
						keyColumn = ModelMapDO.parseColumnName(dimensionFactKeyColumn)[2];                   
					}                                        
				}
				// Each dimensionality row has MAP_TYPE CUBE_DIMENSIONALITY_MAP and stores
				// mappedLevel in MAPPED_DIMENSION.
				sqlInsert = new StringBuffer("INSERT INTO OLAP_CUBE_DATA_VALIDATION(");
				sqlInsert.append("ROW_KEY, MODEL_NAME, CUBE_NAME, DIMENSION_NAME, MAP_TYPE, ");
				sqlInsert.append("TABLE_OWNER, TABLE_NAME, KEY_COLUMN, ");
				sqlInsert.append("JOIN_CONDITION, MAPPED_DIMENSION, AGGREGATION_OPERATOR) ");
				sqlInsert.append("VALUES (");
				sqlInsert.append(sequenceNumber + ", ");
				sqlInsert.append("'" + escapeQuotes(modelName) + "', '" + escapeQuotes(cubeName) + "', '");
				sqlInsert.append(escapeQuotes(dimensionName) + "', 'CUBE_DIMENSIONALITY_MAP', ");
				sqlInsert.append("'" + escapeQuotes(tableOwner) + "', '" + escapeQuotes(tableName) + "', '" + escapeQuotes(keyColumn) + "', ");
				sqlInsert.append("'" + escapeQuotes(joinCondition) + "', '" + escapeQuotes(mappedLevel) + "', ");
				if (aggOperator == null) {
					sqlInsert.append("null)");
				} 
				else {
					sqlInsert.append("'" + escapeQuotes(aggOperator) + "')");
				}
				try {
					outParam = SQLWrapper.execute(conn, sqlInsert.toString());
					QueryManager qryMgr = new QueryManager();
					// This method has no doCommit flag; every insert is committed straight away.
					qryMgr.Commit();
				}
		    	catch (SQLException se) {
		    		// A failed insert is logged and shown, marks the result false, and the
		    		// remaining dimensions and measures are still written.
		    		Logger.logError("writeCubesToDataValidationTable", se);
		    		JOptionPane.showMessageDialog(m_parentComponent,
									      "SQL Insert Error " + se,
									      "SQL Insert Error",
		    								  JOptionPane.ERROR_MESSAGE);  
		    		ret = false;
		    	}
			}
			// create the measure-level maps for this item
			ArrayList<MeasureDO> measures = cubeDO.getMeasureDOs();
			for (MeasureDO measureDO : measures) {
				String measureName = measureDO.getName();
				MeasureMapDO measureMapDO = measureDO.getMeasureMapDO();
				String owner = measureMapDO.getOwner();
				String tableName = measureMapDO.getTableName();
				String columnName = measureMapDO.getColumnName();
				
				sequenceNumber = sequence.getNextSequenceValue();
				// Only eight columns are supplied, so DIMENSION_NAME, KEY_COLUMN, JOIN_CONDITION,
				// MAPPED_DIMENSION and AGGREGATION_OPERATOR take the column defaults on
				// MEASURE_MAP rows.
				sqlInsert = new StringBuffer("INSERT INTO OLAP_CUBE_DATA_VALIDATION(");
				sqlInsert.append("ROW_KEY, MODEL_NAME, CUBE_NAME, MAP_TYPE, MEASURE_NAME, ");
				sqlInsert.append("TABLE_OWNER, TABLE_NAME, MEASURE_COLUMN) ");
				sqlInsert.append("VALUES (");
				sqlInsert.append(sequenceNumber + ", ");
				sqlInsert.append("'" + escapeQuotes(modelName) + "', '" + escapeQuotes(cubeName) + "', ");
				sqlInsert.append("'MEASURE_MAP', ");
				sqlInsert.append("'" + escapeQuotes(measureName) + "', '" + escapeQuotes(owner) + "', ");
				sqlInsert.append("'" + escapeQuotes(tableName) + "', '" + escapeQuotes(columnName) + "')");
				try {
					outParam = SQLWrapper.execute(conn, sqlInsert.toString());
					QueryManager qryMgr = new QueryManager();
					qryMgr.Commit();
				}
		    	catch (SQLException se) {
		    		Logger.logError("writeCubesToDataValidationTable", se);
		    		JOptionPane.showMessageDialog(m_parentComponent,
									      "SQL Insert Error " + se,
									      "SQL Insert Error",
		    								  JOptionPane.ERROR_MESSAGE);  
		    		ret = false;
		    	}				
			}
		}
		
		if (outParam != null)
			outParam.closeResultSet();
			
		// False if any insert failed; an AW with no cubes returns true.
		return (ret);	
	}
	
	/**
	 * Write the ValidateModelDO dimensions to the OLAP_DIM_DATA_VALIDATION table. This routine deletes each
	 * dimension from the table before doing the writeback so that any changes in MAPPINGS are accounted.
	 * @return true if success, false if there was at least one error
	 */
	public boolean writeValidateModelToValidationTable() {
				
		Connection conn = null;
		StringBuffer sqlInsert = null;
		boolean ret = true;		
		try {		
			// Unlike the other writers, a connection failure here returns false before anything is
			// deleted or inserted.
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch (SQLException se) {
			Logger.logError("writeValidateModelToValidationTable", "SQLException: " + se);
			return false;
		}		
		Sequence sequence = new Sequence();
		sequence.initializeSequence();
		String modelName = m_validateModelDO.getName();
		SQLParam outParam = null;
		ArrayList<DimensionDO> dimList = m_validateModelDO.getDimensionDOs();
		for (DimensionDO dimDO : dimList) {
			// Rows are cleared by this model's name and the dimension's name before its levels are
			// written.
			deleteDimensionFromValidationTable(conn, modelName, dimDO.getName());			
			ArrayList<HierarchyDO> hierList = dimDO.getHierarchyDOs();
			for (HierarchyDO hierDO : hierList) {
				ArrayList<LevelDO> levelList = hierDO.getLevelDOs();
				for (LevelDO levelDO : levelList) {
					levelDO.setHierarchyDO(hierDO);  // link the level back to its hierarchy
					LevelMapDO levelMapDO = levelDO.getLevelMapDO();
					String parentLevelName = null;
					String tableOwner = levelMapDO.getOwner();
					String tableName = levelMapDO.getTableName();
					String columnName = levelMapDO.getColumnName();
					String parentJoinColumnName = levelMapDO.getParentColumnName();
					if (levelDO.getParentLevelDO() != null)
						parentLevelName = levelDO.getParentLevelDO().getName();
					else
						parentLevelName = null;
										
					// replace null strings with "", except for parent join column
					if (tableOwner == null) tableOwner = "";
					if (tableName == null) tableName = "";		
					if (columnName == null) columnName = "";
					
					// build out the insert
					String descColumnName = levelMapDO.getLongDescriptionColumnName();
					// Unlike writeDimensionsToDataValidationTable, literal-style mappings are
					// written as they are.
					long sequenceNumber = sequence.getNextSequenceValue();
					sqlInsert = new StringBuffer("INSERT INTO OLAP_DIM_DATA_VALIDATION(");
					sqlInsert.append("ROW_KEY, MODEL_NAME, DIMENSION_NAME, HIERARCHY_NAME, LEVEL_NAME, PARENT_LEVEL_NAME, DEPTH, ");
					sqlInsert.append("TABLE_OWNER, DIMENSION_TABLE, MEMBER_COLUMN, DESCRIPTION_COLUMN, PARENT_JOIN_COLUMN, ");
					sqlInsert.append("DIMENSION_TYPE, ATTRIBUTES) ");
					sqlInsert.append("VALUES (");
					sqlInsert.append(sequenceNumber + ", ");
					// The INSERT is built exactly as in writeDimensionsToDataValidationTable, so
					// column order and null handling match that method.
					sqlInsert.append("'" + escapeQuotes(modelName) + "', '" + escapeQuotes(dimDO.getName()) + "', '");
					if (parentLevelName != null) {
						sqlInsert.append(escapeQuotes(hierDO.getName()) + "', '" + escapeQuotes(levelDO.getName()) + "', '" + escapeQuotes(parentLevelName) + "', ");
					}
					else {                                          
						sqlInsert.append(escapeQuotes(hierDO.getName()) + "', '" + escapeQuotes(levelDO.getName()) + "', null, ");
					}
					sqlInsert.append(levelDO.getDepth() + ", '");
					sqlInsert.append(escapeQuotes(tableOwner) + "', '" + escapeQuotes(tableName) + "', '" + escapeQuotes(columnName) + "', '");
					if (parentJoinColumnName != null) {
						sqlInsert.append(escapeQuotes(descColumnName) + "', '" + escapeQuotes(parentJoinColumnName) + "', ");
					} 
					else {
						sqlInsert.append(escapeQuotes(descColumnName) + "', null, ");
					}
					// insert STANDARD when the dimension has no type
					if (dimDO.getDimensionType() == null) {
						sqlInsert.append("'STANDARD', ");
					}
					else {
						sqlInsert.append("'" + escapeQuotes(dimDO.getDimensionType()) + "', ");
					}
					if (levelMapDO.getEndDateColumnName() == null) {
						sqlInsert.append("null)");
					}
					else {
						String formatAttribute = "'END_DATE=" + escapeQuotes(levelMapDO.getEndDateColumnName()) + ",TIMESPAN=" + escapeQuotes(levelMapDO.getTimeSpanColumnName()) + "')";
						sqlInsert.append(formatAttribute);
					}
					try {
		    			outParam = SQLWrapper.execute(conn, sqlInsert.toString());
	                    // Every insert is committed on its own; there is no flag to defer it.
	                    QueryManager qryMgr = new QueryManager();
	    				qryMgr.Commit();
		    		}
		    		catch (SQLException se) {
		    			Logger.logError("writeValidateModelToValidationTable", se);
		    			// With the ValidateModelDO constructor the parent component is null, so
		    			// this dialog uses JOptionPane's default frame.
		    			JOptionPane.showMessageDialog(m_parentComponent,
									      "SQL Insert Error " + se,
									      "SQL Insert Error",
		    								  JOptionPane.ERROR_MESSAGE);
		    			ret = false;
		    		}
				}
			}
		}
		if (outParam != null) {
			outParam.closeResultSet();
		}
		// False when any insert failed; an empty dimension list returns true.
		return (ret);
	}
	
	/**
	 * Write one dimension of the given model to the OLAP_DIM_DATA_VALIDATION table. This routine deletes the
	 * dimension from the table before doing the writeback so that any changes in MAPPINGS are accounted.
	 * @param validateModelDO
	 * @param dimensionName
	 */
	public void writeDimensionToValidateTable(ValidateModelDO validateModelDO, String dimensionName) {
				
		Connection conn = null;
		StringBuffer sqlInsert = null;
		boolean ret = true;
		
		try {		
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch (SQLException se) {
			Logger.logError("writeDimensionToValidationTable", "SQLException: " + se);
		}
		
		Sequence sequence = new Sequence();
		sequence.initializeSequence();
		// The model comes from the argument, not from m_validateModelDO, so this method works
		// after any constructor.
		String modelName = validateModelDO.getName();
		SQLParam outParam = null;
		DimensionDO dimDO = validateModelDO.getDimensionDOFromName(dimensionName);
		// An unknown dimension name returns before the delete, so the table is left as it was.
		if (dimDO == null) return;
		// Only this dimension's rows are replaced; rows of the model's other dimensions stay
		// untouched.
		deleteDimensionFromValidationTable(conn, modelName, dimDO.getName());						
		ArrayList<HierarchyDO> hierList = dimDO.getHierarchyDOs();
		for (HierarchyDO hierDO : hierList) {
			ArrayList<LevelDO> levelList = hierDO.getLevelDOs();
			for (LevelDO levelDO : levelList) {
				levelDO.setHierarchyDO(hierDO);  // link the level back to its hierarchy
				LevelMapDO levelMapDO = levelDO.getLevelMapDO();
				String parentLevelName = null;
				String tableOwner = levelMapDO.getOwner();
				String tableName = levelMapDO.getTableName();
				String columnName = levelMapDO.getColumnName();
				String parentJoinColumnName = levelMapDO.getParentColumnName();
				if (levelDO.getParentLevelDO() != null)
					parentLevelName = levelDO.getParentLevelDO().getName();
				else
					parentLevelName = null;
												
				// replace null strings with "", except for parent join column
				if (tableOwner == null) tableOwner = "";
				if (tableName == null) tableName = "";		
				if (columnName == null) columnName = "";
				
				// build out the insert
				String descColumnName = levelMapDO.getLongDescriptionColumnName();
				long sequenceNumber = sequence.getNextSequenceValue();
				// Row layout and null handling are the same as in the other dimension writers.
				sqlInsert = new StringBuffer("INSERT INTO OLAP_DIM_DATA_VALIDATION(");
				sqlInsert.append("ROW_KEY, MODEL_NAME, DIMENSION_NAME, HIERARCHY_NAME, LEVEL_NAME, PARENT_LEVEL_NAME, DEPTH, ");
				sqlInsert.append("TABLE_OWNER, DIMENSION_TABLE, MEMBER_COLUMN, DESCRIPTION_COLUMN, PARENT_JOIN_COLUMN, ");
				sqlInsert.append("DIMENSION_TYPE, ATTRIBUTES) ");
				sqlInsert.append("VALUES (");
				sqlInsert.append(sequenceNumber + ", ");
				sqlInsert.append("'" + escapeQuotes(modelName) + "', '" + escapeQuotes(dimDO.getName()) + "', '");
				if (parentLevelName != null) {
					sqlInsert.append(escapeQuotes(hierDO.getName()) + "', '" + escapeQuotes(levelDO.getName()) + "', '" + escapeQuotes(parentLevelName) + "', ");
				}
				else {                                          
					sqlInsert.append(escapeQuotes(hierDO.getName()) + "', '" + escapeQuotes(levelDO.getName()) + "', null, ");
				}
				sqlInsert.append(levelDO.getDepth() + ", '");
				sqlInsert.append(escapeQuotes(tableOwner) + "', '" + escapeQuotes(tableName) + "', '" + escapeQuotes(columnName) + "', '");
				if (parentJoinColumnName != null) {
					sqlInsert.append(escapeQuotes(descColumnName) + "', '" + escapeQuotes(parentJoinColumnName) + "', ");
				} 
				else {
					sqlInsert.append(escapeQuotes(descColumnName) + "', null, ");
				}
				// insert STANDARD when the dimension has no type
				if (dimDO.getDimensionType() == null) {
					sqlInsert.append("'STANDARD', ");
				}
				else {
					sqlInsert.append("'" + escapeQuotes(dimDO.getDimensionType()) + "', ");
				}
				if (levelMapDO.getEndDateColumnName() == null) {
					sqlInsert.append("null)");
				}
				else {
					String formatAttribute = "'END_DATE=" + escapeQuotes(levelMapDO.getEndDateColumnName()) + ",TIMESPAN=" + escapeQuotes(levelMapDO.getTimeSpanColumnName()) + "')";
					sqlInsert.append(formatAttribute);
				}
				try {
	    			outParam = SQLWrapper.execute(conn, sqlInsert.toString());
                    // Each insert is committed as soon as it runs.
                    QueryManager qryMgr = new QueryManager();
    				qryMgr.Commit();
	    		}
	    		catch (SQLException se) {
	    			// The method returns nothing, so a failed insert reaches only the log and the
	    			// dialog, not the caller.
	    			Logger.logError("writeDimensionToValidationTable", se);
	    			JOptionPane.showMessageDialog(m_parentComponent,
								      "SQL Insert Error " + se,
								      "SQL Insert Error",
	    								  JOptionPane.ERROR_MESSAGE);
	    		}
			}
		}
		if (outParam != null) {
			outParam.closeResultSet();
		}
	}

	/**
	 * Delete a model from the OLAP_DIM_DATA_VALIDATION table
	 * @param modelName
	 */
	public void deleteModelFromTable(String modelName) {

		Connection conn = null;
		SQLParam outParam = null;

		String sql = null;
		
		try {		
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch (SQLException se) {
			Logger.logError("deleteModelFromTable", "SQLException: " + se);
		}
		
		// The model name is passed as a bound parameter; this removes every dimension row of the
		// model, while OLAP_CUBE_DATA_VALIDATION is not touched.
		sql = "DELETE FROM OLAP_DIM_DATA_VALIDATION WHERE MODEL_NAME = ?";
		try {
			SQLParam[] params = new SQLParam[1];
			params[0] = new SQLParam(modelName);
			outParam = SQLWrapper.execute(conn, sql, params);
			QueryManager qryMgr = new QueryManager();
			qryMgr.Commit();
		}
		catch (SQLException se) {
			// A failure is only logged; the caller is not told.
			Logger.logError("deleteModelFromTable", se);
		}
		finally {
			if (outParam != null) {
				outParam.closeResultSet();
			}
		}
	}
	
	/**
	 * Delete a dimension from the OLAP_DIM_DATA_VALIDATION table
	 * @param modelName
	 * @param dimName
	 */
	private void deleteDimensionFromValidationTable(Connection conn, String modelName, String dimName) {
		
		SQLParam outParam = null;
		String sql = null;
				
		// Runs on the caller's connection with both names bound as parameters and is committed at
		// once; a failure is only logged, and the calling writer goes on to its inserts.
		sql = "DELETE OLAP_DIM_DATA_VALIDATION WHERE MODEL_NAME = ? AND DIMENSION_NAME = ?";
		SQLParam[] params = new SQLParam[2];
		params[0] = new SQLParam(modelName);
		params[1] = new SQLParam(dimName);
		try {
			outParam = SQLWrapper.execute(conn, sql, params);
			QueryManager qryMgr = new QueryManager();
			qryMgr.Commit();
		}
		catch (SQLException se) {
			Logger.logError("deleteDimensionFromValidationTable", se);
		}
		finally {
			if (outParam != null) {
				outParam.closeResultSet();
			}
		}
	}
	
	/**
	 * Delete a cube from the validation table
	 * @param modelName
	 * @param cubeName
	 */
	private void deleteCubeFromValidationTable(Connection conn, String modelName, String cubeName) {
		
		SQLParam outParam = null;
		String sql = null;
				
		// The filter is only model and cube name, so both CUBE_DIMENSIONALITY_MAP and MEASURE_MAP
		// rows of the cube are removed.
		sql = "DELETE OLAP_CUBE_DATA_VALIDATION WHERE MODEL_NAME = ? AND CUBE_NAME = ?";
		SQLParam[] params = new SQLParam[2];
		params[0] = new SQLParam(modelName);
		params[1] = new SQLParam(cubeName);
		try {
			outParam = SQLWrapper.execute(conn, sql, params);
			QueryManager qryMgr = new QueryManager();
			qryMgr.Commit();
		}
		catch (SQLException se) {
			Logger.logError("deleteCubeFromValidationTable", se);
		}
		finally {
			if (outParam != null) {
				outParam.closeResultSet();
			}
		}
	}
	
}
