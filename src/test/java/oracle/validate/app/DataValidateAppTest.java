/*
 * Checks the standalone program end to end. One test drives Gui.app() through a refused login and
 * then an accepted one, and reads the main frame's title. The other sends a typed '.' straight to
 * each login field and records which fields consume it. Gui.app() keeps its panel in a static
 * field, so the window opened here is the one the later tests reuse.
 */
package oracle.validate.app;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

class DataValidateAppTest
{
    @Test
    void wrongPasswordAsksAgainThenLoginShowsTheSchema() throws Exception
    {
        // Gui.app() logs in with a wrong password first, clicks OK on "Connection Failed", then
        // logs in again.
        DataValidatePanel panel = Gui.app();
        // The frame is reached as the panel's window ancestor, and its title names the schema that
        // logged in.
        assertEquals("Data Validation for Schema GLOBAL", ((java.awt.Frame)SwingUtilities.getWindowAncestor(panel)).getTitle());
    }

    @Test
    void loginTakesTheDotOfAHostNameButNotOfAUserName() throws Exception
    {
        // There is one flag per text field, in the order Gui.find meets them: user name, password,
        // connection string.
        boolean[] refused = new boolean[3];
        // Building and driving the panel happens on the event thread, and invokeAndWait holds the
        // assertions until the loop has finished.
        SwingUtilities.invokeAndWait(() -> {
            LoginPanel login = new LoginPanel(new LoginDialog(null), new String[] {"", "", ""});
            for (int field = 0; field < 3; field++)
            {
                JTextComponent text = Gui.find(login, JTextComponent.class).get(field);
                // The event goes straight to the field's own listeners instead of through the
                // event queue. A listener that rejects the character consumes it, and the test
                // reads that as a refusal.
                KeyEvent dot = new KeyEvent(text, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '.');
                for (KeyListener listener : text.getKeyListeners())
                    listener.keyTyped(dot);
                refused[field] = dot.isConsumed();
            }
        });
        // user name, password, connection string
        assertArrayEquals(new boolean[] {true, false, false}, refused);
        // a field built with its text keeps it
        assertEquals("GLOBAL", new RestrictedTextField("GLOBAL").getText());
        // Both constructors are checked, so each must keep the text it was given.
        assertEquals("GLOBAL", new RestrictedTextField("GLOBAL", 30).getText());
    }
}
