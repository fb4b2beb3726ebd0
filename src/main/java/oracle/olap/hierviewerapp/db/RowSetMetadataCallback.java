package oracle.olap.hierviewerapp.db;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * This interface defines the callback for the metadata of a query result
 */
public interface RowSetMetadataCallback {
    /**
     * Processes the metadata of a query result.
     * @param metaData Query result metadata
     * @throws java.sql.SQLException
     */
    public void processRowSetMetadata(ResultSetMetaData metaData) throws SQLException;
}
