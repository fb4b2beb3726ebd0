/*
 * Adapts a TreeTable to a tree-table model. Structure comes from Node children, cell values from
 * each node's ColumnData payload, and column count and names from the TreeTable. When the tree
 * does not have exactly one root, including when it has none, a placeholder root holds all real
 * roots so the model still has a single root.
 */
package oracle.olap.hierviewerapp.tree.model;

public class DefaultTreeTableModel extends AbstractTreeTableModel {
    
    private TreeTable tree;
    
    public DefaultTreeTableModel(TreeTable tree) {
        this.tree = tree;

        // Example: roots A and B become children of DUMMY_ROOT, while a lone root A is used
        // directly.
        if (tree.getRoots().size() != 1) {
            Node dummyRoot = new DefaultNode(tree, null, "DUMMY_ROOT");
            
            for (Node root : tree.getRoots()) {
                dummyRoot.addChild(root);
            }
            setRoot(dummyRoot);
        } else {
            Node rootNode = tree.getRoots().get(0);
            setRoot(rootNode);
        }
    }

    @Override
    public Object getChild(Object node, int index) {
        return ((Node)node).getChild(index);
    }

    @Override
    public int getChildCount(Object node) {
        return ((Node)node).getChildren().size();
    }

    @Override
    public Object getValueAt(Object onode, int col) {
        Node<ColumnData> node = (Node<ColumnData>)onode;
        ColumnData nodeData = (ColumnData) node.getUserObject();
        return nodeData.getData(col);
    }
    
    @Override
    public int getColumnCount() {
        return tree.getColumnCount();
    }
    
    @Override
    public String getColumnName(int i) {
        return tree.getColumnName(i);
    }
    
     @Override
    public Class getColumnClass(int column) {
        // Column 0 is reported as TreeTableModel.class and every other column as Object.class.
        if (column == 0) {
            return TreeTableModel.class;
        }
        return Object.class;
    }
}
