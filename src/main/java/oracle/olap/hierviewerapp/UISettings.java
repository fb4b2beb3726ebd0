/*
 * Supplies fixed GridBag-style layout values shared by forms: insets for panels, labels and text
 * fields, plus horizontal weights of 0 for labels and 1 for text fields. Each getter returns the
 * same static Insets instance on every call.
 */
package oracle.olap.hierviewerapp;

import java.awt.Insets;

public class UISettings
{
  public static Insets getPanelInsets ()
  {
    return m_sPanelInsets;
  }

  public static Insets getLabelInsets()
  {
    return m_sLabelInsets;
  }

  public static int getLabelWeightX()
  {
    return 0;
  }

  public static Insets getTextFieldInsets()
  {
    return m_sTextFieldInsets;
  }

  public static int getTextFieldWeightX()
  {
    return 1;
  }

  private static Insets m_sLabelInsets = new Insets(5, 0, 5, 12);
  private static Insets m_sTextFieldInsets = new Insets(5, 0, 0, 0);
  private static Insets m_sPanelInsets = new Insets(10, 10, 10, 10);
}
