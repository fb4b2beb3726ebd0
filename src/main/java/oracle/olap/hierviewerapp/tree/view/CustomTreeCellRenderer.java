/*
 * Renders tree rows, replacing the default icon with a custom folder or leaf icon when one is set,
 * and draws non-focused Node values whose type is not EXISTING in blue.
 */
package oracle.olap.hierviewerapp.tree.view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import oracle.olap.hierviewerapp.tree.model.Node;
import oracle.olap.hierviewerapp.tree.model.NodeType;

public class CustomTreeCellRenderer extends DefaultTreeCellRenderer {

	private Icon folderIcon;

	private Icon leafIcon;

	@Override
	public void setLeafIcon(Icon leafIcon) {
		// Stores the icon in this class's own field rather than the inherited one, so a null value
		// keeps the default leaf icon.
		this.leafIcon = leafIcon;
	}

	public void setFolderIcon(Icon folderIcon) {
		this.folderIcon = folderIcon;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		// The base call sets text, colours and the default icon first; the overrides below must
		// follow it or they would be replaced.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
				row, hasFocus);

		if (leaf) {
			if (leafIcon != null) {
				setIcon(leafIcon);
			}
		} else {
			if (folderIcon != null) {
				setIcon(folderIcon);
			}
		}
		if (value instanceof Node) {
			Node node = (Node) value;
			// Focused cells keep the foreground chosen by the base renderer.
			if (node.getNodeType() != NodeType.EXISTING && !hasFocus) {
				setForeground(Color.BLUE);
			}
		}
		return this;
	}
}
