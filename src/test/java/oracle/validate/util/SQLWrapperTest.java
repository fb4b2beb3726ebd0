/*
 * Runs SQL through SQLWrapper against the test database: a plain query, a bound query in the
 * HAVING-before-GROUP-BY form that QueryManager uses, and the same bound query from two threads at
 * once. It also checks that ConnectionManager refuses a wrong password with SQLException. Each
 * SQLParam returned by execute hands over its result set, which is closed with closeResultSet once
 * read.
 */
package oracle.validate.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

import oracle.jdbc.OracleResultSet;
import oracle.validate.TestDatabase;
import oracle.validate.connection.ConnectionManager;
import oracle.validate.util.jdbc.SQLParam;
import oracle.validate.util.jdbc.SQLWrapper;

class SQLWrapperTest
{
    @Test
    void runsTheAppsOracleDialect() throws Exception
    {
        Connection conn = TestDatabase.connect();
        SQLParam out = SQLWrapper.execute(conn, "SELECT USER FROM DUAL");
        OracleResultSet rset = out.getResultSet();
        assertTrue(rset.next());
        assertEquals("GLOBAL", rset.getString("USER"));
        out.closeResultSet();

        // HAVING before GROUP BY, as QueryManager writes it: GAME stands on two rows
        out = SQLWrapper.execute(conn, "SELECT COUNT(*) FROM (SELECT ITEM_ID FROM GLOBAL.PRODUCT_DIM "
            + " WHERE ITEM_ID = ? HAVING COUNT(*) > 1 GROUP BY ITEM_ID)", new SQLParam("GAME"));
        rset = out.getResultSet();
        assertTrue(rset.next());
        // The count is read both as a NUMBER and as a string. A count of 1 means GAME stood on
        // more than one row and so passed the HAVING filter.
        assertEquals(1, rset.getNUMBER(1).intValue());
        assertEquals("1", rset.getString(1));
        assertFalse(rset.next());
        out.closeResultSet();

        // two threads at once each get the rows of their own statement
        ExecutorService pool = Executors.newFixedThreadPool(2);
        List<Callable<String>> reads = List.of(() -> readItem(conn, "DESK"), () -> readItem(conn, "MOUSE"));
        // Fifty rounds give the two reads many chances to overlap on the one shared connection.
        for (int i = 0; i < 50; i++)
        {
            // invokeAll returns futures in the order of the list, so index 0 is the DESK read.
            List<Future<String>> items = pool.invokeAll(reads);
            assertEquals("DESK", items.get(0).get());
            assertEquals("MOUSE", items.get(1).get());
        }
        pool.shutdown();
    }

    /**
     * Returns the ITEM_ID of the first row that matches item, so the item has to exist in
     * PRODUCT_DIM.
     */
    private static String readItem(Connection conn, String item) throws SQLException
    {
        SQLParam out = SQLWrapper.execute(conn, "SELECT ITEM_ID FROM GLOBAL.PRODUCT_DIM WHERE ITEM_ID = ?", new SQLParam(item));
        OracleResultSet rset = out.getResultSet();
        rset.next();
        String read = rset.getString(1);
        out.closeResultSet();
        return read;
    }

    @Test
    void wrongPasswordIsRefused()
    {
        assertThrows(SQLException.class, () -> {
            TestDatabase.connect();
            ConnectionManager.getInstance().connect("GLOBAL", "wrong", TestDatabase.CONNECT_STRING);
        });
    }
}
