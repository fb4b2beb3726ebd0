/*
 * Shows a hierarchy as a table whose tree column is painted by one JTree that is sized to the full
 * table height and shifted so each row's slice lands in its cell. The table and tree share one
 * list selection model, and tooltips are delegated to an optional manager.
 */
package oracle.olap.hierviewerapp.tree.view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;

import oracle.olap.hierviewerapp.tree.model.DefaultTreeTableModel;
import oracle.olap.hierviewerapp.tree.model.Node;
import oracle.olap.hierviewerapp.tree.model.TreeTable;
import oracle.olap.hierviewerapp.tree.model.TreeTableModel;

public class JTreeTable extends JTable {

	private TreeTableCellRenderer jTree;

	private TreeTableModel treeTableModel;

	private JTreeTableToolTipManager toolTipManager;

	public JTreeTable() {

		init();
	}

	public JTreeTable(TreeTableModel treeTableModel) {
		// Set before init so the tree renderer is built on this model.
		this.treeTableModel = treeTableModel;
		init();
		setModel(treeTableModel);
	}

	public JTreeTable(TreeTable treeTable) {
		init();
		setModel(treeTable);
	}

	private void init() {
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setCellSelectionEnabled(true);

		jTree = new TreeTableCellRenderer(treeTableModel);

		// Share the tree's list selection model with the table
		jTree.setSelectionModel(new DefaultTreeSelectionModel() {
			{
				// Runs after the base constructor has created listSelectionModel, handing it to
				// the table so the table and the tree use one selection model.
				initSelectionModel();
			}

			private void initSelectionModel() {
				JTreeTable.this.setSelectionModel(listSelectionModel);
			}
		});

		// Equal row heights let paint's offset line tree rows up with table rows.
		jTree.setRowHeight(getRowHeight());
		jTree.setShowsRootHandles(true);

		Icon folderIcon = new ImageIcon(getClass().getResource("folder.png"));

		Icon leafIcon = new ImageIcon(getClass().getResource("member.png"));

		jTree.setLeafIcon(leafIcon);
		jTree.setFolderIcon(folderIcon);

		// Cells of any column whose class is TreeTableModel use this tree renderer and editor.
		setDefaultRenderer(TreeTableModel.class, jTree);
		setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());

		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));

	}

	@Override
	public int getEditingRow() {
		// Reports no editing row for the tree column, so the table keeps painting that cell
		// through the renderer.
		return (getColumnClass(editingColumn) == TreeTableModel.class) ? -1
				: editingRow;
	}

	public void setModel(TreeTableModel treeTableModel) {

		// The table model is an adapter over the tree model and this JTree; the JTree itself gets
		// the raw model.
		super
				.setModel(new TreeTableModelAdapter(treeTableModel,
						this.jTree));

		jTree.setModel(treeTableModel);
		Object rootobj = treeTableModel.getRoot();
		if (rootobj instanceof Node) {
			Node root = (Node) rootobj;
			// A root whose user object equals DUMMY_ROOT is hidden, so its children show as
			// top-level rows.
			if (root.getUserObject().equals("DUMMY_ROOT")) {
				jTree.setRootVisible(false);
			}
		}
		if (getParent() != null) {
			getParent().invalidate();
		}
		invalidate();
	}

	public void setModel(TreeTable treeTable) {
		treeTableModel = new DefaultTreeTableModel(treeTable);
		setModel(treeTableModel);
	}

	public void setLeafIcon(Icon leafIcon) {
		jTree.setLeafIcon(leafIcon);
	}

	public void setFolderIcon(Icon folderIcon) {
		jTree.setFolderIcon(folderIcon);
	}

	public void expandAll(boolean b) {

		// The row count is reread each pass, so expanding reaches rows revealed by earlier
		// expansions, while collapsing skips the rows it hides; with two children under an
		// expanded root, collapsing row 0 leaves one row and the loop ends.
		for (int i = 0; i < jTree.getRowCount(); i++) {
			if (b) {
				jTree.expandRow(i);
			} else {
				jTree.collapseRow(i);
			}
		}
	}

	public void setToolTipManager(JTreeTableToolTipManager toolTipManager) {
		this.toolTipManager = toolTipManager;
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		if (toolTipManager != null) {
			// With no manager set, null is returned and no tooltip shows.
			int row = this.rowAtPoint(event.getPoint());
			int column = this.columnAtPoint(event.getPoint());
			return toolTipManager.getCellToolTipValue(this, column, row);
		}
		return null;
	}

	public class TreeTableCellRenderer extends JTree implements
			TableCellRenderer {
		private CustomTreeCellRenderer tc;

		/**
		 * Table row last passed to getTableCellRendererComponent, read by paint.
		 */
		private int visibleRow;

		public TreeTableCellRenderer(final TreeModel model) {
			super(model);

			tc =  new CustomTreeCellRenderer();

			setCellRenderer(tc);
		}

		public void setLeafIcon(final Icon leafIcon) {
			tc.setLeafIcon(leafIcon);
		}

		public void setFolderIcon(final Icon folderIcon) {
			tc.setFolderIcon(folderIcon);
		}

		// The tree always spans the full height of the table
		@Override
		public void setBounds(final int x, final int y, final int w,
				final int h) {
			// The tree is laid out whole at y 0, and paint picks the row to show.
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		// Shift painting so the row being rendered lands in the cell
		@Override
		public void paint(final Graphics g) {
			// For row 3 with a row height of 16, painting shifts up 48 pixels.
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(final JTable table,
				final Object value, final boolean isSelected,
				final boolean hasFocus, final int row, final int column) {

			if (isSelected)
				setBackground(table.getSelectionBackground());
			else
				setBackground(table.getBackground());

			visibleRow = row;
			return this;
		}
	}

	public class TreeTableCellEditor extends AbstractCellEditor implements
			TableCellEditor {
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int r, int c) {
			// Editing the tree column hands the shared JTree to the table.
			return jTree;
		}
	}
}
