package oracle.validate.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import oracle.validate.TestDatabase;
import oracle.validate.connection.ConnectionManager;

class DataValidateAppTest
{
    private static Dialog showing(String title) throws Exception
    {
        for (int i = 0; i < 100; i++)
        {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog)w).getTitle()))
                    return (Dialog)w;
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    private static <T> List<T> find(Container c, Class<T> type, List<T> found)
    {
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                find((Container)child, type, found);
        }
        return found;
    }

    private static void login(String password) throws Exception
    {
        Dialog login = showing("Login");
        SwingUtilities.invokeAndWait(() -> {
            List<JTextComponent> fields = find(login, JTextComponent.class, new ArrayList<JTextComponent>());
            fields.get(0).setText("GLOBAL");
            fields.get(1).setText(password);
            fields.get(2).setText(TestDatabase.CONNECT_STRING);
            find(login, AbstractButton.class, new ArrayList<AbstractButton>()).get(0).doClick();
        });
    }

    @Test
    void wrongPasswordAsksAgainThenLoginShowsTheSchema() throws Exception
    {
        TestDatabase.connect();
        // as at a program start: not connected yet
        ConnectionManager.getInstance().setConnection(null);
        DataValidateApp.main(new String[0]);
        login("wrong");
        Dialog failed = showing("Connection Failed");
        SwingUtilities.invokeAndWait(() -> find(failed, AbstractButton.class, new ArrayList<AbstractButton>()).get(0).doClick());
        login("global");
        Frame frame = null;
        for (int i = 0; i < 100 && frame == null; i++, Thread.sleep(100))
            for (Frame f : Frame.getFrames())
                if (f.isShowing() && "Data Validation for Schema GLOBAL".equals(f.getTitle()))
                    frame = f;
        assertEquals("Data Validation for Schema GLOBAL", frame.getTitle());
        frame.dispose();
    }
}
