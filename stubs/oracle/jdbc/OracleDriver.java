/*
 * Stand-in for the Oracle JDBC driver (the real driver and server are not available). A URL
 * "jdbc:oracle:thin:@host:port:SID" opens the embedded H2 database file SID, in Oracle mode, in the
 * folder that the system property dv.dbdir names (default: .dvdb in the user's home); host and port
 * are never contacted. A database that does not exist yet is created and seeded from seed.sql
 * beside this file (dictionary views, OLAP catalog, engine procedure stand-ins, the sample user
 * GLOBAL). Oracle users are H2 users that own a schema of the same name. Connections, statements
 * and result sets come back as the Oracle driver's interfaces (see Wrap).
 */
package oracle.jdbc;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.jdbc.internal.OracleConnection;

public class OracleDriver implements Driver
{
    /** The system property naming the folder of the stand-in's database files. */
    public static final String DIR_PROPERTY = "dv.dbdir";

    /** The schema that holds the dictionary views and the OLAP catalog. */
    static final String DICTIONARY = "SYS";

    // One admin session per open database keeps it open with its database-wide settings.
    private static final Map<String, Connection> s_admin = new HashMap<String, Connection>();

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith("jdbc:oracle:");
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        // host:port:SID or host:port/service
        String sid = url.substring(Math.max(url.lastIndexOf(':'), url.lastIndexOf('/')) + 1);
        String user = info.getProperty("user", "").toUpperCase();
        String base = openDatabase(sid);
        Properties h2info = new Properties();
        h2info.setProperty("user", user);
        h2info.setProperty("password", info.getProperty("password", ""));
        Connection conn = new org.h2.Driver().connect(base + ";SCHEMA=" + user
            + ";SCHEMA_SEARCH_PATH=" + user + "," + DICTIONARY, h2info);
        try (Statement stmt = conn.createStatement())
        {
            stmt.execute("SET NON_KEYWORDS KEY");
        }
        return (Connection)Wrap.wrap(conn, OracleConnection.class, null);
    }

    private static synchronized String openDatabase(String sid) throws SQLException
    {
        File dir = new File(System.getProperty(DIR_PROPERTY,
                                               System.getProperty("user.home") + File.separator + ".dvdb"));
        String base = "jdbc:h2:file:" + new File(dir, sid).getAbsolutePath();
        if (!s_admin.containsKey(base))
        {
            boolean fresh = !new File(dir, sid + ".mv.db").exists();
            Properties admin = new Properties();
            admin.setProperty("user", DICTIONARY);
            admin.setProperty("password", DICTIONARY.toLowerCase());
            Connection conn = new org.h2.Driver().connect(base + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH", admin);
            if (fresh)
            {
                try (Reader seed = new InputStreamReader(OracleDriver.class.getResourceAsStream("seed.sql"),
                                                         StandardCharsets.UTF_8))
                {
                    org.h2.tools.RunScript.execute(conn, seed);
                }
                catch (java.io.IOException e)
                {
                    throw new SQLException(e);
                }
            }
            s_admin.put(base, conn);
        }
        return base;
    }

    /** DBMS_CUBE.BUILD stand-in: the OLAP engine is not rebuilt, so there is nothing to build. */
    public static void build(String script)
    {
    }

    /**
     * DBMS_AW.INTERP stand-in: the OLAP engine is not rebuilt; the command's output is an empty
     * CLOB (an empty string would come back as NULL in Oracle mode).
     */
    public static Clob interp(Connection conn, String command) throws SQLException
    {
        return conn.createClob();
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
