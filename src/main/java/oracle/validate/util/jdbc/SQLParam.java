/*
 * Pairs a java.sql.Types code with a value so SQLWrapper.execute can choose the matching typed
 * setter for each bind variable. It also carries query results back: execute stores a result set
 * as the value, together with the statement that produced it. The typed constructors box
 * primitives and fix the type code, so for them the value class matches what execute casts it to.
 * A caller holding a result-set param must call closeResultSet to release both the cursor and its
 * statement.
 */
package oracle.validate.util.jdbc;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import oracle.jdbc.OracleResultSet;
import oracle.jdbc.OracleStatement;
import oracle.sql.CLOB;
import oracle.validate.util.Logger;

/**
 * Structure for SQL parameter or ResultSet
 * 
 * 
 */
public class SQLParam
{
    private int m_type;
    private Object m_value;
    private OracleStatement m_statement;

    public SQLParam(String value)
    {
        this(Types.VARCHAR,
             value);
    }

    public SQLParam(Long value)
    {
        this(Types.BIGINT,
             value);
    }

    public SQLParam(long value)
    {
        this(Types.BIGINT,
             new Long(value));
    }

    public SQLParam(Integer value)
    {
        this(Types.INTEGER,
             value);
    }

    public SQLParam(int value)
    {
        this(Types.INTEGER,
             new Integer(value));
    }

    public SQLParam(Short value)
    {
        this(Types.SMALLINT,
             value);
    }

    public SQLParam(short value)
    {
        this(Types.SMALLINT,
             new Short(value));
    }

    public SQLParam(Float value)
    {
        this(Types.FLOAT,
             value);
    }

    public SQLParam(float value)
    {
        this(Types.FLOAT,
             new Float(value));
    }

    public SQLParam(Double value)
    {
        this(Types.DOUBLE,
             value);
    }

    public SQLParam(double value)
    {
        this(Types.DOUBLE,
             new Double(value));
    }

    public SQLParam(BigDecimal value)
    {
        this(Types.NUMERIC,
             value);
    }

    public SQLParam(Timestamp value)
    {
        this(Types.TIMESTAMP,
             value);
    }

    public SQLParam(Time value)
    {
        this(Types.TIME,
             value);
    }

    public SQLParam(Date value)
    {
        this(Types.DATE,
             value);
    }

    public SQLParam(CLOB value)
    {
        this(Types.CLOB,
             value);
    }

    public SQLParam(boolean value)
    {
        this(Types.BOOLEAN,
             Boolean.valueOf(value));
    }

    /**
     * The typed constructors use this general form, and execute uses it for result sets. Here the
     * caller must supply a value of the class execute expects for the type code, or binding fails
     * with a ClassCastException.
     */
    public SQLParam(int type,
                    Object obj)
    {
        initialize();
        m_type = type;
        m_value = obj;
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer(128);
        buf.append("{SQLParam").append(": m_type = ").append(m_type).append(", m_value = ").append(m_value).append(", m_statement = ").append(m_statement).append("}");
        return buf.toString();
    }

    public Object getValue()
    {
        return m_value;
    }

    /**
     * Returns null when the value is anything other than a result set, for example the Integer
     * update count that execute returns for non-SELECT statements.
     */
    public OracleResultSet getResultSet()
    {
        OracleResultSet ret = null;

        if (m_value instanceof OracleResultSet)
        {
            ret = (OracleResultSet) m_value;
        }

        return ret;
    }

    public OracleStatement getStatement()
    {
        return m_statement;
    }

    public int getType()
    {
        return m_type;
    }

    public void setValue(Object obj)
    {
        m_value = obj;
    }

    public void setStatement(OracleStatement statement)
    {
        m_statement = statement;
    }

    /**
     * Closes the result set before its statement. Both fields are cleared only when both closes
     * succeed, and a failure is logged rather than thrown. This expects the statement to have been
     * set, as execute does for SELECT results.
     */
    public void closeResultSet()
    {
        String function = "SQLParam.closeResultSet";

        if (m_value instanceof OracleResultSet)
        {
            try
            {
                ((OracleResultSet) m_value).close();
                m_statement.close();
                m_value = null;
                m_statement = null;
            }
            catch (SQLException se)
            {
                Logger.logError(function,
                                se);
            }
        }
    }

    private void initialize()
    {
        m_type = 0;
        m_value = null;
        m_statement = null;
    }

}
