/*
 * Builds a white form with four radio buttons, one per filter choice, and selects the one matching
 * the filter value held by the ValidateTopDO singleton. The buttons share no ButtonGroup, so each
 * button's listener deselects the other three itself and records its constant in m_selectedChoice.
 * OK writes m_selectedChoice back to the singleton and disposes the owning dialog. Cancel disposes
 * the dialog without saving, so choices clicked since opening are dropped.
 */
package oracle.validate.filter;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.validate.olap.model.ValidateTopDO;

public class FilterPanel extends JPanel {
    /**
     * Owning dialog, disposed by both the OK and Cancel listeners; those listeners read this field
     * only when fired, so a null value fails only at that point.
     */
    private FilterDialog m_filterDialog;

    // Currently-selected choice according to the radio buttons
    private int m_selectedChoice;
    
    private JRadioButton m_noFilterRadioButton;
    private JRadioButton m_dimensionFilterRadioButton;
    private JRadioButton m_hierarchyFilterRadioButton;
    private JRadioButton m_levelFilterRadioButton;

    // Values for selectedChoice
    public static final int NO_FILTER = 1;
    public static final int DIMENSION_FILTER = 2;
    public static final int HIERARCHY_FILTER = 3;
    public static final int LEVEL_FILTER = 4;

    /**
     * The dialog is stored before jbinit builds the layout and registers the listeners that later
     * dispose it.
     */
    public FilterPanel (FilterDialog filterDialog) {
        m_filterDialog = filterDialog;
        jbinit();
    }

    /**
     * Lays every component out in column 0, moving down one row by incrementing c.gridy before
     * each add, and reuses the constraint object by changing only the fields that differ per row.
     */
    private void jbinit() {
        setLayout(new GridBagLayout());
        setBackground(Color.WHITE);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5,5,5,5);

        // Row 0 is left empty and the instructions go in row 1; an empty GridBagLayout row takes
        // no height, so the form still starts at the top.
        ++c.gridy;
        // We need a text label instructing the user to choose which
        // kind of filter to apply on all data validation reports
        JLabel instructions =
          new JLabel("Choose which filter to apply on all data validation reports");
        add(instructions, c);
        
        ++c.gridy;
        // The larger top inset of 10 sets the first radio button apart from the instructions; the
        // later radio rows drop back to 3 so the choices sit close together.
        c.insets = new Insets(10,5,5,5);
        // Create radio buttons
        m_noFilterRadioButton = new JRadioButton("No filter");
        m_noFilterRadioButton.setBackground(Color.WHITE);
        m_dimensionFilterRadioButton =
          new JRadioButton("Filter based on selected dimension in report table");
        m_dimensionFilterRadioButton.setBackground(Color.WHITE);
        m_hierarchyFilterRadioButton =
          new JRadioButton("Filter based on selected hierarchy in report table");
        m_hierarchyFilterRadioButton.setBackground(Color.WHITE);
        m_levelFilterRadioButton =
          new JRadioButton("Filter based on selected level in report table");
        m_levelFilterRadioButton.setBackground(Color.WHITE);

        add(m_noFilterRadioButton, c);

        c.insets = new Insets(3,5,3,5);
        ++c.gridy;
        add(m_dimensionFilterRadioButton, c);

        ++c.gridy;
        add(m_hierarchyFilterRadioButton, c);

        ++c.gridy;
        add(m_levelFilterRadioButton, c);

        ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
        // Select radio button choice based on current Validation filter preference
        m_selectedChoice = validateTopDO.getFilter();
        // A stored value outside 1 to 4 leaves no button selected while m_selectedChoice keeps
        // that value, so pressing OK without clicking writes it back unchanged.
        switch(m_selectedChoice) {
            case NO_FILTER:
                m_noFilterRadioButton.setSelected(true);
                break;
            case DIMENSION_FILTER:
                m_dimensionFilterRadioButton.setSelected(true);
                break;
            case HIERARCHY_FILTER:
                m_hierarchyFilterRadioButton.setSelected(true);
                break;
            case LEVEL_FILTER:
                m_levelFilterRadioButton.setSelected(true);
                break;
            default:
                break;
        }

        // Create spacer panel to take up extra space
        c.weightx = 1.0;
        // This spacer row is the only one with weighty 1.0, so it takes all extra vertical space
        // and pushes the button row to the bottom as the dialog grows.
        c.weighty = 1.0;
        c.gridx = 0;
        c.insets = new Insets(5,5,5,5);
        
        ++c.gridy;
        JPanel spacerPanel = new JPanel();
        spacerPanel.setBackground(Color.WHITE);
        add(spacerPanel, c);
        
        // Now add the OK/Cancel buttons
        c.anchor = GridBagConstraints.SOUTHEAST;
        c.weighty = 0.0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.NONE;

        ++c.gridy;
        // The spaces around OK widen the button towards the width of Cancel.
        JButton okButton = new JButton("  OK  ");
        JButton cancelButton = new JButton("Cancel");
        
        // Allow buttons to float to the right
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());
        buttonPanel.setBackground(Color.WHITE);

        // SET UP CONSTRAINTS FOR THE BUTTON PANEL
        GridBagConstraints c1 = new GridBagConstraints();
        c1.gridx = 0;
        c1.gridy = 0;
        c1.weightx = 1.0;
        c1.weighty = 0.0;
        c1.anchor = GridBagConstraints.WEST;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(0,5,0,5);

        // Buttons are right aligned
        ++c1.gridy;
        c1.gridx = 0;
        buttonPanel.add(new JLabel("     "), c1);
        ++c1.gridx;
        buttonPanel.add(new JLabel("     "), c1);
        ++c1.gridx;
        buttonPanel.add(new JLabel("     "), c1);
        ++c1.gridx;
        c1.weightx = 0.0;
        buttonPanel.add(okButton, c1);
        ++c1.gridx;
        buttonPanel.add(cancelButton, c1);
        
        // The button panel is stretched across the full row so that its blank labels have width to
        // absorb.
        c.gridx = 0;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(buttonPanel, c);

        // REGISTER EVENT LISTENERS
        m_noFilterRadioButton.addActionListener(new ActionListener() {
            // The same pattern is repeated in all four radio listeners; only the button kept
            // selected and the constant stored differ.
            public void actionPerformed(ActionEvent e) {
                // Ensure the button is selected
                if (!m_noFilterRadioButton.isSelected()) {
                    m_noFilterRadioButton.setSelected(true);
                }
                // Deselect the other buttons
                m_dimensionFilterRadioButton.setSelected(false);
                m_hierarchyFilterRadioButton.setSelected(false);
                m_levelFilterRadioButton.setSelected(false);

                // Mark the selected button
                m_selectedChoice = NO_FILTER;
            }
        });

        m_dimensionFilterRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ensure the button is selected
                if (!m_dimensionFilterRadioButton.isSelected()) {
                    m_dimensionFilterRadioButton.setSelected(true);
                }
                // Deselect the other buttons
                m_noFilterRadioButton.setSelected(false);
                m_hierarchyFilterRadioButton.setSelected(false);
                m_levelFilterRadioButton.setSelected(false);

                // Mark the selected button
                m_selectedChoice = DIMENSION_FILTER;
            }
        });

        m_hierarchyFilterRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ensure the button is selected
                if (!m_hierarchyFilterRadioButton.isSelected()) {
                    m_hierarchyFilterRadioButton.setSelected(true);
                }
                // Deselect the other buttons
                m_noFilterRadioButton.setSelected(false);
                m_dimensionFilterRadioButton.setSelected(false);
                m_levelFilterRadioButton.setSelected(false);

                // Mark the selected button
                m_selectedChoice = HIERARCHY_FILTER;
            }
        });

        m_levelFilterRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ensure the button is selected
                if (!m_levelFilterRadioButton.isSelected()) {
                    m_levelFilterRadioButton.setSelected(true);
                }
                // Deselect the other buttons
                m_noFilterRadioButton.setSelected(false);
                m_dimensionFilterRadioButton.setSelected(false);
                m_hierarchyFilterRadioButton.setSelected(false);

                // Mark the selected button
                m_selectedChoice = LEVEL_FILTER;
            }
        });

        // m_selectedChoice holds the value from the singleton or from the last radio clicked, e.g.
        // clicking the hierarchy button and then OK calls setFilter(3).
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Save the filter preference
                ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
                validateTopDO.setFilter(m_selectedChoice);
                // Close the dialog
                m_filterDialog.dispose();
            }
        });

        // Nothing is written back, so the singleton keeps the filter it had when the panel was
        // built.
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Close the dialog
                m_filterDialog.dispose();
            }
        });

    }    
}
