/*
 * Stand-in for the Oracle driver's NUMBER type (the real driver is not available): holds the
 * BigDecimal that the H2 database stand-in returns for a numeric column.
 */
package oracle.sql;

import java.math.BigDecimal;

public class NUMBER
{
    private final BigDecimal m_value;

    public NUMBER(BigDecimal value)
    {
        m_value = value;
    }

    public int intValue()
    {
        return m_value.intValue();
    }

    public long longValue()
    {
        return m_value.longValue();
    }

    /** Plain text, never exponent notation: 10, not 1E+1. */
    public String stringValue()
    {
        return m_value.stripTrailingZeros().toPlainString();
    }

    public String toString()
    {
        return stringValue();
    }
}
