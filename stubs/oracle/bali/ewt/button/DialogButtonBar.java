/*
 * Stand-in for a dialog button row of an outside UI library (not available): Help on the left;
 * Apply and Cancel on the right.
 */
package oracle.bali.ewt.button;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;

public class DialogButtonBar extends JPanel
{
    public static final Object CONSTRAINT_HELP = "HELP";
    public static final Object CONSTRAINT_APPLY = "APPLY";
    public static final Object CONSTRAINT_CANCEL = "CANCEL";

    private final JPanel m_left = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JPanel m_right = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    public DialogButtonBar()
    {
        super(new BorderLayout());
        super.addImpl(m_left, BorderLayout.WEST, -1);
        super.addImpl(m_right, BorderLayout.EAST, -1);
    }

    protected void addImpl(Component comp, Object constraints, int index)
    {
        if (constraints == CONSTRAINT_HELP)
            m_left.add(comp);
        else if (constraints == CONSTRAINT_APPLY)
            m_right.add(comp, 0);
        else if (constraints == CONSTRAINT_CANCEL)
            m_right.add(comp);
        else
            super.addImpl(comp, constraints, index);
    }
}
