/*
 * A menu tree node: display text plus an insertion-ordered, untyped list of MenuItem, nested Menu
 * and MenuSeparator children.
 */
package oracle.olap.hierviewerapp.actions.data;

import java.util.ArrayList;
import java.util.List;

public class Menu
{
    private List menus;
    private String text;
    public Menu()
    {
        super();
        menus = new ArrayList();
    }
    /**
     * Returns the live list, not a copy.
     */
    public List getMenus()
    {
        return menus;
    }
    public void addMenuItem(MenuItem menuItem)
    {
        menus.add(menuItem);
    }
    public void addMenu(Menu subMenu)
    {
        menus.add(subMenu);
    }
    public void addMenuSeparator(MenuSeparator ms)
    {
        menus.add(ms);
    }
    public void setText(String text)
    {
        this.text = text;
    }
    public String getText()
    {
        return text;
    }
}
