/*
 * Shows a loader's tree in a dialog. The dialog starts the load first, then wraps the loader's
 * tree in a VirtualTreeModel displayed by a JTreeV. Around the tree are a search bar, expand-all
 * and collapse-all buttons, a level filter and Help and Close buttons. Ctrl+F moves focus to the
 * search bar, F3 and Enter run a search, Esc closes the dialog and F1 asks for help. Disposing the
 * dialog fires windowClosed, which calls cleanup; cleanup tells the loader to stop and drops the
 * tree references. main shows how to build the loader from OLAP metadata and open the dialog.
 */
package oracle.olap.hierviewerapp.hierarchyviewer;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.olap.hierviewerapp.UISettings;
import oracle.olap.hierviewerapp.actions.ActionCallback;
import oracle.olap.hierviewerapp.db.Database;
import oracle.olap.hierviewerapp.olapmetadata.DataValidationMetadataReader;
import oracle.olap.hierviewerapp.olapmetadata.Dimension;
import oracle.olap.hierviewerapp.olapmetadata.DimensionHierarchy;
import oracle.olap.hierviewerapp.olapmetadata.DimensionHierarchyLevel;
import oracle.olap.hierviewerapp.olapmetadata.Schema;
import oracle.olap.hierviewerapp.searchbar.SearchBar;
import oracle.olap.hierviewerapp.searchbar.SearchOptions;
import oracle.olap.hierviewerapp.tree.loader.TreeLoader;
import oracle.olap.hierviewerapp.tree.model.VirtualTreeModel;
import oracle.olap.hierviewerapp.tree.view.JTreeV;
import oracle.olap.hierviewerapp.util.jdbc.DatabaseImpl;

public class HierarchyViewerDialog extends JDialog {

  private JTreeV               tree;
  private VirtualTreeModel     treeModel;
  private DefaultComboBoxModel levelComboBoxModel;
  private TreeLoader           virtualTreeLoader;
  private ActionCallback       actionCallback;
  private SearchBar            searchBar;
  private SearchOptions        searchOptions;
  private DialogButtonBar      bb;

  /**
   * Both constructors differ only in the owner type and pass everything on to init.
   */
  public HierarchyViewerDialog(JDialog parent, Database db, String title,
                               TreeLoader virtualTreeLoader,
                               List<String> levelNames) throws Exception {
    super(parent);
    init(db, title, virtualTreeLoader, levelNames);
  }

  public HierarchyViewerDialog(Frame parent, Database db, String title,
                               TreeLoader virtualTreeLoader,
                               List<String> levelNames) throws Exception {
    super(parent);
    init(db, title, virtualTreeLoader, levelNames);
  }

  /**
   * loadData runs before the model is built. With HierarchyStarLoader, this means the first two
   * queries are already in the tree, and later queries arrive from its background thread while the
   * dialog is shown.
   */
  private void init(Database db, String title,
                    TreeLoader virtualTreeLoader,
                    List<String> levelNames) throws Exception {
    setTitle(title);
    this.virtualTreeLoader = virtualTreeLoader;
    virtualTreeLoader.loadData();
    
    JPanel panel = new JPanel();
    AbstractAction action;


    treeModel = new VirtualTreeModel(virtualTreeLoader.getTree());
    tree = new JTreeV(treeModel);
    tree.setContextProperty("DIALOG", this);
    tree.setShowsRootHandles(true);

    searchOptions = new SearchOptions();
    searchBar = new SearchBar(searchOptions);

    AbstractAction findAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        findNode();
      }
    };

    AbstractAction findFocusAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        searchBar.requestFocus();
      }
    };
    // Disposing the dialog fires windowClosed, so Esc also ends up in cleanup.
    AbstractAction closeAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        HierarchyViewerDialog.this.setVisible(false);
        HierarchyViewerDialog.this.dispose();
      }
    };

    AbstractAction helpAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        showHelp();
      }
    };

    action = findFocusAction;
    getRootPane().getInputMap().put(KeyStroke.getKeyStroke("control F"), action);
    ActionMap am = getRootPane().getActionMap();
    // This input map stays active while any component inside the dialog has focus, such as the
    // search field or the tree, so the keys below work from either.
    InputMap im = getRootPane().getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    im.put(KeyStroke.getKeyStroke("control F"), "findFocus");
    am.put("findFocus", findFocusAction);
    im.put(KeyStroke.getKeyStroke("F3"), "find");
    am.put("find", findAction);
    im.put(KeyStroke.getKeyStroke("ESCAPE"), "close");
    am.put("close", closeAction);
    im.put(KeyStroke.getKeyStroke("F1"), "help");
    am.put("help", helpAction);


    // Create some graphical elements…
        ImageIcon memberIcon = new ImageIcon(getClass().getResource("member.gif"));
        ImageIcon memberFolderIcon = new ImageIcon(getClass().getResource("memberfolder.gif"));
        tree.setFolderIcon(memberFolderIcon);
        tree.setLeafIcon(memberIcon);

        JButton closeButton = new JButton("Close");
        JButton helpButton = new JButton("Help");
        ImageIcon collapseAllIcon = new ImageIcon(getClass().getResource("collapseall.gif"));
        JButton collapseAllButton = new JButton(collapseAllIcon);
        ImageIcon expandAllIcon = new ImageIcon(getClass().getResource("expandall.gif"));
        JButton expandAllButton = new JButton(expandAllIcon);
        ImageIcon searchIcon = new ImageIcon(getClass().getResource("search.gif"));
        new JButton(searchIcon);

        levelComboBoxModel = new DefaultComboBoxModel();
        JComboBox levelComboBox = new JComboBox(levelComboBoxModel);

        // "All Levels" sits at index 0 so that a combo index minus one gives the filter depth:
        // index 0 gives -1, and level i at index i+1 gives depth i.
        levelComboBoxModel.addElement("All Levels");
        for (String level : levelNames) {
          levelComboBoxModel.addElement(level);
        }
        // With no level names only "All Levels" would be listed, so the filter is hidden.
        if (levelNames.size() == 0) levelComboBox.setVisible(false);

    // The panel has four rows in one column: the search bar, the scrolling tree, the tree buttons
    // and the dialog button bar.
    panel.setLayout(new GridBagLayout());
    java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();
    c.gridx = java.awt.GridBagConstraints.RELATIVE;
    c.gridy = 0;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = java.awt.GridBagConstraints.WEST;

    c.fill = java.awt.GridBagConstraints.BOTH;
    c.insets = UISettings.getPanelInsets();
    c.weighty = 0;
    // A zero bottom inset keeps the search bar directly above the tree.
    c.insets.bottom = 0;
    panel.add(searchBar, c);

    c.insets = UISettings.getPanelInsets();
    JScrollPane sp = new JScrollPane();
    sp.getViewport().add(tree, Integer.valueOf(30), 20);
    // The tree row is the only row with vertical weight, so it takes all extra height when the
    // dialog is resized.
    c.weighty = 1;
    c.gridy++;
    Insets oldInsets = c.insets;
    // The bottom inset of -2 pulls the tree button row slightly up against the scroll pane.
    c.insets = new Insets(oldInsets.top,oldInsets.left,-2,oldInsets.right);
    panel.add(sp, c);

    c.insets = UISettings.getPanelInsets();
    JPanel treeButtonPanel = new JPanel(new GridBagLayout());
    java.awt.GridBagConstraints c2 = new java.awt.GridBagConstraints();
    c2.gridx = java.awt.GridBagConstraints.RELATIVE;
    c2.gridy = 0;
    c2.weightx = 0.0;
    c2.weighty = 1.0;
    c2.gridwidth = 1;
    c2.gridheight = 1;
    c2.fill = GridBagConstraints.HORIZONTAL;
    c2.anchor = java.awt.GridBagConstraints.WEST;
    c2.fill = java.awt.GridBagConstraints.BOTH;
    c2.insets = new Insets(0,0,0,0);
    treeButtonPanel.add(collapseAllButton, c2);
    treeButtonPanel.add(expandAllButton, c2);
    // Only the combo gets horizontal weight, so it fills the remaining width while the two icon
    // buttons keep their preferred size.
    c2.weightx = 1;
    treeButtonPanel.add(levelComboBox, c2);

    c.gridy++;
    c.weighty = 0;
    oldInsets = c.insets;
    c.insets = new Insets(0,oldInsets.left,0,oldInsets.right);
    panel.add(treeButtonPanel, c);
    c.insets = UISettings.getPanelInsets();

    c.gridy++;
    c.weighty = 0;
    bb = new DialogButtonBar();
    bb.add(helpButton, DialogButtonBar.CONSTRAINT_HELP);
    bb.add(closeButton, DialogButtonBar.CONSTRAINT_CANCEL);
    // ipady adds 10 pixels to the button bar's height.
    c.ipady = 10;
    panel.add(bb, c);

    this.setContentPane(panel);

    searchBar.requestFocus();

    closeButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // dispose fires windowClosed, which runs cleanup.
          HierarchyViewerDialog.this.dispose();
        }
      }
    );

    expandAllButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          tree.expandAll();
        }
      }
    );

    collapseAllButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          tree.collapseAll();
        }
      }
    );

    levelComboBox.addItemListener(
      new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          if (e.getStateChange() == ItemEvent.SELECTED) {
            // Picking the third entry, the second level name, sets filter depth 1. Setting the
            // model to null and back makes the JTree rebuild its view from the filtered model.
            treeModel.setFilterDepth(levelComboBox.getSelectedIndex() - 1);
            tree.setModel(null);
            tree.setModel(treeModel);
          }

        }
      });

    searchBar.getSearchTextField().addKeyListener(new KeyListener() {

      public void keyTyped(KeyEvent e) {
        // Enter in the search field searches the same way as F3.
        if (e.getKeyChar() == '\n') {
          findNode();
        }
      }

      public void keyPressed(KeyEvent e) {}
      public void keyReleased(KeyEvent e) {}
    });
    
    addWindowListener(new WindowListener() {
      public void windowOpened(WindowEvent e) {
      }

      public void windowClosing(WindowEvent e) {
      }

      public void windowClosed(WindowEvent e) {
        // HierarchyStarLoader checks the stop flag after each row, so a running background load
        // returns early once the window has closed.
        cleanup();
      }

      public void windowIconified(WindowEvent e) {
      }

      public void windowDeiconified(WindowEvent e) {
      }

      public void windowActivated(WindowEvent e) {
      }

      public void windowDeactivated(WindowEvent e) {
      }
    });

  }

  /**
   * Puts the button in the bar's apply slot. The bar exists only after init, which each
   * constructor runs, so this can be called on any constructed dialog.
   */
  public void addDialogSaveButton(JButton button) {
    bb.add(button, DialogButtonBar.CONSTRAINT_APPLY);
  }

  public void setActionCallback(ActionCallback actionCallback) {
    this.actionCallback = actionCallback;
  }

  /**
   * Help is passed to the callback with the command "HELP"; with no callback set, nothing happens.
   */
  public void showHelp() {
    if (actionCallback != null)
      actionCallback.action(this, "HELP");
  }


  /**
   * After this, getTree returns null and the dialog no longer holds the loader or the model.
   */
  public void cleanup() {
    if (virtualTreeLoader != null)
      virtualTreeLoader.setStopLoadingData(true);
    
    virtualTreeLoader = null;
    tree = null;
    treeModel = null;
  }

  /**
   * Empty search text is ignored; otherwise the tree searches the node property "DESC" using the
   * current search bar options.
   */
  public void findNode() {
    String findText = searchBar.getText();
    if (findText.length() > 0)
      tree.find("DESC", findText, searchOptions);
  }

  public JTreeV getTree() {
    return tree;
  }

  /**
   * Reads OLAP metadata for the schema named after the user, finds one dimension hierarchy, and
   * collects its level names and the per-hierarchy SQL. It then loads them through
   * HierarchyStarLoader and shows the result in a dialog.
   */
  public static void main(String[] args) {

    Database db = new DatabaseImpl();
    try {
      String user = "global";
      String pwd = user;
      db.getConnection(user, pwd, "dbhost.example:1521:testdb");

      String dimensionName = "CHANNEL95";
      String hierarchyName = "STANDARD";

      // The user "sh" switches to the CUST dimension.
      if (user.equalsIgnoreCase("sh")) {
        dimensionName = "CUST";
        hierarchyName = "STANDARD";
      }

      Schema schema = new Schema(user.toUpperCase());
      DataValidationMetadataReader metadataReader = new DataValidationMetadataReader(db, schema, user.toUpperCase());
      metadataReader.loadMetadata();

      Dimension dim = schema.findDimension(dimensionName);
      DimensionHierarchy hier = dim.findHierarchy(hierarchyName);

      List<DimensionHierarchyLevel> hlas = hier.getHierarchyLevels();
      List<String> hierLevels = new ArrayList<String>();
      for (DimensionHierarchyLevel hla : hlas) {
        hierLevels.add(hla.getDimensionLevel().getName());
      }
      String[] sql =  metadataReader.getDataSQL(hier);
      HierarchyStarLoader treeLoader = new HierarchyStarLoader(db, hierLevels, sql);
      List<String> levelNames = new ArrayList<String>();
      for (DimensionHierarchyLevel hla : hier.getHierarchyLevels()) {
        levelNames.add(hla.getDimensionLevel().getName());
      }
      String title = "Data Viewer";
      Frame parent = null;
      HierarchyViewerDialog dlg = new HierarchyViewerDialog(parent, db, title, treeLoader, levelNames);
      // Because the dialog is modal, setVisible blocks until the dialog closes, so the database is
      // closed only after viewing ends.
      dlg.setModal(true);
      dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      dlg.setSize(400,400);
      dlg.setLocation(200,200);
      dlg.setVisible(true);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      db.close();
    }
    // Exiting stops the JVM, including a background loader thread that may still be running.
    System.exit(0);
  }
}
