/*
 * Shows data-validation models as a three-level Swing tree: a root, one node per model, and ten
 * report leaves under each model. Right-clicks and Shift F10 on a node open context menus whose
 * commands create, copy, import, synchronize, export, delete, validate and browse models.
 * Selections go to a TreeSelection collaborator, and the node last acted on is kept in
 * m_currentTreeNode, which most commands read to find their model. Long operations run on
 * background threads behind a modal progress dialog held in m_progressStatusDialog, and tree node
 * additions made from those threads are routed onto the event dispatch thread.
 */
package oracle.validate.app;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.jdbc.OracleConnection;
import oracle.olap.hierviewerapp.db.Database;
import oracle.olap.hierviewerapp.hierarchyviewer.HierarchyStarLoader;
import oracle.olap.hierviewerapp.hierarchyviewer.HierarchyViewerDialog;
import oracle.olap.hierviewerapp.olapmetadata.DataValidationMetadataReader;
import oracle.olap.hierviewerapp.olapmetadata.Dimension;
import oracle.olap.hierviewerapp.olapmetadata.DimensionHierarchy;
import oracle.olap.hierviewerapp.olapmetadata.DimensionHierarchyLevel;
import oracle.olap.hierviewerapp.olapmetadata.Schema;
import oracle.olap.hierviewerapp.util.jdbc.DatabaseImpl;
import oracle.validate.connection.ConnectionManager;
import oracle.validate.csv.ExportCSVDialog;
import oracle.validate.csv.ExportCSVPanel;
import oracle.validate.csv.ExportToCSV;
import oracle.validate.csv.ImportFromCSV;
import oracle.validate.filter.FilterDialog;
import oracle.validate.filter.FilterPanel;
import oracle.validate.olap.model.AWDO;
import oracle.validate.olap.model.DatabaseDO;
import oracle.validate.olap.model.DimensionDO;
import oracle.validate.olap.model.HierarchyDO;
import oracle.validate.olap.model.ValidateModelDO;
import oracle.validate.olap.model.ValidateTopDO;
import oracle.validate.query.QueryManager;
import oracle.validate.reader.ModelReader;
import oracle.validate.util.Logger;
import oracle.validate.util.MiscUtils;
import oracle.validate.writer.CreateSchemaObjects;
import oracle.validate.writer.ModelWriter;
import oracle.validate.writer.ValidationWriter;

/**
 * The panel is itself the listener for its popup menu items, dispatching on action command
 * strings, and for its tree's selection. The command strings set in getPopupMenu must therefore
 * match the strings tested in actionPerformed.
 */
public class TreePanel extends JPanel implements ActionListener, TreeSelectionListener
{
    /**
     * Bound to Shift F10 on the root pane in valueChanged. It opens the same context menu as a
     * right-click, anchored at the selected row instead of the pointer.
     */
    Action                        showMenuAction;
    private Tree                  m_tree;
    private DefaultTreeModel      m_treeModel;
    /**
     * Root node labelled "Models", rebuilt by initializeTree. Selection, insertion and deletion
     * code treat its direct children as the model nodes and match them by their String user
     * objects, ignoring case.
     */
    private DefaultMutableTreeNode     m_top;
    /**
     * Receives selection and refresh calls. It is set through setTreeSelection after construction,
     * so it is still null while jbinit builds the tree.
     */
    private TreeSelection         m_treeSelection;
    private ValidateTopDO         m_validateTopDO;
    /**
     * Node the user last pressed or selected, or that auto-selection picked. getPopupMenu and most
     * commands take the model name from it: from its own label on a model node, or from its
     * parent's label on a report leaf.
     */
    private DefaultMutableTreeNode     m_currentTreeNode;
    private Component             m_parentComponent;
    /**
     * Replaced by each long-running command. Background code reads this field rather than a local
     * copy, so it disposes whichever dialog the field holds when it finishes.
     */
    private ProgressStatusDialog  m_progressStatusDialog;
    /**
     * Read by actionPerformed once the modal import or export dialog, which is given this panel,
     * has closed.
     */
    private String                m_importCSVFileName;
    private String                m_exportCSVFileName;
    /**
     * Root-pane maps, looked up on the first selection event rather than in the constructor,
     * because the panel has no root pane until it is placed in a window.
     */
    private ActionMap             m_actionMap;
    private InputMap              m_inputMap;
    /**
     * Icons loaded in jbinit and applied by MyTreeCellRenderer.
     */
    private ImageIcon             m_modelNodeImage;
    private ImageIcon             m_reportNodeImage;
    
    /**
     * Popup kinds passed to getPopupMenu: MODEL_MENU for a model node, VALIDATE_MENU for a report
     * leaf, and ROOT_MENU for the root or an empty tree.
     */
    private static final int      MODEL_MENU               = 1;
    private static final int      VALIDATE_MENU            = 2;
    private static final int      ROOT_MENU                = 3;
    
    /**
     * Each report label is the text of a leaf under every model node. getPopupMenu compares a
     * leaf's label with ALL_MESSAGE_REPORT and NONUNIQUE_MEMBERS_ACROSS_LEVEL, ignoring case, to
     * choose its menu. Changing a string therefore changes both what is displayed and that
     * matching.
     */
    public static final String    ALL_MESSAGE_REPORT       = "All Messages";
    public static final String    MEMBER_COUNT_REPORT      = "Distinct Members";
    public static final String    DISTINCT_DESCRIPTION_REPORT = "Distinct Members and Descriptions";
    public static final String    NONUNIQUE_MEMBERS_ACROSS_LEVEL = "Duplicate Members across Levels";
    public static final String    NULL_MEMBER_REPORT = "Rows with Null Members";
    public static final String    NULL_DESCRIPTION_REPORT = "Members with Null Descriptions";
    public static final String    MEMBERS_MULTIPLE_DESCRIPTION_REPORT = "Members with Multiple Descriptions";
    public static final String    DESCRIPTIONS_WITH_MULTIPLE_MEMBER_REPORT = "Descriptions with Multiple Members";
    public static final String    MEMBERS_WITH_MULTIPLE_PARENTS_REPORT = "Members with Multiple Parents";
    public static final String    DESCRIPTIONS_WITH_PARENTS_WITH_MULTIPLE_DESCRIPTION_REPORT = "Descriptions with Multiple Parent Descriptions";
    
    /**
     * m_validateTopDO must be assigned before jbinit, because initializeTree builds one node per
     * name from its getModelNames. When defaultNodeName is not null, it names the model node to
     * select first, matched ignoring case.
     */
    public TreePanel(ValidateTopDO validateTopDO,
                     Component parentComponent,
                     String defaultNodeName)
    {
        // Creates the Shift F10 action before jbinit runs. The icon fields cleared here are filled
        // again by jbinit.
        this.initFields();
        m_validateTopDO = validateTopDO;
        m_parentComponent = parentComponent;
        jbinit(defaultNodeName);
    }

    /**
     * valueChanged and the menu commands call the TreeSelection without a null check, so this must
     * be set before the user selects or right-clicks a node.
     */
    protected void setTreeSelection(TreeSelection treeSelection)
    {
        m_treeSelection = treeSelection;
    }
    
    /**
     * Replaces only the model source used by later menus and commands. The tree nodes already
     * built are not rebuilt here.
     */
    public void setValidateTopDO(ValidateTopDO validateTopDO)
    {
        m_validateTopDO = validateTopDO;
    }

    /**
     * Builds the tree from m_validateTopDO, makes the initial selection, wraps the tree in a
     * scroll pane that fills the panel, and installs the right-click handler. The initial
     * selection is made before this panel registers as a selection listener. It therefore does not
     * reach m_treeSelection, which is still null when this is called from the constructor.
     */
    protected void jbinit(String defaultNodeName)
    {
        MiscUtils miscUtils = new MiscUtils();
        m_modelNodeImage = miscUtils.getImage("/images/businessmodel.png");          
        m_reportNodeImage = miscUtils.getImage("/images/report_output.png");
        // One constraint object is reused. Weight 1.0 with BOTH fill lets first the tree's holder
        // panel and then the scroll pane take all free space from the top-left cell.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(0, 0, 0, 0);
        c.fill = GridBagConstraints.BOTH;
        
        this.setLayout(new GridBagLayout());
               
        // Create model tree root 
        DefaultMutableTreeNode rootModelNode = initializeTree();
        m_treeModel = new DefaultTreeModel(rootModelNode);
        m_treeModel.addTreeModelListener(new ValidateTreeModelListener());
        m_tree = new Tree(m_treeModel);
        // The renderer picks icons from each node's subtree height, using the two images loaded
        // just above.
        MyTreeCellRenderer myTreeCellRenderer = new MyTreeCellRenderer();
        m_tree.setCellRenderer(myTreeCellRenderer);

        if (defaultNodeName != null)
          this.autoSelectNode(defaultNodeName);
        else
          this.autoSelectFirstTreeNode();
        // The tree sits in a plain panel with a three-pixel left inset, and that panel, not the
        // tree, becomes the scroll pane's view.
        JPanel treeComponentPanel = new JPanel();
        treeComponentPanel.setLayout(new GridBagLayout());
        c.insets = new Insets(0, 3, 0, 0);
        treeComponentPanel.add(m_tree, c);
        c.gridy++;

        JScrollPane treeScrollPane = new JScrollPane(treeComponentPanel);
        c.gridy++;
        c.insets = new Insets(0, 0, 0, 0);
        this.add(treeScrollPane, c);
        // Single selection keeps getLastSelectedPathComponent and getSelectionPath pointing at the
        // one node the menus act on.
        m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        m_tree.addTreeSelectionListener(this);             
        this.setBackground(Color.WHITE);
        
        // Use MouseAdapter to create popup menu
        MouseListener ml = new MouseAdapter() {
          // Any press that hits a path makes that node m_currentTreeNode, even a left click. Only
          // a single right-button press on a row opens a menu. The menu kind follows
          // DefaultMutableTreeNode.getDepth, which is the height of the node's subtree, not its
          // distance from the root: a report leaf has depth 0, a model node 1, and the root of a
          // populated tree 2.
          public void mousePressed(MouseEvent e) 
          {
              // -1 when the click is not on a row
              int selRow = m_tree.getRowForLocation(e.getX(), e.getY());
              // Get the Tree Path
              TreePath selPath = m_tree.getPathForLocation(e.getX(), e.getY());
              if (selPath != null)
              {
                  DefaultMutableTreeNode node = (DefaultMutableTreeNode)selPath.getLastPathComponent();                
                  m_currentTreeNode = node;
                  if (selRow != -1) 
                  {
                      if(e.getClickCount() == 1) 
                      {
                          //-- Popup on right click --
                          if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) > 0) 
                          {                     
                                // Right-click selects the node too, so commands that act on the
                                // selection act on the clicked node.
                                m_tree.setSelectionPath(selPath);
                                // With no models the only node is the root, whose depth is 0 like
                                // a report leaf. The model-count test therefore picks ROOT_MENU
                                // before the depth tests can mistake it for a leaf.
                                if (((m_validateTopDO.getModels()).size() == 0) || (node.getDepth() == 2))
                                {
                                    JPopupMenu popup = getPopupMenu(ROOT_MENU);
                                    Point evtPoint = e.getPoint();
                                    evtPoint.translate(TreePanel.this.getX(), TreePanel.this.getY());
                                    // getSuitableLocation may move the point so the popup fits
                                    // inside the enclosing window. It returns coordinates relative
                                    // to e.getComponent(), where the popup is then shown.
                                    Point newPoint = TreePanel.getSuitableLocation(evtPoint, popup.getPreferredSize(), e.getComponent());
                                    popup.show(e.getComponent(), newPoint.x, newPoint.y);                              
                                }
                                else if (node.getDepth() == 0)
                                {
                                    // The cast relies on every node's user object being a String,
                                    // which holds for all nodes built in this class.
                                    Logger.logDebug("MousePressed ", "Node for menu is " + (String)node.getUserObject()); 
                                    JPopupMenu popup = getPopupMenu(VALIDATE_MENU);
                                    Point evtPoint = e.getPoint();
                                    evtPoint.translate(TreePanel.this.getX(), TreePanel.this.getY());
                                    Point newPoint = TreePanel.getSuitableLocation(evtPoint, popup.getPreferredSize(), e.getComponent());
                                    popup.show(e.getComponent(), newPoint.x, newPoint.y);
              
                                }
                                else if (node.getDepth() == 1)
                                {
                                    Logger.logDebug("MousePressed ", "Node for menu is " + (String)node.getUserObject());                  
                                    JPopupMenu popup = getPopupMenu(MODEL_MENU); 
                                    Point evtPoint = e.getPoint();
                                    evtPoint.translate(TreePanel.this.getX(), TreePanel.this.getY());
                                    Point newPoint = TreePanel.getSuitableLocation(evtPoint, popup.getPreferredSize(), e.getComponent());
                                    popup.show(e.getComponent(), newPoint.x, newPoint.y);
                                }                            
                            }                                                    
                      }                                     
                  }
              }
          }
          
      };
      m_tree.addMouseListener(ml);
    }  
    
    private void initFields()
    {
        // Wraps showMenu so the keyboard binding installed by valueChanged reuses the right-click
        // menu logic.
        this.showMenuAction = new AbstractAction() {
          public void actionPerformed(ActionEvent e) {
              showMenu();
          }
        };                  
        m_actionMap = null;
        m_inputMap = null;
        m_modelNodeImage = null;
        m_reportNodeImage = null;
    }
    
    /**
     * Keyboard counterpart of the right-click handler. It chooses the menu kind from
     * m_currentTreeNode by the same rules, and shows it with this panel as invoker. It needs a
     * selected path, because the bounds of the selected row supply the anchor point.
     */
    public void showMenu() 
    {
      if (m_currentTreeNode != null)
      {
          if (((m_validateTopDO.getModels()).size() == 0) ||
              (m_currentTreeNode.getDepth() == 2))
          {
              JPopupMenu popup = getPopupMenu(ROOT_MENU);
              TreePath treePath = this.m_tree.getSelectionPath();
              Rectangle rect = this.m_tree.getPathBounds(treePath);
              // The anchor is 60 pixels right of and 10 below the row's top-left corner. Example:
              // row bounds starting at (20, 40) give (80, 50), which is then shifted by this
              // panel's own x and y.
              Point evtPoint = new Point((int)rect.getX()+60, (int)rect.getY()+10); 
              evtPoint.translate(this.getX(), this.getY());
              Point newPoint = TreePanel.getSuitableLocation(evtPoint, popup.getPreferredSize(), this);
              popup.show(this, newPoint.x, newPoint.y);                              
          }
          else if (m_currentTreeNode.getDepth() == 0)
          {
              Logger.logDebug("showMenu", "Node for menu is " + (String)this.m_currentTreeNode.getUserObject()); 
              JPopupMenu popup = getPopupMenu(VALIDATE_MENU);
              TreePath treePath = this.m_tree.getSelectionPath();
              Rectangle rect = this.m_tree.getPathBounds(treePath);
              Point evtPoint = new Point((int)rect.getX()+60, (int)rect.getY()+10);
              evtPoint.translate(this.getX(), this.getY());
              Point newPoint = TreePanel.getSuitableLocation(evtPoint, popup.getPreferredSize(), this);
              popup.show(this, newPoint.x, newPoint.y);
          }
          else if (m_currentTreeNode.getDepth() == 1)
          {
              Logger.logDebug("showMenu", "Node for menu is " + (String)this.m_currentTreeNode.getUserObject()); 
              JPopupMenu popup = getPopupMenu(MODEL_MENU);
              TreePath treePath = this.m_tree.getSelectionPath();
              Rectangle rect = this.m_tree.getPathBounds(treePath);
              Point evtPoint = new Point((int)rect.getX()+60, (int)rect.getY()+10);
              evtPoint.translate(this.getX(), this.getY());
              Point newPoint = TreePanel.getSuitableLocation(evtPoint, popup.getPreferredSize(), this);
              popup.show(this, newPoint.x, newPoint.y);
          }
      }
    }
    
    /**
     * reload tells the tree that the whole structure under the root changed. This is needed after
     * nodes are added to m_top directly rather than through insertNodeInto.
     */
    public void refreshTree()
    {
        m_treeModel.reload();
        m_tree.repaint();
    }
    
    /**
     * Runs the selection on the event dispatch thread: directly when already on it, otherwise
     * through invokeAndWait, which blocks the caller until it is done. An interruption, or an
     * exception thrown by the selection, is logged and not rethrown.
     */
    public void autoSelectFirstTreeNode()
    {    
        Runnable autoSelectFirstTreeRunnable = new Runnable() {
            public void run() {
                autoSelectFirstTreeNodeExecute();
            }
        };
      
        if (SwingUtilities.isEventDispatchThread())
        {
            autoSelectFirstTreeNodeExecute();
        }
        else
        {
            try
            {
                SwingUtilities.invokeAndWait(autoSelectFirstTreeRunnable);
            }
            catch (InterruptedException ie)
            {
                Logger.logError("autoSelectFirstTreeNode", "InterruptException " + ie);                                  
            }
            catch (InvocationTargetException ite)
            {
                Logger.logError("autoSelectFirstTreeNode", "InvocationTargetException " + ite);                
            }                        
        }
    }
    
    /**
     * With at least one model, selects the path root → first model, notifies expansion listeners
     * for it, and records that model as m_currentTreeNode. With none, selects the root alone and,
     * if a TreeSelection is set, switches it to its root view. In the empty case m_currentTreeNode
     * is left unchanged.
     */
    private void autoSelectFirstTreeNodeExecute()
    {
        if (m_top.getChildCount() > 0)
        {
            DefaultMutableTreeNode firstModelChild = (DefaultMutableTreeNode)m_top.getFirstChild();
            m_currentTreeNode = firstModelChild;
            Object[] myPathObjects = {m_top, firstModelChild};
            TreePath myTreePath = new TreePath(myPathObjects);
            m_tree.setSelectionPath(myTreePath);
            m_tree.fireTreeExpanded(myTreePath);
        }    
        else
        {
            Object[] myPathObjects = {m_top};
            TreePath myTreePath = new TreePath(myPathObjects);
            m_tree.setSelectionPath(myTreePath);
            // Set top root panel which is default when no nodes exist
            if (m_treeSelection != null)
            {
                m_treeSelection.setRootNodeSelected();
                m_treeSelection.resetDividerLocation();
            }                 
        }
    }
    
    /**
     * Same thread handling as autoSelectFirstTreeNode, applied to the model node whose label
     * matches modelName.
     */
    public void autoSelectNode(final String modelName)
    {
        Runnable autoSelectNodeRunnable = new Runnable() {
            public void run() {
                autoSelectNodeExecute(modelName);
            }
        };
      
        if (SwingUtilities.isEventDispatchThread())
        {
            autoSelectNodeExecute(modelName);
        }
        else
        {
            try
            {
                SwingUtilities.invokeAndWait(autoSelectNodeRunnable);
            }
            catch (InterruptedException ie)
            {
                Logger.logError("autoSelectNode", "InterruptException " + ie);                                  
            }
            catch (InvocationTargetException ite)
            {
                Logger.logError("autoSelectNode", "InvocationTargetException " + ite);                
            }                        
        }
    }
    
    /**
     * Scans the model nodes in order and selects the first whose label equals modelName ignoring
     * case, so "sales" selects a node labelled "SALES". When no node matches, or there are no
     * models, the selection and m_currentTreeNode stay as they were.
     */
    private void autoSelectNodeExecute(String modelName)
    {
        if (m_top.getChildCount() > 0)
        {
            int childCount = m_top.getChildCount();
            DefaultMutableTreeNode nextChildNode;
            String childNodeName;
            for (int i = 0; i < childCount; i++)
            {
                nextChildNode = (DefaultMutableTreeNode)m_top.getChildAt(i);
                childNodeName = (String)nextChildNode.getUserObject();
                if (modelName.equalsIgnoreCase(childNodeName))
                {
                    Object[] myPathObjects = {m_top, nextChildNode};
                    m_currentTreeNode = nextChildNode;
                    TreePath myTreePath = new TreePath(myPathObjects);
                    m_tree.setSelectionPath(myTreePath);
                    m_tree.fireTreeExpanded(myTreePath);
                    break;
                }
            }
        }
        else
        {
          return;
        }
    }
    
    /**
     * Stores the file chosen for CSV import. CREATE_FROM_CSV reads it back after its modal dialog
     * closes, and a null or empty value makes that command stop there.
     */
    public void setImportCSVFileName(String fileName)
    {
        m_importCSVFileName = fileName;
    }
    
    public String getImportCSVFileName()
    {
        return m_importCSVFileName;
    }
    
    /**
     * Export counterpart: EXPORT_TO_CSV reads this after its dialog closes and writes nothing when
     * it is null.
     */
    public void setExportCSVFileName(String fileName)
    {
        m_exportCSVFileName = fileName;
    }
    
    public String getExportCSVFileName()
    {
        return m_exportCSVFileName;
    }
    
    /**
     * Reports emptiness from the ValidateTopDO returned by getInstance, not from m_validateTopDO
     * or the tree nodes.
     */
    public boolean isTreeEmpty()
    {
        boolean ret = false;     
        ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
        if ((validateTopDO.getModels()).size() == 0)
            ret = true;
        return ret;
    }

    /**
     * Ignores events that leave nothing selected. On the first real selection it binds Shift F10
     * to showMenuAction on the root pane, for any focused descendant. Every node in this
     * three-level tree has depth 0, 1 or 2, so each selection reaches m_treeSelection and becomes
     * m_currentTreeNode.
     */
    public void valueChanged(TreeSelectionEvent e) 
    {      
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) m_tree.getLastSelectedPathComponent();
        if (node == null) return;
        
        if (m_actionMap == null)
        {
            m_actionMap = this.getRootPane().getActionMap();
            m_inputMap = this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            m_inputMap.put(KeyStroke.getKeyStroke("shift F10"), "showMenu");
            m_actionMap.put("showMenu", showMenuAction);    
        } 
        if ((node.getDepth() == 0) || (node.getDepth() == 1) || (node.getDepth() == 2))
        {
            m_treeSelection.treeNodeSelected(node);
            m_currentTreeNode = node;
        }
    }
    
    /**
     * Builds a new menu on every call from the current model state, so the dimension and hierarchy
     * lists match the model at the moment of the click. Every item is wired to this panel with an
     * action command string. Dimension-specific commands append the dimension name to a fixed
     * prefix, which actionPerformed strips again by length.
     */
    protected JPopupMenu getPopupMenu(int menuType) 
    {
      JPopupMenu popupMenu = new JPopupMenu();

      JMenuItem menuItem1; 
      JMenuItem menuItem2;
      JMenuItem menuItem3;
      JMenuItem menuItem4;
      JMenuItem menuItem5;
      JMenuItem menuItemCreateLike;
      JMenu topMenu;
      JMenu[] menus;
      int menuCount = 0;

      // The root menu offers only the three ways to create a model, because no model is selected
      // to act on.
      if (menuType == ROOT_MENU)
      {
          menuItem2   = new JMenuItem("Create New Model...");
          menuItem2.setActionCommand("CREATE");
          menuItem2.addActionListener(this);
          popupMenu.add(menuItem2); 
          
          JMenuItem menuItemCreateFromCSV = new JMenuItem("Create Model from Comma Separated Values File...");
          menuItemCreateFromCSV.setActionCommand("CREATE_FROM_CSV");
          menuItemCreateFromCSV.addActionListener(this);
          popupMenu.add(menuItemCreateFromCSV);
          
          menuItem3 = new JMenuItem("Create Model from Analytic Workspace...");
          menuItem3.setActionCommand("IMPORT");
          menuItem3.addActionListener(this);
          popupMenu.add(menuItem3);          
      }
      else if (menuType == MODEL_MENU)
      {
          // On a model node the model name is the node's own label. It is null only when no node
          // has been acted on yet.
          String modelName = null;
          if (m_currentTreeNode != null)
              modelName = (String) m_currentTreeNode.getUserObject();
          ValidateModelDO validateModelDO = m_validateTopDO.getValidateModelDO(modelName);
          
          ArrayList<DimensionDO> dims;
          JMenuItem nextDimMenuItem;
          JMenuItem nextHierMenuItem;
          JMenuItem allDimMenuItem;
          
          // In the run-all submenu, the first item covers every dimension and each following item
          // covers one dimension. "VALIDATE1_" + "_ALL_DIMENSIONS_" gives
          // "VALIDATE1__ALL_DIMENSIONS_", and actionPerformed drops the first ten characters,
          // leaving "_ALL_DIMENSIONS_". A dimension TIME gives "VALIDATE1_TIME", which leaves
          // "TIME".
          JMenu validationMenu = new JMenu("Run All Data Validation Reports for");
          dims = validateModelDO.getDimensionDOs();
          
          // Add menu item for all dimensions
          allDimMenuItem = new JMenuItem("All Dimensions");
          allDimMenuItem.setActionCommand("VALIDATE1_" + "_ALL_DIMENSIONS_");
          allDimMenuItem.addActionListener(this);
          validationMenu.add(allDimMenuItem);
          
          for (DimensionDO dim : dims) 
          {
              nextDimMenuItem = new JMenuItem(dim.getName());
              nextDimMenuItem.setActionCommand("VALIDATE1_"+dim.getName());
              nextDimMenuItem.addActionListener(this);
              validationMenu.add(nextDimMenuItem);
          }
          popupMenu.add(validationMenu);
          popupMenu.addSeparator();
          
          menuItem2   = new JMenuItem("Create New Model...");
          menuItem2.setActionCommand("CREATE");
          menuItem2.addActionListener(this);
          popupMenu.add(menuItem2);   
          
          // Create Like needs a source model, so it is listed only when a model name is known.
          if (modelName != null)
          {
              menuItemCreateLike = new JMenuItem("Create Model Like " + modelName + "...");
              menuItemCreateLike.setActionCommand("CREATE_LIKE");
              menuItemCreateLike.addActionListener(this);
              popupMenu.add(menuItemCreateLike);              
          }          
          
          JMenuItem menuItemCreateFromCSV = new JMenuItem("Create Model from Comma Separated Values File...");
          menuItemCreateFromCSV.setActionCommand("CREATE_FROM_CSV");
          menuItemCreateFromCSV.addActionListener(this);
          popupMenu.add(menuItemCreateFromCSV);                     
          
          menuItem3 = new JMenuItem("Create Model from Analytic Workspace...");
          menuItem3.setActionCommand("IMPORT");
          menuItem3.addActionListener(this);
          popupMenu.add(menuItem3);

          popupMenu.addSeparator();
          menuItem4 = new JMenuItem("Synchronize Model " + modelName + " with Analytic Workspace");
          menuItem4.setActionCommand("SYNCH");
          menuItem4.addActionListener(this);
          popupMenu.add(menuItem4);
          // Synchronize stays enabled only for a model that isModelAnAW reports as built from an
          // analytic workspace. It is disabled when no node is current.
          if (m_currentTreeNode != null)
          {              
              if (!m_validateTopDO.isModelAnAW(modelName))
                   menuItem4.setEnabled(false);
          }
          else
              menuItem4.setEnabled(false);
              
          popupMenu.addSeparator();
          JMenuItem menuItemExportToCSV = new JMenuItem("Export Model " + modelName + " to Comma Separated Values file");
          menuItemExportToCSV.setActionCommand("EXPORT_TO_CSV");
          menuItemExportToCSV.addActionListener(this);
          popupMenu.add(menuItemExportToCSV);          

          popupMenu.addSeparator();
          if (modelName != null)
        	  menuItem5 = new JMenuItem("Delete Model " + modelName);
          else
        	  menuItem5 = new JMenuItem("Delete Model");
        		  
          menuItem5.setActionCommand("DELETE");
          menuItem5.addActionListener(this);
          popupMenu.add(menuItem5);
          
          popupMenu.addSeparator();

          // The Hierarchy Viewer menu has one submenu per dimension, in getDimensionDOs order,
          // each holding one item per hierarchy. The command is "VIEWER" + dimension + "," +
          // hierarchy, so TIME and CALENDAR give "VIEWERTIME,CALENDAR", which the VIEWER branch
          // cuts after the prefix and splits at the comma.
          if (validateModelDO != null)
          {
        	  topMenu =  new JMenu("Hierarchy Viewer...");
        	  // menus is sized to the dimension count, and menuCount indexes it as each
        	  // dimension's submenu is filled.
        	  menus = new JMenu[dims.size()];
        	  ArrayList<HierarchyDO> hiers;

        	  for (DimensionDO dim : dims) 
        	  {
        		  menus[menuCount] = new JMenu(dim.getName());
        		  hiers = dim.getHierarchyDOs();
        		  for (HierarchyDO hier : hiers) 
        		  {
        			  nextHierMenuItem = new JMenuItem(hier.getName());
        			  nextHierMenuItem.setActionCommand("VIEWER"+dim.getName()+","+hier.getName());
        			  nextHierMenuItem.addActionListener(this);
        			  menus[menuCount].add(nextHierMenuItem);
        		  }
        		  topMenu.add(menus[menuCount]);
        		  menuCount++;
        	  }
        	  popupMenu.add(topMenu);
          }
          
          popupMenu.addSeparator();
          menuItem1 = new JMenuItem("Maximize Dialog");
          menuItem1.setActionCommand("MAXIMIZE");
          menuItem1.addActionListener(this);
          popupMenu.add(menuItem1);                            
      } 
      else if (menuType == VALIDATE_MENU)
      {
          // A report leaf belongs to the model named by its parent node, so the model is looked up
          // by the parent's label.
          String modelName = null;
          if (m_currentTreeNode != null)
          {
              DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)m_currentTreeNode.getParent();
              modelName = (String)parentNode.getUserObject();
          }          
          ValidateModelDO validateModelDO = m_validateTopDO.getValidateModelDO(modelName);
                    
          ArrayList<DimensionDO> dims = validateModelDO.getDimensionDOs();
          JMenuItem nextDimMenuItem;       
          JMenuItem allDimMenuItem;
          topMenu = null;
          
          // Select based on report type
          String currentReport = (String)m_currentTreeNode.getUserObject();
          // The All Messages leaf offers VALIDATE1 commands, which run every report. Any other
          // leaf offers VALIDATE2 commands, which actionPerformed passes on as a run of that
          // report alone. Both use the same layout: an all-dimensions item followed by one item
          // per dimension.
          if (currentReport.equalsIgnoreCase(ALL_MESSAGE_REPORT))
          {
              topMenu = new JMenu("Run All Data Validation Reports for");
              // Add menu item for all dimensions
              allDimMenuItem = new JMenuItem("All Dimensions");
              allDimMenuItem.setActionCommand("VALIDATE1_" + "_ALL_DIMENSIONS_");
              allDimMenuItem.addActionListener(this);
              topMenu.add(allDimMenuItem);
              for (DimensionDO dim : dims) 
              {
                  nextDimMenuItem = new JMenuItem(dim.getName());
                  nextDimMenuItem.setActionCommand("VALIDATE1_"+dim.getName());
                  nextDimMenuItem.addActionListener(this);
                  topMenu.add(nextDimMenuItem);
              }    
          }
          else
          {
              topMenu = new JMenu("Run " + currentReport + " Report for ");
              // Add menu item for all dimensions
              allDimMenuItem = new JMenuItem("All Dimensions");
              allDimMenuItem.setActionCommand("VALIDATE2_" + "_ALL_DIMENSIONS_");
              allDimMenuItem.addActionListener(this);
              topMenu.add(allDimMenuItem);
              for (DimensionDO dim : dims) 
              {
                  nextDimMenuItem = new JMenuItem(dim.getName());
                  nextDimMenuItem.setActionCommand("VALIDATE2_"+dim.getName());
                  nextDimMenuItem.addActionListener(this);
                  topMenu.add(nextDimMenuItem);
              }              
          }          
          popupMenu.add(topMenu);
          
          popupMenu.addSeparator();
          menuItem1 = new JMenuItem("Maximize Dialog");
          menuItem1.setActionCommand("MAXIMIZE");
          menuItem1.addActionListener(this);
          popupMenu.add(menuItem1);
          
          // Only the duplicate-members leaf gets a toggle. When the model's report is disabled,
          // the item offers Enable and the run submenu is greyed out. Otherwise it offers Disable
          // and the submenu stays active.
          if (currentReport.equalsIgnoreCase(NONUNIQUE_MEMBERS_ACROSS_LEVEL))
          {
              popupMenu.addSeparator();
              
              boolean disabledState = validateModelDO.getDisableReport();
              if (disabledState == false)
              {
                  menuItem1 = new JMenuItem("Disable Duplicate Members across Levels Report");
                  menuItem1.addActionListener(this);
                  menuItem1.setActionCommand("DISABLE_REPORT");
                  popupMenu.add(menuItem1);           
                  topMenu.setEnabled(true);
              } else
              {
                  menuItem1 = new JMenuItem("Enable Duplicate Members across Levels Report");
                  menuItem1.addActionListener(this);
                  menuItem1.setActionCommand("ENABLE_REPORT");
                  popupMenu.add(menuItem1);              
                  topMenu.setEnabled(false);
              }
          }              
      } 
      return popupMenu;
    }    
    
    /**
     * Dispatches on the action command through a series of independent if tests. Commands that
     * load, copy or delete models first call verifyCommitOnPendingSQL and stop when it returns
     * false. Dialogs are made modal and shown with setVisible(true), which blocks until they
     * close, so the code after each one reads what the dialog wrote into a shared object or into
     * this panel's file-name fields.
     */
    public void actionPerformed(ActionEvent evt)
    {
        String actionCommand = evt.getActionCommand();
        String newModelName;
        String owner;
        String awName;
        DatabaseDO databaseDO;
        MiscUtils miscUtils = new MiscUtils();
        
        if (actionCommand.equalsIgnoreCase("MAXIMIZE"))
        {
            m_treeSelection.maximizeDialog();
        }        

        // Disable and Enable act on the model of the current report leaf's parent. TreeSelection
        // then refreshes the report title and the validate button so the right-hand panel shows
        // the new state.
        if (actionCommand.equalsIgnoreCase("DISABLE_REPORT"))
        {
            String modelName = null;
            if (m_currentTreeNode != null)
            {
                DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)m_currentTreeNode.getParent();
                modelName = (String)parentNode.getUserObject();
            }
            ValidateModelDO validateModelDO = m_validateTopDO.getValidateModelDO(modelName);
            validateModelDO.setDisableReport(true);
            m_treeSelection.setReportTitle(NONUNIQUE_MEMBERS_ACROSS_LEVEL);
            m_treeSelection.updateValidateButtonState();
        }

        if (actionCommand.equalsIgnoreCase("ENABLE_REPORT"))
        {
            String modelName = null;
            if (m_currentTreeNode != null)
            {
                DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)m_currentTreeNode.getParent();
                modelName = (String)parentNode.getUserObject();
            }
            ValidateModelDO validateModelDO = m_validateTopDO.getValidateModelDO(modelName);
            validateModelDO.setDisableReport(false);
            m_treeSelection.setReportTitle(NONUNIQUE_MEMBERS_ACROSS_LEVEL);
            m_treeSelection.updateValidateButtonState();            
        }

        //
        // Run all validation reports for the chosen dimension(s)
        //
        if (actionCommand.startsWith("VALIDATE1"))
        {
            // Shows the wait cursor while the reports run on this thread. nodeDepth tells
            // TreeSelection whether the command came from a model node (1) or the All Messages
            // leaf (0), and falls back to 1 when no node is current. The filter is set to 1 for
            // the run, and the previous value is put back afterwards.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Determine if all reports is selected or we are at the
            // model level in the tree.
            int nodeDepth = 1;
            if (m_currentTreeNode != null)                
                nodeDepth = m_currentTreeNode.getDepth();
            
            int currentFilter = m_validateTopDO.getFilter();
            m_validateTopDO.setFilter(1);
            // Ten characters is the length of "VALIDATE1_". The all-dimensions marker is turned
            // into null, meaning no single dimension is named.
            String dimensionNameForValidation = actionCommand.substring(10);
            if (dimensionNameForValidation.equalsIgnoreCase("_ALL_DIMENSIONS_"))
                dimensionNameForValidation = null;
            m_treeSelection.runValidationOnAllReports(nodeDepth, true, dimensionNameForValidation);
            m_validateTopDO.setFilter(currentFilter);
            setCursor(Cursor.getDefaultCursor());
        }
        
        //
        // Run the selected report for the chosen dimension(s)
        //
        if (actionCommand.startsWith("VALIDATE2"))
        {
            // Same ten-character prefix rule, here with "VALIDATE2_". Unlike VALIDATE1, this
            // branch leaves the current filter in place.
            String dimensionNameForValidation = actionCommand.substring(10);
            if (dimensionNameForValidation.equalsIgnoreCase("_ALL_DIMENSIONS_"))
                dimensionNameForValidation = null;
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            int nodeDepth = 1;
            if (m_currentTreeNode != null)                
                nodeDepth = m_currentTreeNode.getDepth();
            m_treeSelection.runValidationOnAllReports(nodeDepth, false, dimensionNameForValidation);
            setCursor(Cursor.getDefaultCursor());
        }
        
        if (actionCommand.equalsIgnoreCase("FILTER"))
        {
            FilterDialog filterDialog = null;
            // m_parentComponent is cast to JFrame, or otherwise to JDialog, so it must be one of
            // the two. The same choice recurs for every dialog below.
            if (m_parentComponent instanceof JFrame)
                filterDialog = new FilterDialog((JFrame)m_parentComponent, "Set Report Filter");                
            else 
                filterDialog = new FilterDialog((JDialog)m_parentComponent, "Set Report Filter");                            
            FilterPanel filterPanel = new FilterPanel(filterDialog);
            Rectangle filterBounds = MiscUtils.centerWindow(m_parentComponent, 450, 300);
            filterDialog.setBounds(filterBounds);
            filterDialog.setContentPane(filterPanel);
            filterDialog.setModal(true);
            filterDialog.setVisible(true);
            // Runs after the modal filter dialog closes, so the display shows whatever filter the
            // dialog left.
            m_treeSelection.updateReportFilterDisplay();
        }
        
        if (actionCommand.equalsIgnoreCase("CREATE"))
        {
            NewModelDialog newModelDialog = null;
            if (m_parentComponent instanceof JFrame)
                newModelDialog = new NewModelDialog((JFrame)m_parentComponent, "Create Model");                
            else 
                newModelDialog = new NewModelDialog((JDialog)m_parentComponent, "Create Model");                            
            Rectangle newModelBounds = MiscUtils.centerWindow(m_parentComponent, 400, 200);
            newModelDialog.setBounds(newModelBounds);
            // NewModelPanel fills this empty ValidateModelDO. A non-empty name after the dialog
            // closes means a model was defined: it is added to TreeSelection's model, given a tree
            // node, and the root panel is refreshed. A null or empty name means nothing is
            // created.
            ValidateModelDO validateModelDO = new ValidateModelDO();
            NewModelPanel newModelPanel = new NewModelPanel(newModelDialog, validateModelDO);
            newModelDialog.setContentPane(newModelPanel);
            newModelDialog.setModal(true);
            newModelDialog.setVisible(true);
            
            if ((validateModelDO.getName() != null) && (validateModelDO.getName().length() > 0))
            {
                m_treeSelection.addNewModelToValidateModel(validateModelDO); 
                this.addModelTreeNode(validateModelDO.getName());
                m_treeSelection.refreshRootNodePanel();
            }          
        }  
        
        if (actionCommand.equalsIgnoreCase("CREATE_LIKE"))
        {
            if (!miscUtils.verifyCommitOnPendingSQL(m_parentComponent))
                return;        
            
            NewModelDialog newModelDialog = null;
            // The source model is the current node's label. Create Like is offered only on the
            // model menu, so the current node is a model node here.
            String currentModelName = (String)m_currentTreeNode.getUserObject();
            if (m_parentComponent instanceof JFrame)
                newModelDialog = new NewModelDialog((JFrame)m_parentComponent, "Create Model Like " + currentModelName);                
            else 
                newModelDialog = new NewModelDialog((JDialog)m_parentComponent, "Create Model Like " + currentModelName);                            
            Rectangle newModelBounds = MiscUtils.centerWindow(m_parentComponent, 400, 200);
            newModelDialog.setBounds(newModelBounds);
            ValidateModelDO tmpValidateModelDO = new ValidateModelDO();
            NewModelPanel newModelPanel = new NewModelPanel(newModelDialog, tmpValidateModelDO);
            newModelDialog.setContentPane(newModelPanel);
            newModelDialog.setModal(true);
            newModelDialog.setVisible(true);
            
            if ((tmpValidateModelDO.getName() != null) && (tmpValidateModelDO.getName().length() > 0))
            {
                // Only the new name comes from the dialog. The content comes from copyValidateDO,
                // which builds the new model from the current one under that name.
                final String modelName = tmpValidateModelDO.getName();
                if (m_parentComponent instanceof JFrame)
                {
                    m_progressStatusDialog = new ProgressStatusDialog((JFrame)m_parentComponent, "Creating Model " + modelName,
                                                                  "Creating Model " + modelName, false);
                } else
                {                           
                    m_progressStatusDialog = new ProgressStatusDialog((JDialog)m_parentComponent, "Creating Model " + modelName,
                                                                  "Creating Model " + modelName, false);
                }    
                // Indeterminate mode is used because the copy reports no intermediate steps.
                m_progressStatusDialog.setIsIndeterminateToTrue();
                m_progressStatusDialog.initializeDialogPanel();
                m_progressStatusDialog.setModal(true);
                Rectangle progressBounds = MiscUtils.centerWindow(m_parentComponent, 500, 200);
                m_progressStatusDialog.setBounds(progressBounds);
              
                final String currentModelName2 = currentModelName;
                final ValidateModelDO tmpValidateModelDO2 = tmpValidateModelDO;
                // Copy the model in a separate thread.
                SwingWorker worker = new SwingWorker() 
                {
                   // Copies the model in memory, writes it to the validation table, clears the
                   // pending-updates flag and adds the tree node. From this thread,
                   // addModelTreeNode waits on the event dispatch thread. On failure the error is
                   // shown later on that thread and the exception is returned; success returns
                   // null.
                   public Object construct() 
                   {
                       try
                       {
                           ValidateModelDO newValidateModelDO = m_validateTopDO.copyValidateDO(currentModelName2, tmpValidateModelDO2.getName());
                           ModelWriter modelWriter = new ModelWriter(newValidateModelDO);
                           modelWriter.writeValidateModelToValidationTable();
                           m_validateTopDO.setPendingSQLUpdates(false);
                           TreePanel.this.addModelTreeNode(newValidateModelDO.getName());
                       } catch (Exception e)
                       {
                           showErrorLater("Creating Model " + modelName + " Failed", e);
                           return e;
                       }
                       return null;
                   }
                   public void finished() 
                   {
                       m_progressStatusDialog.dispose();
                   }
               };
               // The worker starts before the modal dialog is shown, because setVisible(true)
               // blocks here until the dialog is disposed. refreshRootNodePanel runs only after
               // that.
               m_progressStatusDialog.setWorkerThread(worker);
               worker.start();
               m_progressStatusDialog.setVisible(true);
               m_treeSelection.refreshRootNodePanel();
            }          
        }                
        
        if (actionCommand.equalsIgnoreCase("CREATE_FROM_CSV"))
        {
            if (!miscUtils.verifyCommitOnPendingSQL(m_parentComponent))
                return;                    
            ImportCSVDialog importCSVDialog = null;
            if (m_parentComponent instanceof JFrame)
                importCSVDialog = new ImportCSVDialog((JFrame)m_parentComponent, "Import Comma Separated Values Filename");                
            else 
                importCSVDialog = new ImportCSVDialog((JDialog)m_parentComponent, "Import Comma Separated Values Filename");                            
            // The panel receives this TreePanel, and the chosen file name is read back through
            // getImportCSVFileName once the modal dialog closes.
            ImportCSVPanel importCSVPanel = new ImportCSVPanel(importCSVDialog, this);
            Rectangle importBounds = MiscUtils.centerWindow(m_parentComponent, 750, 225);
            importCSVDialog.setBounds(importBounds);
            importCSVDialog.setContentPane(importCSVPanel);
            importCSVDialog.setModal(true);
            importCSVDialog.setVisible(true);
             
            final String fileNameEntered = this.getImportCSVFileName();
            if ((fileNameEntered != null) && fileNameEntered.length() > 0)
            {
                final ImportFromCSV importFromCSV = new ImportFromCSV();
                // The model name is read from the file before anything is changed. A null name
                // stops the command with an error, and no model is touched.
                final String modelNameInCSVFile = importFromCSV.getModelNameFromCSVFile(fileNameEntered);
                
                if (modelNameInCSVFile == null)
                {
                    JOptionPane.showMessageDialog(m_parentComponent,  "Comma Separated File " + fileNameEntered + " is not formatted correctly.",
                                                  "Error Reading File", JOptionPane.ERROR_MESSAGE);                    
                    return;
                }                        
                
                boolean modelAlreadyPresent = false;
                // An existing model with the same name is removed from memory and from the model
                // table only after the user agrees. Any answer but Yes ends the command with
                // nothing changed.
                if (m_validateTopDO.isValidateModelPresent(modelNameInCSVFile))
                {
                    modelAlreadyPresent = true;
                    
                    int choice = JOptionPane.showConfirmDialog(m_parentComponent,  "Model " + modelNameInCSVFile + " is already in use. "
                                                                   + "Do you want to overwrite it with the csv file?", 
                                                                   "Overwrite Existing Model " + modelNameInCSVFile,                                 
                                                                   JOptionPane.YES_NO_OPTION);
                    if (choice != JOptionPane.YES_OPTION)
                        return;
                    else
                    {
                        m_validateTopDO.deleteModelDO(modelNameInCSVFile);
                        ModelWriter modelWriter = new ModelWriter();
                        modelWriter.deleteModelFromTable(modelNameInCSVFile);   
                    }
                }
                
                if (m_parentComponent instanceof JFrame)
                {
                    m_progressStatusDialog = new ProgressStatusDialog((JFrame)m_parentComponent, 
                                                                      "Creating Model " + modelNameInCSVFile + " from Comma Separated Values File",
                                                                      "Creating Model " + modelNameInCSVFile + " from Comma Separated Values File", 
                                                                      false);
                } else
                {                           
                    m_progressStatusDialog = new ProgressStatusDialog((JDialog)m_parentComponent, 
                                                                      "Creating Model " + modelNameInCSVFile + " from Comma Separated Values File",
                                                                      "Creating Model " + modelNameInCSVFile + " from Comma Separated Values File", 
                                                                      false);
                }     
                m_progressStatusDialog.setIsIndeterminateToTrue();
                m_progressStatusDialog.initializeDialogPanel();
                m_progressStatusDialog.setModal(true);
                Rectangle progressBounds = MiscUtils.centerWindow(m_parentComponent, 550, 200);
                m_progressStatusDialog.setBounds(progressBounds);  
                // Copied to a final local so the anonymous worker can read it.
                // updateTreeForCSVCreate uses it to decide whether a new tree node is needed.
                final boolean modelAlreadyPresent2 = modelAlreadyPresent;
                
                // Create the model from the csv file in a separate thread.
                SwingWorker worker = new SwingWorker() 
                {
                   // Fetches the connection, then the current user. A SQLException is only logged,
                   // and whichever of the two was not yet fetched stays null. The parsed CSV model
                   // is written to the table and then read back through ModelReader; the read-back
                   // object, not the parsed one, is registered. Both objects go to
                   // updateTreeForCSVCreate, which queues the tree change on the event dispatch
                   // thread.
                   public Object construct() 
                   {
                       try
                       {
                           Connection conn = null;
                           String owner = null;
                           try
                           {
                               conn = ConnectionManager.getInstance().getConnection();
                               QueryManager qryMgr = new QueryManager();
                               owner = qryMgr.getCurrentUser();
                           } catch (SQLException se)
                           {
                               Logger.logError("actionPerformed", se);
                           } 
                           
                           ImportFromCSV importFromCSV = new ImportFromCSV();
                           ValidateModelDO newValidateModelDO = importFromCSV.createModelFromCSVFile(fileNameEntered, m_parentComponent);

                           ModelWriter modelWriter = new ModelWriter(newValidateModelDO);
                           modelWriter.writeValidateModelToValidationTable();
                           
                           ModelReader modelReader = new ModelReader();
                           ValidateModelDO validateModelDO = modelReader.populateDataValidationObjectModel(m_parentComponent, conn, owner, newValidateModelDO.getName());
                           validateModelDO.setModelChangesPending(false); 
                           m_validateTopDO.setPendingSQLUpdates(false);
                           
                           TreePanel.this.setCursor(Cursor.getDefaultCursor());
                           m_validateTopDO.addNewValidateModel(validateModelDO);
                           TreePanel.this.updateTreeForCSVCreate(modelAlreadyPresent2, validateModelDO, newValidateModelDO);
                       } catch (Exception e)
                       {
                           showErrorLater("Creating Model " + modelNameInCSVFile + " Failed", e);
                           return e;
                       }
                       return null;
                   }
                   public void finished() 
                   {
                       m_progressStatusDialog.dispose();
                   }
               };
               m_progressStatusDialog.setWorkerThread(worker);
               worker.start();
               m_progressStatusDialog.setVisible(true);                
           } 
       }
        
        if (actionCommand.equalsIgnoreCase("IMPORT"))
        {
            if (!miscUtils.verifyCommitOnPendingSQL(m_parentComponent))
                return;
            ImportModelDialog importModelDialog = null;
            if (m_parentComponent instanceof JFrame)
                importModelDialog = new ImportModelDialog((JFrame)m_parentComponent, "Create Model from Analytic Workspace");                
            else 
                importModelDialog = new ImportModelDialog((JDialog)m_parentComponent, "Create Model from Analytic Workspace");                            
            Rectangle importBounds = MiscUtils.centerWindow(m_parentComponent, 500, 225);
            importModelDialog.setBounds(importBounds);
            ImportDetails importDetails = new ImportDetails();
            ImportModelPanel importModelPanel = new ImportModelPanel(importModelDialog, importDetails);
            importModelDialog.setContentPane(importModelPanel);
            importModelDialog.setModal(true);
            importModelDialog.setVisible(true);
            
            // The import runs only when the dialog filled in all three values: model name,
            // workspace name and owner. All three are upper-cased, so "sales" becomes "SALES".
            if ((importDetails.getModelName() != null) && (importDetails.getAWName() != null) &&
                (importDetails.getOwner() != null))
            {
                newModelName = (importDetails.getModelName()).toUpperCase();
                owner = (importDetails.getOwner()).toUpperCase();
                awName = (importDetails.getAWName()).toUpperCase();
                Connection conn = null;
                try
                {
                    conn = ConnectionManager.getInstance().getConnection();
                } catch (SQLException se)
                {                   
                    Logger.logError("actionPerformed", se);
                }                     
                if (conn == null)
                {
                    JOptionPane.showMessageDialog(m_parentComponent, "Unable to connect to the database.",
                                                  "Connection Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // The DatabaseDO is built once, from the first connection obtained, and cached on
                // m_validateTopDO. Later imports and synchronizations reuse it.
                databaseDO = m_validateTopDO.getDatabaseDO();
                if (databaseDO == null)
                {
                    databaseDO = new DatabaseDO((OracleConnection)conn);
                    m_validateTopDO.setDatabaseDO(databaseDO);
                }    
                
                if (m_parentComponent instanceof JFrame)
                {
                    m_progressStatusDialog = new ProgressStatusDialog((JFrame)m_parentComponent, 
                                                                      "Loading Imported Analytic Workspace", 
                                                                      "Loading Imported Analytic Workspace into Model...", false);
                } else
                {                           
                    m_progressStatusDialog = new ProgressStatusDialog((JDialog)m_parentComponent, 
                                                                      "Loading Imported Analytic Workspace", 
                                                                      "Loading Imported Analytic Workspace into Model", false);
                }       
                Rectangle progressBounds = MiscUtils.centerWindow(m_parentComponent, 500, 200);
                m_progressStatusDialog.setBounds(progressBounds);  
                m_progressStatusDialog.initializeDialogPanel();
                
                // true makes the thread register a new model and add its tree node. The thread
                // starts before the modal progress dialog is shown, because setVisible blocks
                // until the thread's finally block disposes that dialog.
                ImportAWThread importAWThread = new ImportAWThread(conn, owner, awName, newModelName, databaseDO, true);
                importAWThread.start();
                
                m_progressStatusDialog.setModal(true);
                m_progressStatusDialog.setVisible(true);
            }
        }        

        // Rebuilds the current model from the analytic workspace of the same name. The model's
        // stored rows are deleted before the thread starts. If the thread fails with a
        // RuntimeException, it writes the rows back from the copy still held in memory.
        if (actionCommand.equalsIgnoreCase("SYNCH"))
        {           
            if (!miscUtils.verifyCommitOnPendingSQL(m_parentComponent))
                return;
            
            Connection conn = null;
            try
            {
                conn = ConnectionManager.getInstance().getConnection();
            } catch (SQLException se)
            {
                Logger.logError("actionPerformed", se);
            }                     
            if (conn == null)
            {
                JOptionPane.showMessageDialog(m_parentComponent, "Unable to connect to the database.",
                                              "Connection Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            databaseDO = m_validateTopDO.getDatabaseDO();
            if (databaseDO == null)
            {
                databaseDO = new DatabaseDO((OracleConnection)conn);
                m_validateTopDO.setDatabaseDO(databaseDO);
            }  

            ModelWriter modelWriter = new ModelWriter();
            modelWriter.deleteModelFromTable((String)m_currentTreeNode.getUserObject());                   
                   
            if (m_parentComponent instanceof JFrame)
            {
                m_progressStatusDialog = new ProgressStatusDialog((JFrame)m_parentComponent, 
                                                                  "Synchronizing Model with Analytic Workspace", 
                                                                  "Loading Imported Analytic Workspace into Model...", false);
            } else
            {                           
                m_progressStatusDialog = new ProgressStatusDialog((JDialog)m_parentComponent, 
                                                                  "Synchronizing Model with Analytic Workspace", 
                                                                  "Loading Imported Analytic Workspace into Model", false);
            }       
            Rectangle progressBounds = MiscUtils.centerWindow(m_parentComponent, 500, 200);
            m_progressStatusDialog.setBounds(progressBounds);  
            m_progressStatusDialog.initializeDialogPanel();
            
            // The owner is the connected user from QueryManager. If that query fails, the owner
            // stays null and the thread still runs.
            owner = null;
            try
            {
                QueryManager qryMgr = new QueryManager();
                owner = qryMgr.getCurrentUser();               
            } catch (SQLException se)
            {
                Logger.logError("actionPerformed", se);                
            }              
            // The workspace name is the current node's label and is reused as the model name, so
            // synchronizing keeps the model's name.
            awName = (String)m_currentTreeNode.getUserObject();
            newModelName = awName;   
            // false makes the thread replace the in-memory model instead of adding a new model and
            // tree node.
            ImportAWThread importAWThread = new ImportAWThread(conn, owner, awName, newModelName, databaseDO, false);
            importAWThread.start();
            
            m_progressStatusDialog.setModal(true);
            m_progressStatusDialog.setVisible(true);
            // Call selection again to update screen
            m_treeSelection.treeNodeSelected(m_currentTreeNode);      
        }

        // ExportCSVPanel is offered the model name plus ".csv" as the default file, so model SALES
        // suggests "SALES.csv". The chosen name comes back through getExportCSVFileName, and an
        // existing file is overwritten only after confirmation.
        if (actionCommand.equalsIgnoreCase("EXPORT_TO_CSV"))
        {
            if (m_currentTreeNode != null)
            {
                //
                // Get export filename before doing export
                //
                final String currentModelName = (String)m_currentTreeNode.getUserObject();
                ExportCSVDialog exportCSVDialog = null;
                if (m_parentComponent instanceof JFrame)
                    exportCSVDialog = new ExportCSVDialog((JFrame)m_parentComponent, "Export CSV File");                
                else 
                    exportCSVDialog = new ExportCSVDialog((JDialog)m_parentComponent, "Export CSV File");                            
                ExportCSVPanel exportCSVPanel = new ExportCSVPanel(exportCSVDialog, this,
                                                                   currentModelName + ".csv");
                Rectangle exportBounds = MiscUtils.centerWindow(m_parentComponent, 750, 225);
                exportCSVDialog.setBounds(exportBounds);
                exportCSVDialog.setContentPane(exportCSVPanel);
                exportCSVDialog.setModal(true);
                exportCSVDialog.setVisible(true);
                
                ValidateModelDO validateModelDO = m_validateTopDO.getValidateModelDO(currentModelName);
                if (validateModelDO != null)
                {
                    // Get the name of the export file that will be overwritten with data from table
                    String exportCSVFileName = this.getExportCSVFileName();
                    if (exportCSVFileName != null)
                    {
                        File file = new File(exportCSVFileName);
                        if (file.exists())
                        {
                            int choice = 
                            JOptionPane.showConfirmDialog(m_parentComponent,  "The csv file " + exportCSVFileName + " already exists. " + 
                                                          "Overwrite with exported file?", "Confirm Overwrite", JOptionPane.YES_NO_OPTION);
                            // Anything but Yes cancels, including closing the confirmation dialog.
                            if (choice != JOptionPane.YES_OPTION)
                                return;
                        }
                    }
                    if (exportCSVFileName != null)
                    {
                        ExportToCSV exportToCsv = new ExportToCSV(validateModelDO);
                        exportToCsv.createCSVFileFromModel(exportCSVFileName);
                        JOptionPane.showMessageDialog(m_parentComponent,  "Export to CSV file completed. \n" + 
                                                                          "The export file name is " + 
                                                                          exportCSVFileName + "\n",
                                                                          "Export Complete", JOptionPane.INFORMATION_MESSAGE);                        
                    }                        
                }                
            }
        }        
        
        // Removes the model from the in-memory model set, the model table and the last-run table,
        // then clears the pending-updates flag. The neighbour to select is found before the node
        // is removed, because getNewSelectedTreeNode locates the current node among m_top's
        // children.
        if (actionCommand.equalsIgnoreCase("DELETE"))
        {
           if (!miscUtils.verifyCommitOnPendingSQL(m_parentComponent))
               return;
           int deleteResult = JOptionPane.showConfirmDialog(m_parentComponent,  "Are you sure you want to delete the model " + (String)m_currentTreeNode.getUserObject() + "?", 
                                                            "Confirm Delete",                                 
                                                            JOptionPane.YES_NO_OPTION);   
           if (deleteResult == JOptionPane.YES_OPTION)
           {
               m_validateTopDO.deleteModelDO((String)m_currentTreeNode.getUserObject());
               ModelWriter modelWriter = new ModelWriter();
               modelWriter.deleteModelFromTable((String)m_currentTreeNode.getUserObject());
               ValidationWriter validationWriter = new ValidationWriter();
               validationWriter.deleteModelRowsFromLastRunTable((String)m_currentTreeNode.getUserObject());
               m_validateTopDO.setPendingSQLUpdates(false);
               
               DefaultMutableTreeNode selectedTreeNode = getNewSelectedTreeNode();
               m_treeModel.removeNodeFromParent(this.m_currentTreeNode);
               
               // No neighbour means the deleted model was the last one, so only the root is
               // selected and TreeSelection is refreshed with it.
               if (selectedTreeNode == null)
               {
                   Object[] myPathObjects = {m_top};
                   TreePath myTreePath = new TreePath(myPathObjects);
                   m_tree.setSelectionPath(myTreePath);
                   // Set top root panel which is default when no nodes exist
                   m_treeSelection.refreshTreeAfterNodeDelete(m_top);
                   
               }
               else
               {
                   Object[] myPathObjects = {m_top, selectedTreeNode};
                   TreePath myTreePath = new TreePath(myPathObjects);
                   m_tree.setSelectionPath(myTreePath);
                   m_treeSelection.refreshTreeAfterNodeDelete(selectedTreeNode);
               }
               m_treeSelection.resetDividerLocation();              
           }
        }        
        
        // Opens a hierarchy browser for one hierarchy of the current model. The connection and the
        // upper-cased current user are fetched first, and a SQLException is only logged. Metadata
        // for the model is loaded into a Schema named after the user. The named dimension and
        // hierarchy are then looked up, and the level names (in getHierarchyLevels order) plus the
        // data SQL feed the loader behind a modal 400 by 600 dialog.
        if (actionCommand.startsWith("VIEWER"))
        {
        	// Six is the length of "VIEWER". "VIEWERTIME,CALENDAR" yields split[0] "TIME" and
        	// split[1] "CALENDAR".
        	String dimAndHier = actionCommand.substring(6);
        	String[] split = dimAndHier.split(",");

        	Database db = new DatabaseImpl();

        	String userName = null;
        	Connection conn = null;
        	try
        	{
        		conn = ConnectionManager.getInstance().getConnection();
        		QueryManager qryMgr = new QueryManager();
        		userName = qryMgr.getCurrentUser().toUpperCase();
        	} catch (SQLException se)
        	{
        		Logger.logError("actionPerformed", se);
        	}
        	db.setConnection(conn);

        	try
        	{
        		String dimensionName = split[0];
        		String hierarchyName = split[1];

        		// The viewer reads only the model whose node the popup was opened on.
        		String modelName = (String)m_currentTreeNode.getUserObject();
        		Schema schema = new Schema(userName);
        		DataValidationMetadataReader metadataReader = new DataValidationMetadataReader(db, schema, modelName);
        		metadataReader.loadMetadata();

        		Dimension dim = schema.findDimension(dimensionName);
        		DimensionHierarchy hier = dim.findHierarchy(hierarchyName);

        		String[] sql = metadataReader.getDataSQL(hier);
        		List<String> levelNames = new ArrayList<String>();
        		for (DimensionHierarchyLevel hla : hier.getHierarchyLevels()) {
        			levelNames.add(hla.getDimensionLevel().getName());
        		}

        		HierarchyStarLoader treeLoader = new HierarchyStarLoader(db, levelNames, sql);
        		String title = "Data Viewer";

        		HierarchyViewerDialog dlg = null;
        		if (m_parentComponent instanceof JFrame)
        		{
        			dlg = new HierarchyViewerDialog((JFrame)m_parentComponent, db, title, treeLoader, levelNames);
        		} else {                           
        			dlg = new HierarchyViewerDialog((JDialog)m_parentComponent, db, title, treeLoader, levelNames);
        		} 
        		dlg.setModal(true);
        		dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        		Rectangle viewerBounds = MiscUtils.centerWindow(m_parentComponent, 400, 600);
        		dlg.setBounds(viewerBounds);
        		dlg.setVisible(true);
        	}
        	catch (Exception e)
        	{
        		// Any failure while building the viewer is printed and shown in an error dialog.
        		e.printStackTrace();
        		JOptionPane.showMessageDialog(m_parentComponent, "Unable to open the Hierarchy Viewer.\n" + e,
        		                              "Hierarchy Viewer Error", JOptionPane.ERROR_MESSAGE);
        	}
        }        
    }
    
    /**
     * Called from the CSV worker thread. The tree work is queued with invokeLater, so the worker
     * does not wait for it. A model that did not exist before gets a new node, and the root panel
     * is refreshed. A replaced model keeps its node; if the current node's label matches the
     * model's name, selecting it again makes TreeSelection show the new content.
     */
    private void updateTreeForCSVCreate(boolean modelAlreadyPresent,
                                        final ValidateModelDO validateModelDO,
                                        final ValidateModelDO newValidateModelDO)
    {
        final boolean modelAlreadyPresent2 = modelAlreadyPresent;
        Runnable refreshTree = new Runnable()
        {
            public void run()
            {
                if (!modelAlreadyPresent2)
                {
                    TreePanel.this.addModelTreeNode(validateModelDO.getName());
                    m_treeSelection.refreshRootNodePanel();
                } else
                {
                    String currentNodeName = (String)m_currentTreeNode.getUserObject();
                    // See if the current model was recreated from the csv file.
                    if ((newValidateModelDO.getName()).equalsIgnoreCase(currentNodeName))
                        m_treeSelection.treeNodeSelected(m_currentTreeNode);
                }
            }
        };  
        SwingUtilities.invokeLater(refreshTree);
    }
    
    /**
     * Lets worker threads report a failure. The dialog is shown on the event dispatch thread, with
     * the title repeated above the exception text.
     */
    private void showErrorLater(final String title, final Exception e)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                JOptionPane.showMessageDialog(m_parentComponent, title + "\n" + e, title, JOptionPane.ERROR_MESSAGE);
            }
        });
    }
    
    /**
     * Chooses the model to select after the current one is deleted: the next sibling, or the
     * previous one when the current model is last. It returns null when the current model is the
     * only one or no node is current. With models A, B, C, deleting B gives C and deleting C gives
     * B. Matching is by label ignoring case, so this must run while the current node is still in
     * the tree.
     */
    protected DefaultMutableTreeNode getNewSelectedTreeNode()
    {
        DefaultMutableTreeNode selectedNode = null;
        if (m_currentTreeNode != null)
        {
            String currentNodeName = (String)m_currentTreeNode.getUserObject();
            for (int idx = 0; idx < m_top.getChildCount(); idx++)
            {
                DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode)m_top.getChildAt(idx);
                String nextNodeName = (String)nextNode.getUserObject();
                if (currentNodeName.equalsIgnoreCase(nextNodeName))
                {
                    if (idx < m_top.getChildCount()-1)
                        selectedNode = (DefaultMutableTreeNode)m_top.getChildAt(idx+1);
                    else if (idx > 0)
                    {
                        selectedNode = (DefaultMutableTreeNode)m_top.getChildAt(idx-1);
                    }
                    break;
                }
            }            
           
        }

        return selectedNode;
    }
    
    /**
     * Creates a fresh root and, for each name from getModelNames in that order, a model node
     * holding the ten report leaves in a fixed order. addModelTreeNodeRun builds the same ten
     * leaves, so the two lists must be kept in step. It assigns m_top as a side effect and also
     * returns it for the tree model.
     */
    protected DefaultMutableTreeNode initializeTree()
    {
        DefaultMutableTreeNode allReportNode;
        DefaultMutableTreeNode validation1;
        DefaultMutableTreeNode validation2;
        DefaultMutableTreeNode validation3;
        DefaultMutableTreeNode validation4;
        DefaultMutableTreeNode validation5;
        DefaultMutableTreeNode validation6;
        DefaultMutableTreeNode validation7;
        DefaultMutableTreeNode validation8;
        DefaultMutableTreeNode validation9;
        
        m_top = new DefaultMutableTreeNode("Models");
        for (String nextModelName : m_validateTopDO.getModelNames())
        {
            DefaultMutableTreeNode nextModel = new DefaultMutableTreeNode(nextModelName);
            allReportNode = new DefaultMutableTreeNode(ALL_MESSAGE_REPORT);
            nextModel.add(allReportNode);
            validation1 = new DefaultMutableTreeNode(MEMBER_COUNT_REPORT);
            nextModel.add(validation1);
            validation2 = new DefaultMutableTreeNode(DISTINCT_DESCRIPTION_REPORT);
            nextModel.add(validation2);
            validation3 = new DefaultMutableTreeNode(NONUNIQUE_MEMBERS_ACROSS_LEVEL);
            nextModel.add(validation3);
            validation4 = new DefaultMutableTreeNode(NULL_MEMBER_REPORT);
            nextModel.add(validation4);
            validation5 = new DefaultMutableTreeNode(NULL_DESCRIPTION_REPORT);
            nextModel.add(validation5);
            validation6 = new DefaultMutableTreeNode(MEMBERS_MULTIPLE_DESCRIPTION_REPORT);
            nextModel.add(validation6);
            validation7 = new DefaultMutableTreeNode(DESCRIPTIONS_WITH_MULTIPLE_MEMBER_REPORT);
            nextModel.add(validation7);
            validation8 = new DefaultMutableTreeNode(MEMBERS_WITH_MULTIPLE_PARENTS_REPORT);
            nextModel.add(validation8);
            validation9 = new DefaultMutableTreeNode(DESCRIPTIONS_WITH_PARENTS_WITH_MULTIPLE_DESCRIPTION_REPORT);
            nextModel.add(validation9);
            m_top.add(nextModel);
        }        
        if (m_treeSelection != null)
            m_treeSelection.resetDividerLocation();
        return m_top;
    }    
 
    /**
     * Adds a model node on the event dispatch thread: directly when already on it, otherwise
     * through invokeAndWait, which blocks the caller until the node is in place. An interruption,
     * or an exception during the insert, is logged and not rethrown.
     */
    protected void addModelTreeNode(String modelNodeName)
    {      
        final String modelNodeName2 = modelNodeName;
        Runnable addModelTreeNodeRunnable = new Runnable() {
            public void run() {
                addModelTreeNodeRun(modelNodeName2);
            }
        };
          
        if (SwingUtilities.isEventDispatchThread())
        {
            addModelTreeNodeRun(modelNodeName);
        }
        else
        {
            try
            {
                SwingUtilities.invokeAndWait(addModelTreeNodeRunnable);
            }
            catch (InterruptedException ie)
            {
                Logger.logError("addModelTreeNode", "InterruptedException " + ie);                
            }
            catch (InvocationTargetException ite)
            {
                Logger.logError("addModelTreeNode", "Invocation Target Exception " + ite);                
            }                        
        }        
    }
    
    /**
     * Must run on the event dispatch thread, and the new node is appended after the existing
     * models. The first model is added to m_top directly, the whole model is reloaded, and the
     * node is then auto-selected. Later models go through insertNodeInto, which notifies the tree
     * of just the one inserted child.
     */
    protected void addModelTreeNodeRun(String modelNodeName)
    {
        DefaultMutableTreeNode newModelNode = new DefaultMutableTreeNode(modelNodeName);
       
        DefaultMutableTreeNode allReportNode = new DefaultMutableTreeNode(ALL_MESSAGE_REPORT);
        newModelNode.add(allReportNode);
        DefaultMutableTreeNode validation1 = new DefaultMutableTreeNode(MEMBER_COUNT_REPORT);
        newModelNode.add(validation1);
        DefaultMutableTreeNode validation2 = new DefaultMutableTreeNode(DISTINCT_DESCRIPTION_REPORT);
        newModelNode.add(validation2);
        DefaultMutableTreeNode validation3 = new DefaultMutableTreeNode(NONUNIQUE_MEMBERS_ACROSS_LEVEL);
        newModelNode.add(validation3);
        DefaultMutableTreeNode validation4 = new DefaultMutableTreeNode(NULL_MEMBER_REPORT);
        newModelNode.add(validation4);
        DefaultMutableTreeNode validation5 = new DefaultMutableTreeNode(NULL_DESCRIPTION_REPORT);
        newModelNode.add(validation5);
        DefaultMutableTreeNode validation6 = new DefaultMutableTreeNode(MEMBERS_MULTIPLE_DESCRIPTION_REPORT);
        newModelNode.add(validation6);
        DefaultMutableTreeNode validation7 = new DefaultMutableTreeNode(DESCRIPTIONS_WITH_MULTIPLE_MEMBER_REPORT);
        newModelNode.add(validation7);
        DefaultMutableTreeNode validation8 = new DefaultMutableTreeNode(MEMBERS_WITH_MULTIPLE_PARENTS_REPORT);
        newModelNode.add(validation8);
        DefaultMutableTreeNode validation9 = new DefaultMutableTreeNode(DESCRIPTIONS_WITH_PARENTS_WITH_MULTIPLE_DESCRIPTION_REPORT);
        newModelNode.add(validation9);

        if (m_top.getChildCount() == 0)
        {
            m_top.add(newModelNode);
            this.refreshTree();
            this.autoSelectFirstTreeNode();
        }    
        else
        {                      
            m_treeModel.insertNodeInto(newModelNode, m_top, m_top.getChildCount());
        }
    }
    
    // Given a component (the component parent of the menu itself!)
    // the point give is the mouse click point.
    protected static Point getSuitableLocation(Point point, java.awt.Dimension d, Component c)
    {
        // Find the enclosing frame or dialog
        Component topLevel = c; 
        // Walks up from c to the first JFrame or JDialog, counting c itself.
        while ((topLevel != null) 
               && !(topLevel instanceof JFrame) 
               && !(topLevel instanceof JDialog)) 
        {
            topLevel = topLevel.getParent();
        }
        if (topLevel != null) 
        {
            // Keeps a popup of size d inside that window, working in screen coordinates. If the
            // popup's right edge would pass the window's right edge, x moves so the popup sits
            // flush with that edge, then a further 16 pixels in when x is above 16. y is handled
            // the same way. Example: window x 0 and width 800, point x 700, popup width 200 gives
            // 900 > 800, so x becomes 600 and then 584.
            Rectangle parentBounds = topLevel.getBounds();
            // Convert to screen coordinates
            SwingUtilities.convertPointToScreen(point, c);
            // Now compensate for out off bounds
            int newX = point.x;
            if ((point.x + d.width) > (parentBounds.x + parentBounds.width)) 
            {
                newX = parentBounds.x + parentBounds.width - d.width;
                // Offset a little so it looks better
                if (newX > 16) 
                {
                    newX -= 16;
                }
            }
            int newY = point.y;
            if ((point.y + d.height) > (parentBounds.y + parentBounds.height)) 
            {
                newY = parentBounds.y + parentBounds.height - d.height;
                // Offset a little so it looks better
                if (newY > 16) 
                {
                    newY -= 16;
                }
            }
            // Both corrections are dropped when either one is negative, as with a 900-pixel popup
            // in an 800-pixel window at x 0. The point is changed in place as well as returned.
            if (newX >= 0 && newY >= 0) 
            {
                point.x = newX;
                point.y = newY;
            }
        }
        // And finally convert back to component again
        SwingUtilities.convertPointFromScreen(point, c);
        return point;
    }
    
    /**
     * Loads an analytic workspace into the validation table and the in-memory models away from the
     * event dispatch thread, driving the progress dialog held in m_progressStatusDialog. With
     * updateTreeFlag true (IMPORT) it registers a new model and adds its tree node. With false
     * (SYNCH) it replaces the existing in-memory model.
     */
    protected class ImportAWThread extends Thread
    {
        private Connection conn; 
        private String owner;
        private String awName;
        private String newModelName; 
        private DatabaseDO databaseDO;
        private boolean updateTreeFlag;
        
        protected ImportAWThread(Connection conn, 
                                 String owner, 
                                 String awName,
                                 String newModelName, 
                                 DatabaseDO databaseDO,
                                 boolean updateTreeFlag)
        {
            this.conn = conn; 
            this.owner = owner;
            this.awName = awName;
            this.newModelName = newModelName; 
            this.databaseDO = databaseDO;
            this.updateTreeFlag = updateTreeFlag;
        }
        
        /**
         * The steps, with progress at 10, 40, 60 and 80, are: read the workspace metadata and
         * rename it to the model name, create schema objects, write dimensions and cubes to the
         * validation table, then read the model back from the table. When writing dimensions
         * returns false, the read-back model has its depth reset and is written again. The finally
         * block always disposes the progress dialog, which releases the modal wait in
         * actionPerformed.
         */
        public void run()
        {
            try
            {
                ProgressStatusPanel progressStatusPanel = m_progressStatusDialog.getProgressStatusPanel();
                progressStatusPanel.updateProgressLabel("Reading Analytic Workspace " + awName + "...");
                progressStatusPanel.updateProgressBar(10);
                AWDO awDO = new AWDO(databaseDO, owner, awName);
                // Populate metadata model for aw
                awDO.populateMetadataModel();
                awDO.setName(newModelName);
                progressStatusPanel.updateProgressLabel("Create Schema Objects, if Needed...");
                progressStatusPanel.updateProgressBar(40);            
                CreateSchemaObjects createSchemaObjects = new CreateSchemaObjects();
                createSchemaObjects.create();
                progressStatusPanel.updateProgressLabel("Updating the Validation Table...");
                progressStatusPanel.updateProgressBar(60);
                ModelWriter modelWriter = new ModelWriter(awDO, m_parentComponent);
                boolean ret = modelWriter.writeDimensionsToDataValidationTable(true);
                modelWriter.writeCubesToDataValidationTable();
                progressStatusPanel.updateProgressLabel("Reading from the Validation Table...");
                progressStatusPanel.updateProgressBar(80);
                ModelReader modelReader = new ModelReader();
                ValidateModelDO validateModelDO = modelReader.populateDataValidationObjectModel(m_parentComponent, conn, owner, newModelName);
                if (ret == false)
                {
                     validateModelDO.resetDepthAfterErrorFromCreateFromAW();
                     ModelWriter reWriter = new ModelWriter(validateModelDO);
                     reWriter.writeValidateModelToValidationTable();
                }            
                validateModelDO.setModelChangesPending(false);
                m_validateTopDO.setPendingSQLUpdates(false);
                if (updateTreeFlag)
                {
                    m_validateTopDO.addNewValidateModel(validateModelDO);            
                    updateTree(validateModelDO);
                } else
                {
                    m_validateTopDO.replaceValidateModelDO(validateModelDO);
                }
            } catch (RuntimeException e)
            {
                // A failed synchronisation writes back the stored rows of the model still held
                // in memory.
                if (!updateTreeFlag)
                {
                    // replaceValidateModelDO is the last step, so after a failure the in-memory
                    // model is still the old one. Its rows are deleted and rewritten from that
                    // copy, and the exception is then rethrown.
                    ValidateModelDO oldModelDO = m_validateTopDO.getValidateModelDO(newModelName);
                    new ModelWriter().deleteModelFromTable(newModelName);
                    new ModelWriter(oldModelDO).writeValidateModelToValidationTable();
                }
                throw e;
            } finally
            {
                if (m_progressStatusDialog != null)
                    m_progressStatusDialog.dispose();
            }
        }
        
        /**
         * Queues the node addition and the root panel refresh with invokeLater, so the thread goes
         * on to its finally block without waiting.
         */
        protected void updateTree(final ValidateModelDO validateModelDO)
        {
            Runnable addTreeNode = new Runnable()
            {
                public void run()
                {                       
                    TreePanel.this.addModelTreeNode(validateModelDO.getName());
                    m_treeSelection.refreshRootNodePanel();
                }
            };
            SwingUtilities.invokeLater(addTreeNode);
        }
    }
    
    /**
     * Chooses icons by DefaultMutableTreeNode.getDepth, the subtree height. Report leaves get the
     * report icon, while model nodes and the root get the model icon. The root of an empty tree is
     * also a leaf of depth 0, so it is recognised by its "Models" label instead.
     */
    protected class MyTreeCellRenderer extends DefaultTreeCellRenderer 
    {
        // Sets the node icon by depth.
        public Component getTreeCellRendererComponent(JTree tree,
                                                      Object value,
                                                      boolean sel,
                                                      boolean expanded,
                                                      boolean leaf,
                                                      int row,
                                                      boolean hasFocus) 
        {
            // The superclass call prepares the text, colours and default icon for the row before
            // the icon is overridden below. This renderer itself is returned.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);                                      
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)value;
            String currentNodeText = (String)treeNode.getUserObject();
            if (treeNode.getDepth() == 0)
            {   
                if (currentNodeText.equalsIgnoreCase("Models"))
                    setIcon(m_modelNodeImage);
                else
                    setIcon(m_reportNodeImage);                  
            } 
            if (treeNode.getDepth() == 1)
            {                
                setIcon(m_modelNodeImage);
            }
            if (treeNode.getDepth() == 2)
            {                
                setIcon(m_modelNodeImage);
            }            
            return this;            
        }                
    }        
}
