/*
 * Runs data-quality checks and repairs against the relational tables that back the levels of a
 * dimension hierarchy, taking owner, table, column and data-type names from each level's
 * LevelMapDO. Count methods return one integer, drill methods return rows as Object[][] built in a
 * DrillResultSet, and correction methods first write a REM-headed script to the model's LogWriter
 * and then run ALTER TABLE, UPDATE or MERGE statements. Nearly every method gets its connection
 * from the ConnectionManager singleton on each call, runs SQL through SQLWrapper and closes the
 * returned SQLParam's result set in a finally block. A separate "snowflake" SQL path is used when
 * a level and its parent are mapped to different tables, joining the child's parent column to the
 * parent's key column. Changes become permanent only when a correction is called with doCommit
 * true or when Commit is called.
 */
package oracle.validate.query;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import oracle.jdbc.OracleResultSet;
import oracle.sql.NUMBER;
import oracle.validate.connection.ConnectionManager;
import oracle.validate.log.LogWriter;
import oracle.validate.log.ValidateLogger;
import oracle.validate.olap.model.LevelDO;
import oracle.validate.olap.model.LevelMapDO;
import oracle.validate.util.Logger;
import oracle.validate.util.jdbc.SQLParam;
import oracle.validate.util.jdbc.SQLWrapper;

/**
 * Holds no instance state beyond constants, so any instance behaves the same; the shared state is
 * the connection handed out by ConnectionManager and the LevelMapDO objects whose stored column
 * lengths some corrections update after a successful ALTER TABLE.
 */
public class QueryManager
{
	/**
	 * Type selector for findAlterTableColumnSizeForConcatFix: measure the child's member key
	 * column against the parent level's member key column.
	 */
	public static final int    COLUMN_MEMBER        = 1;
	/**
	 * Type selector for findAlterTableColumnSizeForConcatFix: measure the child's long description
	 * column against the parent level's long description column.
	 */
	public static final int    COLUMN_DESCRIPTION   = 2;
        /**
         * Type selector for findAlterTableColumnSizeForConcatFix: measure the child's long
         * description column against the child's own member column, so both sides come from one
         * table and the snowflake join is never built.
         */
        public static final int    DESCRIPTION_APPEND_MEMBER        = 3;

	public QueryManager()
    {
    }

	/**
	 * Reports whether OLAP_DIM_DATA_VALIDATION holds at least one row for the model; a failed
	 * connection or query is logged and yields false, so a false result can mean either an absent
	 * model or a database error.
	 */
	public boolean isModelNameInTable(String modelName)
	{
		Connection conn                 = null;
		boolean    found                = false;
		SQLParam   outParam             = null;
		
		try
		{
			// Every query method begins with this lookup; a failure is only logged and the method
			// goes on with conn still null, so the following execute call receives a null
			// connection.
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("isModelNameInTable", se);
		}

		String   sql                  = "SELECT COUNT(*) FROM OLAP_DIM_DATA_VALIDATION WHERE MODEL_NAME = ?";		
		// The model name fills the ? placeholder as a bound value instead of being spliced into
		// the text, so quotes in it need no escaping here.
		SQLParam[]         params     = { new SQLParam(modelName) };
		int resultCount               = 0;		

		try
		{
			outParam      = SQLWrapper.execute(conn, sql, params);
			OracleResultSet rset   = outParam.getResultSet();
			
			// COUNT(*) without GROUP BY returns exactly one row, so the loop runs once and
			// resultCount holds that count.
			while(rset.next())
			{
				NUMBER returnNumber  = rset.getNUMBER(1);
				resultCount          = returnNumber.intValue();
			}
			
			if(resultCount > 0)
				found =  true;
		}
		catch(SQLException se)
		{	
			Logger.logError("isModelNameInTable", se);
		}
		finally
		{
			// outParam stays null when execute threw, which is why the close is guarded; the same
			// guarded close ends every SQLWrapper-based method below.
			if(outParam != null)
				outParam.closeResultSet();
		}
		return found;
	}
	
	/**
	 * Counts the distinct values of the level's member key column in owner.table; COUNT(DISTINCT
	 * ...) ignores NULL keys, so rows with a missing member do not add to the result. Mapping gaps
	 * return 1 before any SQL runs, and query errors propagate to the caller.
	 */
	public int countMembers(LevelDO levelDO) throws SQLException
	{
		Connection           conn                 = null;
		SQLParam             outParam             = null;
		int                  returnCount          = 0;		

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("countMembers", se);
		}
		
		LevelMapDO levelMapDO   = levelDO.getLevelMapDO();
		String owner            = levelMapDO.getOwner();
		String tableName        = levelMapDO.getTableName();
		String memberKeyColumn  = levelMapDO.getColumnName();

		// An unmapped key column or table yields 1 rather than 0, so a caller cannot tell a
		// one-member level from an unmapped one by this number alone.
		if(memberKeyColumn == null || memberKeyColumn.length() == 0)
		{
			return 1;
		}
		else if(tableName == null || tableName.length() == 0)
		{
			return 1;
		}
		
		// Identifiers are inserted into the text as they are; for owner SALES, table PRODUCTS and
		// key PROD_ID this builds SELECT COUNT(DISTINCT PROD_ID) FROM SALES.PRODUCTS.
		String              sql = "SELECT COUNT(DISTINCT " + memberKeyColumn + ") FROM " + owner + "." + tableName;

		try
		{
			outParam      = SQLWrapper.execute(conn, sql);
			OracleResultSet rset = outParam.getResultSet();

			while(rset.next())
			{
				NUMBER returnNumber  = rset.getNUMBER(1);
				returnCount          = returnNumber.intValue();
			}
		}
		catch(SQLException se)
		{
			// fillInStackTrace replaces the exception's recorded stack with the current one, so
			// the rethrown error points at this method rather than inside SQLWrapper; the same
			// pattern appears in the methods below.
			se.fillInStackTrace();
			throw(se);			
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return returnCount;
	}
	
	/**
	 * Counts distinct non-null values in the level's long description column, using the same
	 * 1-on-missing-mapping rule as countMembers.
	 */
	public int countDescriptions(LevelDO levelDO) throws SQLException
	{
		Connection           conn                  = null;
		SQLParam             outParam              = null;
		int                  returnCount           = 0;		

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("countDescriptions", se);
		}
		
		LevelMapDO levelMapDO           = levelDO.getLevelMapDO();
		String    owner                 = levelMapDO.getOwner();
		String    tableName             = levelMapDO.getTableName();		
		String    descColumn            = levelMapDO.getLongDescriptionColumnName();

		// A missing description column or table name returns 1 before any connection is used for a
		// query.
		if(descColumn == null || descColumn.length() == 0)
		{
			return 1;
		}
		else if(tableName == null || tableName.length() == 0)
		{
			return 1;
		}

		// For description column PROD_DESC in SALES.PRODUCTS this becomes SELECT COUNT(DISTINCT
		// PROD_DESC) FROM SALES.PRODUCTS.
		String    sql                 = "SELECT COUNT(DISTINCT " + descColumn + ") FROM " + owner + "." + tableName;

		try
		{
			outParam              = SQLWrapper.execute(conn, sql);
			OracleResultSet rset           = outParam.getResultSet();

			while(rset.next())
			{
				NUMBER returnNumber  = rset.getNUMBER(1);
				returnCount          = returnNumber.intValue();
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);			
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return returnCount;
	}
	
	/**
	 * Counts the distinct member keys of this level that also occur as member keys of any other
	 * level in the same hierarchy, by testing this level's keys IN a UNION of every other level's
	 * distinct keys. Returns 0 when the level has no key column or the hierarchy has fewer than
	 * two levels.
	 */
	public int countNonUniqueMembersAcrossLevels(LevelDO levelDO) throws SQLException
	{
		Connection           conn                 = null;
		SQLParam             outParam             = null;
		int                  returnCount          = 0;		

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("countNonUniqueMembersAcrossLevels", se);
		}
		
		LevelMapDO levelMapDO     = levelDO.getLevelMapDO();
		String owner              = levelMapDO.getOwner();
		String tableName          = levelMapDO.getTableName();
		String memberKeyColumn    = levelMapDO.getColumnName();		
		// The data type decides whether keys are compared as text; comparing character and numeric
		// keys inside one IN list works only when both sides are turned into strings.
		String dataType           = levelMapDO.getColumnDataType();

		if(memberKeyColumn == null || memberKeyColumn.length() == 0)
		{
			return 0;
		}
		
		// The hierarchy's level list includes this level itself, so fewer than two entries means
		// there is no other level to compare against.
		ArrayList<LevelDO> levels = levelDO.getHierarchyDO().getLevelDOs();
	
		if(levels.size() < 2)
			return 0;
		
		StringBuffer       sqlBuffer          = new StringBuffer("SELECT COUNT(*) FROM ");

		sqlBuffer.append("( SELECT DISTINCT " + memberKeyColumn);
		sqlBuffer.append(" FROM " + owner + "." + tableName);

		// A null data type leaves the column unwrapped; only types whose names start with VARCHAR,
		// NVARCHAR or CHAR count as already character.
		if((dataType != null) && 
		   (!dataType.startsWith("VARCHAR")) && 
		   (!dataType.startsWith("NVARCHAR")) &&
		   (!dataType.startsWith("CHAR")))
		{				
			// The wrap happens after the SELECT DISTINCT was appended, so the projected column
			// stays raw and only the WHERE test below uses TO_CHAR.
			memberKeyColumn = wrapToChar(memberKeyColumn);
		}

		// The IN list opened here is closed by one of the two parentheses appended after the loop;
		// the other closes the derived table.
		sqlBuffer.append(" WHERE " + memberKeyColumn + " IN (");

		// For each level find the set of distinct members
		// and union the results together, and find
		// the intersection	
		boolean firstFlag = true;
		// Levels are skipped by object identity, so only the exact LevelDO passed in is left out
		// of the union.
		for (LevelDO hierLevelDO : levels)
		{
			// Ignore current level
			if(hierLevelDO == levelDO)
				continue;

			// levelMapDO is reused for the other level, but owner still comes from this level, so
			// every union branch reads its table from this level's schema.
			levelMapDO          = hierLevelDO.getLevelMapDO();
			String levelTableName     = levelMapDO.getTableName();
			String hierLevelKeyColumn = levelMapDO.getColumnName();		
			dataType                  = levelMapDO.getColumnDataType();

			if((dataType != null) && 
			   (!dataType.startsWith("VARCHAR")) && 
			   (!dataType.startsWith("NVARCHAR")) &&
			   (!dataType.startsWith("CHAR")))
			{				
				hierLevelKeyColumn = wrapToChar(hierLevelKeyColumn);
			}
			
			// firstFlag puts UNION between branches and never before the first one.
			if(!firstFlag)
			{
				sqlBuffer.append(" UNION ");
			}
			
			sqlBuffer.append("SELECT DISTINCT " + hierLevelKeyColumn + " FROM ");
			sqlBuffer.append(owner + "." + levelTableName);
			
			firstFlag = false;
		}

		// With levels A, B, C and B checked, the text reads SELECT COUNT(*) FROM ( SELECT DISTINCT
		// B_KEY FROM S.TB WHERE B_KEY IN (SELECT DISTINCT A_KEY FROM S.TA UNION SELECT DISTINCT
		// C_KEY FROM S.TC)).
		sqlBuffer.append("))");

		try
		{
			outParam      = SQLWrapper.execute(conn, sqlBuffer.toString());
			OracleResultSet rset   = outParam.getResultSet();

			while(rset.next())
			{
				NUMBER returnNumber  = rset.getNUMBER(1);
				returnCount          = returnNumber.intValue();
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);			
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return returnCount;
	}

	/**
	 * Produces the SQL expression TO_CHAR(inputStr) so a non-character column can be compared with
	 * character keys; for ID it returns TO_CHAR(ID).
	 */
	private String wrapToChar(String inputStr)
	{
		return "TO_CHAR(" + inputStr + ")";
	}

	// Doubles single quotes so a value can be placed inside a SQL string literal
	private String escapeQuotes(String value)
	{
		// For O'Brien this returns O''Brien; a null value is returned as null, and Java string
		// concatenation then writes the four letters null between the quotes.
		if(value == null)
			return null;
		return value.replace("'", "''");
	}
	
	/**
	 * Counts rows, not distinct values, whose member key column IS NULL in the level's table; an
	 * unmapped key column returns 0 without a query.
	 */
	public int countNullMembers(LevelDO levelDO) throws SQLException
	{
		Connection           conn                 = null;
		SQLParam             outParam             = null;
		int                  returnCount          = 0;		

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("countNullMembers", se);
		}
		
		LevelMapDO levelMapDO    = levelDO.getLevelMapDO();
		String     owner         = levelMapDO.getOwner();
		String     tableName     = levelMapDO.getTableName();
		String     memberColumn  = levelMapDO.getColumnName();

		if(memberColumn == null || memberColumn.length() == 0)
		{
			return 0;
		}
		
		// For key CITY_ID in S.GEO this builds SELECT COUNT(*) FROM S.GEO WHERE CITY_ID IS NULL.
		String     sql           = "SELECT COUNT(*) FROM " + owner + "." + tableName + " WHERE " + memberColumn + " IS NULL";

		try
		{
			outParam      = SQLWrapper.execute(conn, sql);
			OracleResultSet rset   = outParam.getResultSet();

			while(rset.next())
			{
				NUMBER returnNumber  = rset.getNUMBER(1);
				returnCount          = returnNumber.intValue();
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);			
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return returnCount;
	}
	
	/**
	 * Counts distinct (member, description) pairs where the member is present and the description
	 * is null; because the description is null in every counted pair, the result equals the number
	 * of distinct members lacking a description.
	 */
	public int countNullDescriptions(LevelDO levelDO) throws SQLException
	{
		Connection           conn                  = null;
		SQLParam             outParam              = null;
		int                  returnCount           = 0;		

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("countNullDescriptions", se);
		}
		
		LevelMapDO levelMapDO    = levelDO.getLevelMapDO();
		String    owner          = levelMapDO.getOwner();
		String    tableName      = levelMapDO.getTableName();
		String    memberColumn   = levelMapDO.getColumnName();
		String    memberDescColumn   = levelMapDO.getLongDescriptionColumnName();

		// Missing description column or table name returns 0 here, unlike countDescriptions, which
		// returns 1 for the same gap.
		if(memberDescColumn == null || memberDescColumn.length() == 0)
		{
			return 0;
		}
		else if(tableName == null || tableName.length() == 0)
		{
			return 0;
		}
		
		// The inner DISTINCT collapses repeated rows, so a member with ten rows of null
		// description counts once.
		String    sql            = "SELECT COUNT(*) FROM (SELECT DISTINCT " + memberColumn + ", " + memberDescColumn + 
								   " FROM " + owner + "." + tableName + " WHERE " + memberColumn + 
								" is not null and " + memberDescColumn + " is null)";

		try
		{
			outParam      = SQLWrapper.execute(conn, sql);
			OracleResultSet rset   = outParam.getResultSet();
			
			while(rset.next())
			{
				NUMBER returnNumber  = rset.getNUMBER(1);
				returnCount          = returnNumber.intValue();
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);			
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return returnCount;
	}
	
	/**
	 * Counts members that carry more than one distinct description: the innermost query reduces
	 * rows to distinct (key, description) pairs, the middle one groups by key and keeps keys with
	 * more than one pair, and the outer COUNT(*) counts those keys.
	 */
	public int countMembersWithMultipleDescriptions(LevelDO levelDO) throws SQLException
	{
		Connection             conn                  = null;
		SQLParam               outParam              = null;
		int                    returnCount           = 0;		

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("countMembersWithMultipleDescriptions", se);
		}
				
		LevelMapDO levelMapDO    = levelDO.getLevelMapDO();
		String     owner         = levelMapDO.getOwner();
		String     tableName     = levelMapDO.getTableName();
		String     keyColumn     = levelMapDO.getColumnName();
		String     descColumn    = levelMapDO.getLongDescriptionColumnName();

		if(descColumn == null || descColumn.length() == 0)
		{
			return 0;
		}
		else if(tableName == null || tableName.length() == 0)
		{
			return 0;
		}
		
		// With rows (10,'Red'), (10,'Red'), (10,'Crimson') and (11,'Blue') the distinct pairs give
		// key 10 a count of 2 and key 11 a count of 1, so the result is 1; a NULL description
		// counts as its own distinct value, so (10,'Red') with (10,NULL) also flags 10.
		String sql = 
		"SELECT COUNT (*) FROM " + 
		  "(SELECT KeyColumn, COUNT (*) " + 
		  " FROM " + 
		  "   (SELECT DISTINCT " + keyColumn + " AS KeyColumn, " + descColumn + " AS DescColumn" + 
		  "   FROM " + owner + "." + tableName +
		  "   WHERE " + keyColumn + " IS NOT NULL) " +
		  " GROUP BY KeyColumn " + 
		  " HAVING COUNT (*) > 1)" ;

		try
		{
			outParam = SQLWrapper.execute(conn, sql);
			OracleResultSet rset   = outParam.getResultSet();
		
			while(rset.next())
			{
				NUMBER returnNumber  = rset.getNUMBER(1);
				returnCount          = returnNumber.intValue();
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);			
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return returnCount;
	}

	/**
	 * Mirror of countMembersWithMultipleDescriptions with the roles swapped: counts descriptions
	 * shared by more than one distinct member key, skipping rows whose description is null.
	 */
	public int countDescriptionsAssignedToMultipleMembers(LevelDO levelDO) throws SQLException
	{
		Connection             conn                  = null;
		SQLParam               outParam              = null;
		int                    returnCount           = 0;		

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("countDescriptionsAssignedToMultipleMembers", se);
		}
				
		LevelMapDO levelMapDO   = levelDO.getLevelMapDO();
		String     owner        = levelMapDO.getOwner();
		String     tableName    = levelMapDO.getTableName();
		String     keyColumn    = levelMapDO.getColumnName();
		String     descColumn   = levelMapDO.getLongDescriptionColumnName();
		
		// Only the table name is checked before the SQL is built.
		if(tableName == null || tableName.length() == 0)
		{
			return 0;
		}
		
		// Descriptions 'Springfield' on keys 10 and 20 and 'Austin' on key 30 give 'Springfield'
		// two distinct pairs and 'Austin' one, so the result is 1.
		String sql = 
		"SELECT COUNT (*) FROM " + 
		  "(SELECT DescColumn, COUNT(*) " + 
		  " FROM " + 
		  "   (SELECT DISTINCT " + descColumn + " AS DescColumn, " + keyColumn + " AS KeyColumn" + 
		  "   FROM " + owner + "." + tableName +
		  "   WHERE " + descColumn + " IS NOT NULL) " +
		  " GROUP BY DescColumn " + 
		  " HAVING COUNT (*) > 1)" ;
		
		try
		{
			outParam = SQLWrapper.execute(conn, sql);
			OracleResultSet rset     = outParam.getResultSet();
			
			while(rset.next())
			{
				NUMBER returnNumber  = rset.getNUMBER(1);
				returnCount          = returnNumber.intValue();
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);			
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return returnCount;
	}
	
	/**
	 * Counts member keys linked to more than one distinct parent key; returns 0 for a top level
	 * without a parent or an unmapped table, otherwise chooses single-table or snowflake SQL by
	 * comparing the two table names case-insensitively.
	 */
	public int countMembersWithMultipleParents(LevelDO levelDO) throws SQLException
	{
		Connection             conn                 = null;
		String                 sql                  = null;
		SQLParam               outParam             = null;
		LevelDO                parentLevelDO        = null;
		boolean                isSnowFlakeMapping   = false;
		int                    returnCount          = 0;		

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("countMembersWithMultipleParents", se);
		}
		
		LevelMapDO levelMapDO          = levelDO.getLevelMapDO();
		String     owner               = levelMapDO.getOwner();
		String     tableName           = levelMapDO.getTableName();
		String     keyColumn           = levelMapDO.getColumnName();
		String     parentColumnInChildTable = levelMapDO.getParentColumnName();
		
		// A level without a parent cannot have multiple parents, so the check ends before any
		// parent mapping is read.
		parentLevelDO = levelDO.getParentLevelDO();
		if(parentLevelDO == null)
			return 0;
		LevelMapDO parentLevelMapDO  = parentLevelDO.getLevelMapDO();
		String     parentKeyColumn   = parentLevelMapDO.getColumnName();
		String     parentTableName   = parentLevelMapDO.getTableName();

		if(tableName == null || tableName.length() == 0)
		{
			return 0;
		}
		
		// Different child and parent table names select the snowflake form, where the parent key
		// lives only in the parent table and must be reached through a join.
		if(!tableName.equalsIgnoreCase(parentTableName))
			isSnowFlakeMapping = true;
		
		if(!isSnowFlakeMapping)
		{

			// Oracle accepts HAVING before GROUP BY; with rows (Springfield,IL), (Springfield,MO),
			// (Austin,TX) the inner distinct pairs give Springfield 2 and Austin 1, so the count
			// is 1.
			sql = 
				"SELECT COUNT(*) FROM " + 
				"  (SELECT " + keyColumn + ", " +
				"    COUNT(*) " +
				"  FROM " + 
				"    (SELECT DISTINCT " + keyColumn + ", " + parentKeyColumn + 
				"     FROM " + owner + "." + tableName +
				"     WHERE " + keyColumn + " IS NOT NULL " +
				"     GROUP BY " + keyColumn + ", " + parentKeyColumn + ") " +
				"  HAVING COUNT(*) > 1 " +
				"  GROUP BY " + keyColumn + 
				"  )";
		}
		else
		{
			// The join matches the child's parent column to the parent table's key column, and the
			// distinct pairs are built from the child key and the joined parent key, so a child
			// row without a matching parent row is left out.
			sql = 
			"SELECT COUNT(*) FROM " + 
			"  (SELECT Q1." + keyColumn + ", " +
			"    COUNT(*) " +
			"  FROM " + 
			"    (SELECT DISTINCT " + "T1."+keyColumn + ", " +"T2."+parentKeyColumn + 
			"     FROM " + owner + "." + tableName + " T1, " + owner + ". " + parentTableName + " T2" +
 				    "     WHERE T1." + keyColumn + " IS NOT NULL " +
			"     AND  T1." + parentColumnInChildTable + " = T2." + parentKeyColumn +          
			"     GROUP BY " + "T1." + keyColumn + ", " + "T2." + parentKeyColumn + ") Q1"  +
			"  HAVING COUNT(*) > 1 " +
			"  GROUP BY " + keyColumn +
			"  )";
		}
		
		try
		{
			outParam      = SQLWrapper.execute(conn, sql);
			OracleResultSet rset = outParam.getResultSet();
			
			while(rset.next())
			{
				NUMBER returnNumber  = rset.getNUMBER(1);
				returnCount          = returnNumber.intValue();
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);			
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return returnCount;
	}

	/**
	 * Counts child descriptions that appear with more than one distinct parent description;
	 * returns 0 for no parent, no child or parent description column, or no table name, and uses
	 * snowflake SQL when the tables differ.
	 */
	public int countDescriptionsWithMultipleParentDescriptions(LevelDO levelDO) throws SQLException
	{
		Connection             conn                 = null;
		SQLParam               outParam             = null;
		boolean                isSnowFlakeMapping   = false;
		int                    returnCount          = 0;		

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("countDescriptionsWithMultipleParentDescriptions", se);
		}
		
		LevelMapDO levelMapDO          = levelDO.getLevelMapDO();
		String     owner               = levelMapDO.getOwner();
		String     tableName           = levelMapDO.getTableName();
		String     descColumn          = levelMapDO.getLongDescriptionColumnName();
		String     parentColumnInChildTable = levelMapDO.getParentColumnName();
		
		LevelDO    parentLevelDO  = levelDO.getParentLevelDO();
		if(parentLevelDO == null)
			return 0;
		LevelMapDO parentLevelMapDO   = parentLevelDO.getLevelMapDO();
		String     parentTableName    = parentLevelMapDO.getTableName();
		String     parentKeyColumn    = parentLevelMapDO.getColumnName();
		String     parentDescColumn   = parentLevelMapDO.getLongDescriptionColumnName();
		
		// The three checks run after the parent mapping is read, so a level with a parent but an
		// unmapped description still returns 0.
		if(descColumn == null || descColumn.length() == 0)
		{
			return 0;
		}
		else if(parentDescColumn == null || parentDescColumn.length() == 0)
		{
			return 0;
		}
		else if(tableName == null || tableName.length() == 0)
		{
			return 0;
		}

		// Tables compared case-insensitively; only a differing name switches to the join form.
		if(!tableName.equalsIgnoreCase(parentTableName))
			isSnowFlakeMapping = true;
		
		String	sql = null;

		if(!isSnowFlakeMapping)
		{
			sql = 
				"SELECT COUNT(*) FROM " + 
				"  (SELECT " + descColumn + ", " +
				"    COUNT(*) " +
				"  FROM " + 
				"    (SELECT DISTINCT " + descColumn + ", " + parentDescColumn + 
				"     FROM " + owner + "." + tableName +
				"     WHERE " + descColumn + " IS NOT NULL " +
				"     GROUP BY " + descColumn + ", " + parentDescColumn + ") " +
				"  HAVING COUNT(*) > 1 " +
				"  GROUP BY " + descColumn + 
				"  )";			
		}
		else
		{
			// Child description and parent description are paired through the child's parent
			// column joined to the parent key, then counted per child description exactly as in
			// the single-table form.
			sql = 
			"SELECT COUNT(*) FROM " + 
			"  (SELECT Q1." + descColumn + ", " +
			"    COUNT(*) " +
			"  FROM " + 
			"    (SELECT DISTINCT " + "T1." + descColumn + ", " + "T2." + parentDescColumn + 
			"     FROM " + owner + "." + tableName + " T1, " + owner + ". " +  parentTableName + " T2"  +
			"     WHERE T1." + descColumn + " IS NOT NULL " +
			"     AND  T1." + parentColumnInChildTable + " = T2." + parentKeyColumn   +         
			"     GROUP BY " + "T1." + descColumn + ", " + "T2." + parentDescColumn + ") Q1" +
			"  HAVING COUNT(*) > 1 " + 
			"  GROUP BY " + descColumn + 
			"  )";
		}
		try
		{
			outParam = SQLWrapper.execute(conn, sql);
			OracleResultSet rset   = outParam.getResultSet();

			while(rset.next())
			{
				NUMBER returnNumber  = rset.getNUMBER(1);
				returnCount          = returnNumber.intValue();
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);			
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return returnCount;
	}

	/**
	 * Returns up to 24999 distinct (member, description) rows for the level as strings, or
	 * (member, member) when both are mapped to the same column.
	 */
	public Object[][] getDistinctMembersAndDescriptions(LevelDO levelDO) throws SQLException
	{
		Connection             conn                   = null;
		SQLParam               outParam               = null;
		boolean                isMappedToSameColumn   = false;
		Object[]               resultSetRow           = new Object[2];
		DrillResultSet         drillResultSet         = new DrillResultSet(2);

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("getDistinctMembersAndDescriptions", se);
		}
		
		LevelMapDO levelMapDO    = levelDO.getLevelMapDO();
		String     owner         = levelMapDO.getOwner();
		String     tableName     = levelMapDO.getTableName();
		String     keyColumn     = levelMapDO.getColumnName();
		String     descColumn    = levelMapDO.getLongDescriptionColumnName();
		String     sql           = null;

		// Mapping key and description to the same column would make the SELECT list repeat one
		// column, so that case selects the column once and copies it into both cells below.
		if(keyColumn != null && keyColumn.equalsIgnoreCase(descColumn))
		{
			isMappedToSameColumn = true;
			// Oracle assigns ROWNUM before ORDER BY runs, so the limit picks the first 24999
			// qualifying rows it reads and the ordering is then applied to that subset.
			sql = "SELECT DISTINCT " + keyColumn + " FROM " + owner + "." + tableName + " WHERE " + keyColumn +
						" IS NOT NULL AND ROWNUM < 25000"+ " ORDER BY " + keyColumn;						
		}
		else
		{
			sql = "SELECT DISTINCT " + keyColumn + ", " + descColumn + " FROM " + owner + "." + tableName + " WHERE " + keyColumn +
						" IS NOT NULL AND ROWNUM < 25000" + " ORDER BY " + keyColumn;		
		}
					   
		try
		{
			outParam = SQLWrapper.execute(conn, sql);
			OracleResultSet rset = outParam.getResultSet();
			// A fetch size of 1000 makes the driver pull rows in batches of that many per round
			// trip.
			rset.setFetchSize(1000);
			
			while(rset.next())
			{
				resultSetRow[0] = rset.getString(1);

				if(!isMappedToSameColumn)
					resultSetRow[1] = rset.getString(2);
				else
					resultSetRow[1] = rset.getString(1);

				// The same two-element array is refilled and handed to addRow on every pass;
				// whatever DrillResultSet does with it decides whether earlier rows keep their
				// values.
				drillResultSet.addRow(resultSetRow);
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);			
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return drillResultSet.getObjectData();
	}

	/**
	 * Returns (member, description) rows of this level whose key also occurs as a key of another
	 * level in the hierarchy, or null rather than an empty array when the hierarchy has fewer than
	 * two levels.
	 */
	public Object[][] getMembersNotUniqueAcrossLevels(LevelDO levelDO) throws SQLException
	{
		Connection           conn                  = null;
		SQLParam             outParam              = null;
		Object[]             resultSetRow          = new Object[2];
		DrillResultSet       drillResultSet        = new DrillResultSet(2);

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("getMembersNotUniqueAcrossLevels", se);
		}
		
		LevelMapDO levelMapDO     = levelDO.getLevelMapDO();
		String     owner          = levelMapDO.getOwner();
		String     tableName      = levelMapDO.getTableName();
		String     memberKeyColumn  = levelMapDO.getColumnName();		
		String     descColumn     = levelMapDO.getLongDescriptionColumnName();
		String     levelDataType  = levelMapDO.getColumnDataType();
		ArrayList<LevelDO> levels = levelDO.getHierarchyDO().getLevelDOs();

		// The null return here differs from the empty-array returns elsewhere, so callers must
		// test for null before reading rows.
		if(levels.size() < 2)
			return null;
		
		// For each Level find the set of distinct members
		// and join the results together
		StringBuffer sqlBuffer = new StringBuffer();		
		
		for (LevelDO hierLevelDO : levels)
		{
			// Ignore current level
			if(hierLevelDO == levelDO)
				continue;

			// levelMapDO still refers to this level, so the key is reset from it on each pass;
			// without the reset a second pass would wrap an already wrapped TO_CHAR expression.
			memberKeyColumn = levelMapDO.getColumnName();

			// This level's data type is read without a null test and decides whether this level's
			// key is compared as text.
			if(!levelDataType.startsWith("VARCHAR") && !levelDataType.startsWith("NVARCHAR") &&
			   !levelDataType.startsWith("CHAR"))
			{				
				memberKeyColumn = wrapToChar(memberKeyColumn);
			}
			
			sqlBuffer.append("SELECT DISTINCT " + memberKeyColumn);
			sqlBuffer.append(", " + descColumn);			
			sqlBuffer.append(" FROM " + owner + "." + tableName);
			// Each branch selects this level's rows whose key is IN the distinct keys of one other
			// level.
			sqlBuffer.append(" WHERE " + memberKeyColumn + " IN (");
			LevelMapDO hierLevelMapDO = hierLevelDO.getLevelMapDO();
			String     hierLevelKeyColumn  = hierLevelMapDO.getColumnName();					
			String     dataType            = hierLevelMapDO.getColumnDataType();

			if(!dataType.startsWith("VARCHAR") && !dataType.startsWith("NVARCHAR") &&
			   !dataType.startsWith("CHAR"))
			{				
				hierLevelKeyColumn = wrapToChar(hierLevelKeyColumn);
			}
			
			// The other level's table is read under this level's owner, and the branch's IN list
			// is closed by the parenthesis appended with it.
			sqlBuffer.append("SELECT DISTINCT " + hierLevelKeyColumn + " FROM ");
			sqlBuffer.append(owner + "." + hierLevelMapDO.getTableName() + ")");
			sqlBuffer.append(" UNION ");			
		}		
		// Drop the trailing " UNION "
		String sqlQueryStr = sqlBuffer.toString();
		int sqlQueryLen    = sqlQueryStr.length();
		// " UNION " is seven characters, so cutting six removes "UNION " and leaves the trailing
		// space; UNION across branches also merges a member found in two other levels into one
		// row.
		sqlQueryStr        = sqlQueryStr.substring(0, sqlQueryLen - 6);
		
		try
		{
			outParam             = SQLWrapper.execute(conn, sqlQueryStr);
			OracleResultSet rset           = outParam.getResultSet();
			rset.setFetchSize(1000);
            
			while(rset.next())
			{
				resultSetRow[0] = rset.getString(1);
				resultSetRow[1] = rset.getString(2);

				drillResultSet.addRow(resultSetRow);
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);			
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return drillResultSet.getObjectData();
	}
	
	
	/**
	 * Lists rows whose member key is null, putting the text "(null)" in the first cell; same-table
	 * mappings return the ancestor key and description columns of the level, snowflake mappings
	 * return the child description with the parent's key and description.
	 */
	public Object[][] getNullMemberRows(LevelDO levelDO) throws SQLException
	{
		Connection           conn                 = null;
		SQLParam             outParam             = null;
		boolean              isSnowFlakeMapping   = false;
		Object[]             resultSetRow         = new Object[4];
		DrillResultSet       drillResultSet       = new DrillResultSet(4);
		int                  returnCount          = 0;		

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("getNullMemberRows", se);
		}
		
		LevelMapDO levelMapDO    = levelDO.getLevelMapDO();
		String     owner         = levelMapDO.getOwner();
		String     tableName     = levelMapDO.getTableName();
		String     keyColumn     = levelMapDO.getColumnName();
		String     parentColumnInChildTable = levelMapDO.getParentColumnName();		
		String     descColumn    = levelMapDO.getLongDescriptionColumnName();
		
		LevelDO    parentLevelDO = levelDO.getParentLevelDO();
		// No parent level means no ancestor columns to show, so the empty four-column result is
		// returned without a query.
		if(parentLevelDO == null)
			return drillResultSet.getObjectData();
		LevelMapDO parentLevelMapDO = parentLevelDO.getLevelMapDO();		
		String     parentKeyColumn = parentLevelMapDO.getColumnName();		
		String     parentDescColumn  = parentLevelMapDO.getLongDescriptionColumnName();			
		String     parentTableName = parentLevelMapDO.getTableName();

		// A null table name keeps the single-table form; otherwise names that differ
		// case-insensitively select the snowflake form.
		if(tableName != null && !tableName.equalsIgnoreCase(parentTableName))
			isSnowFlakeMapping = true;
		
		ArrayList<String>    columnNames       = null;
		String sql = null;
		if(!isSnowFlakeMapping)
		{
			// The row width follows the ancestor column list: three columns give rows of four
			// cells, cell 0 holding "(null)" and cells 1 to 3 the selected values.
			columnNames= levelDO.getAncestorKeyAndDescriptionColumns();
			resultSetRow = new Object[columnNames.size() + 1];
			drillResultSet = new DrillResultSet(columnNames.size() + 1);
			
			boolean firstColumn = true;
			sql = "SELECT DISTINCT ";
			for(String nextColumnName : columnNames)
			{
				if(firstColumn)
				{
					sql += nextColumnName;
					firstColumn = false;
				}
				else
				{
					sql += ", " + nextColumnName;
				}
			}

			// The 24999-row limit applies before ORDER BY, as in
			// getDistinctMembersAndDescriptions.
			sql = sql + 
					" FROM " + owner + "." + tableName + 
					" WHERE " + keyColumn + " IS NULL" + 
					" AND ROWNUM < 25000 "+
					" ORDER BY " + parentKeyColumn + ", " + descColumn;
		}
		else
		{
			// The parent key is required to be non-null and joined to the child's parent column,
			// so orphan child rows are not listed.
			sql = "SELECT DISTINCT T1." + descColumn + 
						", T2." + parentKeyColumn + ", T2." + parentDescColumn +
					" FROM " + owner + "." + tableName + " T1, " + owner + "." + parentTableName + " T2 " + 
					" WHERE T1." + parentColumnInChildTable + " = T2." + parentKeyColumn +	
					" AND T1." + keyColumn + " IS NULL AND T2." + parentKeyColumn + " IS NOT NULL "+
					" AND ROWNUM < 25000 "+
					" ORDER BY T2." + parentKeyColumn + ", T1." + descColumn;			
		}

		try
		{
			outParam      = SQLWrapper.execute(conn, sql);
			OracleResultSet rset   = outParam.getResultSet();
			rset.setFetchSize(1000);

			while(rset.next())
			{
				if(!isSnowFlakeMapping)
				{
					// Result column i lands in cell i for i from 1 to the column count; the loop
					// variable only drives the counter.
					resultSetRow[0] = "(null)";
					int i = 1;

					for(String nextColumnName : columnNames)
					{
						resultSetRow[i] = rset.getString(i);
						i++;
					}
				}
				else
				{
					// Snowflake rows have a fixed shape: "(null)", child description, parent key,
					// parent description.
					resultSetRow[0] = "(null)";
					resultSetRow[1] = rset.getString(1);
					resultSetRow[2] = rset.getString(2);					
					resultSetRow[3] = rset.getString(3);
				}

				drillResultSet.addRow(resultSetRow);
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);			
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return drillResultSet.getObjectData();
	}
	
	/**
	 * Returns at most 999 (member, "(null)") rows for members that have a key but a null
	 * description.
	 */
	public Object[][] getMembersWithNullDescriptions(LevelDO levelDO) throws SQLException
	{
		Connection             conn                 = null;
		SQLParam               outParam             = null;
		Object[]               resultSetRow         = new Object[2];
		DrillResultSet         drillResultSet       = new DrillResultSet(2);

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("getMembersWithNullDescriptions", se);
		}
		
		LevelMapDO levelMapDO    = levelDO.getLevelMapDO();
		String     owner         = levelMapDO.getOwner();
		String     tableName     = levelMapDO.getTableName();
		String     keyColumn     = levelMapDO.getColumnName();
		String     descColumn    = levelMapDO.getLongDescriptionColumnName();
		
		// ROWNUM < 1000 stops after 999 qualifying rows, and DISTINCT then removes duplicate
		// members among them.
		String sql = "SELECT DISTINCT " + keyColumn + " AS member, " + descColumn + " AS description " +
		" FROM " + owner + "." + tableName +
		" WHERE " + keyColumn + " IS NOT NULL " + 
		" AND " + descColumn + " IS NULL AND ROWNUM < 1000";

		try
		{
			outParam = SQLWrapper.execute(conn, sql);
			OracleResultSet rset = outParam.getResultSet();
			rset.setFetchSize(1000);
			
			while(rset.next())
			{
				resultSetRow[0] = rset.getString(1);
				// The WHERE clause guarantees the description is null, so the cell is filled with
				// the marker text instead of reading column 2.
				resultSetRow[1] = "(null)";

				drillResultSet.addRow(resultSetRow);
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);			
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return drillResultSet.getObjectData();
	}

	/**
	 * Returns (member, description, occurrence count, percent) rows for members that carry more
	 * than one distinct description, with counts and percentages turned into strings.
	 */
	public Object[][] getMembersWithMultipleDescriptions(LevelDO levelDO) throws SQLException
	{
		Connection             conn               = null;
		SQLParam               outParam           = null;
		Object[]               resultSetRow       = new Object[4];
		DrillResultSet         drillResultSet     = new DrillResultSet(4);
		int                    returnCount        = 0;		

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("getMembersWithMultipleDescriptions", se);
		}
	
		LevelMapDO levelMapDO  = levelDO.getLevelMapDO();
		String     owner       = levelMapDO.getOwner();
		String     tableName   = levelMapDO.getTableName();
		String     descKey     = levelMapDO.getColumnName();
		String     descColumn  = levelMapDO.getLongDescriptionColumnName();
		
		String sql = null;
		// Key and description mapped to one column is handled separately, grouping on the key
		// alone because a second column would repeat it.
		if(descKey != null && descKey.equalsIgnoreCase(descColumn))
		{
			sql =  
			  "SELECT DISTINCT " + descKey + " AS member, " + descColumn + " AS description, " +
			  " COUNT (*) AS occurances, " + 
			  " ROUND(ratio_to_report(COUNT (*)) over (PARTITION BY " + descKey + ") * 10000)/100 AS percent_occurances " +					  
			  " FROM " + owner + "." + tableName +
			  " WHERE " + descKey + " IN " +
			  "  (SELECT DISTINCT " + descKey +
			  "   FROM " +
			  "     (SELECT " + descKey + ", COUNT (*) " +
			  "      FROM " +
			  "        (SELECT DISTINCT " + descKey +
			  "         FROM " + owner + "." + tableName +
			  "         WHERE " + descKey + " IS NOT NULL " + 
			  "         GROUP BY " + descKey + ") " +
			  "   HAVING COUNT (*) > 1 " +
			  "   GROUP BY " + descKey + ")) " + 
			  " GROUP BY " + descKey +
			  " ORDER BY " + descKey;
		}
		else
		{
			// ratio_to_report gives each (member, description) group's share of that member's
			// rows; multiplied by 10000, rounded and divided by 100 it becomes a percentage with
			// two decimals, so Red on 3 of 4 rows gives 75 and Crimson 25, while 1 of 3 gives
			// 33.33.
			sql =  
			  "SELECT DISTINCT " + descKey + " AS member, " + descColumn + " AS description, " +
			  " COUNT (*) AS occurances, " + 
			  " ROUND(ratio_to_report(COUNT (*)) over (PARTITION BY " + descKey + ") * 10000)/100 AS percent_occurances " +					  
			  " FROM " + owner + "." + tableName +
			  " WHERE " + descKey + " IN " +
			  "  (SELECT DISTINCT " + descKey +
			  "   FROM " +
			  "     (SELECT " + descKey + ", COUNT (*) " +
			  "      FROM " +
			  "        (SELECT DISTINCT " + descKey + ", " + descColumn +
			  "         FROM " + owner + "." + tableName +
			  "         WHERE " + descKey + " IS NOT NULL " + 
			  "         GROUP BY " + descKey + ", " + descColumn + ") " +
			  "   HAVING COUNT (*) > 1 " +
			  "   GROUP BY " + descKey + ")) " + 
			  " GROUP BY " + descKey + ", " + descColumn + 
			  " ORDER BY " + descKey + ", " + descColumn;
		}		

		try
		{
			outParam = SQLWrapper.execute(conn, sql);
			OracleResultSet rset = outParam.getResultSet();
			rset.setFetchSize(1000);
			
			while(rset.next())
			{
				resultSetRow[0] = rset.getString(1);
				resultSetRow[1] = rset.getString(2);
				// Columns 3 and 4 are read as Oracle NUMBER and turned into strings so every cell
				// in the returned grid is text.
				NUMBER Occurances = rset.getNUMBER(3);
				NUMBER Percent_Occurances = rset.getNUMBER(4);
				resultSetRow[2] = Occurances.stringValue();
				resultSetRow[3] = Percent_Occurances.stringValue();
				
				drillResultSet.addRow(resultSetRow);
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);			
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return drillResultSet.getObjectData();
	}

	/**
	 * Returns (description, member, parent description, occurrence count, percent) rows for
	 * descriptions shared by more than one member, filling the parent description column with SQL
	 * null when the level has no parent or the parent has no description column.
	 */
	public Object[][] getDescriptionsAssignedToMultipleMembers(LevelDO levelDO) throws SQLException
	{
		Connection             conn                    = null;
		String                 sql                     = null;
		String                 parentTableName         = null;
		String                 parentMemberColumn      = null;
		SQLParam               outParam                = null;
		Object[]               resultSetRow            = new Object[5];
		DrillResultSet         drillResultSet          = new DrillResultSet(5);
		int                    returnCount             = 0;		

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("getDescriptionsAssignedToMultipleMembers", se);
		}
	
		LevelMapDO levelMapDO    = levelDO.getLevelMapDO();
		String     owner         = levelMapDO.getOwner();
		String     tableName     = levelMapDO.getTableName();
		String     descKey       = levelMapDO.getColumnName();
		String     descColumn    = levelMapDO.getLongDescriptionColumnName();
		String     snowflakeColumn    = levelMapDO.getParentColumnName();

		LevelDO    parentLevelDO = levelDO.getParentLevelDO();
		String     parentDescColumn = null;
		
		// Parent table, description and key stay null for a top level, which sends the SQL choice
		// below to the branches that select a literal null.
		if(parentLevelDO != null)
		{
			LevelMapDO parentLevelMapDO = parentLevelDO.getLevelMapDO();
			parentTableName = parentLevelMapDO.getTableName();
			parentDescColumn = parentLevelMapDO.getLongDescriptionColumnName();
			parentMemberColumn = parentLevelMapDO.getColumnName();
		}
		
		// The outer test splits key-equals-description mappings from separate columns; the inner
		// tests choose whether a parent description can be selected.
		if(descKey != null && descKey.equalsIgnoreCase(descColumn))	
		{
			if(parentDescColumn != null)
			{
				sql = 
				"SELECT DISTINCT " + descColumn + " AS description, " + descKey + " AS member, " + parentDescColumn + ", " +
				" COUNT (*) AS occurances, " + 
				" ROUND(ratio_to_report(COUNT (*)) over (PARTITION BY " + descColumn + ") * 10000)/100 AS percent_occurances " +					  
				" FROM " + owner + "." + tableName +					
				" WHERE " + descColumn + " IN " +
				"  (SELECT DISTINCT " + descColumn + 
				"   FROM " +
				"     (SELECT " + descColumn + ", COUNT (*) " +
				"      FROM " +
				"        (SELECT DISTINCT " + descColumn +
				"         FROM " + owner + "." + tableName + 
				"         WHERE " + descColumn + " IS NOT NULL " +  
				"         GROUP BY " + descColumn + ") " +
				"   HAVING COUNT (*) > 1 " +
				"   GROUP BY " + descColumn + ")) " + 
				" GROUP BY " + descColumn + ", " + parentDescColumn + 
				" ORDER BY " + descColumn;
			}		
			else
			{
				sql = 
				"SELECT DISTINCT " + descColumn + " AS description, " + descKey + " AS member, " + " null, " +
				" COUNT (*) AS occurances, " + 
				" ROUND(ratio_to_report(COUNT (*)) over (PARTITION BY " + descColumn + ") * 10000)/100 AS percent_occurances " +					  
				" FROM " + owner + "." + tableName + 
				" WHERE " + descColumn + " IN " +
				"  (SELECT DISTINCT " + descColumn +
				"   FROM " +
				"     (SELECT " + descColumn + ", COUNT (*) " +
				"      FROM " +
				"        (SELECT DISTINCT " + descColumn + 
				"         FROM " + owner + "." + tableName +
				"         WHERE " + descColumn + " IS NOT NULL " +  
				"         GROUP BY " + descColumn + ") " +
				"   HAVING COUNT (*) > 1 " +
				"   GROUP BY " + descColumn + ")) " + 
				" GROUP BY " + descColumn + 
				" ORDER BY " + descColumn;			
			}
		}
		else
		{
			if(parentDescColumn != null)
			{
				// A parent description column implies a parent level exists, so parentTableName is
				// set; equal names keep the parent description in the same row.
				if(tableName.equalsIgnoreCase(parentTableName))
				{
					sql = 
					"SELECT DISTINCT " + descColumn + " AS description, " + descKey + " AS member, " + parentDescColumn + ", " +
					" COUNT (*) AS occurances, " + 
					" ROUND(ratio_to_report(COUNT (*)) over (PARTITION BY " + descColumn + ") * 10000)/100 AS percent_occurances " +					  
					" FROM " + owner + "." + tableName + 
					" WHERE " + descColumn + " IN " +
					"  (SELECT DISTINCT " + descColumn + 
					"   FROM " +
					"     (SELECT " + descColumn + ", COUNT (*) " +
					"      FROM " +
					"        (SELECT DISTINCT " + descColumn + ", " + descKey +
					"         FROM " + owner + "." + tableName + 
					"         WHERE " + descColumn + " IS NOT NULL " +  
					"         GROUP BY " + descColumn + ", " + descKey + ") " +
					"   HAVING COUNT (*) > 1 " +
					"   GROUP BY " + descColumn + ")) " + 
					" GROUP BY " + descColumn + ", " + descKey +	", " + parentDescColumn +
					" ORDER BY " + descColumn + ", " + descKey;
				}
				else
				{
					// Snowflake form: both the outer query and the inner detection query join
					// child to parent on the child's parent column equal to the parent key, so
					// only child rows with a parent row are considered.
					sql = 
					"SELECT DISTINCT T1." + descColumn + " AS description, " + " T1." + descKey + " AS member, " + " T2." + parentDescColumn + ", " +
					" COUNT (*) AS occurances, " + 
					" ROUND(ratio_to_report(COUNT (*)) over (PARTITION BY T1." + descColumn + ") * 10000)/100 AS percent_occurances " +					  
					" FROM " + owner + "." + tableName + " T1, " + owner + "." + parentTableName + " T2 " +	
					" WHERE T1." + snowflakeColumn + " = T2." + parentMemberColumn + " AND " + " T1." + descColumn + " IN " +
					"  (SELECT DISTINCT " + descColumn + 
					"   FROM " +
					"     (SELECT " + descColumn + ", COUNT (*) " +
					"      FROM " +
					"        (SELECT DISTINCT T11." + descColumn + ", T11." + descKey +
					"         FROM " + owner + "." + tableName + " T11, " + owner + "." + parentTableName + " T21 " +
					"         WHERE T11." + snowflakeColumn + " = T21." + parentMemberColumn + " AND " + descColumn + " IS NOT NULL " +  
					"         GROUP BY T11." + descColumn + ", T11." + descKey + ") " +
					"   HAVING COUNT (*) > 1 " +
					"   GROUP BY " + descColumn + ")) " + 
					" GROUP BY T1." + descColumn + ", " + "T1." + descKey +	", " + "T2." + parentDescColumn +
					" ORDER BY T1." + descColumn + ", " + "T1." + descKey;
				}
			}
			else
			{
				// Without a parent description the column is the literal null and grouping uses
				// description and member only.
				sql = 
				"SELECT DISTINCT " + descColumn + " AS description, " + descKey + " AS member, " + " null, " +
				" COUNT (*) AS occurances, " + 
				" ROUND(ratio_to_report(COUNT (*)) over (PARTITION BY " + descColumn + ") * 10000)/100 AS percent_occurances " +					  
				" FROM " + owner + "." + tableName + 
				" WHERE " + descColumn + " IN " +
				"  (SELECT DISTINCT " + descColumn + 
				"   FROM " +
				"     (SELECT " + descColumn + ", COUNT (*) " +
				"      FROM " +
				"        (SELECT DISTINCT " + descColumn + ", " + descKey +
				"         FROM " + owner + "." + tableName + 
				"         WHERE " + descColumn + " IS NOT NULL " +  
				"         GROUP BY " + descColumn + ", " + descKey + ") " +
				"   HAVING COUNT (*) > 1 " +
				"   GROUP BY " + descColumn + ")) " + 
				" GROUP BY " + descColumn + ", " + descKey +	
				" ORDER BY " + descColumn + ", " + descKey;
			}		
		}

		try
		{
			outParam = SQLWrapper.execute(conn, sql);
			OracleResultSet rset = outParam.getResultSet();
			rset.setFetchSize(1000);
			
			while(rset.next())
			{			
				// Column 3 is the parent description or the null literal; getString gives Java
				// null for it, unlike the NUMBER columns that are converted with stringValue.
				resultSetRow[0] = rset.getString(1);
				resultSetRow[1] = rset.getString(2);
				resultSetRow[2] = rset.getString(3);

				NUMBER Occurances = rset.getNUMBER(4);
				NUMBER Percent_Occurances = rset.getNUMBER(5);
				resultSetRow[3] = Occurances.stringValue();
				resultSetRow[4] = Percent_Occurances.stringValue();
				
				drillResultSet.addRow(resultSetRow);
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);			
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return drillResultSet.getObjectData();
	}
	
	/**
	 * Returns (member, parent, description, parent description, occurrence count, percent) rows
	 * for members linked to more than one distinct parent; parentLevelDO is dereferenced without a
	 * test, so the caller must pass the level's parent.
	 */
	public Object[][] getMembersWithMultipleParents(LevelDO parentLevelDO, LevelDO levelDO) throws SQLException
	{
		Connection             conn                 = null;
		SQLParam               outParam             = null;
		boolean                isSnowFlakeMapping   = false;
		Object[]               resultSetRow         = new Object[6];
		DrillResultSet         drillResultSet       = new DrillResultSet(6);
		int                    returnCount          = 0;		

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("getMembersWithMultipleParents", se);
		}
		
		LevelMapDO levelMapDO    = levelDO.getLevelMapDO();
		String     owner         = levelMapDO.getOwner();
		String     tableName     = levelMapDO.getTableName();
		String     keyColumn     = levelMapDO.getColumnName();
		String     parentColumnInChildTable = levelMapDO.getParentColumnName();
		String     descColumn    = levelMapDO.getLongDescriptionColumnName();

		LevelMapDO parentLevelMapDO  = parentLevelDO.getLevelMapDO();
		String     parentTableName  = parentLevelMapDO.getTableName();
		String     parentKeyColumn  = parentLevelMapDO.getColumnName();
		String     parentDescColumn = parentLevelMapDO.getLongDescriptionColumnName();

		// Differing table names select the join form; tableName is used without a null test.
		if(!tableName.equalsIgnoreCase(parentTableName))
			isSnowFlakeMapping = true;
		
		String sql = null;
		// The if without braces governs only the single assignment statement that follows; ORDER
		// BY key then COUNT(*) DESC lists each member's most frequent parent first.
		if(!isSnowFlakeMapping)

			sql = 
			"SELECT " + keyColumn + " AS MEMBER, " + parentKeyColumn + " AS PARENT, " + descColumn + " AS DESCRIPTION, " + 
			 parentDescColumn + " AS PARENT_DESCRIPTION, " + "COUNT (*) AS OCCURANCES, " + 
			" ROUND(ratio_to_report(COUNT(*)) OVER (PARTITION BY " + keyColumn + ") * 10000)/100 AS PERCENT_OCCURANCES " +
			" FROM " + owner + "." + tableName +
			" WHERE " + keyColumn + " IN " +
			"   (SELECT DISTINCT " + keyColumn +
			"    FROM " + owner + "." + tableName +
			"    WHERE " + keyColumn + " IN " +
			"     (SELECT " + keyColumn + 
			"      FROM " +
			"        (SELECT " + keyColumn + ", COUNT (*) " +
			"         FROM " +
			"           (SELECT DISTINCT " + keyColumn + ", " + parentKeyColumn +
			"            FROM " + owner + "." + tableName +
			"            GROUP BY " + keyColumn + ", " + parentKeyColumn + ") " +
			"         HAVING COUNT (*) > 1 " +
			"         GROUP BY " + keyColumn + ")))" + 
			" GROUP BY " + keyColumn + ", " + parentKeyColumn + ", " + descColumn + ", " + parentDescColumn +
			" ORDER BY " + keyColumn + ", COUNT (*) DESC";
		
		else
			sql = 
			"SELECT T11." + keyColumn + " AS MEMBER, " + "T11." + parentColumnInChildTable + " AS PARENT, " + "T11." + descColumn + " AS DESCRIPTION, " +
			"T12." + parentDescColumn + " AS PARENT_DESCRIPTION, " + "COUNT (*) AS OCCURANCES, " +
			" ROUND(ratio_to_report(COUNT(*)) OVER (PARTITION BY T11." + keyColumn + ") * 10000)/100 AS PERCENT_OCCURANCES " +
			" FROM " + owner + "." + tableName + " T11, " + owner + "." + parentTableName + " T12" +
			" WHERE T11." + parentColumnInChildTable + " = " + "T12." + parentKeyColumn + " AND T11." + keyColumn + " IN " +
			"   (SELECT DISTINCT T31." + keyColumn +
			"    FROM " + owner + "." + tableName + " T31" +
			"    WHERE T31." + keyColumn + " IN " +
			"     (SELECT " + " Q2." + keyColumn +
			"      FROM " +
			"        (SELECT Q1." + keyColumn + ", COUNT (*) " +
			"         FROM " +
			"           (SELECT DISTINCT T1." + keyColumn + ", T1." + parentColumnInChildTable +
			"            FROM " + owner + "." + tableName + " T1, " + owner + "." + parentTableName + " T2" + 
			"            WHERE T1." + parentColumnInChildTable + " = " + "T2." + parentKeyColumn +
			"            GROUP BY T1." + keyColumn + ", T1." + parentColumnInChildTable + ") Q1 " +
			"         HAVING COUNT (*) > 1 " +
			"         GROUP BY Q1." + keyColumn + ") Q2   ))  " +
			" GROUP BY T11." + keyColumn + ", T11." + parentColumnInChildTable + ", T11." + descColumn + ", T12." + parentDescColumn +   
			" ORDER BY T11." + keyColumn + ", COUNT (*) DESC";

		try
		{
			outParam = SQLWrapper.execute(conn, sql);
			OracleResultSet rset = outParam.getResultSet();
			rset.setFetchSize(1000);
			
			while(rset.next())
			{
				resultSetRow[0] = rset.getString(1);
				resultSetRow[1] = rset.getString(2);
				resultSetRow[2] = rset.getString(3);
				resultSetRow[3] = rset.getString(4);

				// Percent values come from ratio_to_report partitioned by member, so a member seen
				// 3 times under IL and once under MO gets 75 and 25.
				NUMBER Occurances = rset.getNUMBER(5);
				NUMBER Percent_Occurances = rset.getNUMBER(6);
				resultSetRow[4] = Occurances.stringValue();
				resultSetRow[5] = Percent_Occurances.stringValue();				

				drillResultSet.addRow(resultSetRow);
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);			
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return drillResultSet.getObjectData();
	}
	
	/**
	 * Returns (description, parent description, member, parent, occurrence count, percent) rows
	 * for descriptions linked to more than one distinct parent description; column order differs
	 * from getMembersWithMultipleParents, with the description first.
	 */
	public Object[][] getDescriptionsWithMultipleParentDescs(LevelDO parentLevelDO, LevelDO levelDO) throws SQLException
	{
		Connection             conn                 = null;
		String                 sql                  = null;
		SQLParam               outParam             = null;
		boolean                isSnowFlakeMapping   = false;
		Object[]               resultSetRow         = new Object[6];
		DrillResultSet         drillResultSet       = new DrillResultSet(6);
		int                    returnCount          = 0;		

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("getDescriptionsWithMultipleParentDescs", se);
		}
		
		LevelMapDO levelMapDO     = levelDO.getLevelMapDO();
		String     owner          = levelMapDO.getOwner();
		String     tableName      = levelMapDO.getTableName();
		String     parentColumnInChildTable = levelMapDO.getParentColumnName();
		String     descKey        = levelMapDO.getColumnName();
		String     descColumn     = levelMapDO.getLongDescriptionColumnName();
		
		LevelMapDO parentLevelMapDO   = parentLevelDO.getLevelMapDO();
		String     parentTableName    = parentLevelMapDO.getTableName();
		String     parentDescKey      = parentLevelMapDO.getColumnName();
		String     parentDescColumn   = parentLevelMapDO.getLongDescriptionColumnName();

		// Differing table names select the join form, where the child's parent column is matched
		// to the parent key to reach the parent description.
		if(!tableName.equalsIgnoreCase(parentTableName))
			isSnowFlakeMapping = true;
		
		if(!isSnowFlakeMapping)
		{
			sql =
				"SELECT " + descColumn + " AS DESCRIPTION, " + parentDescColumn + " AS PARENT_DESCRIPTION, " + descKey + " AS MEMBER, " + parentDescKey + " AS PARENT, " + "COUNT (*) AS OCCURANCES, " +
				" ROUND(ratio_to_report(COUNT(*)) over (PARTITION BY " + descColumn + ") * 10000)/100 AS PERCENT_OCCURANCES" +
				" FROM " + owner + "." + tableName +
				" WHERE " + descColumn + " IN " +
				"   (SELECT DISTINCT " + descColumn +
				"    FROM " + owner + "." + tableName +
				"    WHERE " + descColumn + " IN " +
				"      (SELECT " + descColumn + 
				" FROM " +
				"        (SELECT " + descColumn + ", COUNT(*) FROM " +
				"           (SELECT DISTINCT " + descColumn + ", " + parentDescColumn +
				"            FROM " + owner + "." + tableName +
				"            GROUP BY " + descColumn + ", " + parentDescColumn + ")" +
				"        HAVING COUNT(*) > 1" +
				"        GROUP BY " + descColumn + ")))" +
				"  GROUP BY " + descColumn + ", " + parentDescColumn + ", " + descKey + ", " + parentDescKey + 
				"  ORDER BY " + descColumn + ", COUNT(*) DESC";			
		}
		else
		{
			// Outer rows come from the child joined to the parent table, while the inner IN lists
			// read this level's table without a join for the DISTINCT step and with a join for the
			// pair count.
			sql =
			"SELECT T21." + descColumn + " AS DESCRIPTION, " + "T22." + parentDescColumn + " AS PARENT_DESCRIPTION, " + "T21." + descKey + " AS MEMBER, " + "T22." + parentDescKey + " AS PARENT, " + 
			"COUNT (*) AS OCCURANCES, " +
			" ROUND(ratio_to_report(COUNT(*)) over (PARTITION BY T21." + descColumn + ") * 10000)/100 AS PERCENT_OCCURANCES" +
			" FROM " + owner + "." + tableName + " T21, " + owner + "." + parentTableName + " T22 " +
			" WHERE T21." + parentColumnInChildTable + " = " + "T22." + parentDescKey + " AND T21." + descColumn + " IN " +
			"   (SELECT DISTINCT " + descColumn +
			"    FROM " + owner + "." + tableName +
			"    WHERE " + descColumn + " IN " +
			"      (SELECT " + descColumn + 
			" FROM " +
			"        (SELECT Q1." + descColumn + ", COUNT(*) FROM " +
			"           (SELECT DISTINCT T1." + descColumn + ", T2." + parentDescColumn +
			"            FROM " + owner + "." + tableName + " T1, " + owner + "." + parentTableName + " T2 " + 
			"            WHERE T1." + parentColumnInChildTable + " = " + "T2." + parentDescKey + 
			"            GROUP BY T1." + descColumn + ", T2." + parentDescColumn + ") Q1 " +
			"        HAVING COUNT(*) > 1" + 
			"        GROUP BY Q1." + descColumn + ")))" + 
			"  GROUP BY T21." + descColumn + ", T22." + parentDescColumn + ", T21." + descKey + ", T22." + parentDescKey +  
			"  ORDER BY T21." + descColumn + ", COUNT(*) DESC";
		}

		try
		{
			outParam = SQLWrapper.execute(conn, sql);
			OracleResultSet rset = outParam.getResultSet();
			rset.setFetchSize(1000);
			
			while(rset.next())
			{
				resultSetRow[0] = rset.getString(1);
				resultSetRow[1] = rset.getString(2);
				resultSetRow[2] = rset.getString(3);
				resultSetRow[3] = rset.getString(4);

				NUMBER Occurances = rset.getNUMBER(5);
				NUMBER Percent_Occurances = rset.getNUMBER(6);
				resultSetRow[4] = Occurances.stringValue();
				resultSetRow[5] = Percent_Occurances.stringValue();				
				
				drillResultSet.addRow(resultSetRow);
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);			
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return drillResultSet.getObjectData();
	}
	
	/*
	 * Correction Methods
	 */
	
	public Object correctMembersWithNullDescriptions(LevelDO levelDO, String prefixText, String appendText, boolean doCommit) throws SQLException
	{
		// Fills null descriptions with prefixText, the member key and appendText, widening the
		// description column first when the longest member plus both texts would not fit; the
		// script is written to the log before anything runs, so it records statements even if they
		// later fail.
		Connection         conn                = null;
		SQLParam           outParam            = null;
		SQLParam           outParamCommit      = null;
		String             alterTableSQL       = null;
		Object             numberOfRows        = null;

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("correctMembersWithNullDescriptions", se);
		}
		
		ValidateQuerySQL validateQuerySQL = new ValidateQuerySQL();	
	
		LevelMapDO levelMapDO   = levelDO.getLevelMapDO();
		String     owner        = levelMapDO.getOwner();
		String     tableName    = levelMapDO.getTableName();
		String     memberColumn = levelMapDO.getColumnName();
		String     descColumn   = levelMapDO.getLongDescriptionColumnName();
		String     dataType     = levelMapDO.getColumnDataType();

		ValidateLogger validateLogger = ValidateLogger.getInstance();
		LogWriter logWriter       = validateLogger.getLogWriter(levelDO.getModelName());

		// The logged text comes from ValidateQuerySQL while the executed UPDATE is built below, so
		// a change to one must be mirrored in the other.
		String sqlToLog = validateQuerySQL.getSQLTextForAppendFixForMembersWithNullDescriptions(levelDO, prefixText, appendText);		
		logWriter.write(" ");
		logWriter.write("REM **** SQL To Fix Members With Null Descriptions for Level " + levelDO.getName() + " in " +
						levelDO.getOwningDimensionName() + "." + levelDO.getOwningHierarchyName());	
		
		// For a longest member of 8 characters, prefix "Item " (5) and empty append, the needed
		// width is 13.
		int minColSize = findMaxLengthOfRowForColumn(levelDO, memberColumn) + prefixText.length() + appendText.length();
			
		int    dscColSize  = levelMapDO.getDescColumnDataTypeLength();

		// Only VARCHAR and NVARCHAR description columns are widened; NVARCHAR does not start with
		// VARCHAR, so the two tests never both match, and any other type leaves alterTableSQL
		// null.
		if(dscColSize < minColSize)
		{
			String dataTypeStr = levelMapDO.getLongDescDataType();
			
			// Widths are capped at 4000 for VARCHAR2 and 2000 for NVARCHAR2, and the capped value
			// is also what is stored back on the mapping after the ALTER.
			if(dataTypeStr.startsWith("VARCHAR"))
			{
				if(minColSize > 4000) minColSize = 4000;
				alterTableSQL = "ALTER TABLE " + owner + "." + tableName + " MODIFY (" + descColumn + " VARCHAR2(" + minColSize + "))";	
			}
			else if(dataTypeStr.startsWith("NVARCHAR"))
			{
				if(minColSize > 2000) minColSize = 2000;
				alterTableSQL = "ALTER TABLE " + owner + "." + tableName + " MODIFY (" + descColumn + " NVARCHAR2(" + minColSize + "))";	
			}
		}
		
		if(alterTableSQL != null)
		{	
			logWriter.write(" ");
			logWriter.write("REM Alter Table Needed for Description column " + tableName + "." + descColumn);
			logWriter.write(alterTableSQL + ";");			
			logWriter.write(" ");			
		}
		
		logWriter.write(sqlToLog + ";");
		
		if(doCommit)
		{
		logWriter.write("commit;");
			logWriter.write(" ");
		}
		
		boolean addToChar;

		// A member column whose type does not start with VARCHAR, NVARCHAR or CHAR is concatenated
		// through TO_CHAR.
		if((!dataType.startsWith("VARCHAR")) && (!dataType.startsWith("NVARCHAR")) &&
		   (!dataType.startsWith("CHAR")))
		{				
			addToChar = true;
		}
		else
		{
			addToChar = false;
		}
		
		// With prefix "Item " and empty append on a VARCHAR member column this becomes UPDATE S.T
		// SET DESC = 'Item ' || MEMBER || '' WHERE DESC IS NULL.
		String	sql = "UPDATE " + owner + "." + tableName + " SET " + descColumn + " = ";

		if(addToChar)
		{
			sql += 
				"'" + escapeQuotes(prefixText) + "' || " + "TO_CHAR(" + memberColumn + ") || " + "'" + escapeQuotes(appendText) + "'" +
				" WHERE " + descColumn + " IS NULL";
		}
		else
		{
			sql +=
				"'" + escapeQuotes(prefixText) + "' || " + memberColumn + " || " + "'" + escapeQuotes(appendText) + "'" +
				" WHERE " + descColumn + " IS NULL";
		}

		try
		{

			try
			{
				// An ALTER failure is logged in this inner catch and the UPDATE still runs against
				// the unchanged column width.
				if(alterTableSQL != null)
				{
					outParam = SQLWrapper.execute(conn, alterTableSQL);	
					if(outParam != null)
						outParam.closeResultSet();
					// The cached description length is updated only after the ALTER returned,
					// keeping the mapping in step with the table for later size checks.
					levelMapDO.setDescColumnDataTypeLength(minColSize);
				}
			}
			catch(SQLException se)
			{
				Logger.logError("correctMembersWithNullDescriptions", se);
			}
		
			// getValue on the returned SQLParam is taken as the affected row count, which is what
			// the debug log reports and the method returns.
			outParam       = SQLWrapper.execute(conn, sql);
			numberOfRows   = outParam.getValue();
			
			Logger.logDebug("correctMembersWithNullDescriptions", "number of rows updated: " + numberOfRows);
			
			// Without doCommit the update stays pending on the shared connection until Commit or
			// Rollback is called.
			if(doCommit)
			{
				outParamCommit = SQLWrapper.execute(conn, "commit");
				Logger.logDebug("correctMembersWithNullDescriptions", "commit completed!");
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);			
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
			if(outParamCommit != null)
				outParamCommit.closeResultSet();
		}
		
		return numberOfRows;	
	}

	/**
	 * Fills null member keys from the parent key: character members get the level name, an
	 * underscore and the parent key, numeric members get the parent key itself. The parent level
	 * is used without a null test, so the level must have one; no commit is issued here.
	 */
	public Object correctRowsWithNullMembers(LevelDO levelDO) throws SQLException
	{
		Connection         conn                 = null;
		String             sql                  = null;
		SQLParam           outParam             = null;
		boolean            isSnowFlakeMapping   = false;
		Object             numberOfRows         = null;

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("correctRowsWithNullMembers", se);
		}
		
		ValidateQuerySQL validateQuerySQL = new ValidateQuerySQL();
		ValidateLogger validateLogger = ValidateLogger.getInstance();
		LogWriter logWriter       = validateLogger.getLogWriter(levelDO.getModelName());

		String sqlToLog = validateQuerySQL.getSQLTextForNullMembers(levelDO);

		LevelMapDO levelMapDO         = levelDO.getLevelMapDO();
		String     owner              = levelMapDO.getOwner();
		String     tableName          = levelMapDO.getTableName();
		String     memberKeyColumn    = levelMapDO.getColumnName();
		String     parentColumnInChildTable = levelMapDO.getParentColumnName();
		String     memberDataType     = levelMapDO.getColumnDataType();

		// getParentLevelDO is dereferenced on the next line, so a top level must not reach this
		// method.
		LevelDO    parentLevelDO      = levelDO.getParentLevelDO();
		LevelMapDO parentLevelMapDO   = parentLevelDO.getLevelMapDO();
		String     parentTableName    = parentLevelMapDO.getTableName();
		String     parentKeyColumn    = parentLevelMapDO.getColumnName();
		String     parentDataType     = parentLevelMapDO.getColumnDataType();

		// Differing table names make the fill value come from the child's parent column instead of
		// the parent key column.
		if(!tableName.equalsIgnoreCase(parentTableName))
			isSnowFlakeMapping = true;
		
		// check alter table for size
		String alterTableSQL = null;
		int alterSize = 0;
		
		if(!isSnowFlakeMapping)
		{
			if(memberDataType.startsWith("VARCHAR") || memberDataType.startsWith("NVARCHAR"))
			{		
				try
				{
					int memberKeyColumnSize = levelMapDO.getColumnDataTypeLength();
					// findMaxLengthOfRowForColumn measures the column in this level's own table,
					// which is where the same-table parent key lives.
					int parentLength = findMaxLengthOfRowForColumn(levelDO, parentKeyColumn);
							
					// For level CITY (4 letters) and a longest parent key of 20, a member column
					// narrower than 25 is widened to 34, leaving nine characters spare beyond the
					// underscore.
					if(memberKeyColumnSize < (parentLength + levelDO.getName().length() + 1)) 
					{
						alterSize = parentLength + levelDO.getName().length() + 10;
						
						if(memberDataType.startsWith("VARCHAR"))
						{
							if(alterSize > 4000) alterSize = 4000;
							alterTableSQL = "ALTER TABLE " + owner + "." + tableName + " MODIFY (" + memberKeyColumn + " VARCHAR2(" + alterSize + "))";	
						}
						else
						{
							if(alterSize > 2000) alterSize = 2000;
							alterTableSQL = "ALTER TABLE " + owner + "." + tableName + " MODIFY (" + memberKeyColumn + " NVARCHAR2(" + alterSize + "))";	
						}
					}		
				}
				catch(SQLException se)
				{
					Logger.logError("correctRowsWithNullMembers", se);
				}
			}
		}
		else
		{
			if(memberDataType.startsWith("VARCHAR") || memberDataType.startsWith("NVARCHAR"))
			{	
				try
				{
					int memberKeyColumnSize = levelMapDO.getColumnDataTypeLength();
					// In the snowflake form the parent value comes from the child's parent column,
					// so that column is measured instead.
					int parentLength = findMaxLengthOfRowForColumn(levelDO, parentColumnInChildTable);
					
					if(memberKeyColumnSize < (parentLength + levelDO.getName().length() + 1))
					{	
						alterSize = parentLength + levelDO.getName().length() + 10;
						
						if(memberDataType.startsWith("VARCHAR"))
						{
							if(alterSize > 4000) alterSize = 4000;
							alterTableSQL = "ALTER TABLE " + owner + "." + tableName + " MODIFY (" + memberKeyColumn + " VARCHAR2(" + alterSize + "))";	
						}
						else
						{
							if(alterSize > 2000) alterSize = 2000;
							alterTableSQL = "ALTER TABLE " + owner + "." + tableName + " MODIFY (" + memberKeyColumn + " NVARCHAR2(" + alterSize + "))";	
						}
					}		
				}
				catch(SQLException se)
				{
					Logger.logError("correctRowsWithNullMembers", se);
				}
			}
		}
		
		try
		{
			// Here the ALTER runs before the script is logged, and its failure is only logged, so
			// the UPDATE can still run against the old width.
			if(alterTableSQL != null)
			{
				if(alterTableSQL != null)
				{
					outParam = SQLWrapper.execute(conn, alterTableSQL);	
					if(outParam != null)
						outParam.closeResultSet();
					levelMapDO.setColumnDataTypeLength(alterSize);
				}
			}
		}
		catch(SQLException se)
		{
			Logger.logError("correctRowsWithNullMembers", se);
		}
		
		// The log records the ALTER and the fix statement even when the ALTER above failed.
		logWriter.write(" ");
		logWriter.write("REM **** SQL To Fix Null Member Rows for Level " + levelDO.getName() + " in " +
						levelDO.getOwningDimensionName() + "." + levelDO.getOwningHierarchyName());	
		
		if(alterTableSQL != null)
		{	
			logWriter.write(" ");
			logWriter.write("REM Alter Table Needed");
			logWriter.write(alterTableSQL + ";");			
			logWriter.write(" ");					
		}
		
		logWriter.write(sqlToLog + ";");
		
		// Only character-to-character, character-to-NUMBER and NUMBER member cases build SQL; a
		// CHAR member type or any other parent type leaves sql null, so no update runs and null is
		// returned.
		if(!isSnowFlakeMapping)
		{
			if(((memberDataType.startsWith("VARCHAR") || memberDataType.startsWith("NVARCHAR")) &&
			    (parentDataType.startsWith("VARCHAR") || parentDataType.startsWith("NVARCHAR"))))
			{
				// For level CITY and parent key STATE_ID this becomes UPDATE S.T SET CITY_ID =
				// 'CITY_' || STATE_ID WHERE CITY_ID IS NULL.
				sql = 
				"UPDATE " + owner + "." + tableName + 
				" SET " + memberKeyColumn + " = " +
				"'" + levelDO.getName() + "_' || " + parentKeyColumn + 
				" WHERE " + memberKeyColumn + " IS NULL";
			}
			else if((memberDataType.startsWith("VARCHAR") || memberDataType.startsWith("NVARCHAR")) &&
					 parentDataType.startsWith("NUMBER"))
			{
				sql = 
				"UPDATE " + owner + "." + tableName + 
				" SET " + memberKeyColumn + " = " +
				"'" + levelDO.getName() + "_' || "  + "TO_CHAR(" + parentKeyColumn + ") " + " WHERE " + memberKeyColumn + " IS NULL";
			}	
			else if(memberDataType.startsWith("NUMBER"))
			{
				// A numeric member column receives the parent key value directly, with no
				// level-name prefix.
				sql = 
				"UPDATE " + owner + "." + tableName + 
				" SET " + memberKeyColumn + " = " + parentKeyColumn + " WHERE " + 
				memberKeyColumn + " IS NULL";
			}
		}
		else
		{
			if(((memberDataType.startsWith("VARCHAR") || memberDataType.startsWith("NVARCHAR")) &&
			    (parentDataType.startsWith("VARCHAR") || parentDataType.startsWith("NVARCHAR"))))
			{
				sql = 
				"UPDATE " + owner + "." + tableName + 
				" SET " + memberKeyColumn + " = " +
				"'" + levelDO.getName() + "_' || " + parentColumnInChildTable + 
				" WHERE " + memberKeyColumn + " IS NULL";
			}
			else if((memberDataType.startsWith("VARCHAR") || memberDataType.startsWith("NVARCHAR")) &&
					 parentDataType.startsWith("NUMBER"))
			{
				sql = 
				"UPDATE " + owner + "." + tableName + 
				" SET " + memberKeyColumn + " = " +
				"'" + levelDO.getName() + "_' || "  + "TO_CHAR(" + parentColumnInChildTable + ") " + " WHERE " + memberKeyColumn + " IS NULL";
			}
			else if(memberDataType.startsWith("NUMBER"))
			{
				sql = 
				"UPDATE " + owner + "." + tableName + 
				" SET " + memberKeyColumn + " = " + parentColumnInChildTable + " WHERE " + 
				memberKeyColumn + " IS NULL";
			}
		}

		// A null sql means no type combination matched, and the method returns null without
		// touching the table.
		if(sql != null)
		{
			try
			{
				outParam       = SQLWrapper.execute(conn, sql);
				numberOfRows   = outParam.getValue();
				
				Logger.logDebug("correctRowsWithNullMembers", "number of rows updated: " + numberOfRows);		
			}
			catch(SQLException se)
			{
				se.fillInStackTrace();
				throw(se);
			}
			finally
			{
				if(outParam != null)
					outParam.closeResultSet();
			}
		}
		
		return numberOfRows;
	}

	/**
	 * Copies the description into member keys that are null where the description is present,
	 * widening a VARCHAR or NVARCHAR2 member column to the longest description first; no commit is
	 * issued.
	 */
	public Object correctRowsWithNullMembersByDescription(LevelDO levelDO) throws SQLException
	{
		Connection         conn            = null;
		String             sql             = null;
		SQLParam           outParam        = null;
		Object             numberOfRows    = null;

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("correctRowsWithNullMembersByDescription", se);
		}
		
		ValidateQuerySQL validateQuerySQL = new ValidateQuerySQL();
		ValidateLogger validateLogger = ValidateLogger.getInstance();
		LogWriter logWriter           = validateLogger.getLogWriter(levelDO.getModelName());
		
		String sqlToLog         = validateQuerySQL.getSQLTextForNullMembersByDescription(levelDO);
		LevelMapDO levelMapDO   = levelDO.getLevelMapDO();
		String     owner        = levelMapDO.getOwner();
		String     tableName    = levelMapDO.getTableName();
		String     memberKeyColumn = levelMapDO.getColumnName();
		String     descColumn      = levelMapDO.getLongDescriptionColumnName();
		int        memberColumnSize  = levelMapDO.getColumnDataTypeLength();
		String    memberColumnDataType = levelMapDO.getColumnDataType();
		
		int descSize = 0;
		
		try
		{
			// A failed measurement leaves descSize at 0, which is below any column width, so no
			// ALTER is attempted.
			descSize = findMaxLengthForDescription(levelDO);
		}
		catch(SQLException se)
		{
			Logger.logError("correctRowsWithNullMembersByDescription", se);
		}
		
		String alterTableSQL = null;

		// The width is the longest description as measured, with no cap, and is stored on the
		// mapping only if the ALTER returned.
		if((memberColumnSize < descSize) && 
		   (memberColumnDataType.startsWith("VARCHAR") || memberColumnDataType.startsWith("NVARCHAR2")))
		{
			if(memberColumnDataType.startsWith("VARCHAR"))
			{
				alterTableSQL = "ALTER TABLE " + owner + "." + tableName + " MODIFY (" + memberKeyColumn + " VARCHAR2(" + descSize + "))";	
			}
			else if(memberColumnDataType.startsWith("NVARCHAR"))
			{
				alterTableSQL = "ALTER TABLE " + owner + "." + tableName + " MODIFY (" + memberKeyColumn + " NVARCHAR2(" + descSize + "))";				
			}
			
			try
			{
				if(alterTableSQL != null)
				{
					outParam = SQLWrapper.execute(conn, alterTableSQL);	
					if(outParam != null)
						outParam.closeResultSet();
					levelMapDO.setColumnDataTypeLength(descSize);
				}
			}
			catch(SQLException se)
			{
				Logger.logError("correctRowsWithNullMembersByDescription", se);
			}
		}
		
		logWriter.write(" ");
		logWriter.write("REM **** SQL To Fix Null Member Rows for Level " + levelDO.getName() + " in " +
						levelDO.getOwningDimensionName() + "." + levelDO.getOwningHierarchyName());	

		if(alterTableSQL != null)
		{	
			logWriter.write(" ");
			logWriter.write("REM Alter Table Needed");
			logWriter.write(alterTableSQL + ";");			
			logWriter.write(" ");					
		}		
		logWriter.write(sqlToLog + ";");
		
		// For MEMBER and DESC this becomes UPDATE S.T SET MEMBER = DESC WHERE MEMBER IS NULL AND
		// DESC IS NOT NULL, leaving rows with both null untouched.
		sql = "UPDATE " + owner + "." + tableName + " SET " + memberKeyColumn + " = " + descColumn + " WHERE " + memberKeyColumn + " IS NULL AND " + descColumn + " IS NOT NULL";

		try
		{
			outParam               = SQLWrapper.execute(conn, sql);
			numberOfRows           = outParam.getValue();
			
			Logger.logDebug("correctRowsWithNullMembersByDescription", "number of rows updated: " + numberOfRows);
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();		
		}
		
		return numberOfRows;
	}

	// This method will fix members with multiple descriptions by finding the most common description for
	// the member, and then update the level table so that the member has only the most common description
	public Object correctMembersWithMultipleDescriptions(LevelDO levelDO, boolean doCommit) throws SQLException
	{
		// Connection first, then the script is logged, then one MERGE rewrites every row of each
		// affected member to that member's most frequent description.
		Connection         conn                = null;
		SQLParam           outParam            = null;
		SQLParam           outParamCommit      = null;
		Object             numberOfRows        = null;

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("correctMembersWithMultipleDescriptions", se);
		}
		
		ValidateQuerySQL validateQuerySQL = new ValidateQuerySQL();
	
		LevelMapDO levelMapDO  = levelDO.getLevelMapDO();
		String     owner       = levelMapDO.getOwner();
		String     tableName   = levelMapDO.getTableName();
		String     descKey     = levelMapDO.getColumnName();
		String     descColumn  = levelMapDO.getLongDescriptionColumnName();
	
		ValidateLogger validateLogger = ValidateLogger.getInstance();
		LogWriter logWriter       = validateLogger.getLogWriter(levelDO.getModelName());
		
		// The logged text is built by ValidateQuerySQL, separately from the MERGE run below.
		String sqlToLog = validateQuerySQL.getSQLTextForMembersWithMultipleDescriptions(levelDO);
		logWriter.write(" ");
		logWriter.write("REM **** SQL To Fix Members With Multiple Descriptions for Level " + levelDO.getName() + " in " +
						levelDO.getOwningDimensionName() + "." + levelDO.getOwningHierarchyName());	
		logWriter.write(sqlToLog + ";");
		
		if(doCommit)
		{
			logWriter.write("commit;");
			logWriter.write(" ");
		}

		try
		{
			// Members with more than one distinct description are counted per (member,
			// description); first_value ordered by that count picks the most frequent one, and
			// DISTINCT leaves one source row per member, which MERGE requires to update each
			// target row once. For member 10 with Red on 3 rows and Crimson on 1, all four rows
			// become Red.
			String sql = 
			"MERGE INTO " + owner + "." + tableName + " a USING " +
			" (SELECT DISTINCT " + descKey + ", " +   
			" first_value(" + descColumn + ") " +
			"    OVER (PARTITION BY " + descKey + " ORDER BY COUNT DESC) AS " + descColumn + "  FROM " + 
			"  (SELECT " + descKey + ", " + descColumn + ", COUNT (*) COUNT " +     
			"  FROM " + owner + "." + tableName +
			"  WHERE " + descKey + " IN " + 
			"    (SELECT " + descKey + 
			"     FROM " +
			"       (SELECT " + descKey + ", COUNT (*) " +
			"        FROM " +
			"          (SELECT DISTINCT " + descKey + ", " + descColumn + 
			"            FROM " + owner + "." + tableName + 
			"            GROUP BY " + descKey + ", " + descColumn + ") " +
			"        HAVING COUNT (*) > 1 " +
			"        GROUP BY " + descKey + "))" + 
			"   GROUP BY " + descKey + ", " + descColumn + 
			"   ORDER BY " + descKey + ", COUNT DESC) " + 
			" ORDER BY " + descKey + ") b " +
			" ON (a." + descKey + " = b." + descKey + ") " +
			" WHEN MATCHED THEN " +
			" UPDATE SET a." + descColumn + " = b." + descColumn;

			// Rows already holding the chosen description are matched too, so the returned count
			// includes them.
			outParam = SQLWrapper.execute(conn, sql);
			numberOfRows = outParam.getValue();
				
			Logger.logDebug("correctMembersWithMultipleDescriptions", "number of rows updated: " + numberOfRows);

			if(doCommit)
			{
				outParamCommit = SQLWrapper.execute(conn, "commit");
				Logger.logDebug("correctMembersWithMultipleDescriptions", "commit completed!");
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
			if(outParamCommit != null)
				outParamCommit.closeResultSet();
		}
		
		return numberOfRows;	
	}
	
	/**
	 * Sets one member's description to correctDesc; both branches below produce the same text, so
	 * the key is quoted whatever the member column's type.
	 */
	public Object correctByMemberFixMembersWithMultipleDescriptions(LevelDO levelDO, String memberKey, String correctDesc, boolean doCommit) throws SQLException
	{
		Connection         conn                = null;
		LevelMapDO         levelMapDO           = levelDO.getLevelMapDO();
		String              owner               = levelMapDO.getOwner();
		String              tableName           = levelMapDO.getTableName();
		String              descKey             = levelMapDO.getColumnName();
		String              descColumn          = levelMapDO.getLongDescriptionColumnName();
		String              dataType            = levelMapDO.getColumnDataType();		
		
		SQLParam           outParam             = null;
		SQLParam           outParamCommit       = null;
		Object             numberOfRows         = null;		

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("correctByMemberFixMembersWithMultipleDescriptions", se);
		}
		
		ValidateQuerySQL validateQuerySQL = new ValidateQuerySQL();		
		ValidateLogger   validateLogger   = ValidateLogger.getInstance();
		LogWriter        logWriter        = validateLogger.getLogWriter(levelDO.getModelName());

		String sqlToLog = validateQuerySQL.getSQLTextForMemberFixForMembersWithMultipleDescriptions(levelDO, memberKey, correctDesc);		
		logWriter.write(" ");
		logWriter.write("REM **** SQL To Fix Members With Multiple Descriptions for Level " + levelDO.getName() + " in " +
						levelDO.getOwningDimensionName() + "." + levelDO.getOwningHierarchyName());	
		logWriter.write(sqlToLog + ";");
		
		if(doCommit)
		{
			logWriter.write("commit;");
			logWriter.write(" ");
		}

		String sql = null;

		// Both values pass through escapeQuotes before being placed between single quotes.
		if((!dataType.startsWith("VARCHAR")) && (!dataType.startsWith("NVARCHAR")) &&
		   (!dataType.startsWith("CHAR")))
		{				
			sql =					
				"UPDATE " + owner + "." + tableName + " SET " + descColumn + " = " + "'" + escapeQuotes(correctDesc) + "' " + "\n" +
				"WHERE " + descKey + " = " + "'" + escapeQuotes(memberKey) + "'";			
		}
		else
		{
			sql =					
				"UPDATE " + owner + "." + tableName + " SET " + descColumn + " = " + "'" + escapeQuotes(correctDesc) + "' " + "\n" +
				"WHERE " + descKey + " = " + "'" + escapeQuotes(memberKey) + "'";			
		}

		try
		{
			outParam               = SQLWrapper.execute(conn, sql);
			numberOfRows           = outParam.getValue();
				
			Logger.logDebug("correctByMemberFixMembersWithMultipleDescriptions", "number of rows updated: " + numberOfRows);

			if(doCommit)
			{
				outParamCommit = SQLWrapper.execute(conn, "commit");
				Logger.logDebug("correctByMemberFixMembersWithMultipleDescriptions", "commit completed!");
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
			if(outParamCommit != null)
				outParamCommit.closeResultSet();
		}
		
		return numberOfRows;	
	}
	
	/**
	 * Appends concatString and the member key to each description shared by more than one distinct
	 * member, making them distinct; the description column is widened first when alterTableSize
	 * plus the concat length exceeds its stored width.
	 */
	public Object correctDescriptionsWithMultipleMembers(LevelDO levelDO, String concatString, int alterTableSize, boolean doCommit) throws SQLException
	{
		Connection         conn            = null;
		SQLParam           outParam        = null;
		SQLParam           outParamCommit  = null;

		ValidateQuerySQL validateQuerySQL = new ValidateQuerySQL();
	
		LevelMapDO levelMapDO     = levelDO.getLevelMapDO();
		String     owner          = levelMapDO.getOwner();
		String     tableName      = levelMapDO.getTableName();
		String     memberColumn   = levelMapDO.getColumnName();
		String     descColumn     = levelMapDO.getLongDescriptionColumnName();
		String     dataType       = levelMapDO.getColumnDataType();
		String     longDescDataType  = levelMapDO.getLongDescDataType();

		boolean addToChar;

		// A non-character member column is appended through TO_CHAR so it can be concatenated with
		// text.
		if((!dataType.startsWith("VARCHAR")) && (!dataType.startsWith("NVARCHAR")) &&
		   (!dataType.startsWith("CHAR")))
		{				
			addToChar = true;
		}
		else
		{
			addToChar = false;
		}
		
		Object             numberOfRows    = null;

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("correctDescriptionsWithMultipleMembers", se);
		}

		String alterTableSQL = null;
		int newColumnSize = 0;
		
		int descColumnSize  = levelMapDO.getDescColumnDataTypeLength();
		
		// For alterTableSize 30, concat " - " (3) and a stored width of 30, the need is 33, so the
		// column is widened to 43, capped at 4000 for VARCHAR2 or 2000 for NVARCHAR2.
		if(descColumnSize < (alterTableSize + concatString.length()))
		{
			String descColumnName  = levelMapDO.getLongDescriptionColumnName();
			newColumnSize = alterTableSize + concatString.length() + 10;
			if(longDescDataType.startsWith("VARCHAR"))			
			{
				if (newColumnSize > 4000)
					newColumnSize = 4000;

				alterTableSQL = "ALTER TABLE " + owner + "." + tableName +
				" MODIFY(" + descColumnName + " VARCHAR2(" + newColumnSize + "))" + "\r\n";					
			}
			else if(longDescDataType.startsWith("NVARCHAR"))
			{
				if (newColumnSize > 2000)
					newColumnSize = 2000;

				alterTableSQL = "ALTER TABLE " + owner + "." + tableName +
				" MODIFY(" + descColumnName + " NVARCHAR2(" + newColumnSize + "))" + "\r\n";					
			}
		}
		
		ValidateLogger validateLogger = ValidateLogger.getInstance();
		LogWriter logWriter       = validateLogger.getLogWriter(levelDO.getModelName());
		
		String sqlToLog = validateQuerySQL.getSQLTextForDescriptionsWithMultipleMembers(levelDO, concatString);
		logWriter.write(" ");
		logWriter.write("REM **** SQL To Fix Descriptions With Multiple Members for Level " + levelDO.getName() + " in " +
						levelDO.getOwningDimensionName() + "." + levelDO.getOwningHierarchyName());
		if(alterTableSQL != null)
		{
			logWriter.write(alterTableSQL + ";");
		}
		logWriter.write(sqlToLog + ";");
		
		if(doCommit)
		{
			logWriter.write("commit;");
			logWriter.write(" ");
		}

		String sql = 
		"UPDATE " + owner + "." + tableName + " SET " + descColumn + " = ";

		if(addToChar)
		{
			// With concat " - ", description 'Springfield' on members 10 and 20 becomes
			// 'Springfield - 10' and 'Springfield - 20'; the IN subquery reads the table as it was
			// before the update, so all shared descriptions are found in one pass.
			sql += descColumn + " || " + "'" + escapeQuotes(concatString) + "'" + " || " + "TO_CHAR(" + memberColumn + ")" + 
				" WHERE " + descColumn +
				" IN (SELECT " + descColumn + 
				" FROM " + 
				"   (SELECT " + descColumn + ", COUNT(*) FROM " + 
				"      (SELECT DISTINCT " + descColumn + ", " + memberColumn +  
				"       FROM " + owner + "." + tableName + 
				"       WHERE " + descColumn + " IS NOT NULL)" + 
				"    GROUP BY " + descColumn + 
				"    HAVING COUNT(*) > 1))"; 		
		}
		else
		{
			sql += descColumn + " || " + "'" + escapeQuotes(concatString) + "'" + " || " + memberColumn + 
				" WHERE " + descColumn +
				" IN (SELECT " + descColumn + 
				" FROM " + 
				"   (SELECT " + descColumn + ", COUNT(*) FROM " + 
				"      (SELECT DISTINCT " + descColumn + ", " + memberColumn +  
				"       FROM " + owner + "." + tableName + 
				"       WHERE " + descColumn + " IS NOT NULL)" + 
				"    GROUP BY " + descColumn + 
				"    HAVING COUNT(*) > 1))"; 
		}

		try
		{
			// An ALTER failure here is not caught separately, so it propagates and the UPDATE does
			// not run.
			if(alterTableSQL != null)
			{
				outParam = SQLWrapper.execute(conn, alterTableSQL);	
				if(outParam != null)
					outParam.closeResultSet();
				levelMapDO.setDescColumnDataTypeLength(newColumnSize);
			}
			
			outParam       = SQLWrapper.execute(conn, sql);
			numberOfRows   = outParam.getValue();
			
			Logger.logDebug("correctDescriptionsWithMultipleMembers", "number of rows updated: " + numberOfRows);

			if(doCommit)
			{
				outParamCommit = SQLWrapper.execute(conn, "commit");
				Logger.logDebug("correctDescriptionsWithMultipleMembers", "commit completed!");
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);
		}
		finally
		{
			if(outParam      != null)  outParam.closeResultSet();
			if(outParamCommit != null) outParamCommit.closeResultSet();
		}
		
		return numberOfRows;	
	}
	
	/**
	 * Makes shared descriptions distinct by appending concatString and the parent's description;
	 * the parent level is used without a null test, so the level must have one.
	 */
	public Object correctByConcatFixDescriptionsWithMultipleMembers(LevelDO levelDO, String concatString, int alterTableSize, boolean doCommit) throws SQLException
	{
		Connection         conn                = null;
		String             sql                 = null;
		SQLParam           outParam            = null;
		SQLParam           outParamCommit      = null;
		ValidateQuerySQL   validateQuerySQL    = new ValidateQuerySQL();

		LevelMapDO levelMapDO     = levelDO.getLevelMapDO();
		String     owner          = levelMapDO.getOwner();
		String     tableName      = levelMapDO.getTableName();
		String     memberColumn   = levelMapDO.getColumnName();
		String     descColumn     = levelMapDO.getLongDescriptionColumnName();
		String     snowflakeColumn  = levelMapDO.getParentColumnName();

		// getParentLevelDO is dereferenced immediately, so a top level must not reach this method.
		LevelDO    parentLevelDO  = levelDO.getParentLevelDO();

		LevelMapDO parentLevelMapDO = parentLevelDO.getLevelMapDO();
		String     parentTableName  = parentLevelMapDO.getTableName();
		String     parentColumn     = parentLevelMapDO.getColumnName();
		String     parentDescColumn = parentLevelMapDO.getLongDescriptionColumnName();

		Object             numberOfRows    = null;

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("correctByConcatFixDescriptionsWithMultipleMembers", se);
		}

		String alterTableSQL = null;
		int newColumnSize = 0;		
		
		int descColumnSize  = levelMapDO.getDescColumnDataTypeLength();
		
		// Same widening rule as correctDescriptionsWithMultipleMembers: stored width below
		// alterTableSize plus concat length gives a new width of that sum plus 10, within the
		// per-type cap.
		if(descColumnSize < (alterTableSize + concatString.length()))
		{
			String descColumnName  = levelMapDO.getLongDescriptionColumnName();
			newColumnSize = alterTableSize + concatString.length() + 10;
			String dataType = levelMapDO.getLongDescDataType();
			if(dataType.startsWith("VARCHAR"))			
			{
				if (newColumnSize > 4000)
					newColumnSize = 4000;

				alterTableSQL = "ALTER TABLE " + owner + "." + tableName +
				" MODIFY(" + descColumnName + " VARCHAR2(" + newColumnSize + "))" + "\r\n";					
			}
			else if(dataType.startsWith("NVARCHAR"))
			{
				if (newColumnSize > 2000)
					newColumnSize = 2000;

				alterTableSQL = "ALTER TABLE " + owner + "." + tableName +
				" MODIFY(" + descColumnName + " NVARCHAR2(" + newColumnSize + "))" + "\r\n";					
			}
		}
		
		ValidateLogger validateLogger = ValidateLogger.getInstance();
		LogWriter logWriter           = validateLogger.getLogWriter(levelDO.getModelName());

		String sqlToLog = validateQuerySQL.getSQLTextForConcatFixForDescriptionsWithMultipleMembers(levelDO, concatString);
		logWriter.write(" ");
		logWriter.write("REM **** SQL To Fix Descriptions With Multiple Members for Level " + levelDO.getName() + " in " +
						levelDO.getOwningDimensionName() + "." + levelDO.getOwningHierarchyName());	
		if(alterTableSQL != null)
		{
			logWriter.write(alterTableSQL + ";");
		}
		logWriter.write(sqlToLog + ";");
		
		if(doCommit)
		{
			logWriter.write("commit;");
			logWriter.write(" ");
		}

		// Equal table names let the parent description be read from the same row being updated.
		if(tableName.equalsIgnoreCase(parentTableName))
		{
			sql = 
			"UPDATE " + owner + "." + tableName + " SET " + descColumn + " = ";
			
			// For concat " / " and parent description 'Illinois', a shared 'Springfield' becomes
			// 'Springfield / Illinois'.
			sql += descColumn + " || " + "'" + escapeQuotes(concatString) + "'" + " || " + parentDescColumn +
				" WHERE " + descColumn +
				" IN (SELECT " + descColumn + 
				" FROM " + 
				"   (SELECT " + descColumn + ", COUNT(*) FROM " + 
				"      (SELECT DISTINCT " + descColumn + ", " + memberColumn +  
				"       FROM " + owner + "." + tableName + 
				"       WHERE " + descColumn + " IS NOT NULL)" + 
				"    GROUP BY " + descColumn + 
				"    HAVING COUNT(*) > 1))"; 
		}
		else
		{
			// Snowflake form: a scalar subquery fetches the parent description through the child's
			// parent column; a child row with no matching parent row gets NULL, as a scalar
			// subquery with no row yields NULL.
			sql = "UPDATE " + owner + "." + tableName + " A " + " SET " + descColumn + " = ";

			sql += "(SELECT A." + descColumn + " || " + "'" + escapeQuotes(concatString) + "'" + " || " + "B." + parentDescColumn + 
							" FROM " + owner + "." + parentTableName + " B " + " WHERE A." + snowflakeColumn + " = " + "B." + parentColumn + ")" +  
				" WHERE A. " + descColumn + 
				" IN (SELECT " + descColumn + 
				" FROM " + 
				"   (SELECT " + descColumn + ", COUNT(*) FROM " + 
				"      (SELECT DISTINCT " + descColumn + ", " + memberColumn +  
				"       FROM " + owner + "." + tableName + 
				"       WHERE " + descColumn + " IS NOT NULL)" + 
				"    GROUP BY " + descColumn + 
				"    HAVING COUNT(*) > 1))"; 
		}

		try
		{
			if(alterTableSQL != null)
			{
				outParam = SQLWrapper.execute(conn, alterTableSQL);	
				if(outParam != null)
					outParam.closeResultSet();
				levelMapDO.setDescColumnDataTypeLength(newColumnSize);
			}
			
			outParam       = SQLWrapper.execute(conn, sql);
			numberOfRows   = outParam.getValue();
			
			Logger.logDebug("correctByConcatFixDescriptionsWithMultipleMembers", "number of rows updated: " + numberOfRows);
			
			if(doCommit)
			{
				outParamCommit = SQLWrapper.execute(conn, "commit");
				Logger.logDebug("correctByConcatFixDescriptionsWithMultipleMembers", "commit completed!");
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);
		}
		finally
		{
			if(outParam       != null) outParam.closeResultSet();
			if(outParamCommit != null) outParamCommit.closeResultSet();
		}
		
		return numberOfRows;	
	}
	
	// This method will fix descriptions with multiple members by finding the most common member for
	// the description, and then update the level table so that the description has only the most common member
	public Object correctByMostCommonFixDescriptionsWithMultipleMembers(LevelDO levelDO, boolean doCommit) throws SQLException
	{
		// Logs the script, then runs one MERGE that gives every row of a shared description the
		// member most often seen with it; doCommit decides whether a commit follows.
		Connection       conn               = null;
		SQLParam         outParam           = null;
		SQLParam         outParamCommit     = null;
		Object           numberOfRows       = null;

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("correctByMostCommonFixDescriptionsWithMultipleMembers", se);
		}
		
		ValidateQuerySQL validateQuerySQL = new ValidateQuerySQL();
		ValidateLogger validateLogger = ValidateLogger.getInstance();
		LogWriter logWriter       = validateLogger.getLogWriter(levelDO.getModelName());
		
		String sqlToLog = validateQuerySQL.getSQLTextForMostCommonFixForDescriptionsWithMultipleMembers(levelDO);
		logWriter.write(" ");
		logWriter.write("REM **** SQL To Fix Descriptions With Multiple Members for Level " + levelDO.getName() + " in " +
						levelDO.getOwningDimensionName() + "." + levelDO.getOwningHierarchyName());	
		logWriter.write(sqlToLog + ";");

		LevelMapDO levelMapDO     = levelDO.getLevelMapDO();
		String     owner          = levelMapDO.getOwner();
		String     tableName      = levelMapDO.getTableName();
		String     memberColumn   = levelMapDO.getColumnName();
		String     descColumn     = levelMapDO.getLongDescriptionColumnName();
	
		// FIRST_VALUE here has no window ORDER BY and takes the first row the inner query hands
		// over, which that query orders by description and descending count. For 'Springfield' on
		// member 10 five times and member 20 twice, rows of 'Springfield' get member 10.
		String sql = 
		"MERGE INTO " + owner + "." + tableName + " a USING " +
		"( " +
		" SELECT DISTINCT FIRST_VALUE(" + descColumn + ") " +
		"   OVER (PARTITION BY " + descColumn + ") AS " + descColumn + ", " +
		" FIRST_VALUE(" + memberColumn +  ") " +
		"   OVER (PARTITION BY " + descColumn +  ") AS " + memberColumn + 
		"   FROM " +
		"    ( " +
		"      SELECT " + descColumn + ", " + memberColumn +  ", COUNT(*) COUNT " +  
		"      FROM " + owner + "." + tableName +  
		"      WHERE " + descColumn + " IN " +  
		"      ( " + 
		"       SELECT " + descColumn + " FROM " +  
		"       ( " +
		"         SELECT " + descColumn + ", COUNT(*) FROM " +  
		"         ( " +
		"           SELECT DISTINCT " + descColumn + ", " + memberColumn +  
		"           FROM " + owner + "." + tableName +
		"           GROUP BY " + descColumn + ", " + memberColumn + ")" + 
		"         HAVING COUNT(*) > 1" + 
		"         GROUP BY " + descColumn + "))" +
		"      GROUP BY " + descColumn + ", " + memberColumn +  
		"      ORDER BY " + descColumn + ", COUNT DESC)" +
		"   ORDER BY " + descColumn + ") b " + 
		" ON (a." + descColumn + " = " + "b." + descColumn + ")" + 
		" WHEN MATCHED THEN " +
		" UPDATE SET a." + memberColumn + " = " + "b." + memberColumn;

		try
		{
			outParam = SQLWrapper.execute(conn, sql);
			numberOfRows = outParam.getValue();

			Logger.logDebug("correctByMostCommonFixDescriptionsWithMultipleMembers", "number of rows updated: " + numberOfRows);

			if(doCommit)
			{
				outParamCommit = SQLWrapper.execute(conn, "commit");
				Logger.logDebug("correctByMostCommonFixDescriptionsWithMultipleMembers", "commit completed!");
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);
		}
		finally
		{
			if(outParam       != null) outParam.closeResultSet();
			if(outParamCommit != null) outParamCommit.closeResultSet();
		}
		
		return numberOfRows;	
	}

	// This method will fix members with multiple parents by finding the most common parent for
	// the member, and then update the level table so that the member has only the most common parent
	public Object correctMembersWithMultipleParents(LevelDO parentLevelDO, LevelDO levelDO, boolean doCommit) throws SQLException
	{
		// Logs the script, then updates each member with several parents to a single parent:
		// same-table mappings set both parent key and parent description, snowflake mappings set
		// only the child's parent column.
		Connection         conn                = null;
		String             sql                 = null;
		SQLParam           outParam            = null;
		SQLParam           outParamCommit      = null;
		boolean            isSnowFlakeMapping  = false;
		Object             numberOfRows        = null;

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("correctMembersWithMultipleParents", se);
		}
		
		ValidateQuerySQL validateQuerySQL = new ValidateQuerySQL();		
		ValidateLogger validateLogger = ValidateLogger.getInstance();
		LogWriter logWriter           = validateLogger.getLogWriter(levelDO.getModelName());

		String sqlToLog = validateQuerySQL.getSQLTextForMembersWithMultipleParents(parentLevelDO, levelDO);
		logWriter.write(" ");
		logWriter.write("REM **** SQL To Fix Members With Multiple Parents for Level " + levelDO.getName() + " in " +
						levelDO.getOwningDimensionName() + "." + levelDO.getOwningHierarchyName());	
		logWriter.write(sqlToLog + ";");
		
		if(doCommit)
		{
			logWriter.write("commit;");
			logWriter.write(" ");
		}

		LevelMapDO levelMapDO = levelDO.getLevelMapDO();
		String     owner        = levelMapDO.getOwner();
		String     tableName    = levelMapDO.getTableName();
		String     keyColumn    = levelMapDO.getColumnName();
		String     parentColumnInChildTable = levelMapDO.getParentColumnName();
		String     descColumn   = levelMapDO.getLongDescriptionColumnName();

		LevelMapDO parentLevelMapDO = parentLevelDO.getLevelMapDO();
		String     parentTableName  = parentLevelMapDO.getTableName();
		String     parentKeyColumn  = parentLevelMapDO.getColumnName();
		String     parentDescColumn = parentLevelMapDO.getLongDescriptionColumnName();

		try
		{
			// Table names are compared inside the try, so a null table name raises a
			// NullPointerException that the SQLException catch does not handle.
			if(!tableName.equalsIgnoreCase(parentTableName))
				isSnowFlakeMapping = true;

			if(!isSnowFlakeMapping)
			{
				// For member Springfield under IL on 3 rows and MO on 1, the source row carries IL
				// and its description, and all Springfield rows are updated to it.
				sql = 
					"MERGE INTO " + owner + "." + tableName + " a USING " +
					" (SELECT DISTINCT " + keyColumn + ", " +   
					" first_value(" + parentKeyColumn + ") " +
					"    OVER (PARTITION BY " + keyColumn + ") AS " + parentKeyColumn + ", " + 
					" first_value(" + parentDescColumn + ") " +
					"    OVER (PARTITION BY " + keyColumn + ") AS " + parentDescColumn +
					"  FROM " + 
					"  (SELECT " + keyColumn + ", " + parentKeyColumn + ", " + parentDescColumn + ", COUNT (*) COUNT " +     
					"  FROM " + owner + "." + tableName +
					"  WHERE " + keyColumn + " IN " + 
					"    (SELECT " + keyColumn + 
					"     FROM " +
					"       (SELECT " + keyColumn + ", COUNT (*) " +
					"        FROM " +
					"          (SELECT DISTINCT " + keyColumn + ", " + parentKeyColumn + 
					"            FROM " + owner + "." + tableName + 
					"            GROUP BY " + keyColumn + ", " + parentKeyColumn + ") " +
					"        HAVING COUNT (*) > 1 " +
					"        GROUP BY " + keyColumn + "))" + 
					"   GROUP BY " + keyColumn + ", " + parentKeyColumn + ", " + parentDescColumn + 
					"   ORDER BY " + keyColumn + ", COUNT DESC) " + 
					" ORDER BY " + keyColumn + ") b " +
					" ON (a." + keyColumn + " = b." + keyColumn + ") " +
					" WHEN MATCHED THEN " +
					" UPDATE SET a." + parentKeyColumn + " = " + "b." + parentKeyColumn + ", " +
					"            a." + parentDescColumn + " = " + "b." + parentDescColumn;

			}
			else
			{
				// Counts come from the child joined to the parent table, so only child rows whose
				// parent column matches a parent key take part; the chosen value is written back
				// into the child's parent column.
				sql = 
					"MERGE INTO " + owner + "." + tableName + " a USING " +
					" (SELECT DISTINCT " + keyColumn + ", " +   
					" first_value(" + parentColumnInChildTable + ") " +
					"    OVER (PARTITION BY " + keyColumn + ") AS " + parentColumnInChildTable + 
					"  FROM " + 
					"  (SELECT T21." + keyColumn + ", T21." + parentColumnInChildTable + ", T22." + parentDescColumn + ", COUNT (*) COUNT " +     
					"  FROM " + owner + "." + tableName + " T21, " + owner + "." + parentTableName + " T22 " +
					"  WHERE T21." + parentColumnInChildTable + " = " + "T22." + parentKeyColumn + 
					"  AND " + "T21." + keyColumn + " IN " + 
					"    (SELECT " + keyColumn + 
					"     FROM " +
					"       (SELECT Q1." + keyColumn + ", COUNT (*) " +
					"        FROM " +
					"          (SELECT DISTINCT T1." + keyColumn + ", T1." + parentColumnInChildTable + 
					"            FROM " + owner + "." + tableName + " T1, " + owner + "." + parentTableName + " T2 " + 
					"            WHERE T1." + parentColumnInChildTable + " = " + "T2." + parentKeyColumn +  
					"            GROUP BY T1." + keyColumn + ", T1." + parentColumnInChildTable + ") Q1 " +
					"        HAVING COUNT (*) > 1 " +
					"        GROUP BY Q1." + keyColumn + "))" + 
					"   GROUP BY T21." + keyColumn + ", T21." + parentColumnInChildTable + ", T22." + parentDescColumn + 
					"   ORDER BY T21." + keyColumn + ", COUNT DESC) " + 
					" ORDER BY " + keyColumn + ") b " +
					" ON (a." + keyColumn + " = b." + keyColumn + ") " +
					" WHEN MATCHED THEN " +
					" UPDATE SET a." + parentColumnInChildTable + " = " + "b." + parentColumnInChildTable;
			}

			outParam = SQLWrapper.execute(conn, sql);
			numberOfRows = outParam.getValue();

			Logger.logDebug("correctMembersWithMultipleParents", "number of rows updated: " + numberOfRows);

			if(doCommit)
			{
				outParamCommit = SQLWrapper.execute(conn, "commit");
				Logger.logDebug("correctMembersWithMultipleParents", "commit completed!");
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);
		}
		finally
		{
			if(outParam       != null) outParam.closeResultSet();
			if(outParamCommit != null) outParamCommit.closeResultSet();
		}
		
		return numberOfRows;	
	}
	
	/**
	 * Sets the parent of one member to given values; same-table mappings update parent key and
	 * parent description, snowflake mappings update only the child's parent column and leave
	 * parentDescValue unused.
	 */
	public Object correctByMemberFixMembersWithMultipleParents(LevelDO parentLevelDO, LevelDO levelDO, String memberValue, String parentMemberValue, String parentDescValue, boolean doCommit) throws SQLException
	{
		Connection         conn                   = null;
		SQLParam           outParam               = null;
		SQLParam           outParamCommit         = null;
		boolean            isSnowFlakeMapping     = false;
		Object             numberOfRows           = null;

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("correctByMemberFixMembersWithMultipleParents", se);
		}
		
		ValidateQuerySQL           validateQuerySQL    = new ValidateQuerySQL();
		ValidateLogger             validateLogger      = ValidateLogger.getInstance();
		LogWriter                  logWriter           = validateLogger.getLogWriter(levelDO.getModelName());

		String sqlToLog = validateQuerySQL.getSQLTextForMemberFixForMembersWithMultipleParents(parentLevelDO, levelDO, memberValue, parentMemberValue, parentDescValue);
		logWriter.write(" ");
		logWriter.write("REM **** SQL To Fix Members With Multiple Parents for Level " + levelDO.getName() + " in " +
						levelDO.getOwningDimensionName() + "." + levelDO.getOwningHierarchyName());	
		logWriter.write(sqlToLog + ";");
		
		if(doCommit)
		{
			logWriter.write("commit;");
			logWriter.write(" ");
		}

		LevelMapDO levelMapDO    = levelDO.getLevelMapDO();
		String     keyColumn     = levelMapDO.getColumnName();
		String     parentColumnInChildTable = levelMapDO.getParentColumnName();
		String     owner         = levelMapDO.getOwner();
		String     tableName     = levelMapDO.getTableName();
		// A space as quote character marks a non-character column; whichever character is chosen,
		// the values below end up inside single quotes.
		String     quoteChar     = " ";
		String     dataType      = levelMapDO.getColumnDataType();

		if(dataType.startsWith("VARCHAR") || dataType.startsWith("NVARCHAR") || dataType.startsWith("CHAR"))
			quoteChar = "'";

		LevelMapDO parentLevelMapDO = parentLevelDO.getLevelMapDO();
		String     parentTableName  = parentLevelMapDO.getTableName();
		dataType           = parentLevelMapDO.getColumnDataType();
		String     parentQuoteChar  = " ";

		if(dataType.startsWith("VARCHAR") || dataType.startsWith("NVARCHAR") || dataType.startsWith("CHAR"))
			parentQuoteChar = "'";

		parentLevelMapDO = parentLevelDO.getLevelMapDO();
		String     parentKeyColumn  = parentLevelMapDO.getColumnName();
		String     parentDescColumn = parentLevelMapDO.getLongDescriptionColumnName();	

		if(!tableName.equalsIgnoreCase(parentTableName))
			isSnowFlakeMapping = true;

		String	sql  = null;

		// For member 10 under IL described 'Illinois' this builds UPDATE S.T SET STATE_ID = 'IL',
		// STATE_DESC = 'Illinois' WHERE CITY_ID = '10', with a CR LF between the two assignments.
		if(!isSnowFlakeMapping)
		{
			if(parentQuoteChar.equalsIgnoreCase("'"))
			{
				sql = 
				"UPDATE " + owner + "." + tableName + " SET " +
				parentKeyColumn + " = " + parentQuoteChar + escapeQuotes(parentMemberValue) + parentQuoteChar + ",\r\n" +
				parentDescColumn + " = " + "'" + escapeQuotes(parentDescValue) + "'" + " WHERE ";
			}
			else
			{
				sql = 
				"UPDATE " + owner + "." + tableName + " SET " +
				parentKeyColumn + " = " + "'" + escapeQuotes(parentMemberValue) + "'" + ",\r\n" +
				parentDescColumn + " = " + "'" + escapeQuotes(parentDescValue) + "'" + " WHERE ";	
			}

			if(quoteChar.equalsIgnoreCase("'"))
				sql += keyColumn + " = " + quoteChar + escapeQuotes(memberValue) + quoteChar;	
			else 
				sql += keyColumn + " = " + "'" + escapeQuotes(memberValue) + "'";

		}
		else 
		{
			// Only the child's parent column is set, so the parent table itself is not touched.
			if(parentQuoteChar.equalsIgnoreCase("'"))
			{
				sql = 
				"UPDATE " + owner + "." + tableName + " SET " +
				parentColumnInChildTable+ " = " + parentQuoteChar + escapeQuotes(parentMemberValue) + parentQuoteChar + "\r\n" +  " WHERE ";
			}
			else
			{
				sql = 
				"UPDATE " + owner + "." + tableName + " SET " +
				parentColumnInChildTable+ " = " + "'" + escapeQuotes(parentMemberValue) + "'" + "\r\n" +  " WHERE ";			
			}

			if(quoteChar.equalsIgnoreCase("'"))	
				sql += keyColumn + " = " + quoteChar + escapeQuotes(memberValue) + quoteChar;		
			else
				sql += keyColumn + " = " + "'" + escapeQuotes(memberValue) + "'";		
		}

		try
		{
			outParam         = SQLWrapper.execute(conn, sql);
			numberOfRows     = outParam.getValue();

			Logger.logDebug("correctByMemberFixMembersWithMultipleParents", "number of rows updated: " + numberOfRows);
			
			if(doCommit)
			{
				outParamCommit = SQLWrapper.execute(conn, "commit");
				Logger.logDebug("correctByMemberFixMembersWithMultipleParents", "commit completed!");
			}
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);
		}
		finally
		{
			if(outParam       != null) outParam.closeResultSet();
			if(outParamCommit != null) outParamCommit.closeResultSet();
		}
		
		return numberOfRows;	
	}
	
	/**
	 * Makes member keys distinct by appending concatString and the parent key to every key found
	 * under more than one parent, widening a VARCHAR or NVARCHAR member column first when needed.
	 */
	public Object correctByConcatFixMembersWithMultipleParents(LevelDO parentLevelDO, LevelDO levelDO, String concatString, int alterTableSize, boolean doCommit) throws SQLException
	{
		Connection         conn                   = null;
		String             sql                    = null;
		SQLParam           outParam               = null;
		SQLParam           outParamCommit         = null;
		boolean            isSnowFlakeMapping     = false;
		ValidateQuerySQL   validateQuerySQL       = new ValidateQuerySQL();

		LevelMapDO levelMapDO       = levelDO.getLevelMapDO();
		String     keyColumn        = levelMapDO.getColumnName();
		String     parentColumnInChildTable = levelMapDO.getParentColumnName();
		String     owner            = levelMapDO.getOwner();
		String     tableName        = levelMapDO.getTableName();

		LevelMapDO parentLevelMapDO   = parentLevelDO.getLevelMapDO();
		String     parentKeyColumn    = parentLevelMapDO.getColumnName();
		String     parentTableName    = parentLevelMapDO.getTableName();

		// An empty or null concatString becomes a single space, so the two parts stay separated
		// and its length is at least 1 in the size check.
		if(concatString == null || concatString.length() == 0)
			concatString = " ";
		
		String alterTableSQL = null;
		int newColumnSize    = 0;
		int memberColumnSize = 0;

		// Non-character member columns are not widened, and their stored length is not read.
		if((levelMapDO.getColumnDataType().startsWith("VARCHAR")) || (levelMapDO.getColumnDataType().startsWith("NVARCHAR")))
		{
			memberColumnSize = levelMapDO.getColumnDataTypeLength();
			
			if(memberColumnSize < (alterTableSize + concatString.length()))
			{
				String memberColumnName  = levelMapDO.getColumnName();
				newColumnSize = alterTableSize + concatString.length() + 10;
				if(levelMapDO.getColumnDataType().startsWith("VARCHAR"))
				{
					if (newColumnSize > 4000)
						newColumnSize = 4000;

					alterTableSQL = "ALTER TABLE " + owner + "." + tableName +
									" MODIFY(" + memberColumnName + " VARCHAR2(" + newColumnSize + "))" + "\r\n";				
				}
				else
				{
					if (newColumnSize > 2000)
						newColumnSize = 2000;

					alterTableSQL = "ALTER TABLE " + owner + "." + tableName +
									" MODIFY(" + memberColumnName + " NVARCHAR2(" + newColumnSize + "))" + "\r\n";				
				}

			}
		}
		
		ValidateLogger validateLogger = ValidateLogger.getInstance();
		LogWriter logWriter           = validateLogger.getLogWriter(levelDO.getModelName());

		
		String sqlToLog = validateQuerySQL.getSQLTextForConcatFixForMembersWithMultipleParents(parentLevelDO, levelDO, concatString);
		logWriter.write(" ");
		logWriter.write("REM **** SQL To Fix Members With Multiple Parents for Level " + levelDO.getName() + " in " +
						levelDO.getOwningDimensionName() + "." + levelDO.getOwningHierarchyName());	

		if(alterTableSQL != null)
		{
			logWriter.write(alterTableSQL + ";");		
		}

		logWriter.write(sqlToLog + ";");
		
		if(doCommit)
		{
			logWriter.write("commit;");
			logWriter.write(" ");
		}
		
		Object             numberOfRows           = null;

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("correctByConcatFixMembersWithMultipleParents", se);
		}
		
		// The connection is fetched after the script is logged, and table names decide the SQL
		// form below.
		if(!tableName.equalsIgnoreCase(parentTableName))
			isSnowFlakeMapping = true;

		if(!isSnowFlakeMapping)
		{
			// With concat "_", Springfield under IL and MO becomes Springfield_IL and
			// Springfield_MO; the IN subquery sees the table before the update, so all affected
			// keys change in one pass.
			sql = 
			"UPDATE " + owner + "." + tableName + "  SET " +  
			keyColumn + " = " + keyColumn + " || " + "'" + escapeQuotes(concatString) + "'" + " || " + parentKeyColumn + "  WHERE " + keyColumn + 
			" IN " +
			"    (SELECT " + keyColumn + " FROM " + 
			"      (SELECT " + keyColumn + ", COUNT(*) FROM " + 
			"        (SELECT DISTINCT " + keyColumn + ", " + parentKeyColumn + 
			"         FROM " + owner + "." + tableName + 
			"         GROUP BY " + keyColumn + ", " + parentKeyColumn + ") " + 
			"       HAVING COUNT(*) > 1 GROUP BY " + keyColumn + "))";			
		}
		else
		{
			// Snowflake form appends the child's parent column, while the detection subquery joins
			// to the parent table and counts distinct parent keys per member.
			sql = 
			"UPDATE " + owner + "." + tableName + "  SET " +  
			keyColumn + " = " + keyColumn + " || " + "'" + escapeQuotes(concatString) + "'" + " || " + parentColumnInChildTable + "  WHERE " + keyColumn + 
			" IN " +
			"    (SELECT " + keyColumn + " FROM " + 
			"      (SELECT Q1." + keyColumn + ", COUNT(*) FROM " + 
			"        (SELECT DISTINCT T11." + keyColumn + ", T21." + parentKeyColumn + 
			"         FROM " + owner + "." + tableName + " T11, " + owner + "." + parentTableName + " T21 " +
			"         WHERE T11." + parentColumnInChildTable + " = " + "T21." + parentKeyColumn + 
			"         GROUP BY T11." + keyColumn + ", T21." + parentKeyColumn + ") Q1 " +
			"       HAVING COUNT(*) > 1 GROUP BY Q1." + keyColumn + "))";
		}

		try
		{
			if(alterTableSQL != null)
			{
				outParam = SQLWrapper.execute(conn, alterTableSQL);	
				if(outParam != null)
					outParam.closeResultSet();
				levelMapDO.setColumnDataTypeLength(newColumnSize);
			}
			
			outParam     = SQLWrapper.execute(conn, sql);
			numberOfRows = outParam.getValue();
			
			Logger.logDebug("correctByConcatFixMembersWithMultipleParents", "number of rows updated: " + numberOfRows);
			
			if(doCommit)
			{
				outParamCommit = SQLWrapper.execute(conn, "commit");
				Logger.logDebug("correctByConcatFixMembersWithMultipleParents", "commit completed!");
			}				
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);
		}
		finally
		{
			if(outParam       != null) outParam.closeResultSet();
			if(outParamCommit != null) outParamCommit.closeResultSet();
		}
		
		return numberOfRows;	
	}
	
	/**
	 * Makes each child description point to its most frequent parent description through one
	 * MERGE; snowflake mappings are not handled and return 0.
	 */
	public Object correctMultipleParentDescription(LevelDO parentLevelDO, LevelDO levelDO, boolean doCommit) throws SQLException
	{
		Connection         conn                   = null;
		SQLParam           outParam               = null;
		SQLParam           outParamCommit         = null;
		boolean            isSnowFlakeMapping     = false;
		Object             numberOfRows           = null;

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("correctMultipleParentDescription", se);
		}
		
		ValidateQuerySQL           validateQuerySQL    = new ValidateQuerySQL();		
		ValidateLogger             validateLogger      = ValidateLogger.getInstance();
		LogWriter                  logWriter           = validateLogger.getLogWriter(levelDO.getModelName());

		String sqlToLog = validateQuerySQL.getSQLTextForDescriptionsWithMultipleParentDescriptions(parentLevelDO, levelDO);
		logWriter.write(" ");
		logWriter.write("REM **** SQL To Fix Descriptions With Multiple Parent Descriptions for Level " + levelDO.getName() + " in " +
						levelDO.getOwningDimensionName() + "." + levelDO.getOwningHierarchyName());	
		logWriter.write(sqlToLog + ";");
		
		if(doCommit)
		{
			logWriter.write("commit;");
			logWriter.write(" ");
		}

		LevelMapDO levelMapDO    = levelDO.getLevelMapDO();
		String     owner         = levelMapDO.getOwner();
		String     tableName     = levelMapDO.getTableName();
		String     keyColumn     = levelMapDO.getColumnName();
		String     descColumn    = levelMapDO.getLongDescriptionColumnName();
		
		LevelMapDO parentLevelMapDO  = parentLevelDO.getLevelMapDO();
		String     parentKeyColumn   = parentLevelMapDO.getColumnName();
		String     parentDescColumn  = parentLevelMapDO.getLongDescriptionColumnName();
		String     parentTableName   = parentLevelMapDO.getTableName();
		
		// Differing table names mean the parent description is not a column of the child table, so
		// there is nothing to merge here.
		if(!tableName.equalsIgnoreCase(parentTableName))
			isSnowFlakeMapping = true;
		
		// The boxed 0 is returned after the script has already been written to the log.
		if(isSnowFlakeMapping)
			return 0;
		
		try
		{
			// For 'Springfield' seen with 'Illinois' on 3 rows and 'Missouri' on 1, every
			// 'Springfield' row gets 'Illinois'.
			String sql = 
			"MERGE INTO " + owner + "." + tableName + " a USING " +
			" (SELECT DISTINCT " + descColumn + ", " +   
			" first_value(" + parentDescColumn + ") " +
			"    OVER (PARTITION BY " + descColumn + ") AS " + parentDescColumn + 
			"  FROM " + 
			"  (SELECT " + descColumn + ", " + parentDescColumn + ", COUNT (*) COUNT " +     
			"  FROM " + owner + "." + tableName +
			"  WHERE " + descColumn + " IN " + 
			"    (SELECT " + descColumn + 
			"     FROM " +
			"       (SELECT " + descColumn + ", COUNT (*) " +
			"        FROM " +
			"          (SELECT DISTINCT " + descColumn + ", " + parentDescColumn + 
			"            FROM " + owner + "." + tableName + 
			"            GROUP BY " + descColumn + ", " + parentDescColumn + ") " +
			"        HAVING COUNT (*) > 1 " +
			"        GROUP BY " + descColumn + "))" + 
			"   GROUP BY " + descColumn + ", " + parentDescColumn + 
			"   ORDER BY " + descColumn + ", COUNT DESC) " + 
			" ORDER BY " + descColumn + ") b " +
			" ON (a." + descColumn + " = b." + descColumn + ") " +
			" WHEN MATCHED THEN " +
			" UPDATE SET a." + parentDescColumn + " = " + "b." + parentDescColumn;

			outParam = SQLWrapper.execute(conn, sql);
			numberOfRows = outParam.getValue();

			Logger.logDebug("correctMultipleParentDescription", "number of rows updated: " + numberOfRows);
			
			if(doCommit)
			{
				outParamCommit = SQLWrapper.execute(conn, "commit");
				Logger.logDebug("correctMultipleParentDescription", "Commit completed!");
			}				
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);
		}
		finally
		{
			if(outParam       != null) outParam.closeResultSet();
			if(outParamCommit != null) outParamCommit.closeResultSet();
		}
		
		return numberOfRows;	
	}
	
	/**
	 * Sets the parent description on every row carrying descValue to
	 * correctParentDescriptionValue; both values are escaped and placed in single quotes, and only
	 * the two description columns are named.
	 */
	public Object correctByMemberFixForDescriptionsWithMultipleParentDescriptions(LevelDO parentLevelDO, LevelDO levelDO, String correctParentDescriptionValue, String descValue, boolean doCommit) throws SQLException
	{
		Connection         conn            = null;
		SQLParam           outParam        = null;
		SQLParam           outParamCommit  = null;
		
		ValidateQuerySQL validateQuerySQL = new ValidateQuerySQL();
	
		LevelMapDO levelMapDO    = levelDO.getLevelMapDO();
		String     owner         = levelMapDO.getOwner();
		String     tableName     = levelMapDO.getTableName();
		String     descColumn    = levelMapDO.getLongDescriptionColumnName();
		
		LevelMapDO parentLevelMapDO  = parentLevelDO.getLevelMapDO();
		String     parentDescColumn        = parentLevelMapDO.getLongDescriptionColumnName();			

		ValidateLogger validateLogger = ValidateLogger.getInstance();
		LogWriter logWriter       = validateLogger.getLogWriter(levelDO.getModelName());
		
		String sqlToLog = validateQuerySQL.getSQLTextForMemberFixForDescriptionsWithMultipleParentDescriptions(parentLevelDO, levelDO, correctParentDescriptionValue, descValue);		
		logWriter.write(" ");
		logWriter.write("REM **** SQL To Fix Descriptions With Multiple Parent Descriptions for Level " + levelDO.getName() + " in " +
						levelDO.getOwningDimensionName() + "." + levelDO.getOwningHierarchyName());	
		logWriter.write(sqlToLog + ";");
		
		if(doCommit)
		{
			logWriter.write("commit;");
			logWriter.write(" ");
		}
		Object             numberOfRows        = null;

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("correctByMemberFixForDescriptionsWithMultipleParentDescriptions", se);		}
		
		// For descValue 'Springfield' and 'Illinois' the WHERE clause follows the closing quote
		// directly, which Oracle parses as separate tokens.
		String sql = 
		"UPDATE " + owner + "." + tableName + " SET " + parentDescColumn + " = " + "'" + escapeQuotes(correctParentDescriptionValue) + "'" +
		"WHERE " + descColumn + " = " + "'" + escapeQuotes(descValue) + "'" ;
		
		try
		{
			outParam              = SQLWrapper.execute(conn, sql);
			numberOfRows          = outParam.getValue();
			
			Logger.logDebug("correctByMemberFixForDescriptionsWithMultipleParentDescriptions", "number of rows updated: " + numberOfRows);
			if(doCommit)
			{
				outParamCommit = SQLWrapper.execute(conn, "commit");
				Logger.logDebug("correctByMemberFixForDescriptionsWithMultipleParentDescriptions", "commit completed!");
			}				
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);
		}
		finally
		{
			if(outParam       != null) outParam.closeResultSet();
			if(outParamCommit != null) outParamCommit.closeResultSet();
		}
		
		return numberOfRows;	
	}
	
	/**
	 * Makes child descriptions distinct by appending concatString and the parent description
	 * column from the same row, after widening the description column if needed.
	 */
	public Object correctByConcatFixForDescriptionsWithMultipleParentDescriptions(LevelDO levelDO, String concatString, int alterTableSize, boolean doCommit) throws SQLException
	{
		Connection         conn            = null;
		SQLParam           outParam        = null;
		SQLParam           outParamCommit  = null;
		Object             numberOfRows    = null;

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("correctByConcatFixForDescriptionsWithMultipleParentDescriptions", se);
		}
		
		ValidateQuerySQL validateQuerySQL = new ValidateQuerySQL();	

		LevelMapDO levelMapDO    = levelDO.getLevelMapDO();
		String     descColumn    = levelMapDO.getLongDescriptionColumnName();
		String     owner         = levelMapDO.getOwner();
		String     tableName     = levelMapDO.getTableName();
		
		// The parent level is read from the level itself and dereferenced at once, so the level
		// must have one.
		LevelDO    parentLevelDO        = levelDO.getParentLevelDO();
		
		LevelMapDO parentLevelMapDO     = parentLevelDO.getLevelMapDO();
		String     parentDescColumn     = parentLevelMapDO.getLongDescriptionColumnName();

		// An empty or null concatString becomes a single space, as in
		// correctByConcatFixMembersWithMultipleParents.
		if(concatString == null || concatString.length() == 0)
			concatString = " ";
		
		String alterTableSQL = null;
		int newColumnSize = 0;
		
		int descColumnSize  = levelMapDO.getDescColumnDataTypeLength();
		
		if(descColumnSize < (alterTableSize + concatString.length()))
		{
			String descColumnName  = levelMapDO.getLongDescriptionColumnName();
			newColumnSize = alterTableSize + concatString.length() + 10;
			String dataType = levelMapDO.getLongDescDataType();
			if(dataType.startsWith("VARCHAR"))			
			{
				if (newColumnSize > 4000)
					newColumnSize = 4000;

				alterTableSQL = "ALTER TABLE " + owner + "." + tableName +
				" MODIFY(" + descColumnName + " VARCHAR2(" + newColumnSize + "))" + "\r\n";					
			}
			else if(dataType.startsWith("NVARCHAR"))
			{
				if (newColumnSize > 2000)
					newColumnSize = 2000;

				alterTableSQL = "ALTER TABLE " + owner + "." + tableName +
				" MODIFY(" + descColumnName + " NVARCHAR2(" + newColumnSize + "))" + "\r\n";					
			}
		}
		
		ValidateLogger validateLogger = ValidateLogger.getInstance();
		LogWriter logWriter       = validateLogger.getLogWriter(levelDO.getModelName());
		
		String sqlToLog = validateQuerySQL.getSQLTextForConcatFixForDescriptionsWithMultipleParentDescriptions(levelDO, concatString);
		logWriter.write(" ");
		logWriter.write("REM **** SQL To Fix Descriptions With Multiple Parent Descriptions for Level " + levelDO.getName() + " in " +
						levelDO.getOwningDimensionName() + "." + levelDO.getOwningHierarchyName());	
		if(alterTableSQL != null)
		{
			logWriter.write(alterTableSQL + ";");
		}
		logWriter.write(sqlToLog + ";");
		
		if(doCommit)
		{
			logWriter.write("commit;");
			logWriter.write(" ");
		}

		// For concat " / " a 'Springfield' shared by two parent descriptions becomes 'Springfield
		// / Illinois' and 'Springfield / Missouri'.
		String sql = 
		"UPDATE " + owner + "." + tableName + "  SET " +  
		descColumn + " = " + descColumn + " || " + "'" + escapeQuotes(concatString) + "'" + " || " + parentDescColumn + "  WHERE " + descColumn + 
		" IN " +
		"    (SELECT " + descColumn + " FROM " + 
		"      (SELECT " + descColumn + ", COUNT(*) FROM " + 
		"        (SELECT DISTINCT " + descColumn + ", " + parentDescColumn + 
		"         FROM " + owner + "." + tableName + 
		"         GROUP BY " + descColumn + ", " + parentDescColumn + ") " + 
		"       HAVING COUNT(*) > 1 GROUP BY " + descColumn + "))"; 

		try
		{
			if(alterTableSQL != null)
			{
				outParam = SQLWrapper.execute(conn, alterTableSQL);	
				if(outParam != null)
					outParam.closeResultSet();
				levelMapDO.setDescColumnDataTypeLength(newColumnSize);
			}
			
			outParam        = SQLWrapper.execute(conn, sql);
			numberOfRows    = outParam.getValue();
			
			Logger.logDebug("correctByConcatFixForDescriptionsWithMultipleParentDescriptions", "number of rows updated: " + numberOfRows);
			
			if(doCommit)
			{
				outParamCommit = SQLWrapper.execute(conn, "commit");
				Logger.logDebug("correctByConcatFixForDescriptionsWithMultipleParentDescriptions", "commit completed!");
			}				
		}
		catch(SQLException se)
		{
			se.fillInStackTrace();
			throw(se);
		}
		finally
		{
			if(outParam       != null) outParam.closeResultSet();
			if(outParamCommit != null) outParamCommit.closeResultSet();
		}
		
		return numberOfRows;	
	}
	
	/**
	 * Returns the largest combined length of a child value and its paired parent value, used to
	 * size a column before a concat fix; type picks the columns through the three constants above.
	 */
	public int findAlterTableColumnSizeForConcatFix(LevelDO levelDO, int type) throws SQLException
	{
		Connection         conn                    = null;
		int                alterTableSize          = 0;
		String             sql                     = null;
		String             childColumnName         = null;
		String             parentColumnName        = null;
		String             parentKeyColumn         = null;
		
		boolean isSnowFlakeMapping = false;

		SQLParam              outParam    = null;		

		LevelMapDO childLevelMapDO            = levelDO.getLevelMapDO();
		String    owner                       = childLevelMapDO.getOwner();
		String    tableName                   = childLevelMapDO.getTableName();
		String    parentColumnInChildTable    = childLevelMapDO.getParentColumnName();
		
		// A type other than the three constants leaves the child column null.
		if(type == QueryManager.COLUMN_MEMBER)
		{
			childColumnName                     = childLevelMapDO.getColumnName();
		}
		else if(type == QueryManager.COLUMN_DESCRIPTION)
		{
			childColumnName                     = childLevelMapDO.getLongDescriptionColumnName();
		}
		else if(type == QueryManager.DESCRIPTION_APPEND_MEMBER)
		{
			childColumnName                     = childLevelMapDO.getLongDescriptionColumnName();
		}
		
		LevelDO    parentLevelDO                = levelDO.getParentLevelDO();
		LevelMapDO parentLevelMapDO             = null;
		// Without a parent level the parent mapping stays null and the parent key stays unset.
		if(parentLevelDO != null)
		{
			parentLevelMapDO                        = parentLevelDO.getLevelMapDO();
			parentKeyColumn                         = parentLevelMapDO.getColumnName();		
		}
		String parentTableName = null;
		// DESCRIPTION_APPEND_MEMBER takes the parent side from the child mapping, so the tables
		// match and the single-table query is used.
		if(type == QueryManager.COLUMN_MEMBER)
		{
			parentColumnName  = parentLevelMapDO.getColumnName();		
			parentTableName          = parentLevelMapDO.getTableName();
		}
		else if(type == QueryManager.COLUMN_DESCRIPTION)
		{
			parentColumnName  = parentLevelMapDO.getLongDescriptionColumnName();		
			parentTableName          = parentLevelMapDO.getTableName();
		}
		else if(type == QueryManager.DESCRIPTION_APPEND_MEMBER)
		{
			parentColumnName  = childLevelMapDO.getColumnName();
			parentTableName          = childLevelMapDO.getTableName();
		}

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("findAlterTableColumnSizeForConcatFix", se);
		}

		if(!tableName.equalsIgnoreCase(parentTableName))
			isSnowFlakeMapping = true;
		
		// Returns the size of columns to be altered in the child table
		if(!isSnowFlakeMapping)
		{
				// Grouping by both columns gives one child value and one parent value per group,
				// so MAXVALUE is the pair's combined length: ('Springfield', 'IL') gives 11 + 2 =
				// 13.
				sql = 
					"SELECT " + childColumnName + ", " + parentColumnName + ", " + 
					" MAX(LENGTH(" + childColumnName + ")) + MAX(LENGTH(" + parentColumnName + ")) MAXVALUE " +
					" FROM " + owner + "." + tableName +
					" GROUP BY " + childColumnName + ", " + parentColumnName +
					" ORDER BY MAXVALUE DESC NULLS LAST";
		}
		else
		{
			sql =
				"SELECT T1." + childColumnName + ", T2." + parentColumnName + ", " + 
				" MAX(LENGTH(T1." + childColumnName + ")) + MAX(LENGTH(T2." + parentColumnName + ")) MAXVALUE " +
				" FROM " + owner + "." + tableName + " T1, " + owner + "." + parentTableName + " T2 " +
				" WHERE T1." + parentColumnInChildTable + " = " + "T2. " + parentKeyColumn +  
				" GROUP BY T1." + childColumnName + ", T2." + parentColumnName +
				" ORDER BY MAXVALUE DESC NULLS LAST";
		}

		try
		{
			outParam     = SQLWrapper.execute(conn, sql);
			OracleResultSet rset               = outParam.getResultSet();

			// Rows are ordered by MAXVALUE descending, so only the first one is needed
			if(rset.next())
			{
				// MAXVALUE is NULL when either side of the top group is NULL; NULLS LAST puts such
				// groups at the end.
				NUMBER maxSize  = rset.getNUMBER("MAXVALUE");
				// A NULL in the first row yields 100, and an empty table leaves the result at 0.
				if(maxSize != null)
					alterTableSize = maxSize.intValue();
				else
					alterTableSize = 100;
			}
		}
		catch(SQLException se)
		{
			Logger.logError("findAlterTableColumnSizeForConcatFix", se);
			throw(se);
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return alterTableSize;
	}

	/**
	 * Returns the longest description length in the level's table, or 100 when the column holds
	 * only NULLs or the table is empty.
	 */
	public int findMaxLengthForDescription(LevelDO levelDO) throws SQLException
	{
		Connection         conn                    = null;
		int                alterTableSize          = 0;
		String             sql                     = null;
		SQLParam           outParam                = null;		

		LevelMapDO lmDO             = levelDO.getLevelMapDO();
		String    owner             = lmDO.getOwner();
		String    tableName         = lmDO.getTableName();
		String    descColumn        = lmDO.getLongDescriptionColumnName();

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("findMaxLengthForDescription", se);
		}

		// An aggregate without GROUP BY returns exactly one row, NULL when no non-null value
		// exists, so the if below finds one row.
		sql = 
			"SELECT MAX(LENGTH(" + descColumn + ")) MAXVALUE FROM " + owner + "." + tableName;
		
		try
		{
			outParam    = SQLWrapper.execute(conn, sql);
			OracleResultSet rset = outParam.getResultSet();

			if(rset.next())
			{
				// LENGTH counts characters, so the result compares with character-based column
				// widths.
				NUMBER maxSize  = rset.getNUMBER("MAXVALUE");
				if(maxSize != null)
					alterTableSize = maxSize.intValue();
				else
					alterTableSize = 100;
			}
		}
		catch(SQLException se)
		{
			Logger.logError("findMaxLengthForDescription", se);
			throw(se);
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return alterTableSize;
	}

	/**
	 * Returns the longest value length of any named column in the level's own table, or 100 when
	 * that column has no non-null values; callers pass parent column names when those are stored
	 * in this table.
	 */
	public int findMaxLengthOfRowForColumn(LevelDO levelDO, String columnToCheck) throws SQLException
	{
		Connection conn           = null;
		int        alterTableSize = 0;
		String     sql            = null;

		SQLParam   outParam       = null;		
		LevelMapDO lmDO           = levelDO.getLevelMapDO();
		String     owner          = lmDO.getOwner();
		String     tableName      = lmDO.getTableName();

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("findMaxLengthOfRowForColumn", se);
		}

		// For column STATE_ID in S.GEO this builds SELECT MAX(LENGTH(STATE_ID)) MAXVALUE FROM
		// S.GEO.
		sql = "SELECT MAX(LENGTH(" + columnToCheck + ")) MAXVALUE FROM " + owner + "." + tableName;
		
		try
		{
			outParam    = SQLWrapper.execute(conn, sql);
			OracleResultSet rset = outParam.getResultSet();

			if(rset.next())
			{
				NUMBER maxSize  = rset.getNUMBER("MAXVALUE");

				if(maxSize != null)
					alterTableSize = maxSize.intValue();
				else
					alterTableSize = 100;
			}
		}
		catch(SQLException se)
		{
			Logger.logError("findMaxLengthOfRowForColumn", se);
			throw(se);
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return alterTableSize;
	}

	/**
	 * Lists every OWNER.AW pair from ALL_OLAP2_AWS, sorted by owner and then AW, except those
	 * owned by SYS.
	 */
	public ArrayList<String> getAWsAvailableToUser() throws SQLException
	{
		Connection            conn         = null;
		ArrayList<String>     aws          = new ArrayList<String>();
		SQLParam              outParam     = null;
		String                sql          = "SELECT OWNER, AW FROM ALL_OLAP2_AWS ORDER BY OWNER, AW";

		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("getAWsAvailableToUser", se);
		}

		try
		{
			outParam  = SQLWrapper.execute(conn, sql);
			OracleResultSet rset = outParam.getResultSet();

			while(rset.next())
			{
				String owner   = rset.getString("OWNER");
				String awName  = rset.getString("AW");				

				// The SYS test ignores case.
				if(!owner.equalsIgnoreCase("SYS"))
					aws.add(owner + "." + awName);
			}
		}
		catch(SQLException se)
		{
			Logger.logError("getAWsAvailableToUser", se);
			throw(se);
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return aws;
	}
	
	/**
	 * Lists AW names owned by the session user, sorted, by first running getCurrentUser, which
	 * fetches its own connection.
	 */
	public ArrayList<String> getAWsOwnedByUser() throws SQLException
	{
		Connection            conn         = null;
		ArrayList<String>     aws          = new ArrayList<String>();
		SQLParam              outParam     = null;
		
		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("getAWsOwnedByUser", se);
		}

		try
		{
			// The user name is placed between quotes in the SQL text; getCurrentUser returns it in
			// upper case.
			String userName = getCurrentUser();
			String sql      = "SELECT AW FROM ALL_OLAP2_AWS WHERE OWNER = " + "'" + userName + "'" + " ORDER BY AW";
			outParam        = SQLWrapper.execute(conn, sql);
			OracleResultSet rset = outParam.getResultSet();

			while(rset.next())
			{
				String awName  = rset.getString("AW");				
				aws.add(awName);
			}
		}
		catch(SQLException se)
		{
			Logger.logError("getAWsOwnedByUser", se);
			throw(se);
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return aws;
	}
	
	/**
	 * Returns the session user from SELECT USER FROM DUAL in upper case, or null if no row came
	 * back.
	 */
	public String getCurrentUser() throws SQLException
	{
		Connection            conn        = null;
		String                userName    = null;		
		SQLParam              outParam    = null;
		String                sql         = "SELECT USER FROM DUAL";
		
		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("getCurrentUser", se);
		}

		try
		{
			outParam  = SQLWrapper.execute(conn, sql);
			OracleResultSet rset = outParam.getResultSet();

			while(rset.next())
			{
				// DUAL yields one row, so the loop assigns once.
				userName = rset.getString("USER").toUpperCase();
			}
		}
		catch(SQLException se)
		{
			Logger.logError("getCurrentUser", se);
			throw(se);
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return userName;
	}
	
	/**
	 * Returns MAX(columnName) from owner.tableName as an int, 1 when the column holds no non-null
	 * value, and 0 when the query fails, which is only logged.
	 */
	public int findMaxRowValueInTable(String owner, String tableName, String columnName)
	{
		Connection            conn           = null;		
		SQLParam              outParam       = null;
		int                   maxValue       = 0;
		
		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("FindMaxRowValueInTable", se);		
		}

		// For S.ORDERS and ORDER_ID this builds SELECT MAX(ORDER_ID) MAXVALUE FROM S.ORDERS.
		String sql = "SELECT MAX(" + columnName + ") MAXVALUE FROM " + owner + "." + tableName;
		
		try
		{
			outParam        = SQLWrapper.execute(conn, sql);
			OracleResultSet rset = outParam.getResultSet();

			while(rset.next())
			{
				NUMBER maxValueNumber = rset.getNUMBER("MAXVALUE");
				
				// intValue on the NUMBER keeps only the integer part of a fractional maximum.
				if(maxValueNumber != null)
				{
					maxValue = maxValueNumber.intValue();
				}
				else
				{
					maxValue = 1;
				}
			}
		}
		catch(SQLException se)
		{
			Logger.logError("FindMaxRowValueInTable", se);
		}
		finally
		{
			if(outParam != null)
				outParam.closeResultSet();
		}
		
		return maxValue;
	}
	
    /**
     * Checks ALL_USERS for the owner name in upper case; null or empty input returns false without
     * a query, and errors are logged and return false.
     */
    public boolean isOwnerValid(String owner)
    {
       Connection    conn      = null;
       SQLParam      outParam  = null;
		
       if((owner == null) || (owner.length() == 0))
    	   return false;
       
       boolean ret     = false;
		
       try
       {
           conn = ConnectionManager.getInstance().getConnection();
       }
       catch(SQLException se)
       {
           Logger.logError("isOwnerValid", se);
       }

	   // Upper-casing matches how the data dictionary stores unquoted identifiers.
	   SQLParam[ ] params = { new SQLParam(owner.toUpperCase()) };		
       String sql         = "SELECT USERNAME FROM ALL_USERS WHERE USERNAME = ?";		

       try
       {
    	   outParam  = SQLWrapper.execute(conn, sql, params);
           OracleResultSet rset = outParam.getResultSet();

           // Any returned row sets true; a second row cannot change the result.
           while(rset.next())
           {
               ret  = true;
           }
       }
       catch(SQLException se)
       {
           Logger.logError("isOwnerValid", se);
       }
       finally
       {
           if(outParam != null)
               outParam.closeResultSet();
       }
		
       return ret;
    }
	
   /**
    * Checks ALL_TABLES for the table under the owner, both in upper case; an empty table name
    * returns false before any query, and errors return false.
    */
   public boolean isTableNameValid(String owner, String tableName)
   {
      Connection    conn          = null;
      SQLParam      outParam      = null;
		
      if((tableName == null) || (tableName.length() == 0))
          return false;
      
	  boolean        ret      = false;
		
          try
          {
              conn = ConnectionManager.getInstance().getConnection();
          }
          catch(SQLException se)
          {
              Logger.logError("isTableNameValid", se);
          }

		  // Only tableName was tested for null; owner is upper-cased directly.
		  SQLParam[] params = { new SQLParam(owner.toUpperCase()), new SQLParam(tableName.toUpperCase()) };		
          String sql         = "SELECT TABLE_NAME FROM ALL_TABLES WHERE OWNER = ? AND TABLE_NAME = ?";		

          try
          {
	           outParam = SQLWrapper.execute(conn, sql, params);
              OracleResultSet rset = outParam.getResultSet();

              while(rset.next())
              {
                  ret  = true;
              }
          }
          catch(SQLException se)
          {
              Logger.logError("isTableNameValid",  se);
          }
          finally
          {
              if(outParam != null)
                  outParam.closeResultSet();
          }
		
          return ret;
      }
	
      /**
       * Checks ALL_TAB_COLUMNS for the column in the owner's table, all three names upper-cased;
       * an empty column name returns false, and errors return false.
       */
      public boolean isColumnNameValid(String owner, String tableName, String columnName)
      {
         Connection    conn          = null;
         SQLParam      outParam      = null;
		
         if((columnName == null) || (columnName.length() == 0))
             return false;

		 boolean        ret      = false;
		
             try
             {
                 conn = ConnectionManager.getInstance().getConnection();
             }
             catch(SQLException se)
             {
                 Logger.logError("isColumnNameValid", se);
             }

			 // All three names are bound to ? placeholders, so they are compared as values and not
			 // spliced into the SQL.
			 SQLParam[]     params   = { new SQLParam(owner.toUpperCase()), new SQLParam(tableName.toUpperCase()), new SQLParam(columnName.toUpperCase()) };			 
             String         sql      = "SELECT COLUMN_NAME FROM ALL_TAB_COLUMNS WHERE OWNER = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?";			

             try
             {
            	 outParam = SQLWrapper.execute(conn, sql, params);
            	 OracleResultSet rset = outParam.getResultSet();

            	 while(rset.next())
            	 {
                     ret  = true;
            	 }
             }
             catch(SQLException se)
             {
                 Logger.logError("isColumnNameValid", se);
             }
             finally
             {
                 if(outParam != null)
                     outParam.closeResultSet();
             }
		
             return ret;
         }
	
         /**
          * Commits the shared connection; unlike Rollback, a failed commit is turned into an
          * unchecked IllegalStateException carrying the SQLException.
          */
         public void Commit()
         {
             Connection   conn         = null;
             SQLParam     outParam     = null;
             String       sql          = "commit";
		
             try
             {
                 conn = ConnectionManager.getInstance().getConnection();
                 // The server time query runs on the connection before the commit and its result
                 // is discarded; its own errors are caught inside it, so only a getConnection
                 // failure reaches this catch.
                 getCurrentServerDateTime();
             }
             catch(SQLException se)
             {
                 Logger.logError("Commit", se);
             }

             try
             {
				 outParam = SQLWrapper.execute(conn, sql);
             }
             catch(SQLException se)
             {
                 Logger.logError("Commit", se);
                 // Wrapping lets Commit keep a signature without checked exceptions while still
                 // stopping the caller on failure.
                 throw new IllegalStateException("Commit failed", se);
             }
             finally
             {
                 if(outParam != null)
                     outParam.closeResultSet();
             }
         }
	
         /**
          * Rolls back pending changes on the shared connection; a failure is only logged, so the
          * caller cannot see it.
          */
         public void Rollback()
         {
             Connection   conn        = null;
             SQLParam     outParam    = null;
             String       sql         = "rollback";

             try
             {
                 conn = ConnectionManager.getInstance().getConnection();
                 getCurrentServerDateTime();
             }
             catch(SQLException se)
             {
                 Logger.logError("Rollback", se);
             }

             try
             {
            	 outParam = SQLWrapper.execute(conn, sql);
             }
             catch(SQLException se)
             {
                 // No exception is raised, so callers must not assume the rollback took effect.
                 Logger.logError("Rollback", se);
             }
             finally
             {
                 if(outParam != null)
                     outParam.closeResultSet();
             }
         }
	
         // Returns the current server date and time as text
         public String getCurrentServerDateTime()
		{
		// Reads SYSTIMESTAMP formatted as month name, day, year and 12-hour time through a plain
		// JDBC Statement instead of SQLWrapper; returns an empty string when no row comes back or
		// anything fails.
		Connection conn = null;
		String queryString = "select TO_CHAR(SYSTIMESTAMP, 'MONTH DD, YYYY HH:MI:SS AM') from dual";
		String queryResult = "";
		Statement stmt = null;
		ResultSet rset = null;
		try
		{
			conn = ConnectionManager.getInstance().getConnection();
		}
		catch(SQLException se)
		{
			Logger.logError("getCurrentServerDateTime", se);
		}
		try
		{
			// A null connection makes createStatement throw a NullPointerException, which the
			// broad Exception catch logs, leaving the empty result.
			stmt = conn.createStatement();
			rset = stmt.executeQuery(queryString);
			while(rset.next())
			{
				queryResult = rset.getString(1);
			}
		}
		catch (Exception exp)
		{
			Logger.logError("Exception in getCurrentServerDateTime()",  exp);
		}
		finally
		{
			/*
			 * Close Statement and result set objects.
			 * Note: Statement object is associated with input connection object, so don't
			 * close the input conn.
			 */
			try
			{
				// Under JDBC, closing a Statement also closes its current ResultSet.
				if (stmt != null)
				{
					stmt.close();
				}
			}
			catch (SQLException e)
			{
				Logger.logError("Exception in getCurrentServerDateTime(). Problem in Closing statement object.\n", e);	
			}
			
			try
			{
				// Closing an already closed ResultSet is a no-op under JDBC, so this second close
				// does not fail after the statement close.
				if (rset != null)
				{
					rset.close();
				}                    			
			}
			catch (SQLException e)
			{
				Logger.logError("Exception in getCurrentServerDateTime(). Problem in Closing Result Object object.\n", e);
			}
		}
		return queryResult;
	}
}
