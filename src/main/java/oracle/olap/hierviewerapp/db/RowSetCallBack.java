package oracle.olap.hierviewerapp.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This interface defines the callback for a query result
 */
public interface RowSetCallBack {
    /**
     * Processes a query result.
     * @param rs Query result row
     * @throws java.sql.SQLException
     */
    public void processRowSet(ResultSet rs) throws SQLException;
}
