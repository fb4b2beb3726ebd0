package oracle.validate;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.validate.connection.ConnectionManager;

/** Connects the program's ConnectionManager, once per test run, to a fresh stand-in database. */
public final class TestDatabase
{
    public static final String CONNECT_STRING = "localhost:1521:DVTEST";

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

    private TestDatabase()
    {
    }
}
