/*
 * Holds one process-wide JDBC connection to an Oracle database, opened lazily through the thin
 * driver from a stored user name, password and connection string. The setters must supply these
 * before the first getConnection, unless setConnection injects an existing connection, which
 * bypasses connect. Connections are opened with auto-commit off, so changes stay pending until
 * committed elsewhere.
 */
package oracle.validate.connection;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.pool.OracleDataSource;

public class ConnectionManager
{
    private ConnectionManager()
    {
        initFields();
    }

    /**
     * The null check is repeated under the class lock, so two threads racing on the first call
     * still end up with a single instance.
     */
    public static ConnectionManager getInstance()
    {
        if (s_instance == null)
            synchronized(ConnectionManager.class)
            {
                if (s_instance == null) s_instance = new ConnectionManager();
            }

        return s_instance;
    }

    public void setUserName(String userName)
    {
        m_userName = userName;
    }

    public void setPassword(String password)
    {
        m_password = password;
    }
    
    public void setConnectionString(String connectionString)
    {
        m_connectionString = connectionString;
    }
    
    public void setConnection(Connection conn)
    {
        m_conn = conn;
    }
    
    /**
     * An existing connection is returned as it is; only a null one triggers connect with the
     * stored credentials.
     */
    public Connection getConnection() throws SQLException
    {
        if (m_conn == null)
        {
            try
            {
                connect(m_userName, m_password, m_connectionString);
            }
            catch (SQLException se)
            {
                throw se;
            }
        }
        return m_conn;
    }
    
    public void connect(String userName, String password, String connectionString) throws SQLException
    {
        try
        {
            // Each call builds a fresh data source and replaces m_conn.
            _ods = new OracleDataSource();
            // The connection string is appended to the thin-driver prefix, so "host:port/service"
            // becomes "jdbc:oracle:thin:@host:port/service".
            _ods.setURL("jdbc:oracle:thin:@" + connectionString);

            //user name to use when connecting to the instance
            _ods.setUser(userName);
      
            //password for that user to connect to the instance
            _ods.setPassword(password);
            
            m_conn = _ods.getConnection();
            // With auto-commit off, updates stay uncommitted until a commit or rollback is issued
            // on this connection.
            m_conn.setAutoCommit(false);
        }
        catch (UnsatisfiedLinkError ule)
        {
            System.out.println(ule);
            throw new SQLException (ule.getMessage());
        }
        catch (SQLException sql)
        {
            System.out.println(sql);
            throw sql;
        }
    }

    private static ConnectionManager s_instance = null;

    private Connection m_conn;
    private OracleDataSource _ods;
    private String    m_userName;
    private String    m_password;
    private String    m_connectionString;

    private void initFields()
    {
        m_conn = null;
        _ods     = null;
    }
}
