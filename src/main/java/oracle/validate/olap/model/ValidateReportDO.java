/*
 * Holds one integer result per named validation report for a single level, keyed by the nine
 * report-name constants below. The constructor seeds every known report with -1 so a value that
 * was never set reads as -1. The setter only overwrites reports already in the map, and the getter
 * falls back to -1, so callers always get an int for any name.
 */
package oracle.validate.olap.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * This class represents an object that will hold report values for each level
 * reports
 * 
 */

public class ValidateReportDO
{
  /**
   * Keys are the report-name strings below and values are Integer counts; the key set is fixed at
   * construction because the setter never adds keys.
   */
  private Map                     m_validateReportMap              = new HashMap();
  
  public static final String      MEMBER_COUNT                     = "Distinct Members";
  
  public static final String      DISTINCT_DESCRIPTION_REPORT      = "Distinct Members And Descriptions";
  
  public static final String      NONUNIQUE_MEMBERS_ACROSS_LEVEL_REPORT = "Duplicate Members Across Levels";
  
  public static final String      NULL_MEMBER_REPORT               = "Rows With Null Members";
  
  public static final String      NULL_DESCRIPTION_REPORT          = "Members With Null Descriptions";
  
  public static final String      MEMBERS_MULTIPLE_DESCRIPTION_REPORT = "Members With Multiple Descriptions";
  
  public static final String      DESCRIPTIONS_WITH_MULTIPLE_MEMBER_REPORT = "Descriptions With Multiple Members";
  
  public static final String      MEMBERS_WITH_MULTIPLE_PARENTS_REPORT = "Members With Multiple Parents";
  
  public static final String      DESCRIPTIONS_WITH_PARENTS_WITH_MULTIPLE_DESCRIPTION_REPORT = "Descriptions With Multiple Parent Descriptions";

  /**
   * Every report starts at -1, the "not yet computed" value the getter also returns for unknown
   * names.
   */
  public ValidateReportDO()
  {
    m_validateReportMap
        .put(MEMBER_COUNT, new Integer(-1));
    m_validateReportMap
        .put(DISTINCT_DESCRIPTION_REPORT, new Integer(-1));
    m_validateReportMap.put(
        NONUNIQUE_MEMBERS_ACROSS_LEVEL_REPORT, new Integer(-1));
    m_validateReportMap.put(NULL_MEMBER_REPORT,
        new Integer(-1));
    m_validateReportMap.put(NULL_DESCRIPTION_REPORT,
        new Integer(-1));
    m_validateReportMap.put(
        MEMBERS_MULTIPLE_DESCRIPTION_REPORT, new Integer(-1));
    m_validateReportMap.put(
        DESCRIPTIONS_WITH_MULTIPLE_MEMBER_REPORT,new Integer(-1));
    m_validateReportMap.put(
        MEMBERS_WITH_MULTIPLE_PARENTS_REPORT,new Integer(-1));
    m_validateReportMap.put(
        DESCRIPTIONS_WITH_PARENTS_WITH_MULTIPLE_DESCRIPTION_REPORT,new Integer(-1));
  }
  /**
   * Sets the given newValue for a report
   * 
   * @param reportIdentifier
   * @param newValue
   */
  public void setValueForValidateReport(String reportIdentifier, int newValue)
  {
    // Names outside the nine seeded keys are silently ignored rather than added, which keeps the
    // map limited to the known reports.
    if (m_validateReportMap.containsKey(reportIdentifier))
    {
      Integer reportValue = new Integer(newValue);
      m_validateReportMap.put(reportIdentifier, reportValue);
    }
  }
  
  /**
   * Returns the total Number of reports generated with a particular name.
   * 
   * @param reportIdentifier
   * @return the report value, or -1 if none is set
   */
  public int getValueForValidateReport(String reportIdentifier)
  {
    // An unknown name or a null stored value both end up returning this -1 default.
    int retValue = -1;
    Integer reportValue = null;
    if (m_validateReportMap.containsKey(reportIdentifier))
    {
       reportValue = (Integer) m_validateReportMap.get(reportIdentifier);
    }
    // Guards against a null stored value, which would otherwise throw when unboxed.
    if (reportValue != null)
    {
      retValue = reportValue.intValue();
    }
    return retValue;
  }
}
