/*
 * Draws a status icon with no text in a table cell. An ImageIcon value is shown as is, a null
 * value gets the success image, and any other value gets the error image.
 */
package oracle.validate.app;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import oracle.validate.util.MiscUtils;

public class ValidateTableCellRenderer extends DefaultTableCellRenderer {
  private ImageIcon m_successIcon;
  private ImageIcon m_errorIcon;

  private void initFields() {
    m_successIcon = null;
    m_errorIcon = null;
  }

  @Override
  public Component getTableCellRendererComponent (JTable table, Object value,
                                        boolean selected, boolean hasFocus,
                                        int row, int column) {
      super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
      // Both images are loaded through MiscUtils on the first render and reused afterwards;
      // initFields leaves them null so that this first-use load happens.
      MiscUtils miscUtils = new MiscUtils();
      if (m_successIcon == null) {
        m_successIcon = miscUtils.getImage("/images/ok.gif");
      }
      if (m_errorIcon == null) {
        m_errorIcon = miscUtils.getImage("/images/error.gif");
      }
      if (value instanceof ImageIcon) {
          // Output an image icon for the first column
          this.setIcon((ImageIcon)value);
      } else {
        if (value == null) {
          this.setIcon(m_successIcon);
        } else {
          this.setIcon(m_errorIcon);
        }
      }
      // Nothing displayed as return string
      this.setText("");
      return this;
  }

  public ValidateTableCellRenderer() {
    super();
    initFields();
  }
}
