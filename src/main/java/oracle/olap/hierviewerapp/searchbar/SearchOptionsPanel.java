/*
 * Builds a flow-layout panel holding only one fixed "Hello" label.
 */
package oracle.olap.hierviewerapp.searchbar;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SearchOptionsPanel extends JPanel
{
    public SearchOptionsPanel()
    {
        this.setLayout(new FlowLayout());
        this.add(new JLabel("Hello"));
    }
}
