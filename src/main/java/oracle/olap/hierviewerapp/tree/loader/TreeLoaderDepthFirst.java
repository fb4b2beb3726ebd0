/*
 * Builds a tree from nodes that arrive in depth-first order, each tagged with its level. The stack
 * holds the current chain of ancestors, so each node's parent is whatever sits on top of the stack
 * after trimming it to the node's level.
 */
package oracle.olap.hierviewerapp.tree.loader;

import java.util.Stack;

import oracle.olap.hierviewerapp.tree.model.DefaultNode;
import oracle.olap.hierviewerapp.tree.model.Node;
import oracle.olap.hierviewerapp.tree.model.Tree;

public class TreeLoaderDepthFirst extends TreeLoader
{

    private Stack<Node> stack;

    public TreeLoaderDepthFirst(Tree _tree)
    {
        super(_tree);
        stack = new Stack<Node>();
    }

    /**
     * Trace: level 1 on an empty stack has no parent, so it becomes a root and is pushed (size 1).
     * Level 2 then gets that node as parent and is pushed (size 2). Another level 2 pops back to
     * size 1, takes the level-1 node as parent and is pushed. A new level 1 empties the stack and
     * becomes another root.
     */
    public Node load(int level, Object nodeData)
    {
        Node parent = null;
        if (level > stack.size())
        {
            if (stack.size() > 0)
                parent = stack.peek();
        
        } else
        {
            // Pops until the stack holds only the ancestors above this level, at most level-1
            // entries.
            while(((level-1) < stack.size()) && stack.size() > 0)
                stack.pop();

            if (stack.size() > 0)
                parent = stack.peek();
        }        
        Node node = new DefaultNode(getTree(), parent, nodeData);
        if (parent == null)
            getTree().addRoot(node);
                
        if (level > stack.size())
            stack.push(node);
        
        return node;
    }
}
