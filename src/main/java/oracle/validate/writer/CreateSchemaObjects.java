package oracle.validate.writer;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleResultSet;
import oracle.validate.connection.ConnectionManager;
import oracle.validate.util.Logger;
import oracle.validate.util.jdbc.SQLParam;
import oracle.validate.util.jdbc.SQLWrapper;

/**
* This is a class that encapsulates all the SQL related to creating the
* datawarehouse objects we need to make this work. This class will check before
* creating if the object already exists.
*/
public class CreateSchemaObjects {
	/**
	* Constructor for CreateSchemaObjects.
	*/
	public CreateSchemaObjects() {
		super();
	}

	/**
	* Method that creates our schema objects for the repository if they don't
	* already exist.
	* 
	* @return boolean
	*/
	public boolean create() {
		boolean ret = true;
		try {
			// Nothing is created unless the session holds both CREATE TABLE and CREATE SEQUENCE,
			// so a schema missing either privilege is left untouched and the method returns false.
			if (checkPrivilegesSatisfied()) {
				// check if table exists, if it doesn't then do process to
				// create it
				if (!tableExists("OLAP_DIM_DATA_VALIDATION")) {
					createTable();
				}
				if (!tableExists("OLAP_DIM_VALIDATE_LAST_RUN")) {
					createLastRunTable();
				}
				if (!tableExists("OLAP_CUBE_DATA_VALIDATION")) {
					createCubeTable();
				}
				// The sequences are checked only after all three tables exist or were created, and
				// each object is checked separately, so a rerun after a partial failure creates
				// only what is still missing.
				if (!sequenceExists()) {
					createSequence();
				}
				if (!cubeSequenceExists()) {
					createCubeSequence();
				}
				ret = true;
			} else {
				Logger.logError(
					"Create",
					"Missing Privileges for Create Table or Create Sequence");
				ret = false;
			}
		} catch (SQLException se) {
			// Any SQLException from an existence check or a create stops the remaining steps.
			// Objects created before it stay in place, because Oracle DDL commits on its own.
			Logger.logError("create", "SQL Exception " + se);
			ret = false;
		}
		return ret;
	}

	/**
	* This method executes a query on the session_privs and checks for
	* create_table and create_sequence privileges. If both are present
	* then it returns true.
	* 
	* @return
	*/
	private boolean checkPrivilegesSatisfied() {
		// Returns true only when both privileges appear. A failed connection or query is logged
		// and also gives false.
		Connection conn = null;
		SQLParam outParam = null;
		// initialize so we don't assume
		boolean foundCreateTable = false;
		boolean foundCreateSequence = false;
		boolean ret = false;
		try {
			conn = ConnectionManager.getInstance().getConnection();
		} catch (SQLException se) {
			Logger.logError("checkPrivilegesSatisfied", se);
			return ret;
		}
		// SESSION_PRIVS lists the privileges enabled in the current session, so privileges granted
		// through an enabled role count as well.
		String sql = "SELECT PRIVILEGE FROM SESSION_PRIVS";
		try {
			outParam = SQLWrapper.execute(conn, sql);
			OracleResultSet rset = outParam.getResultSet();
			while (rset.next()) {
				String nextPriv = rset.getString("PRIVILEGE");
				if (nextPriv.equalsIgnoreCase("CREATE TABLE")) {
					foundCreateTable = true;
				} else if (nextPriv.equalsIgnoreCase("CREATE SEQUENCE")) {
					foundCreateSequence = true;
				}
			}
		} catch (SQLException se) {
			Logger.logError("checkPrivilegesSatisfied", se);
			// defined privileges are not satisfied, return false
		} finally {
			if (outParam != null) {
				outParam.closeResultSet();
			}
		}
		// if we found both privileges, then we can assume they're satisfied
		if (foundCreateTable && foundCreateSequence) {
			ret = true;
		}
		return ret;
	}

	/**
	* This method does a query on user_tables dictionary view, returning a
	* resultset that contains the table name. We then check for the table name
	* and if we find it, we assume it exists. Return true if it does, false
	* otherwise.
	* 
	* @return
	* @throws SQLException
	*/
	public boolean tableExists(String tableName) throws SQLException {
		Connection conn = null;
		SQLParam outParam = null;
		boolean ret = false;
		try {
			conn = ConnectionManager.getInstance().getConnection();
		} catch (SQLException se) {
			Logger.logError("tableExists", se);
		}
		// quotes are doubled so the name stays inside the string literal
		String sql =
			"SELECT TABLE_NAME FROM USER_TABLES WHERE TABLE_NAME = '"
				+ (tableName == null ? null : tableName.replace("'", "''"))
				+ "'";
		try {
			// The comparison is exact and case sensitive. Oracle stores unquoted identifiers in
			// upper case, so callers pass upper case names such as OLAP_DIM_DATA_VALIDATION to
			// match the unquoted create statements.
			outParam = SQLWrapper.execute(conn, sql);
			OracleResultSet rset = outParam.getResultSet();
			// Table names are unique within a schema, so at most one row comes back. Any row means
			// the table exists.
			while (rset.next()) {
				// if we get a result, that's good enough for table existing
				ret = true;
			}
		} catch (SQLException se) {
			se.fillInStackTrace();
			// throw the exception so we know to return
			throw se;
		} finally {
			if (outParam != null) {
				outParam.closeResultSet();
			}
		}
		return ret;
	}

	/**
	* This method executes a query against the dictionary view user_sequences
	* that returns the sequence name that we know should be there. We then
	* check for the sequence name, and if the view returned the row, we
	* assume it exists and return true, otherwise return false.
	* 
	* @return
	*/
	public boolean sequenceExists() throws SQLException {
		Connection conn = null;
		SQLParam outParam = null;
		boolean ret = false;
		try {
			conn = ConnectionManager.getInstance().getConnection();
		} catch (SQLException se) {
			Logger.logError("sequenceExists", se);
		}
		// The name is in upper case because the unquoted name in createSequence is stored that
		// way. If the two names drift apart, the check never matches and the create fails on the
		// second run because the name is already in use.
		String sql =
			"SELECT SEQUENCE_NAME FROM USER_SEQUENCES WHERE SEQUENCE_NAME = 'OLAP_DIM_DATA_VALIDATE_SEQ'";
		try {
			outParam = SQLWrapper.execute(conn, sql);
			OracleResultSet rset = outParam.getResultSet();
			while (rset.next()) {
				// if we get a result, that's good enough
				ret = true;
			}
		} catch (SQLException se) {
			se.fillInStackTrace();
			// throw the exception so we know to return
			throw se;
		} finally {
			// close the result set as needed
			if (outParam != null) {
				outParam.closeResultSet();
			}
		}
		return ret;
	}

	/**
	* This method checks on the sequence for the cube data validation table to
	* confirm its existence, similar to sequenceExists above.
	* 
	* @return boolean
	* @throws SQLException
	*/
	private boolean cubeSequenceExists() throws SQLException {
		Connection conn = null;
		SQLParam outParam = null;
		boolean ret = false;
		try {
			conn = ConnectionManager.getInstance().getConnection();
		} catch (SQLException se) {
			Logger.logError("cubeSequenceExists", se);
		}
		String sql =
			"SELECT SEQUENCE_NAME FROM USER_SEQUENCES WHERE SEQUENCE_NAME = 'OLAP_CUBE_DATA_VALIDATE_SEQ'";
		try {
			outParam = SQLWrapper.execute(conn, sql);
			OracleResultSet rset = outParam.getResultSet();
			while (rset.next()) {
				// if we get a result, that's good enough
				ret = true;
			}
		} catch (SQLException se) {
			se.fillInStackTrace();
			// throw the exception so we know to return
			throw se;
		} finally {
			// close the result set as needed
			if (outParam != null) {
				outParam.closeResultSet();
			}
		}
		return ret;
	}

	/**
	* This method creates the table OLAP_DIM_DATA_VALIDATION. the only
	* restricition is that they must have privilege to create a table in the
	* schema.
	* 
	* @throws SQLException
	*/
	private void createTable() throws SQLException {
		Connection conn = null;
		SQLParam outParam = null;
		try {
			conn = ConnectionManager.getInstance().getConnection();
		} catch (SQLException se) {
			Logger.logError("createTable", se);
		}
		// Unquoted lower case names are stored in upper case, which is what create looks up. This
		// table has no result set; outParam is closed only to release what the wrapper holds.
		String sql =
			"create table olap_dim_data_validation(row_key number not null, "
				+ "model_owner varchar2(30), model_name varchar2(30), dimension_name varchar2(30), "
				+ "hierarchy_name varchar2(30), level_name varchar2(30), parent_level_name varchar2(30), "
				+ "depth number, table_owner varchar2(30), dimension_table varchar2(30), "
				+ "member_column varchar2(30), description_column varchar2(30), parent_join_column varchar2(30), "
				+ "dimension_type varchar2(30), "
				+ "count_dist_mbr number, count_dist_desc number, count_null_mbr_rows number, count_null_desc_rows number, "
				+ "count_mp_mbr number, count_mp_desc number, count_mbr_with_null_desc number, count_mbr_with_mult_desc number, "
				+ "count_desc_with_mult_mbr number, count_nonunique_mbr number,"
				+ "last_time_validated varchar2(60), attributes varchar2(4000), properties varchar2(4000))";
		try {
			outParam = SQLWrapper.execute(conn, sql);
		} catch (SQLException se) {
			se.fillInStackTrace();
			// throw the exception so we know to return
			throw se;
		} finally {
			// close the result set as needed
			if (outParam != null) {
				outParam.closeResultSet();
			}
		}
	}

	/**
	* Creates the table that we will use to persist last time validate was run.
	* 
	* @throws SQLException
	*/
	private void createLastRunTable() throws SQLException {
		Connection conn = null;
		SQLParam outParam = null;
		try {
			conn = ConnectionManager.getInstance().getConnection();
		} catch (SQLException se) {
			Logger.logError("createLastRunTable", se);
		}
		String sql =
			"create table olap_dim_validate_last_run (model_name varchar2(30), report_name varchar2(128), last_time_validated varchar2(60))";

		try {
			outParam = SQLWrapper.execute(conn, sql);
		} catch (SQLException se) {
			se.fillInStackTrace();
			// throw the exception so we know to return
			throw se;
		} finally {
			// close the result set as needed
			if (outParam != null) {
				outParam.closeResultSet();
			}
		}
	}

	/**
	* Method that creates the table to hold the cube to measure mapping
	* information.
	* 
	* @throws SQLException
	*/
	private void createCubeTable() throws SQLException {
		Connection conn = null;
		SQLParam outParam = null;
		try {
			conn = ConnectionManager.getInstance().getConnection();
		} catch (SQLException se) {
			Logger.logError("createCubeTable", se);
		}
		String sql =
			"create table olap_cube_data_validation(row_key number not null, "
				+ "model_owner varchar2(30), model_name varchar2(30), cube_name varchar2(30), dimension_name varchar2(30), map_type varchar2(30), mapped_dimension varchar2(100), "
				+ "measure_name varchar2(30), table_owner varchar2(30), table_name varchar2(30), key_column varchar2(30), measure_column varchar2(30), "
				+ "aggregation_operator varchar2(30), join_condition varchar2(200))";

		try {
			outParam = SQLWrapper.execute(conn, sql);
		} catch (SQLException se) {
			se.fillInStackTrace();
			// throw the exception so we know to return
			throw se;
		} finally {
			// close the result set as needed
			if (outParam != null) {
				outParam.closeResultSet();
			}
		}
	}

	/**
	* This creates the sequence for the dimension data validation table, used
	* for the row_key value.
	* 
	* @throws SQLException
	*/
	private void createSequence() throws SQLException {
		Connection conn = null;
		SQLParam outParam = null;
		try {
			conn = ConnectionManager.getInstance().getConnection();
		} catch (SQLException se) {
			Logger.logError("createSequence", se);
		}
		// The sequence starts at 1 with minvalue 1, so row_key values are always 1 or more. With
		// no cache clause, Oracle's default cache applies. ORDER hands out numbers in the order
		// they are requested.
		String sql =
			"create sequence olap_dim_data_validate_seq increment by 1 "
				+ "start with 1 minvalue 1 order";

		try {
			outParam = SQLWrapper.execute(conn, sql);
		} catch (SQLException se) {
			se.fillInStackTrace();
			// throw the exception so we know to return
			throw se;
		} finally {
			// close the result set as needed
			if (outParam != null) {
				outParam.closeResultSet();
			}
		}
	}

	/**
	* This method creates the sequence for the cube data validation table,
	* used for the row_key value on the mapping table.
	* 
	* @throws SQLException
	*/
	private void createCubeSequence() throws SQLException {
		Connection conn = null;
		SQLParam outParam = null;
		try {
			conn = ConnectionManager.getInstance().getConnection();
		} catch (SQLException se) {
			Logger.logError("createCubeSequence", se);
		}
		// cache 50 keeps 50 values in memory at a time. Values still cached are lost when the
		// instance restarts, so row_key can have gaps, but it never repeats.
		String sql =
			"create sequence OLAP_CUBE_DATA_VALIDATE_SEQ increment by 1 start with 1 "
				+ "minvalue 1 cache 50 order";

		try {
			outParam = SQLWrapper.execute(conn, sql);
		} catch (SQLException se) {
			se.fillInStackTrace();
			// throw the exception so we know to return
			throw se;
		} finally {
			// close the result set as needed
			if (outParam != null) {
				outParam.closeResultSet();
			}
		}
	}
}
