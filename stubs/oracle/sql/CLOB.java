/*
 * Stand-in for the Oracle driver's CLOB type (the real driver is not available): a java.sql.Clob
 * that hands every call on to the Clob of the H2 database stand-in.
 */
package oracle.sql;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

public class CLOB implements Clob
{
    public static final int DURATION_SESSION = 10;
    public static final int MODE_READWRITE = 1;

    private final Clob m_clob;

    public CLOB(Clob clob)
    {
        m_clob = clob;
    }

    public static CLOB createTemporary(Connection conn, boolean cache, int duration) throws SQLException
    {
        // Ignores cache and duration, which the Oracle driver applies to the temporary LOB.
        return new CLOB(conn.createClob());
    }

    /**
     * No-op in this stub, whereas the Oracle driver really opens the LOB.
     */
    public void open(int mode)
    {
    }

    public void close()
    {
    }

    public int getBufferSize()
    {
        // Fixed here, while the Oracle driver gets this size from the database.
        return 8192;
    }

    public void freeTemporary() throws SQLException
    {
        free();
    }

    public long length() throws SQLException { return m_clob.length(); }
    public String getSubString(long pos, int length) throws SQLException { return m_clob.getSubString(pos, length); }
    public Reader getCharacterStream() throws SQLException { return m_clob.getCharacterStream(); }
    public Reader getCharacterStream(long pos, long length) throws SQLException { return m_clob.getCharacterStream(pos, length); }
    public InputStream getAsciiStream() throws SQLException { return m_clob.getAsciiStream(); }
    public long position(String searchstr, long start) throws SQLException { return m_clob.position(searchstr, start); }
    public long position(Clob searchstr, long start) throws SQLException { return m_clob.position(searchstr, start); }
    public int setString(long pos, String str) throws SQLException { return m_clob.setString(pos, str); }
    public int setString(long pos, String str, int offset, int len) throws SQLException { return m_clob.setString(pos, str, offset, len); }
    public OutputStream setAsciiStream(long pos) throws SQLException { return m_clob.setAsciiStream(pos); }
    public Writer setCharacterStream(long pos) throws SQLException { return m_clob.setCharacterStream(pos); }
    public void truncate(long len) throws SQLException { m_clob.truncate(len); }
    public void free() throws SQLException { m_clob.free(); }
}
