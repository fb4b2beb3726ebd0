package oracle.olap.hierviewerapp.tree.model;

/**
 * Edit state of a node; loaded nodes are EXISTING.
 */
public enum NodeType {
    EXISTING, NEW, MOVED, REMOVED
}
