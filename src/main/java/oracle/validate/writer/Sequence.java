package oracle.validate.writer;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleResultSet;
import oracle.sql.NUMBER;
import oracle.validate.connection.ConnectionManager;
import oracle.validate.util.Logger;
import oracle.validate.util.jdbc.SQLParam;
import oracle.validate.util.jdbc.SQLWrapper;

/**
 *
 * The Sequence class is responsible for getting the next value of a
 * database sequence defined in the current session.
 * 
 *
 */
public class Sequence
{


  /**
   * Selects NEXTVAL once so that CURRVAL is defined in this session, because Oracle rejects
   * CURRVAL until NEXTVAL has been read. Returns false only when the query fails; a failed
   * connection is only logged.
   */
  public boolean initializeSequence(){

  Connection conn = null; 
  boolean ret = true;

  try 
  {
     conn = ConnectionManager.getInstance().getConnection();
     
  } catch (SQLException se) {
    Logger.logError("initializeSequence", "SQLException: " + se);
  }


  String sql = "SELECT OLAP_DIM_DATA_VALIDATE_SEQ.NEXTVAL NEXTVAL FROM DUAL";

  SQLParam outParam = null;
  NUMBER nextval = null;

  try
  {
      // dbExecute statement
      outParam = SQLWrapper.execute(conn, sql);

      // get ResultSet
      OracleResultSet rset = outParam.getResultSet();    

      // iterate through result set
      while (rset.next())
       nextval = rset.getNUMBER("NEXTVAL");    


  } catch (SQLException se) {
    Logger.logError("initializeSequence", se);
    ret = false;
  } finally {
    if (outParam != null)
      outParam.closeResultSet();
  }
    
  return ret;
  }




  /**
   * 
   * @return The next sequence number that can be used for a record.
   */
  public long getNextSequenceValue()
  {

  Connection conn = null; 
  long ret = 0;

  try 
  {
     // A connection failure is only logged, and the query below then runs with a null connection.
     conn = ConnectionManager.getInstance().getConnection();
     
  } catch (SQLException se) {
    Logger.logError("initializeSequence", "SQLException: " + se);
  }

  // Reads the value already reserved by the last NEXTVAL, so initializeSequence must have run in
  // this session first.
  String sql = "SELECT OLAP_DIM_DATA_VALIDATE_SEQ.CURRVAL CURRVAL FROM DUAL";

  SQLParam outParam = null;
  NUMBER nextval = null;

  try
  {
      // dbExecute statement
      outParam = SQLWrapper.execute(conn, sql);

      // get ResultSet
      OracleResultSet rset = outParam.getResultSet();    

      // iterate through result set
      while (rset.next())
       nextval = rset.getNUMBER("CURRVAL");    

       // Runs once, after the loop, with the value from the last row; DUAL yields one row.
       ret = nextval.longValue();

      // Advances the sequence after reading, so the next call returns a new value. For example,
      // initializing gives 1, this call returns 1 and moves the sequence to 2, and the next call
      // returns 2.
      incrementSequence();

  } catch (SQLException se) {
    Logger.logError("initializeSequence", se);
    ret = 0;
  } finally {
    if (outParam != null)
      outParam.closeResultSet();
  }
    
  // Returns 0 when the query fails.
  return ret;
  }


  /**
   * Only the side effect of NEXTVAL matters; the fetched value is discarded. A failed query is
   * logged and passed back to getNextSequenceValue.
   */
  private void incrementSequence() throws SQLException
  {

  Connection conn = null; 

  try 
  {
     conn = ConnectionManager.getInstance().getConnection();
     
  } catch (SQLException se) {
    Logger.logError("incrementSequenceSequence", "SQLException: " + se);
  }


  String sql = "SELECT OLAP_DIM_DATA_VALIDATE_SEQ.NEXTVAL NEXTVAL FROM DUAL";

  SQLParam outParam = null;
  NUMBER nextval = null;

  try
  {
      // dbExecute statement
      outParam = SQLWrapper.execute(conn, sql);

      // get ResultSet
      OracleResultSet rset = outParam.getResultSet();    

      // iterate through result set
      while (rset.next())
       nextval = rset.getNUMBER("NEXTVAL");    

  } catch (SQLException se) {
    Logger.logError("incrementSequence", se);
    throw se;
  } finally {
    if (outParam != null)
      outParam.closeResultSet();
  }

    
  return;
  }
}
