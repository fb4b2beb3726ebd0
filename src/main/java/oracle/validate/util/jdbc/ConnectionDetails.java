/*
 * Holds login details, a service string and an optional OLAP mode, and derives a JDBC URL from the
 * service once, at construction. The service may be a complete jdbc: URL, a bare service name, or
 * a thin-style host:port descriptor. The getters return the stored values unchanged.
 */
package oracle.validate.util.jdbc;

/**
 * Used in connection establishment
 * 
 * 
 */
public class ConnectionDetails
{
    // OLAP connection mode
    public static final String OLAP11G_MODE = "OLAP11G";
    public static final String OLAP10G_MODE = "OLAP10G";

    private String m_username;
    private String m_password;
    private String m_service; // Oracle Service Name or JDBC Thin-Style Url
    private String m_mode;
    private String m_url; // JDBC Url built from m_service

    public ConnectionDetails(String username,
                             String password,
                             String service)
    {
        this(username,
             password,
             service,
             null);
    }

    public ConnectionDetails(String username,
                             String password,
                             String service,
                             String mode)
    {
        m_username = username;
        m_password = password;
        m_service = service;
        m_mode = mode;

        // The service must be non-null here, because constructUrl calls startsWith on it; there
        // are no setters, so the URL is never recomputed.
        constructUrl();
    }

    /**
     * Prints only the user name and service, leaving out the password, mode and URL.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer(128);
        buf.append("{ConnectionDetails").append(": m_username = ").append(m_username).append(", m_service = ").append(m_service).append("}");
        return buf.toString();
    }

    public String getUsername()
    {
        return m_username;
    }

    public String getPassword()
    {
        return m_password;
    }

    public String getService()
    {
        return m_service;
    }

    public String getMode()
    {
        return m_mode;
    }

    public String getUrl()
    {
        return m_url;
    }

    private void constructUrl()
    {
        if (m_service.startsWith("jdbc:"))
        {
            m_url = m_service;
        }
        else if (m_service.indexOf(":") == -1)
        {
            m_url = "jdbc:oracle:oci8:@" + m_service;
        }
        else
        {
            m_url = "jdbc:oracle:thin:@" + m_service;
        }
    }
}
