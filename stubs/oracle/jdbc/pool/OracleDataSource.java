/*
 * Stand-in for the Oracle driver's data source (the real driver is not available): connects
 * through the OracleDriver stand-in, which opens an embedded H2 database.
 */
package oracle.jdbc.pool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.OracleDriver;

public class OracleDataSource
{
    private String m_url;
    private final Properties m_info = new Properties();

    public void setURL(String url)
    {
        m_url = url;
    }

    public void setUser(String user)
    {
        m_info.setProperty("user", user);
    }

    public void setPassword(String password)
    {
        m_info.setProperty("password", password);
    }

    public Connection getConnection() throws SQLException
    {
        return new OracleDriver().connect(m_url, m_info);
    }
}
