/*
 * Gives tests a connection through the program's ConnectionManager. The first call sets dv.dbdir
 * to a new temporary folder and connects as GLOBAL; later calls reuse that connection. Each call
 * to sampleModel also creates the program's schema objects and writes the GLOBAL workspace's
 * dimensions and cubes into the data-validation tables, and rows flattens a query result into
 * strings.
 */
package oracle.validate;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.jdbc.OracleConnection;
import oracle.validate.connection.ConnectionManager;
import oracle.validate.olap.model.AWDO;
import oracle.validate.olap.model.DatabaseDO;
import oracle.validate.writer.CreateSchemaObjects;
import oracle.validate.writer.ModelWriter;

/** Connects the program's ConnectionManager, once per test run, to a fresh stand-in database. */
public final class TestDatabase
{
    public static final String CONNECT_STRING = "localhost:1521:DVTEST";

    /**
     * Set only after the first successful connect; if connect throws, it stays false and the next
     * call tries again.
     */
    private static boolean s_fresh;

    public static synchronized Connection connect() throws Exception
    {
        if (!s_fresh)
        {
            File dir = Files.createTempDirectory("dvdb").toFile();
            dir.deleteOnExit();
            System.setProperty("dv.dbdir", dir.getPath());
            ConnectionManager.getInstance().setConnection(null);
            ConnectionManager.getInstance().connect("GLOBAL", "global", CONNECT_STRING);
            s_fresh = true;
        }
        return ConnectionManager.getInstance().getConnection();
    }

    /** The program's tables, with the sample workspace GLOBAL stored as model GLOBAL. */
    public static synchronized Connection sampleModel() throws Exception
    {
        Connection conn = connect();
        new CreateSchemaObjects().create();
        AWDO aw = new AWDO(new DatabaseDO((OracleConnection)conn), "GLOBAL", "GLOBAL");
        ModelWriter writer = new ModelWriter(aw, null);
        writer.writeDimensionsToDataValidationTable(true);
        writer.writeCubesToDataValidationTable();
        return conn;
    }

    /** The rows a query gives, cells joined by the separator. */
    public static List<String> rows(Connection conn, String separator, String sql) throws Exception
    {
        List<String> rows = new ArrayList<String>();
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql))
        {
            while (rs.next())
            {
                List<String> cells = new ArrayList<String>();
                // JDBC columns count from 1, and a null cell is joined as the text null; for
                // example, A and NULL joined with | give A|null.
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    cells.add(rs.getString(i));
                rows.add(String.join(separator, cells));
            }
        }
        return rows;
    }

    /**
     * No instances; the class holds only static helpers.
     */
    private TestDatabase()
    {
    }
}
