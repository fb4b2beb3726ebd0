package oracle.validate.app;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.validate.TestDatabase;
import oracle.validate.connection.ConnectionManager;

/** Drives the standalone program's windows as a user does: one session per test run. */
final class Gui
{
    private static DataValidatePanel s_panel;

    /** Starts the program on the sample model GLOBAL; the first login uses a wrong password. */
    static synchronized DataValidatePanel app() throws Exception
    {
        if (s_panel != null)
            return s_panel;
        TestDatabase.sampleModel();
        // as at a program start: not connected yet
        ConnectionManager.getInstance().setConnection(null);
        DataValidateApp.main(new String[0]);
        login("wrong");
        click(showing("Connection Failed"), "OK");
        login("global");
        for (int i = 0; i < 100 && s_panel == null; i++, Thread.sleep(100))
            for (Frame f : Frame.getFrames())
                if (f.isShowing() && "Data Validation for Schema GLOBAL".equals(f.getTitle()))
                    s_panel = (DataValidatePanel)((JFrame)f).getContentPane().getComponent(0);
        return s_panel;
    }

    /** The showing dialog whose title starts with one of the titles. */
    static Dialog showing(String... titles) throws Exception
    {
        for (int i = 0; i < 200; i++)
        {
            for (Window w : Window.getWindows())
                for (String title : titles)
                    if (w instanceof Dialog && w.isShowing() && ((Dialog)w).getTitle().startsWith(title))
                        return (Dialog)w;
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + String.join(" or ", titles));
    }

    static <T> List<T> find(Container c, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(find((Container)child, type));
        }
        return found;
    }

    /**
     * Clicks the button whose label starts with text (some labels go on with the chosen row); the
     * latch opens when its handler has returned.
     */
    static CountDownLatch click(Container c, String text) throws Exception
    {
        for (AbstractButton b : find(c, AbstractButton.class))
            if (b.getText().trim().startsWith(text))
                return later(b::doClick);
        throw new AssertionError("no button " + text);
    }

    /** The showing component of a type, e.g. the model panel of the selected model. */
    static <T extends Component> T showingPart(Class<T> type) throws Exception
    {
        for (T part : find(app(), type))
            if (part.isShowing())
                return part;
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void type(Container c, int field, String text) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> find(c, JTextComponent.class).get(field).setText(text));
    }

    private static void login(String password) throws Exception
    {
        Dialog login = showing("Login");
        type(login, 0, "GLOBAL");
        type(login, 1, password);
        type(login, 2, TestDatabase.CONNECT_STRING);
        click(login, "OK");
    }

    /** Selects the node at the path of labels below the root, e.g. ("GLOBAL", "All Messages"). */
    static DefaultMutableTreeNode select(String... labels) throws Exception
    {
        Tree tree = find(app().getTreePanel(), Tree.class).get(0);
        DefaultMutableTreeNode[] node = {(DefaultMutableTreeNode)tree.getModel().getRoot()};
        SwingUtilities.invokeAndWait(() -> {
            TreePath path = new TreePath(node[0]);
            for (String label : labels)
                for (int i = 0; i < node[0].getChildCount(); i++)
                    if (label.equals(((DefaultMutableTreeNode)node[0].getChildAt(i)).getUserObject()))
                    {
                        node[0] = (DefaultMutableTreeNode)node[0].getChildAt(i);
                        path = path.pathByAddingChild(node[0]);
                        break;
                    }
            tree.setSelectionPath(path);
        });
        return node[0];
    }

    /** Chooses a popup command of the tree; the latch opens when the command has returned. */
    static CountDownLatch command(String actionCommand) throws Exception
    {
        return command(app().getTreePanel(), actionCommand);
    }

    /** Chooses a command of a panel's menu; the latch opens when the command has returned. */
    static CountDownLatch command(java.awt.event.ActionListener panel, String actionCommand) throws Exception
    {
        return later(() -> panel.actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, actionCommand)));
    }

    /**
     * Runs a user action on the event thread without waiting, since it may open a modal dialog;
     * the latch opens when it has returned.
     */
    private static CountDownLatch later(Runnable action)
    {
        CountDownLatch done = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            try
            {
                action.run();
            } finally
            {
                done.countDown();
            }
        });
        return done;
    }

    /** Selects the row of a table whose cell in the column holds the value. */
    static void selectRow(JTable table, int column, String value) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < table.getRowCount(); row++)
                if (value.equals(table.getValueAt(row, column)))
                    table.changeSelection(row, column, false, false);
        });
    }

    static void await(CountDownLatch done) throws Exception
    {
        if (!done.await(60, TimeUnit.SECONDS))
            throw new AssertionError("command still running");
        SwingUtilities.invokeAndWait(() -> { });
    }

    private Gui()
    {
    }
}
