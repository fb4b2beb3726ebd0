/*
 * Holds a forest of Nodes, level names by depth, a log of edits, and links to an optional
 * background loader and a VirtualTreeModel. Edit methods append a TreeChange before they change
 * the structure. Removing a root goes through the model so Swing views get removal events, so the
 * model must be set, by the constructor or by setModel, before a root is removed. Lookups walk the
 * roots in list order, depth first, and return the first hit; the depth-bounded lookup also caches
 * its last result.
 */
package oracle.olap.hierviewerapp.tree.model;

import java.util.ArrayList;
import java.util.List;

import oracle.olap.hierviewerapp.searchbar.SearchOptions;
import oracle.olap.hierviewerapp.tree.loader.TreeLoader;

public class Tree {

    private List<Node> roots = new ArrayList<Node>();
    /**
     * Stored as given by setCount and never recomputed from the nodes.
     */
    private int count;
    private Node lastFoundNode;
    private List<String> levelNames = new ArrayList<String>();
    private TreeLoader treeLoader;
    private VirtualTreeModel treeModel;
    /**
     * Holds edits in the order they were made; getChanges returns this same list, not a copy.
     */
    private List<TreeChange> treeChangeLog;


    public Tree(TreeLoader treeLoader, VirtualTreeModel treeModel) {
        this.treeLoader = treeLoader;
        this.treeModel = treeModel;
        treeChangeLog = new ArrayList<TreeChange>();
    }

    public Tree() {
        treeChangeLog = new ArrayList<TreeChange>();
    }

    public void setModel(VirtualTreeModel treeModel) {
        this.treeModel = treeModel;
    }

    /**
     * Appends to any names already present, so calling it twice joins both lists.
     */
    public void setLevelNames(List<String> levelNames) {
        this.levelNames.addAll(levelNames);
    }

    /**
     * Depths past the end of the list give null.
     */
    public String getLevelName(int depth) {
        if (depth < levelNames.size())
            return levelNames.get(depth);
        return null;
    }

    public void addRoot(Node root) {
        roots.add(root);
    }
    public void removeRoot(Node root) {
        roots.remove(root);
    }
    /**
     * Returns the live list, so changes a caller makes to it change the tree's roots.
     */
    public List<Node> getRoots() {
        return roots;
    }

    public boolean isMultipleRoots() {
        return roots.size() > 1;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public List<TreeChange> getChanges() {
        return treeChangeLog;
    }

    public void logPropertyChange(Node node, String propertyName) {
        treeChangeLog.add(new TreeChange(node, TreeChange.Type.SET_PROPERTY, propertyName));
    }

   public void logNewNodeChange(Node newNode) {
        treeChangeLog.add(new TreeChange(newNode, TreeChange.Type.NEW));
   }
   
   public void moveNodeChange(Node sourceNode, Node targetNode) {
       // a node that is still new only gets its target updated
       for (TreeChange tc : treeChangeLog) {
           if (tc.getType() == TreeChange.Type.NEW && tc.getNode().equals(sourceNode)) {
               tc.setNode2(targetNode);
               return;
           }
       }
       treeChangeLog.add(new TreeChange(sourceNode, targetNode, TreeChange.Type.MOVE));
   }
   
   public void logRenameNode(Node node) {
       treeChangeLog.add(new TreeChange(node, TreeChange.Type.RENAME));
   }
   
   public void removeAllNode(Node node) {
       treeChangeLog.add(new TreeChange(node, TreeChange.Type.REMOVEALL));
       removeNodeAndChildren(node);
   }
   
   public void removeNode(Node node) {
       treeChangeLog.add(new TreeChange(node, TreeChange.Type.REMOVE));
       removeNodeOnly(node);
   }
   
   /**
    * A root is removed from the model and from the root list, and its children become roots. A
    * non-root is only detached from its parent and takes its subtree with it.
    */
   private void removeNodeAndChildren(Node node) {
       
        Node parent = node.getParent();
        
        if (parent == null) {
            treeModel.removeNodeFromParent(node);
            removeRoot(node);
        
            List<Node> childNodes = node.getChildren();
            for (Node childNode : childNodes) {
                addRoot(childNode);
            }
        } else {
            parent.removeChild(node);
        }
       
   }   

   /**
    * For a non-root, each child is added to the roots and marked MOVED. For a root, the node
    * leaves the model and the root list, and its children become roots.
    */
   private void removeNodeOnly(Node node) {
       
        Node parent = node.getParent();
        
        if (parent != null) {
            parent.removeChild(node);

            List<Node> childNodes = node.getChildren();
            for (Node childNode : childNodes) {
                roots.add(childNode);
                childNode.setNodeType(NodeType.MOVED);
            }
        } else {
            treeModel.removeNodeFromParent(node);
            removeRoot(node);
        
            List<Node> childNodes = node.getChildren();
            for (Node childNode : childNodes) {
                addRoot(childNode);
            }
        }
       
   }   
  
    /**
     * Blocks until the loader reports this depth loaded; with no loader it returns at once.
     */
    public void waitTillDepthLoaded(int depth) {
        if (treeLoader != null) {
            treeLoader.waitTillDepthLoaded(depth);
        }

    }

    public void setTreeLoader(TreeLoader treeLoader) {
        this.treeLoader = treeLoader;
    }

    public TreeLoader getTreeLoader() {
        return treeLoader;
    }

    /**
     * Current recursion depth for findNodeDepthFirst(Node, Object, int). It is static, so every
     * Tree instance shares it.
     */
    private static int depthCount = 0;

    /**
     * The last hit is checked first, by comparing its user object to key and its depth to depth.
     */
    public Node findNode(Object key, int depth) {
        depthCount = 0;
        if (lastFoundNode != null) {
            if (lastFoundNode.getUserObject().equals(key) && lastFoundNode.getDepth() == depth)
                return lastFoundNode;
        }
        
        for (Node root : roots) {
            Node node = findNodeDepthFirst(root, key, depth);
            if (node != null) {
                lastFoundNode = node;
                return node;
            }
        }
        return null;
    }

    /**
     * Matches only when the running depth equals depth, and stops descending once past it.
     * Example: for depth 2, grandchildren are compared and their own children are never visited.
     */
    public Node findNodeDepthFirst(Node node, Object key, int depth) {
        if (depthCount == depth && node.equals(key))
            return node;

        if (depthCount > depth)
            return null;

        List<Node> childNodes = node.getChildren();
        for (Node childNode : childNodes) {
            depthCount++;
            Node fnode = findNodeDepthFirst(childNode, key, depth);
            depthCount--;
            if (fnode != null) {
                return fnode;
            }
        }
        return null;
    }

    /**
     * Shorthand for an exact key search with no search options.
     */
    public Node findNode(Object key) {
        return findNode("KEY", key, null);
    }

    public Node findNode(String property, Object key, SearchOptions searchOptions) {
        for (Node root : roots) {
            Node node = findNodeDepthFirst(root, property, key, searchOptions);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    /**
     * Pre-order search: each node is tested before its children, and the first match found wins.
     */
    public Node findNodeDepthFirst(Node node, String property, Object key, SearchOptions searchOptions) {
        if (node.matches(property, key, searchOptions))
            return node;

        List<Node> childNodes = node.getChildren();
        for (Node childNode : childNodes) {
            Node fnode = findNodeDepthFirst(childNode, property, key, searchOptions);
            if (fnode != null) {
                return fnode;
            }
        }
        return null;
    }

    public void print() {
        for (Node root : roots) {
            root.print(0);
        }
    }
}
