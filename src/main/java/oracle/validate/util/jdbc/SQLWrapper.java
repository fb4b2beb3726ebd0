/*
 * Runs one SQL statement on a caller's connection. It prepares the statement, binds each SQLParam
 * in order by its type code, logs a copy of the SQL with the values written in place of the
 * question marks, and then dispatches on the leading keyword. SELECT returns a result-set SQLParam
 * whose statement stays open until closeResultSet; COMMIT and ROLLBACK act on the connection and
 * return null; anything else returns the update count. The last prepared statement is kept in a
 * static field so cancel can reach it.
 */
package oracle.validate.util.jdbc;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.CLOB;
import oracle.validate.util.Logger;

/**
 * Used to execute SQL statements
 * 
 * 
 */
public class SQLWrapper
{
	public static SQLParam execute(Connection conn, 
			                       String sqlStatement) 
	throws SQLException
	{
		// Shorthand for a statement with no bind variables; the empty array skips the binding loop
		// entirely.
		return(execute(conn,
				sqlStatement,
				new SQLParam[]{}));
	}

	public static SQLParam execute(Connection conn, 
			String sqlStatement, 
			SQLParam param) 
	throws SQLException
	{
		return(execute(conn,
				sqlStatement,
				new SQLParam[]{param}));
	}

	public static SQLParam execute(Connection conn, 
			String sqlStatement,
			SQLParam[] params) 
	throws SQLException
	{
		String function = "SQLWrapper.execute";

		// A null array is treated as no parameters, the same as the no-parameter overload.
		if (params == null)
		{
			params = new SQLParam[0];
		}

		// This call binds, runs and closes its own statement. The static field keeps a reference
		// so cancel() can reach it; only the most recently prepared statement is tracked across
		// all callers.
		final OraclePreparedStatement statement = (OraclePreparedStatement)conn.prepareStatement(sqlStatement);
		SQLWrapper.statement = statement;

        StringBuffer sbuf = new StringBuffer(sqlStatement);

        boolean bound = false;
        try
        {
		// Set parameters
		for (int i = 0; i < params.length; i++) 
		{
	        // search for the first occurrence of the ?
	        int locationOfParam = sbuf.toString().indexOf('?');
	        
			// Parameter i binds to JDBC index i + 1. In the log copy it takes the first question
			// mark still left, since each earlier one has already been replaced: "a = ? AND b = ?"
			// with 5 and "x" logs "a = 5 AND b = 'x'".
			SQLParam param = params[i];

			// A null value is still bound with the param's own type code, so the type matters even
			// without a value.
			if (param.getValue() == null)
			{
				statement.setNull(i + 1,
						param.getType());
				sbuf.replace(locationOfParam,locationOfParam+1,"null");

				continue;
			}
			
			switch (param.getType()) 
			{
			    case Types.BIGINT:
				    statement.setLong(i + 1, 
				    				  ((Long)param.getValue()).longValue());
                    sbuf.replace(locationOfParam,
                            locationOfParam+1,
                            ((Long)param.getValue()).toString());					

				    break;
			    case Types.CLOB:
				    statement.setClob(i + 1,
				                      (oracle.sql.CLOB)param.getValue());

				    break;
			    case Types.DATE:
				    statement.setDate(i + 1,
				                      (Date)param.getValue());
                    sbuf.replace(locationOfParam, 
                                 locationOfParam + 1,
                                 ((Date)param.getValue()).toString());

				    break;
			    case Types.DOUBLE:
				    statement.setDouble(i + 1, 
                                        ((Double)param.getValue()).doubleValue());
                    sbuf.replace(locationOfParam,
                            locationOfParam+1,
                            ((Double)param.getValue()).toString());

				    break;
			    case Types.FLOAT:
				    statement.setFloat(i + 1, 
				    				   ((Float)param.getValue()).floatValue());
                    sbuf.replace(locationOfParam,
                            locationOfParam+1,
                            ((Float)param.getValue()).toString());

				    break;
			    case Types.INTEGER:
				    statement.setInt(i + 1, ((Integer)param.getValue()).intValue());
                    sbuf.replace(locationOfParam,
                            locationOfParam+1,
                            ((Integer)param.getValue()).toString());

				    break;
			    case Types.NUMERIC:
				    statement.setBigDecimal(i + 1,
				                            (BigDecimal)param.getValue());
                    sbuf.replace(locationOfParam,
                            locationOfParam+1,
                            ((BigDecimal)param.getValue()).toString());

				    break;
			    case Types.SMALLINT:
				    statement.setShort(i + 1, 
				    				   ((Short)param.getValue()).shortValue());
                    sbuf.replace(locationOfParam,
                            locationOfParam+1,
                            ((Short)param.getValue()).toString());

				    break;
			    case Types.TIME:
				    statement.setTime(i + 1,
				                      (Time)param.getValue());
                    sbuf.replace(locationOfParam, 
                                 locationOfParam + 1,
                                 ((Time)param.getValue()).toString());

				    break;
			    case Types.TIMESTAMP:
				    statement.setTimestamp(i + 1,
				    					   (Timestamp)param.getValue());
                    sbuf.replace(locationOfParam, 
                                 locationOfParam + 1,
                                 ((Timestamp)param.getValue()).toString());

				    break;
			    // The single quotes appear only in the log copy; setString receives the string
			    // unquoted.
			    case Types.VARCHAR:
				    statement.setString(i + 1, 
				    					((String) param.getValue()));
                    sbuf.replace(locationOfParam,
                            locationOfParam+1,
                            "'" + ((String)param.getValue())+"'");

				    break;
			    // Any other type code, including 2006 and the BOOLEAN code set by the boolean
			    // constructor, ends the call here. The finally block then closes the statement,
			    // because bound is still false.
			    default:
				    throw new SQLException("Unsupported SQL type " + param.getValue());
			}
		}
		bound = true;
        }
        finally
        {
			// Closes the statement only when binding threw, since after a full bind it must stay
			// open for execution below.
			if (!bound)
			{
				statement.close();
			}
        }

		Logger.logDebug(function,
				        "Executing: " + sqlStatement);

		Logger.logDebug(function,
                        "\n--- SQL Start\n" + sbuf.toString() + "\n--- SQL End");

        SQLParam outParam = null;
        boolean closeStatement = true;
		try
		{
            // The keyword test ignores leading whitespace and case, so " select * from t" runs as
            // a query.
            if(sqlStatement.trim().toUpperCase().startsWith("SELECT")) 
            {
    			OracleResultSet rset = (OracleResultSet)statement.executeQuery();
    
    			// type code 2006 marks a parameter holding a result set
    			outParam = new SQLParam(2006, rset);
    			outParam.setStatement(statement);
    			// The returned SQLParam now owns the statement; closing it here would also close
    			// the result set.
    			closeStatement = false;
            } 
            else if(sqlStatement.trim().toUpperCase().startsWith("COMMIT")) 
            {
                Logger.logDebug(function,
                                "Executing COMMIT Statement");
                // COMMIT and ROLLBACK go through the connection, the prepared statement is never
                // executed in these branches, and outParam stays null.
                conn.commit();
            } 
            else if(sqlStatement.trim().toUpperCase().startsWith("ROLLBACK")) 
            {
                Logger.logDebug(function,
                                "Executing ROLLBACK Statements");
                conn.rollback();
            } 
            else 
            {
                Logger.logDebug(function,
                                "Executing non SELECT/COMMIT/ROLLBACK Statements");
    			int updateCount = statement.executeUpdate();
    			outParam = new SQLParam(updateCount);
            }
		}
		catch (SQLException se)
		{
			Logger.logError(function, "Error:", se);
            se.fillInStackTrace();
			throw se;
		}
		finally
		{
			// Runs on success and on failure alike, so every branch except a successful SELECT
			// closes its statement.
			if ((statement != null) && (closeStatement == true))
			{
				statement.close();
			}
		}

		return(outParam);
	}

	/**
	 * Acts on the statement most recently prepared by execute, which may belong to any caller. The
	 * field is not cleared afterwards, so later calls act on the same statement until execute
	 * prepares a new one.
	 */
	public static void cancel()
	throws SQLException
	{
		String function = "SQLWrapper.cancel";
		try
		{
			if (statement != null)
			{
				statement.cancel();
				Logger.logWarning(function, 
                                  "Cancel operation requested by user");
			}
		}
		catch (SQLException se)
		{
			Logger.logError(function, "Error:", se);
            se.fillInStackTrace();
			throw se;
		}
		finally
		{
			// The close runs even when cancel threw, and that error is still rethrown after it.
			if (statement != null)
			{
				statement.close();
                Logger.logWarning(function,
                                  "Closing statement for Cancel requested by user");
			}
		}
	}

	private static OraclePreparedStatement statement = null;
	
	// Prevent object creation
	private SQLWrapper()
	{
	}
}
