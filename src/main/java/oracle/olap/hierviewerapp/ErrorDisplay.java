/*
 * Shows a throwable to the user, with one overload also taking a component.
 */
package oracle.olap.hierviewerapp;

import java.awt.Component;

public interface ErrorDisplay {
  public void show(Throwable t, Component c);
  public void show(Throwable t);
}
