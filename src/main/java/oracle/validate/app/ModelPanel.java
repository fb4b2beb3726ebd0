/*
 * Shows one validation model as a Swing table with one row per level, giving its dimension,
 * hierarchy, depth and source table and column mappings, and lets the user act on the selected
 * row. The table is filled from the model's dimension, hierarchy and level objects, and the user's
 * selection is stored in m_lastRow and m_lastColumn by valueChanged. The Actions button builds a
 * new popup menu from that stored row on every click. Each menu item's command is then handled in
 * actionPerformed: insert and edit open a CreateModelDialog, delete removes the level and writes
 * the dimension back, the mapping check queries the database through QueryManager, and maximize
 * goes to the ModelViewer. After setModelDO, refreshTableData must be called for the table to show
 * the new model.
 */
package oracle.validate.app;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import oracle.validate.log.ViewLogDialog;
import oracle.validate.olap.model.DimensionDO;
import oracle.validate.olap.model.HierarchyDO;
import oracle.validate.olap.model.LevelDO;
import oracle.validate.olap.model.LevelMapDO;
import oracle.validate.olap.model.ValidateModelDO;
import oracle.validate.query.QueryManager;
import oracle.validate.util.MiscUtils;
import oracle.validate.writer.ModelWriter;

/**
 * This class is reponsible for displaying the current List of Dimensions, Levels, and Hierarchies
 *               with it's underlying table and column mappings.
 *               The dropdown or button on this panel lets the user perform an insert, edit, or
 *               delete
 *               of a level that is currently selected in the table.
 */
public class ModelPanel extends JPanel
                             implements ActionListener, ListSelectionListener
{

  /**
   * The fields are assigned before jbinit, because jbinit builds the first table from
   * m_validateModelDO and keeps m_modelPanel for the button listener.
   */
  public ModelPanel(Component parentComponent, ModelViewer modelViewer,
                    ValidateModelDO validateModelDO)
  {
    super();
    m_parentComponent = parentComponent;
    m_modelViewer = modelViewer;
    m_validateModelDO = validateModelDO;
    m_modelPanel = this;
    jbinit();
  }

  /**
   * Only swaps the model reference; the table and top label keep the old contents until
   * refreshTableData runs.
   */
  public void setModelDO(ValidateModelDO validateModelDO)
  {
    m_validateModelDO = validateModelDO;
  }

  /**
   * Builds a new table model from the current model object. A JTable given a new model rebuilds
   * its columns, so setColumnWidths is applied again. The stored selection is cleared because the
   * old row index may not exist in the new data.
   */
  public void refreshTableData()
  {
    Object[][] modelData = getModelData();
    String   [] columns  = getColumns();
    m_tableModel = new DefaultTableModel(modelData, columns);
    m_table .setModel(m_tableModel);
    setColumnWidths();
    m_lastRow = -1;
    m_lastColumn = -1;
    // The label needs a non-null model object here, unlike getModelData, which returns null data
    // for a null model.
    m_topLabel .setText("Model Detail for " + m_validateModelDO.getName());
    m_table .repaint();
  }

  public void refreshTopLabel(String topLabelText)
  {
    m_topLabel .setText(topLabelText);
  }

  /**
   * Lays the panel out with one GridBagConstraints object that is changed and reused for each add,
   * so each setting carries over to later adds until it is changed. gridy is incremented before
   * each add, which places the label, the button panel and the table in rows 1, 3 and 4.
   */
  private void jbinit()
  {
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridheight = 1;
    c.gridwidth = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets = new Insets(5, 5, 5, 5);
    c.fill = GridBagConstraints.HORIZONTAL;

    m_topLabel = new JLabel("Model Details");
    c.gridy ++;
    add(m_topLabel, c);

    final JButton actionButton = new JButton("Actions...");
    actionButton .setMnemonic('A');

    c.gridy ++;
    JPanel actionButtonPanel = new JPanel();
    actionButtonPanel .setLayout(new GridBagLayout());
    // The button sits alone in its own panel, anchored EAST at its preferred size. The outer add
    // keeps fill NONE and anchors that panel NORTHEAST, so the button stays at the right edge
    // instead of stretching.
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(1, 0, 1, 0);
    c.fill = GridBagConstraints.NONE;
    actionButtonPanel .add(actionButton, c);

    c.gridy ++;
    c.anchor = GridBagConstraints.NORTHEAST;
    c.insets = new Insets(5, 5, 5, 5);
    add(actionButtonPanel, c);

    Object[][] modelData = getModelData();
    String   [] columns  = getColumns();
    m_tableModel = new DefaultTableModel(modelData, columns);
    m_table = new JTable(m_tableModel);
    // Single selection keeps m_lastRow meaningful, because only one row can be the target of
    // insert, edit or delete.
    m_table .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    m_table .setBackground(Color.WHITE);
    // With auto-resize off, the preferred widths from setColumnWidths are kept
    // (110*3+50+80+120+130+130+150 = 990 pixels in total), and the scroll pane scrolls sideways
    // when the panel is narrower.
    m_table .setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    
    // Registered for Object.class, so this editor serves every column whose class resolves to
    // Object, which for a DefaultTableModel is every column.
    ModelTableCellEditor cellEditor = new ModelTableCellEditor();
    m_table .setDefaultEditor(Object.class, cellEditor);
    
    setColumnWidths();
    c.gridy ++;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.BOTH;
    // Only the scroll pane gets vertical weight, so any extra height goes to the table and the
    // label and button keep their preferred heights.
    c.weighty = 1.0;
    c.insets = new Insets(2, 5, 5, 5);
    JScrollPane scrollPane = new JScrollPane(m_table);
    add(scrollPane, c);
    // Both the row and the column selection models report to valueChanged, so clicking another
    // cell in the same row still updates m_lastColumn.
    m_table .getSelectionModel().addListSelectionListener(this);
    m_table .getColumnModel().getSelectionModel().addListSelectionListener(this);
    m_lastRow = -1;
    m_lastColumn = -1;
    
    // The popup is rebuilt on every press so its labels and enabled states match the row selected
    // at that moment.
    actionButton .addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        JPopupMenu popup = getPopupMenu();
        // The button's location is relative to its own small panel; adding this panel's x and y
        // moves it by this panel's offset. getSuitableLocation then clamps the point against the
        // enclosing window in screen coordinates and returns it relative to this panel, and the
        // fixed shift of 100 left and 25 down is applied before showing the popup relative to the
        // button.
        Point buttonPoint = actionButton .getLocation();
        buttonPoint .translate(getX(), getY());
        Point newPoint = getSuitableLocation(buttonPoint, popup .getPreferredSize(), m_modelPanel);
        newPoint .x -= 100;
        newPoint .y += 25;
        popup .show(actionButton, newPoint.x, newPoint.y);
      }
    });
  }

  public ModelViewer getModelViewer()
  {
    return m_modelViewer;
  }

  /**
   * Sets the text and enabled state of the first three items from the stored row. The trailing
   * blank row that getModelData adds has a null dimension and level, so choosing it gives the
   * "Create Levels for New Dimension or New Hierarchy..." label with Edit and Delete disabled. The
   * check and maximize items are always enabled.
   */
  public JPopupMenu getPopupMenu()
  {
    JPopupMenu popupMenu = new JPopupMenu();
    JMenuItem menuItem1 = new JMenuItem("");
    JMenuItem menuItem2 = new JMenuItem("");
    JMenuItem menuItem3 = new JMenuItem("");

    String currentLevel = null;
    // The level name is read only when a row is stored, because getValueAt with -1 would fail.
    if(m_lastRow != -1)
      currentLevel = (String)m_table .getValueAt(m_lastRow, LEVEL_NAME_COL);
    if(m_lastRow == -1)
    {
      // A model with no dimensions may still be given levels with nothing selected; otherwise
      // insert needs a selected row to position the new level.
      if(m_validateModelDO .getDimensionDOs() .size() == 0)
      {
        menuItem1 .setText("Create New Levels for Model...");
      }
      else
      {
        menuItem1 .setText("Select a Level in the Table for Insert");
        menuItem1 .setEnabled(false);
      }
    }
    else
    {
      if(m_validateModelDO .getDimensionDOs() .size() == 0)
      {
        menuItem1 .setText("Create New Levels for Model...");
      }
      else
      {
        String dimensionName = (String)m_table .getValueAt(m_lastRow, DIMENSION_NAME_COL);
        // A row with a dimension gets an insert-after label even when its level cell is empty.
        if(dimensionName != null && dimensionName .length() > 0)
          menuItem1 .setText("Insert Level after " + currentLevel + "...");
        else if(currentLevel == null || currentLevel .length() == 0)
        {
          menuItem1 .setText("Create Levels for New Dimension or New Hierarchy...");
        }
        else
        {
          menuItem1 .setText("Insert Level after " + currentLevel + "...");
        }
      }
    }

    menuItem1 .setActionCommand("INSERT");
    menuItem1 .addActionListener(this);
    popupMenu .add(menuItem1);

    if(m_lastRow == -1)
    {
      // The placeholder item made at the top of the method is replaced here, so only the new
      // instance receives the command and listener below.
      menuItem2 = new JMenuItem("Select a Level in the Table for Edit");
      menuItem2 .setEnabled(false);
    }
    else
    {
      if(currentLevel == null || currentLevel .length() <= 0)
      {
        menuItem2 = new JMenuItem("Edit Level...");
        menuItem2 .setEnabled(false);
      }
      else
      {
        menuItem2 = new JMenuItem("Edit Level " + currentLevel + "...");
      }
      // The dimension cell decides the final enabled state and overrides the disable above. A row
      // with a dimension but an empty level name ends up enabled.
      String dimensionName = (String)m_table .getValueAt(m_lastRow, DIMENSION_NAME_COL);
      if(dimensionName != null && dimensionName .length() > 0)
        menuItem2 .setEnabled(true);
      else
        menuItem2 .setEnabled(false);
    }
    menuItem2 .setActionCommand("EDIT");
    menuItem2 .addActionListener(this);
    popupMenu .add(menuItem2);

    if(m_lastRow == -1)
    {
      menuItem3 = new JMenuItem("Select a Level in the Table for Delete");
      menuItem3.setEnabled(false);
    }
    else
    {
      if (currentLevel == null || currentLevel.length() <= 0)
      {
        menuItem3 = new JMenuItem("Delete Level");
        menuItem3.setEnabled(false);
      }
      else
        menuItem3 = new JMenuItem("Delete Level " + currentLevel);

      // Follows the same rule as Edit: a non-empty dimension cell enables Delete, whatever the
      // level cell holds.
      String dimensionName = (String) m_table.getValueAt(m_lastRow, DIMENSION_NAME_COL);
      if (dimensionName != null && dimensionName.length() > 0)
        menuItem3.setEnabled(true);
      else
        menuItem3.setEnabled(false);
    }
    menuItem3.setActionCommand("DELETE");
    menuItem3.addActionListener(this);
    popupMenu .add(menuItem3);

    popupMenu .addSeparator();
    JMenuItem menuItem4 = new JMenuItem("Check Model Source Mappings");
    menuItem4 .setActionCommand("VALIDATE_MAPPINGS");
    menuItem4 .addActionListener(this);
    popupMenu .add(menuItem4);

    popupMenu .addSeparator();
    JMenuItem menuItem5 = new JMenuItem("Maximize Data Validation Dialog");
    menuItem5 .setActionCommand("MAXIMIZE");
    menuItem5 .addActionListener(this);
    popupMenu .add(menuItem5);

    return popupMenu;
  }

  /**
   * All the actions handled by this panel.
   * @param evt
   */
  public void actionPerformed(ActionEvent evt)
  {
    String actionCommand = evt .getActionCommand();
    // Commands are matched ignoring case, and each block checks for its own command, so one event
    // runs at most one block.
    MiscUtils miscUtils = new MiscUtils();

    if(actionCommand .equalsIgnoreCase("INSERT"))
    {
      // If verifyCommitOnPendingSQL returns false for pending SQL work, the action stops before
      // any dialog opens.
      if(! miscUtils .verifyCommitOnPendingSQL(m_parentComponent) )
        return;
      CreateModelDialog createModelDialog = null;
      // The parent component must be a JFrame or a JDialog, because anything that is not a JFrame
      // is cast to JDialog.
      if(m_parentComponent instanceof JFrame)
        createModelDialog = new CreateModelDialog((JFrame)m_parentComponent, "Add New Levels");
      else
        createModelDialog = new CreateModelDialog((JDialog)m_parentComponent, "Add New Levels");

      Rectangle createBounds = MiscUtils .centerWindow(m_parentComponent, 500, 425);
      createModelDialog .setBounds(createBounds);
      // With nothing selected, row 0 is used and kept as the stored row. On an empty model row 0
      // is the blank trailing row, so all three strings passed on are null.
      if(m_lastRow == -1)
        m_lastRow = 0;
      String currentDimension = (String)m_table .getValueAt(m_lastRow, DIMENSION_NAME_COL);
      String currentHierarchy = (String)m_table .getValueAt(m_lastRow, HIERARCHY_NAME_COL);
      String currentLevel = (String)m_table .getValueAt(m_lastRow, LEVEL_NAME_COL);
      String [] currentRowInformation = {currentDimension, currentHierarchy, currentLevel};

      // Insert passes mode 1 with a three-element array of dimension, hierarchy and level.
      CreateModelPanel createModelPanel = new CreateModelPanel(createModelDialog, m_modelPanel,
                                               m_validateModelDO,
                                               currentRowInformation,
                                               1);
      createModelDialog .setContentPane(createModelPanel);
      createModelDialog .setVisible(true);
    }

    // Edit is enabled only for a stored row with a dimension, so m_lastRow is expected to be a
    // valid index here.
    if(actionCommand .equalsIgnoreCase("EDIT"))
    {
      if(! miscUtils .verifyCommitOnPendingSQL(m_parentComponent) )
        return;
      CreateModelDialog createModelDialog = null;
      if(m_parentComponent instanceof JFrame)
        createModelDialog = new CreateModelDialog((JFrame)m_parentComponent,
                                                  "Edit Level " +
                                                  (String)m_table .getValueAt(m_lastRow, LEVEL_NAME_COL));
      else
        createModelDialog = new CreateModelDialog((JDialog)m_parentComponent,
                                                  "Edit Level " +
                                                  (String)m_table .getValueAt(m_lastRow, LEVEL_NAME_COL));

      Rectangle editBounds = MiscUtils .centerWindow(m_parentComponent, 500, 425);
      createModelDialog .setBounds(editBounds);

      String currentDimension = (String)m_table .getValueAt(m_lastRow, DIMENSION_NAME_COL);
      String currentHierarchy = (String)m_table .getValueAt(m_lastRow, HIERARCHY_NAME_COL);
      String currentLevel = (String)m_table .getValueAt(m_lastRow, LEVEL_NAME_COL);
      String depth = (String)m_table .getValueAt(m_lastRow, LEVEL_DEPTH_COL);
      String tableOwner = (String)m_table .getValueAt(m_lastRow, OWNER_NAME_COL);
      String tableName = (String)m_table .getValueAt(m_lastRow, TABLE_NAME_COL);
      String memberColumn = (String)m_table .getValueAt(m_lastRow, MEMBER_COL);
      String descColumn = (String)m_table .getValueAt(m_lastRow, DESCRIPTION_COL);
      // The snowflake parent column is taken from the level's map object and not from the table's
      // parent cell. If the level is not found, null is passed in that slot.
      LevelDO selectedLevelDO = m_validateModelDO.getLevelDOFromDimHierLevel(currentDimension,
                                                                             currentHierarchy,
                                                                             currentLevel);
      String parentColumnName = null;
      if(selectedLevelDO != null)
      {
        LevelMapDO levelMapDO = selectedLevelDO .getLevelMapDO();
        parentColumnName = levelMapDO .getParentColumnName();
      }
      // Edit passes mode 2 and nine values in this order, which CreateModelPanel reads by
      // position.
      String [] currentRowInformation = {currentDimension, currentHierarchy, currentLevel, depth,
                                         tableOwner, tableName, memberColumn,
                                         descColumn, parentColumnName};

      CreateModelPanel createModelPanel = new CreateModelPanel(createModelDialog,
                                                               m_modelPanel,
                                                               m_validateModelDO,
                                                               currentRowInformation,
                                                               2);
      createModelDialog .setContentPane(createModelPanel);
      createModelDialog .setVisible(true);
    }

    if(actionCommand .equalsIgnoreCase("DELETE"))
    {
      if(! miscUtils .verifyCommitOnPendingSQL(m_parentComponent) )
        return;
      int deleteResult = JOptionPane.showConfirmDialog(m_parentComponent,
                                                       "Are you sure you want to delete level " +
                                                       (String)m_table .getValueAt(m_lastRow, LEVEL_NAME_COL) + "?",
                            "Confirm Delete", JOptionPane.YES_NO_OPTION);
      // On confirmation the level is removed from the in-memory dimension first. Then the viewer
      // is refreshed and given the changed model, and finally only that dimension is written to
      // the validate table.
      if(deleteResult == JOptionPane.YES_OPTION)
      {
        // The dimension cell must name an existing dimension, since its result is used without a
        // null check.
        DimensionDO dimensionDO = m_validateModelDO.getDimensionDOFromName((String)m_table .getValueAt(m_lastRow,
                                                       DIMENSION_NAME_COL));
        dimensionDO .deleteLevel((String)m_table .getValueAt(m_lastRow, HIERARCHY_NAME_COL),
                                 (String)m_table .getValueAt(m_lastRow, LEVEL_NAME_COL));
        m_modelViewer .refreshModelViewPanel(m_validateModelDO);
        m_modelViewer .replaceValidateModelDO(m_validateModelDO);
        ModelWriter modelWriter = new ModelWriter();
        modelWriter .writeDimensionToValidateTable(m_validateModelDO, dimensionDO .getName());
      }
    }

    if(actionCommand .equalsIgnoreCase("VALIDATE_MAPPINGS"))
    {
      // The wait cursor is restored only after the whole loop, because each level may cause
      // several database lookups.
      this .setCursor(new Cursor(Cursor.WAIT_CURSOR));
      // Check each level to make sure all the column mapping referenced
      // are valid columns in the tables. Also check within each hierarchy
      // to make sure that each level in the hierarchy has different table
      // and column mapping.
      QueryManager qryMgr = new QueryManager();
      StringBuffer errorBuffer = new StringBuffer(100);
      // Each key is held as an owner.table.column string. Both lists are cleared for each
      // hierarchy, so a column reused in two different hierarchies is not reported. For example,
      // two levels of one hierarchy that both use OWN.T.C as key column report the second level.
      // Key and description lists are kept apart, so a column used as one level's key and
      // another's description is not reported.
      ArrayList<String> keyColumns = new ArrayList<String>();
      ArrayList<String> descColumns = new ArrayList<String>();
      // errorLevelDO keeps only the first level that had any error, and that level's row is
      // selected once the report is closed.
      boolean foundAnError = false;
      LevelDO errorLevelDO = null;

      ArrayList<DimensionDO> dimList = m_validateModelDO.getDimensionDOs();
      for(DimensionDO dimDO : dimList)
      {
        ArrayList<HierarchyDO> hierList = dimDO.getHierarchyDOs();
        for(HierarchyDO hierDO : hierList)
        {
          ArrayList<LevelDO> levelList = hierDO.getLevelDOs();
          keyColumns .clear();
          descColumns .clear();
          for(LevelDO levelDO : levelList)
          {
            String dimName = dimDO .getName();
            String hierName = hierDO .getName();
            String levelName = levelDO .getName();
            LevelMapDO levelMapDO = levelDO .getLevelMapDO();
            String owner = levelMapDO .getOwner();
            String tableName = levelMapDO .getTableName();
            String keyColumn = levelMapDO .getColumnName();
            String descColumn = levelMapDO .getLongDescriptionColumnName();
            String snowFlakeJoinColumn = levelMapDO .getParentColumnName();
            // A level with any missing mapping part is reported and skipped with continue, so its
            // values never enter the duplicate lists or reach the database checks.
            if(owner == null || tableName == null || keyColumn == null || descColumn == null)
            {
              if(owner == null)
                errorBuffer .append("owner is null for " + dimName + "." + hierName +
                                    "." + levelName + ".\n");
              if(tableName == null)
                errorBuffer .append("tableName is null for " + dimName + "." + hierName +
                                    "." + levelName + ".\n");
              if(keyColumn == null)
                errorBuffer .append("keyColumn is null for " + dimName + "." + hierName +
                                    "." + levelName + ".\n");
              if(descColumn == null)
                errorBuffer .append("Description Column is null for " + dimName + "." + hierName +
                                    "." + levelName + ".\n");
              if(! foundAnError)
                errorLevelDO = levelDO;
              foundAnError = true;
              continue;
            }
            if(keyColumns .contains(owner + '.' + tableName + '.' + keyColumn))
            {
              if(! foundAnError)
                errorLevelDO = levelDO;
              foundAnError = true;
              errorBuffer .append("Key Column " + keyColumn +
                            " in table " + tableName + " is mapped to "+
                           "more than one level in hierarchy " + dimName + "." + hierName + ".\n");
            }
            else
              keyColumns .add(owner + '.' + tableName + '.' + keyColumn);

            if(descColumns .contains(owner + '.' + tableName + '.' + descColumn))
            {
              if(! foundAnError)
                errorLevelDO = levelDO;
              foundAnError = true;
              errorBuffer .append("Description Column " + descColumn +
                            " in table " + tableName + " is mapped to "+
                           "more than one level in hierarchy " + dimName + "." + hierName + ".\n");
            }
            else
              descColumns .add(owner + '.' + tableName + '.' + descColumn);

            // The checks run from the broadest to the narrowest. An invalid owner skips the table
            // and column checks, and an invalid table skips the column checks. The key and
            // description columns are both checked, so a level can report two column errors.
            if(! qryMgr .isOwnerValid(owner))
            {
              if(! foundAnError)
                errorLevelDO = levelDO;
              foundAnError = true;
              errorBuffer .append("Owner " + owner + " is not valid schema name "+
                                  "in level " + dimName + "." + hierName + "." + levelName + ".\n");
              continue;
            }
            if(! qryMgr .isTableNameValid(owner, tableName))
            {
              if(! foundAnError)
                errorLevelDO = levelDO;
              foundAnError = true;
              errorBuffer .append("Table Name " + tableName + " is not valid for owner " + owner +
                              " in level " + dimName + "." + hierName + "." + levelName + ".\n");
              continue;
            }
            if(! qryMgr .isColumnNameValid(owner, tableName, keyColumn))
            {
              if(! foundAnError)
                errorLevelDO = levelDO;
              foundAnError = true;
              errorBuffer .append("Key Column " + keyColumn + " is not valid in table " +
                                  owner + "." + tableName + " in level " + dimName + "." + hierName +
                                  "." + levelName + ".\n");
            }
            if(! qryMgr .isColumnNameValid(owner, tableName, descColumn))
            {
              if(! foundAnError)
                errorLevelDO = levelDO;
              foundAnError = true;
              errorBuffer .append("Description Column " + descColumn + " is not valid in table " +
                                  owner + "." + tableName + " in level " + dimName + "." + hierName +
                                  "." + levelName + ".\n");
            }
            // The parent column is optional and is checked only when it is non-empty.
            if(snowFlakeJoinColumn != null && snowFlakeJoinColumn .length() > 0)
            {
              if(! qryMgr .isColumnNameValid(owner, tableName, snowFlakeJoinColumn))
              {
                if(! foundAnError)
                  errorLevelDO = levelDO;
                foundAnError = true;
                errorBuffer .append("Snowflake Parent Column " + snowFlakeJoinColumn + " is not valid in table " +
                                    owner + "." + tableName + " in level " + dimName + "." + hierName +
                                    "." + levelName + ".\n");
              }
            }
          }
        }
      }
      this .setCursor(Cursor .getDefaultCursor());
      if(foundAnError)
      {
        // Display the errors we have found
        ViewLogDialog viewLogDialog = null;
        Rectangle errorBounds = MiscUtils .centerWindow(m_parentComponent, 750, 525);
        if(m_parentComponent instanceof JFrame)
          viewLogDialog = new ViewLogDialog((JFrame)m_parentComponent,
                          "Consistency Check Errors for Model " + m_validateModelDO.getName(),
                          errorBuffer .toString());
        else
          viewLogDialog = new ViewLogDialog((JDialog)m_parentComponent,
                          "Consistency Check Errors for Model " + m_validateModelDO.getName(),
                          errorBuffer .toString());
        viewLogDialog .setBounds(errorBounds);
        // Modal is set before setVisible, so setVisible blocks until the user closes the log. The
        // row selection below happens after that, and valueChanged records it as the stored row.
        viewLogDialog .setModal(true);
        viewLogDialog .setVisible(true);
        if(errorLevelDO != null)
        {
          // Locate the row in the table and select it
          int rowInTable = findRowInTableForLevel(errorLevelDO);
          if(rowInTable != -1)
            m_table .setRowSelectionInterval(rowInTable, rowInTable);
        }
      }
      else
      {
        // Show msg showing no errors in model
        JOptionPane .showMessageDialog(m_parentComponent,
                                       "Model " + m_validateModelDO.getName() +
                          " has consistent mappings.",
                          "Consistency Check Results",
                          JOptionPane .INFORMATION_MESSAGE);
      }
    }

    if(actionCommand .equalsIgnoreCase("MAXIMIZE"))
    {
      m_modelViewer .maximizeDialog();
    }
  }

  /**
   * If an error is found while checking the source mappings of the model, then this method
   * is invoked to find the row that should be selected in the table.
   * @param levelDO
   * @return the row showing the level, or -1 if none does
   */
  public int findRowInTableForLevel(LevelDO levelDO)
  {
    // Returns the first row whose dimension, hierarchy and level all match the level, ignoring
    // case, or -1. Blank rows do not match, because equalsIgnoreCase returns false for a null
    // argument.
    int rowInTable = -1;
    int tableRowCount = m_table .getRowCount();
    // The level's owning dimension and hierarchy names must be non-null, since equalsIgnoreCase is
    // called on them.
    String dimName = levelDO .getOwningDimensionName();
    String hierName = levelDO .getOwningHierarchyName();
    String levelName = levelDO .getName();
    for(int i = 0; i < tableRowCount; i++)
    {
      String tableDimName = (String)m_table .getValueAt(i, DIMENSION_NAME_COL);
      String tableHierName = (String)m_table .getValueAt(i, HIERARCHY_NAME_COL);
      String tableLevelName = (String)m_table .getValueAt(i, LEVEL_NAME_COL);
      if(dimName .equalsIgnoreCase(tableDimName) && hierName .equalsIgnoreCase(tableHierName) &&
         levelName .equalsIgnoreCase(tableLevelName))
      {
        rowInTable = i;
        break;
      }
    }
    return rowInTable;
  }

  /**
   * Remembers the last selected row and column of the table.
   * @param e
   */
  public void valueChanged(ListSelectionEvent e)
  {
    int rowSelected = m_table .getSelectedRow();
    int columnSelected = m_table .getSelectedColumn();
    // Events that are still adjusting are ignored, so a drag across rows stores only the final
    // cell.
    boolean isAdjusting = e .getValueIsAdjusting();
    if(! isAdjusting)
    {
      // A negative row means the selection was cleared. In that case, and when the cell is
      // unchanged, the stored row and column keep their previous values, so menu actions still
      // target the last chosen row.
      if(rowSelected == m_lastRow && columnSelected == m_lastColumn)
        return;
      if(rowSelected < 0)
        return;
      m_lastRow = rowSelected;
      m_lastColumn = columnSelected;
    }
  }

  /**
   * Returns one extra, all-null row after the level rows, which lets the user select a blank row
   * to create new dimensions or hierarchies. With two dimensions holding five levels in total and
   * getModelRowCount returning 5, the array has 6 rows and row 5 is blank. An empty model gives a
   * single blank row, and a null model gives null.
   */
  private Object[][] getModelData()
  {
    Object[][] modelData = null;
    if(m_validateModelDO == null)
      return modelData;

    int totalRowCount = 0;
    if(! m_validateModelDO .isEmpty())
    {
      // The array size comes from getModelRowCount, while the loop walks every level. The count
      // must be at least the number of levels, or the writes go past the end of the array.
      totalRowCount += m_validateModelDO .getModelRowCount();
    }
    if(totalRowCount > 0)
      modelData = new Object[totalRowCount + 1][TOTAL_MODEL_COLUMN_COUNT];
    else
      modelData = new Object[1][TOTAL_MODEL_COLUMN_COUNT];
    int rowCount = 0;
    ArrayList<DimensionDO> dimList2 = m_validateModelDO.getDimensionDOs();
    for(DimensionDO dimDO : dimList2)
    {
      ArrayList<HierarchyDO> hierList2 = dimDO.getHierarchyDOs();
      for(HierarchyDO hierDO : hierList2)
      {
        ArrayList<LevelDO> levelList2 = hierDO.getLevelDOs();
        for(LevelDO levelDO : levelList2)
        {
          LevelMapDO levelMapDO = levelDO .getLevelMapDO();
          modelData[rowCount][DIMENSION_NAME_COL] = dimDO.getName();
          modelData[rowCount][HIERARCHY_NAME_COL] = hierDO.getName();
          modelData[rowCount][LEVEL_NAME_COL] = levelDO .getName();
          // Depth is stored as a String, like every other cell, because the edit action casts each
          // cell it reads to String.
          modelData[rowCount][LEVEL_DEPTH_COL] = Integer .valueOf(levelDO.getDepth()).toString();
          modelData[rowCount][OWNER_NAME_COL] = levelMapDO .getOwner();
          modelData[rowCount][TABLE_NAME_COL] = levelMapDO.getTableName();
          modelData[rowCount][MEMBER_COL] = levelMapDO .getColumnName();
          modelData[rowCount][DESCRIPTION_COL] = levelMapDO.getLongDescriptionColumnName();
          modelData[rowCount][PARENT_COL] = levelMapDO.getParentColumnName();
          rowCount ++;
        }
      }
    }
    return modelData;
  }

  /**
   * The order of these headers must match the column index constants, which getModelData and every
   * getValueAt call use.
   */
  public String[] getColumns()
  {
    String[] columns = {"Dimension",
                        "Hierarchy",
                        "Level",
                        "Depth",
                        "Owner",
                        "Table Name",
                        "Key Column",
                        "Description Column",
                        "Parent Column (Snowflake)"
                       };
    return columns;
  }

  /**
   * Needs a table whose model has all nine columns; getColumn fails for a missing index.
   */
  private void setColumnWidths()
  {
    m_table .getColumnModel().getColumn(DIMENSION_NAME_COL).setPreferredWidth(110);
    m_table .getColumnModel().getColumn(HIERARCHY_NAME_COL).setPreferredWidth(110);
    m_table .getColumnModel().getColumn(LEVEL_NAME_COL).setPreferredWidth(110);
    m_table .getColumnModel().getColumn(LEVEL_DEPTH_COL).setPreferredWidth(50);
    m_table .getColumnModel().getColumn(OWNER_NAME_COL).setPreferredWidth(80);
    m_table .getColumnModel().getColumn(TABLE_NAME_COL).setPreferredWidth(120);
    m_table .getColumnModel().getColumn(MEMBER_COL).setPreferredWidth(130);
    m_table .getColumnModel().getColumn(DESCRIPTION_COL).setPreferredWidth(130);
    m_table .getColumnModel().getColumn(PARENT_COL).setPreferredWidth(150);
  }
  
  /**
   * Finds the enclosing JFrame or JDialog and moves the point so that a box of size d stays inside
   * that window. The point is changed in place and also returned, and it ends in c's coordinates.
   * If no such window is found, the clamping is skipped.
   */
  protected static Point getSuitableLocation(Point point,
                                             Dimension d, Component c )
  {
    Component topLevel = c;
    while( topLevel != null && !( topLevel instanceof JFrame ) && 
           !( topLevel instanceof JDialog ))
      topLevel = topLevel.getParent();

    if( topLevel != null )
    {
      Rectangle parentBounds = topLevel.getBounds();
      
      SwingUtilities.convertPointToScreen(point, c);
      int x;
      // When the box would pass the window's right edge, it is moved so its right side meets the
      // edge, plus 16 more pixels when room allows. For a window at x 0 and 800 wide, a point at
      // 750 and a width of 200 give 950 > 800, so x = 600 - 16 = 584.
      if( point.x + d.width > parentBounds.x + parentBounds.width )
      {
        x = ( parentBounds.x + parentBounds.width ) - d.width;
        if (x > 16)
          x = x - 16;
      }
      else
        x = point.x;
      
      int y;
      if( point.y + d.height > parentBounds.y + parentBounds.height )
      {
        y = ( parentBounds.y + parentBounds.height ) - d.height;
        if( y > 16 )
          y = y - 16;
      }
      else
        y = point.y;

      // The clamped values are used only if both are non-negative. A box larger than the window
      // leaves the point where it was.
      if(x >= 0 && y >= 0)
      {
        point.x = x;
        point.y = y;
      }
    }
    
    SwingUtilities.convertPointFromScreen(point, c);
    return point;
  }

  /**
   * m_table's model is replaced by refreshTableData, so code must go through m_table and not
   * through an older model reference.
   */
  private JTable m_table;
  private DefaultTableModel m_tableModel;
  private Component m_parentComponent;
  private ModelViewer m_modelViewer;
  private ValidateModelDO m_validateModelDO;
  private ModelPanel m_modelPanel;
  /**
   * Index of the row chosen last in the current table model, or -1 when none is stored. It is set
   * by valueChanged, reset by refreshTableData, and set to 0 by the insert action when nothing is
   * selected.
   */
  private int m_lastRow;
  private int m_lastColumn;
  private JLabel m_topLabel;

  // Column numbers of the columns in the table.
  private static final int DIMENSION_NAME_COL       = 0;
  /**
   * Each index must match the header order in getColumns, and TOTAL_MODEL_COLUMN_COUNT must equal
   * the number of headers, because getModelData sizes its rows with it.
   */
  private static final int HIERARCHY_NAME_COL       = 1;
  private static final int LEVEL_NAME_COL           = 2;
  private static final int LEVEL_DEPTH_COL          = 3;
  private static final int OWNER_NAME_COL           = 4;
  private static final int TABLE_NAME_COL           = 5;
  private static final int MEMBER_COL               = 6;
  private static final int DESCRIPTION_COL          = 7;
  private static final int PARENT_COL               = 8;
  private static final int TOTAL_MODEL_COLUMN_COUNT = 9;
}
