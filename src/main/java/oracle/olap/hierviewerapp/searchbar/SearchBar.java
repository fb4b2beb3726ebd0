/*
 * Builds a search box panel with a magnifier icon, an optional drop-down arrow and a text field,
 * all framed by a SearchFieldBorder. When SearchOptions are given, the arrow opens a popup with
 * one checkbox per option label. Each checkbox toggle writes its state back into that same
 * SearchOptions object, which callers can query later. The text field starts disabled and shows
 * the word "Search"; the first mouse press or typed key clears it, enables it and gives it focus.
 */
package oracle.olap.hierviewerapp.searchbar;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public class SearchBar extends JPanel 
{
    private JTextField searchTextField;
    private JPopupMenu optionsMenu;
    /**
     * Shared with the caller, and checkbox toggles write into it. When it is null, no checkboxes
     * and no arrow are added.
     */
    private SearchOptions searchOptions;
    
    public SearchBar(SearchOptions searchOptions)
    {
        this.searchOptions = searchOptions;
        this.searchTextField = new JTextField();
        this.init();

    }

    private void init()
    {
        optionsMenu = new JPopupMenu();
        // Add options
        if (this.searchOptions != null)
        {
            Map<String, Boolean> searchOptionsMap = this.searchOptions.getMap();
            // One listener serves every checkbox. The checkbox text is the option's display label,
            // which SearchOptions.set maps back to its internal key.
            ActionListener checkAction = new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (e.getSource() instanceof JCheckBox)
                    {
                        JCheckBox cb = (JCheckBox)e.getSource();
                        String text = cb.getText();
                        searchOptions.set(text, cb.isSelected());
                    }
                }
            };
            // getMap returns a HashMap, so the order of the checkboxes in the menu is not fixed.
            for (String option : searchOptionsMap.keySet())
            {
                JCheckBox cb = new JCheckBox(option);
                boolean selected = searchOptionsMap.get(option).booleanValue();
                cb.setSelected(selected);
                optionsMenu.add(cb);
                cb.addActionListener(checkAction);
            }            
        }
 
        
        // The disabled state marks that the placeholder is showing; the listeners below clear it
        // only while the field is disabled, so this happens once.
        this.searchTextField.setEnabled(false);
        this.searchTextField.setText("Search");
        this.setLayout(new GridBagLayout());
        ImageIcon findIcon = new ImageIcon(getClass()
                                               .getResource("search.png"));
        ImageIcon downIcon = new ImageIcon(getClass()
                                               .getResource("down.png"));
        final GridBagConstraints c = new GridBagConstraints();
        // A gridx of -1 equals GridBagConstraints.RELATIVE, so each add goes right of the previous
        // one in row 0: the icon, then the arrow if present, then the text field.
        c.gridx = -1;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor =
                GridBagConstraints.WEST; // Anchor to the -West- direction !!!!
        // This BOTH replaces the HORIZONTAL fill set a few lines above.
        c.fill = GridBagConstraints.BOTH;
        JLabel findLabel = new JLabel(findIcon);
        findLabel.setBackground(this.searchTextField.getBackground());
        findLabel.setOpaque(false);
        c.weightx = 0.0;

        this.add(findLabel, c);

        final JLabel downLabel = new JLabel(downIcon);
        if (this.searchOptions != null)
        {
            c.weightx = 0.0;
            this.add(downLabel, c);
        }
        this.setBorder(new SearchFieldBorder());
        this.searchTextField.setBorder(null);

        // Only the text field takes extra width, while the icons keep their natural size. The left
        // inset puts 5 pixels between the icons and the text.
        c.weightx = 1.0;
        c.insets = new Insets(0, 5, 0, 0);
        this.add(this.searchTextField, c);


        downLabel.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // The menu opens 5 pixels below the click point, relative to the arrow label.
                optionsMenu.show(downLabel, e.getX(), e.getY() + 5);
            }

        });
        this.searchTextField.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                // Enabling here means later presses leave the user's text alone.
                if (!searchTextField.isEnabled())
                {
                    searchTextField.setText("");
                    searchTextField.setEnabled(true);
                    searchTextField.requestFocus();
                }
            }
        });

        this.searchTextField.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                if (!searchTextField.isEnabled())
                {
                    searchTextField.setText("");
                    searchTextField.setEnabled(true);
                    searchTextField.requestFocus();
                }
            }
        });


    }

    public JTextField getSearchTextField()
    {
        return searchTextField;
    }
    
    public String getText()
    {
        return this.searchTextField.getText();
    }
}
