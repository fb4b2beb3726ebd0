package oracle.validate.util.jdbc;

import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.CLOB;
import oracle.validate.util.Logger;

/**
 * This class provides a collection of methods that can be used to work with
 * JDBC.
 * 
 * 
 */
public class JDBCUtils
{
    /**
     * Oracle error numbers, compared against SQLException.getErrorCode().
     */
    public static final int ORA_ERR_OBJECT_DOES_NOT_EXIST = 4043;
    public static final int ORA_ERR_TABLE_OR_VIEW_DOES_NOT_EXIST = 942;

    public static final int ORA_ERR_INVALID_USERNAME_PASSWORD = 1017;

    /**
     * Reads a CLOB LOB and returns it as a String.
     * 
     * @param clob
     *            CLOB that should be read.
     * @return String representing the CLOB's content.
     */
    public static String readClob(CLOB clob) throws SQLException
    {
        String function = "JDBCUtils.readClob";
        Reader charStream = clob.getCharacterStream();
        // Reads in chunks of the driver's buffer size; the StringBuffer grows past it for longer
        // CLOBs.
        int bufferSize = clob.getBufferSize();
        StringBuffer buff = new StringBuffer(bufferSize);
        char[] buf = new char[bufferSize];
        int charsRead = 0;

        try
        {
            while (charsRead != -1)
            {
                try
                {
                    charsRead = charStream.read(buf, 0, bufferSize);
                }
                catch (IOException ioe)
                {
                    Logger.logError(function,
                            ioe);

                    // Only SQLException can leave this method, so the IOException is logged and
                    // replaced.
                    throw new SQLException("Error reading CLOB input stream");
                }

                if (charsRead != -1)
                {
                    buff.append(buf,
                                0,
                                charsRead);
                }
            }
        }
        finally
        {
            try
            {
                charStream.close();
            }
            catch (IOException ioe)
            {
                Logger.logError(function,
                        ioe);
            }
        }

        return (buff.toString());
    }

    /**
     * Executes several SQL commands. The commands are separated by lines
     * consisting of "/".
     * 
     * @param conn
     *            Database connection that should be used to execute the
     *            statements.
     * @param commands
     *            SQL commands that should be executed.
     */
    public static void executeSqlCommands(Connection conn,
                                          String commands) throws SQLException
    {
        String function = "JDBCUtils.executeSq1Commands";

        // The trailing newline lets a final "/" line match the "\n/\n" terminator.
        if (!commands.endsWith("\n"))
        {
            commands += "\n";
        }

        for (int i = 0; i < commands.length(); i++)
        {
            char c0 = commands.charAt(i);
            char cp1;

            if (i < (commands.length() - 1))
            {
                cp1 = commands.charAt(i + 1);
            }
            else
            {
                cp1 = ' ';
            }

            // Skip comment lines starting with two dashes
            if ((c0 == '-') && (cp1 == '-'))
            {
                // The appended newline guarantees a match, so i lands on the comment's newline and
                // the loop moves past it.
                i = commands.indexOf("\n",
                                     i + 2);
            }

            else if ((c0 != ' ') && (cp1 != '\n'))
            {
                String tag = "\n/\n";
                int iEnd;

                // The command runs up to but excluding the next "\n/\n"; "DROP TABLE t\n/\n" runs
                // "DROP TABLE t".
                iEnd = commands.indexOf(tag,
                                        i + 1);

                // No terminating "/" line follows; move on to the next character
                if (iEnd == -1)
                {
                    // Text with no "/" line after it is never executed.
                    continue;
                }

                String command = commands.substring(i,
                                                    iEnd);

                try
                {
                    Logger.logDebug(function,
                                    command);
                    SQLWrapper.execute(conn,
                                       command);
                }
                catch (SQLException se)
                {
                    // Ignore some errors
                    if ((se.getErrorCode() == ORA_ERR_TABLE_OR_VIEW_DOES_NOT_EXIST) || (se.getErrorCode() == ORA_ERR_OBJECT_DOES_NOT_EXIST))
                    {
                    }
                    else
                    {
                        se.fillInStackTrace();

                        throw se;
                    }
                }

                // Puts i on the tag's last newline so the loop increment resumes after it: iEnd 12
                // gives i 14, then 15.
                i = iEnd + tag.length() - 1;
            }
        }
    }

    // Prevent object instantiation
    private JDBCUtils()
    {
    }
}
