package oracle.validate.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DataValidateAppTest
{
    @Test
    void wrongPasswordAsksAgainThenLoginShowsTheSchema() throws Exception
    {
        // Gui.app() logs in with a wrong password first, clicks OK on "Connection Failed", then
        // logs in again.
        DataValidatePanel panel = Gui.app();
        assertEquals("Data Validation for Schema GLOBAL", ((java.awt.Frame)SwingUtilities.getWindowAncestor(panel)).getTitle());
    }
}
