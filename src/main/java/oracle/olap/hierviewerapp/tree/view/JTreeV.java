/*
 * Wraps JTree with one shared renderer for the folder and leaf icons, whole-tree expand and
 * collapse, and a search that selects a matching node and scrolls to it. Root visibility is
 * recomputed on every model change.
 */
package oracle.olap.hierviewerapp.tree.view;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.olap.hierviewerapp.searchbar.SearchOptions;
import oracle.olap.hierviewerapp.tree.model.Node;
import oracle.olap.hierviewerapp.tree.model.VirtualTreeModel;

/**
 * The hierarchy viewer's tree: custom node icons, expand and collapse all, search, and a hidden
 * synthetic root where the model has several roots.
 */
public class JTreeV extends JTree {
    private CustomTreeCellRenderer renderer = new CustomTreeCellRenderer();

    public JTreeV(TreeModel model) {
        super(model);
        setCellRenderer(renderer);
        setModel(model);
    }

    public void setContextProperty(String name, Object value) {
        putClientProperty(name, value);
    }

    public void setFolderIcon(Icon icon) {
        renderer.setFolderIcon(icon);
    }

    public void setLeafIcon(Icon icon) {
        renderer.setLeafIcon(icon);
    }

    @Override
    public void setModel(TreeModel model) {
        super.setModel(model);
        setRootVisible(!(model instanceof VirtualTreeModel && ((VirtualTreeModel)model).isMultipleRoot()));
    }

    public void expandAll() {
        // getRowCount is read again on each pass, so rows revealed by expanding row r are reached
        // and expanded as well.
        for (int row = 0; row < getRowCount(); row++)
            expandRow(row);
    }

    public void collapseAll() {
        // Works bottom-up, so collapsing a row removes only rows already visited and the indexes
        // still to come stay valid.
        for (int row = getRowCount() - 1; row >= 0; row--)
            collapseRow(row);
    }

    /** Selects and shows the first node whose property matches the text; false if none does. */
    public boolean find(String property, String text, SearchOptions searchOptions) {
        Node node = ((VirtualTreeModel)getModel()).findNode(property, text, searchOptions);
        if (node == null)
            return false;
        Object root = getModel().getRoot();
        List<Object> path = new ArrayList<Object>();
        // Walks up through the parents but stops at a direct child of the root, because real roots
        // listed under a synthetic root have a null parent. For example, a real root R gives [R],
        // and then [root, R].
        for (Node n = node; n != null; n = n.getParent()) {
            path.add(0, n);
            if (n == root || getModel().getIndexOfChild(root, n) >= 0)
                break;
        }
        if (path.get(0) != root)
            path.add(0, root);
        TreePath treePath = new TreePath(path.toArray());
        setSelectionPath(treePath);
        scrollPathToVisible(treePath);
        return true;
    }
}
