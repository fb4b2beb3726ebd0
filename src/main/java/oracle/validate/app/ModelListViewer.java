/*
 * Empty panel with no components or behaviour beyond JPanel's own.
 */
package oracle.validate.app;

import javax.swing.JPanel;

public class ModelListViewer extends JPanel {
  
  public ModelListViewer() {
    super();
  }

}
