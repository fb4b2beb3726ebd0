/*
 * Loads a popup menu from the test-actions.xml resource beside this class and checks its entries,
 * including a More submenu. It then clicks two items: each click passes its action name to the
 * setup callback and reaches Handler, which records the action and the clicked item's text.
 */
package oracle.olap.hierviewerapp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

import oracle.olap.hierviewerapp.actions.ActionHandler;
import oracle.olap.hierviewerapp.actions.PopupMenuHandler;
import oracle.olap.hierviewerapp.context.Context;

class PopupMenuHandlerTest
{
    /**
     * The list is static because Handler instances are created by the menu handler, not by the
     * test, and their results must still reach the assertions.
     */
    static final List<String> s_handled = new ArrayList<String>();

    public static class Handler implements ActionHandler
    {
        public void handle(Object source, Context context)
        {
            s_handled.add(context.getAction() + " " + ((JMenuItem)source).getText());
        }
    }

    @Test
    void buildsThePopupFromXmlAndReachesTheNamedHandler() throws Exception
    {
        List<String> setUp = new ArrayList<String>();
        PopupMenuHandler handler = new PopupMenuHandler(PopupMenuHandlerTest.class,
            "test-actions.xml", context -> setUp.add(context.getAction()));
        JPopupMenu popup = handler.getPopupMenu();
        assertEquals(3, popup.getComponentCount());
        JMenuItem expand = (JMenuItem)popup.getComponent(0);
        JMenu more = (JMenu)popup.getComponent(2);
        assertEquals("Expand", expand.getText());
        assertEquals("More", more.getText());

        expand.doClick();
        ((JMenuItem)more.getMenuComponent(0)).doClick();
        assertEquals(List.of("EXPAND", "COLLAPSE"), setUp);
        assertEquals(List.of("EXPAND Expand", "COLLAPSE Collapse"), s_handled);
    }
}
