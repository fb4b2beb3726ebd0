/*
 * Reads row keys from the Oracle sequence OLAP_CUBE_DATA_VALIDATE_SEQ using connections obtained
 * from ConnectionManager. initializeSequence selects NEXTVAL once so that CURRVAL becomes defined
 * in the session, and it must run before getNextSequenceValue, since Oracle rejects CURRVAL until
 * NEXTVAL has been called in that session. getNextSequenceValue then reads CURRVAL and calls
 * incrementSequence to advance the sequence, so each call returns the value that was current
 * before the increment. Failures are logged: initializeSequence returns false and
 * getNextSequenceValue returns 0.
 */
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
 * This class deals with accessing nextval of the sequence for cube to
 * measure mapping.
 */
public class CubeSequence {

    /**
     * Method just executes a query that has the side effect of getting the
     * sequence incremented and value available.
     * 
     * @return
     */
    public boolean initializeSequence(){
        Connection conn = null;
        boolean ret = true;
        try{
           conn = ConnectionManager.getInstance().getConnection();
        } catch (SQLException se){
             Logger.logError("initializeSequence", "SQLException: " + se);
        }
        // Selecting NEXTVAL advances the sequence; the fetched number is not returned, and the
        // boolean only reports whether the query succeeded.
        String sql = "SELECT OLAP_CUBE_DATA_VALIDATE_SEQ.NEXTVAL NEXTVAL FROM DUAL";
        SQLParam outParam = null;
        NUMBER nextval = null;
        try{
            outParam = SQLWrapper.execute(conn, sql);
            OracleResultSet rset = outParam.getResultSet();
            while (rset.next()){
                nextval = rset.getNUMBER("NEXTVAL");
            }
        } catch (SQLException se) {
            Logger.logError("initializeSequence", se);
            ret = false;
        } finally{
            if (outParam != null){
                outParam.closeResultSet();
            }
        }
        return ret;
    }
    
    /**
     * Methods gets the CURRVAL and then increments the sequence by one.
     * @return
     */
    public long getNextSequenceValue(){
        Connection conn = null;
        long ret = 0;
        try{
           conn = ConnectionManager.getInstance().getConnection();
        } catch (SQLException se){
             Logger.logError("initializeSequence", "SQLException: " + se);
        }
        // CURRVAL is the last NEXTVAL issued in this session. For example, if initialization
        // yields 1, this call returns 1 and incrementSequence moves the sequence to 2, so the next
        // call returns 2.
        String sql = "SELECT OLAP_CUBE_DATA_VALIDATE_SEQ.CURRVAL CURRVAL FROM DUAL";
        SQLParam outParam = null;
        NUMBER nextval = null;
        try{
            outParam = SQLWrapper.execute(conn, sql);
            OracleResultSet rset = outParam.getResultSet();
            while (rset.next()){
                nextval = rset.getNUMBER("CURRVAL");
            }
            // The value is captured before incrementing, so the caller gets the pre-increment
            // number; if the increment throws, the catch below replaces it with 0.
            ret = nextval.longValue();
            incrementSequence();
        } catch (SQLException se) {
            Logger.logError("getNextSequenceValue", se);
            // 0 works as a failure marker because createCubeSequence defines the sequence with
            // minvalue 1.
            ret = 0;
        } finally{
            if (outParam != null){
                outParam.closeResultSet();
            }
        }
        return ret;
    }
    
    /**
     * Increments the sequence by one.
     */
    private void incrementSequence() throws SQLException {
        Connection conn = null;
        try{
           conn = ConnectionManager.getInstance().getConnection();
        } catch (SQLException se){
             Logger.logError("incrementSequence", "SQLException: " + se);
        }
        // A failed query is logged and passed back to getNextSequenceValue.
        String sql = "SELECT OLAP_CUBE_DATA_VALIDATE_SEQ.NEXTVAL NEXTVAL FROM DUAL";
        SQLParam outParam = null;
        NUMBER nextval = null;
        try{
            outParam = SQLWrapper.execute(conn, sql);
            OracleResultSet rset = outParam.getResultSet();
            // Only running the query matters here, because selecting NEXTVAL is what advances the
            // sequence.
            while (rset.next()){
                nextval = rset.getNUMBER("NEXTVAL");
            }
        } catch (SQLException se) {
            Logger.logError("incrementSequence", se);
            throw se;
        } finally{
            if (outParam != null){
                outParam.closeResultSet();
            }
        }
    }
}
