/*
 * Builds Swing popup menus from an Actions tree and sends clicks to ActionHandler objects.
 * getPopupMenu walks the root Menu's children and recurses through getMenu for nested menus. Each
 * JMenuItem gets this handler as its listener and the item's action name as its command. On a
 * click, actionPerformed fills a Context through the ContextCallback, looks up the handler class
 * for the command in Actions, and creates it by reflection, caching instances by class name.
 * actions must be set first, through a constructor or addActions.
 */
package oracle.olap.hierviewerapp.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.olap.hierviewerapp.JavaXMLBind;
import oracle.olap.hierviewerapp.actions.data.Actions;
import oracle.olap.hierviewerapp.actions.data.Menu;
import oracle.olap.hierviewerapp.actions.data.MenuItem;
import oracle.olap.hierviewerapp.actions.data.MenuSeparator;
import oracle.olap.hierviewerapp.context.Context;
import oracle.olap.hierviewerapp.context.ContextCallback;

public class PopupMenuHandler implements ActionListener
{
    /**
     * Set only by the XML-loading constructor.
     */
    private ContextCallback contextCallback;
    private Actions actions;
    /**
     * Handler instances cached by class name, so each successfully created class is instantiated
     * once per PopupMenuHandler.
     */
    private Map<String, ActionHandler> classMap;
    /**
     * Reads the XML resource relative to clazz and binds it into the actions.data classes, with
     * this handler passed as the binding target.
     */
    public PopupMenuHandler(Class clazz, String xmlFileName, ContextCallback contextCallback) throws Exception
    {
        this.contextCallback = contextCallback;
        String xml = JavaXMLBind.LoadDocument(clazz, xmlFileName);
        Class actionsClass = Actions.class;
        String packageName = "oracle.olap.hierviewerapp.actions.data";
        JavaXMLBind.BindToJavaStr(xml, packageName, this);
        classMap = new HashMap<String, ActionHandler>();
    }
    public PopupMenuHandler(Actions actions)
    {
        this.actions = actions;
        classMap = new HashMap<String, ActionHandler>();
    }
    public void addActions(Actions actions)
    {
        this.actions = actions;
    }
    public JPopupMenu getPopupMenu()
    {
        JPopupMenu popupMenu = new JPopupMenu();
        Menu menus = actions.getMenu();
        for(Iterator i = menus.getMenus().iterator();i.hasNext();)
        {
            Object m = i.next();
            if(m instanceof MenuItem)
            {
                MenuItem menu = (MenuItem)m;
                // A MenuItem with null or empty text is drawn as a separator rather than a blank
                // item.
                if(menu.getText() == null || menu.getText().length() <= 0)
                {
                    popupMenu.addSeparator();
                }
                else
                {
                    JMenuItem mi = addMenuItem(menu);
                    popupMenu.add(mi);
                }
            }
            if(m instanceof MenuSeparator)
            {
                popupMenu.addSeparator();
            }
            if(m instanceof Menu)
            {
                Menu subMenus = (Menu)m;
                JMenu jmenus = getMenu(subMenus);
                popupMenu.add(jmenus);
            }
        }
        return popupMenu;
    }
    private JMenu getMenu(Menu menus)
    {
        // Same walk as getPopupMenu, but builds a JMenu titled with the Menu's text and recurses
        // for any depth of nesting.
        JMenu jmenu = new JMenu(menus.getText());
        for(Iterator i = menus.getMenus().iterator();i.hasNext();)
        {
            Object m = i.next();
            if(m instanceof MenuItem)
            {
                MenuItem menu = (MenuItem)m;
                if(menu.getText() == null || menu.getText().length() <= 0)
                {
                    jmenu.addSeparator();
                }
                else
                {
                    JMenuItem mi = addMenuItem(menu);
                    jmenu.add(mi);
                }
            }
            if(m instanceof MenuSeparator)
            {
                jmenu.addSeparator();
            }
            if(m instanceof Menu)
            {
                Menu subMenus = (Menu)m;
                JMenu subMenu = getMenu(subMenus);
                jmenu.add(subMenu);
            }
        }
        return jmenu;
    }
    private JMenuItem addMenuItem(MenuItem menuItem)
    {
        JMenuItem mi = new JMenuItem(menuItem.getText());
        mi.addActionListener(this);
        // The action command carries the action name, which actionPerformed uses to find the
        // handler class.
        mi.setActionCommand(menuItem.getAction());
        return mi;
    }
    public void actionPerformed(ActionEvent e)
    {
        Context context = new Context();
        // The action is set before the callback runs, so the callback can read it while filling
        // the context.
        context.setAction(e.getActionCommand());
        contextCallback.setupContext(context);
        String actionCommand = e.getActionCommand();
        String className = actions.getActionClass(actionCommand);
        // HashMap accepts a null key, so an action with no class mapping returns null here and
        // nothing runs.
        ActionHandler ah = classMap.get(className);
        if(ah == null && className != null)
        {
            try
            {
                // Needs an accessible no-argument constructor. A failure is printed and the click
                // is ignored. An object that is not an ActionHandler is not cached, so reflection
                // repeats on the next click.
                Class clazz = Class.forName(className);
                Object obj = clazz.newInstance();
                if(obj instanceof ActionHandler)
                {
                    ah = (ActionHandler)obj;
                    classMap.put(className, ah);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        // The handler receives the JMenuItem that fired as its source.
        if(ah != null) ah.handle(e.getSource(), context);
    }
}
