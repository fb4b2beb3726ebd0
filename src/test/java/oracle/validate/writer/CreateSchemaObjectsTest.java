/*
 * Runs CreateSchemaObjects twice as the connected user. Through USER_TABLES and USER_SEQUENCES it
 * checks that the three validation tables and two sequences exist, and that the second run neither
 * fails nor resets the sequence.
 */
package oracle.validate.writer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import oracle.validate.TestDatabase;

class CreateSchemaObjectsTest
{
    /**
     * Returns the first column of the first row; callers pass COUNT(*) queries, which always yield
     * one row.
     */
    private static int count(Connection conn, String sql) throws Exception
    {
        try (Statement s = conn.createStatement(); ResultSet rs = s.executeQuery(sql))
        {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void createsTablesAndSequencesOnceAsTheUser() throws Exception
    {
        Connection conn = TestDatabase.connect();
        assertTrue(new CreateSchemaObjects().create());
        String tables = "SELECT COUNT(*) FROM USER_TABLES WHERE TABLE_NAME IN "
            + "('OLAP_DIM_DATA_VALIDATION', 'OLAP_DIM_VALIDATE_LAST_RUN', 'OLAP_CUBE_DATA_VALIDATION')";
        String sequences = "SELECT COUNT(*) FROM USER_SEQUENCES WHERE SEQUENCE_NAME IN "
            + "('OLAP_DIM_DATA_VALIDATE_SEQ', 'OLAP_CUBE_DATA_VALIDATE_SEQ')";
        assertEquals(3, count(conn, tables));
        assertEquals(2, count(conn, sequences));

        Sequence sequence = new Sequence();
        // The sequence is initialized before the first value is drawn.
        assertTrue(sequence.initializeSequence());
        long before = sequence.getNextSequenceValue();
        assertTrue(new CreateSchemaObjects().create());
        // Still three tables after the second run: the objects are not created twice.
        assertEquals(3, count(conn, tables));
        // the second run left the sequence alone: it goes on counting
        assertTrue(sequence.getNextSequenceValue() > before);
    }
}
