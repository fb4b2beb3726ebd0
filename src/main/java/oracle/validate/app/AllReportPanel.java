/*
 * Builds the "All Messages" validation report panel: a dimension filter combo box, a last-run
 * label and a table of severity, dimension, report and message rows. refreshMessageData fills the
 * combo from the model's dimensions and restores the saved filter. It then rebuilds the table
 * through refreshMessagesInTable, which turns each level's validation counts into warning and
 * error rows via getMessages. m_isInitializing and m_selectedDimension are shared between the
 * refresh code and the combo's action listener, so a programmatic rebuild of the combo does not
 * trigger a second refresh. Selecting any cell puts the row's Message column into edit mode
 * through AllMessageTableCellEditor.
 */
package oracle.validate.app;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import oracle.validate.olap.model.DimensionDO;
import oracle.validate.olap.model.HierarchyDO;
import oracle.validate.olap.model.LevelDO;
import oracle.validate.olap.model.MessageDO;
import oracle.validate.olap.model.ValidateModelDO;

public class AllReportPanel extends JPanel implements ListSelectionListener
{

  private java.awt.Component m_parentComponent;
  private AllReportViewer m_allReportViewer;
  private AllReportPanel m_allReportPanel;
  private ValidateModelDO m_validateModelDO;

  /**
   * Remembered selection cell; valueChanged skips events that match it, and every table rebuild
   * resets both to -1.
   */
  private int m_lastRow;
  private int m_lastColumn;

  /**
   * Current filter value, either "All Dimensions" or a dimension name, compared case-insensitively
   * in getMessages.
   */
  private String m_selectedDimension;
  /**
   * True while refreshMessageData repopulates the combo, so the combo's action listener ignores
   * the selection events this causes.
   */
  private boolean m_isInitializing;

  private JLabel m_lastTimeRunLabel;
  private JComboBox m_dimensionFilterComboBox;
  private DefaultComboBoxModel m_dimensionFilterComboBoxModel;

  private DefaultTableModel m_tableModel;
  private AllMessageTable m_table;

  public AllReportPanel(java.awt.Component  parentComponent,
                        AllReportViewer    allReportViewer,
                        ValidateModelDO     validateModelDO)
  {
    super();
    m_parentComponent  = parentComponent;
    m_allReportViewer  = allReportViewer;
    m_validateModelDO   = validateModelDO;
    m_allReportPanel   = this;

    jbinit();
  }

  /**
   * Only swaps the model reference; the display still shows the old data until refreshMessageData
   * is called.
   */
  public void setModelDO(ValidateModelDO modelDO)
  {
    m_validateModelDO = modelDO;
  }

  private void jbinit()
  {
    this.setLayout(new GridBagLayout());
    java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();

    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets = new Insets(5,5,5,5);
    c.fill = GridBagConstraints.BOTH;

    // gridy moves to 1 before anything is added, so grid row 0 stays empty and the layout starts
    // at row 1.
    ++c.gridy;
    c.insets = new Insets(5,0,5,5); //no left padding
    c.weighty = 0.0;
    c.weightx = 0.0;
    c.gridx = 0;
    c.fill = GridBagConstraints.NONE;

    JLabel reportHeaderAndFilterLabel = new JLabel("Report:  All Messages          Report Filter: ");
    this.add(reportHeaderAndFilterLabel, c);

    // The combo takes all extra horizontal space because of weightx 1.0, while the label keeps its
    // preferred width.
    c.gridx = 1;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    m_dimensionFilterComboBoxModel = new DefaultComboBoxModel();
    m_dimensionFilterComboBoxModel.addElement("All Dimensions");

    m_dimensionFilterComboBox = new JComboBox(m_dimensionFilterComboBoxModel);
    m_dimensionFilterComboBox.setSelectedIndex(0);
    this.add(m_dimensionFilterComboBox, c);

    reportHeaderAndFilterLabel.setLabelFor(m_dimensionFilterComboBox);
    reportHeaderAndFilterLabel.setDisplayedMnemonic(70); // 'F'

    // fill and weightx are still HORIZONTAL and 1.0 from the combo, so the last-run label spans
    // both columns and stretches across them.
    c.gridx = 0;
    c.gridwidth = 2;
    c.gridy++;


    m_lastTimeRunLabel = new JLabel("Last Time Validation Run:");
    this.add(m_lastTimeRunLabel, c);


    c.gridwidth = 2;
    c.gridx = 0;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.BOTH;

    // initial placeholder data
    Object[][] dataValues = new Object[5][3];
    // Five blank rows are shown until the first refresh replaces this model.
    String[] columnNames = getColumnNames();
    m_tableModel = new DefaultTableModel(dataValues, columnNames);
    m_table = new AllMessageTable(m_tableModel);
    setColumnWidths();
    m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    m_table.setBackground(Color.WHITE);

    JScrollPane scrollPane = new JScrollPane(m_table);
    scrollPane.setBackground(Color.WHITE);

    // set row 4 times the size for wrapping text
    int rowHeight = m_table.getRowHeight();
    m_table.setRowHeight(rowHeight * 4);

    AllMessageTableCellEditor cellEditor = new AllMessageTableCellEditor(this);
    // editor used to display the message cells
    m_table.setDefaultEditor(java.lang.Object.class, cellEditor);
    // The editor is given the table so it can work on the same JTable the panel drives through
    // editCellAt.
    cellEditor.setReportTable(m_table);

    c.gridy++;
    // Only the table row has vertical weight, so it absorbs all extra height when the panel is
    // resized.
    c.weighty = 1.0;
    this.add(scrollPane, c);

    m_lastRow = -1;
    m_lastColumn = -1;
    // Listening to both the row and the column selection models makes a click on another column of
    // the same row still raise an event.
    m_table.getSelectionModel().addListSelectionListener(this);
    m_table.getColumnModel().getSelectionModel().addListSelectionListener(this);

    m_dimensionFilterComboBox.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              // Skipped during refreshMessageData, which sets the index itself and rebuilds the
              // table once at its end.
              if (!m_isInitializing)
              {
                m_selectedDimension = (String) m_dimensionFilterComboBox.getSelectedItem();
                refreshMessagesInTable();
                // Storing the choice in the model lets a later refreshMessageData restore the same
                // filter.
                m_validateModelDO.setMessageDimensionFilter(m_selectedDimension);
              }
            }
          }
    );

  }

  public JTable getJTable()
  {
    return m_table;
  }

  /**
   * Must run after the model has dimensions and a filter value, because
   * getMessageDimensionFilter's result is dereferenced directly.
   */
  public void refreshMessageData()
  {
    m_isInitializing = true;

    // Index 0 is always "All Dimensions" and the dimensions follow in getDimensionDOs order, which
    // the index search below relies on.
    m_dimensionFilterComboBoxModel.removeAllElements();
    m_dimensionFilterComboBoxModel.addElement("All Dimensions");

    java.util.ArrayList<DimensionDO> dimList = m_validateModelDO.getDimensionDOs();
    for (DimensionDO dimDO : dimList)
    {
      m_dimensionFilterComboBoxModel.addElement(dimDO.getName());
    }

    m_selectedDimension = m_validateModelDO.getMessageDimensionFilter();

    if (!m_selectedDimension.equalsIgnoreCase("All Dimensions"))
    {
      // i starts at 1 to skip the "All Dimensions" entry. For example, with dimensions [TIME,
      // PRODUCT] and filter "product", the loop stops at i = 2, matching the combo entry.
      int i = 1;
      String dimName;
      boolean foundFlag = false;
      for (DimensionDO dimDO : dimList)
      {
        dimName = dimDO.getName();
        if (dimName.equalsIgnoreCase(m_selectedDimension))
        {
          foundFlag = true; // found the selected dimension
          break;
        }
        else
        {
          i++;
        }
      }

      if (foundFlag)
      {
        m_dimensionFilterComboBox.setSelectedIndex(i);
      }
      else // default to All Dimensions
      {
        // A saved filter naming a dimension that no longer exists falls back to all dimensions,
        // and the field is corrected so getMessages does not filter on a stale name.
        m_dimensionFilterComboBox.setSelectedIndex(0);
        m_selectedDimension = "All Dimensions";
      }
    }
    else
    {
      m_dimensionFilterComboBox.setSelectedIndex(0);
    }

    m_lastTimeRunLabel.setText("Last Time Validation Run: " + m_validateModelDO.getLastTimeValidated());

    // Called while m_isInitializing is still true, so the table is built exactly once for this
    // refresh.
    refreshMessagesInTable();

    m_isInitializing = false;
  }

  /**
   * Builds a fresh DefaultTableModel from getMessages on every call rather than editing rows in
   * place.
   */
  public void refreshMessagesInTable()
  {
    Object[][] modelData = getMessages();
    String[] columns  = getColumnNames();

    m_tableModel = new DefaultTableModel( modelData, columns );
    m_table.setModel(m_tableModel);
    // The old remembered cell refers to the previous rows, so it is cleared.
    m_lastRow = -1;
    m_lastColumn = -1;
    // JTable.setModel recreates the columns from the new model, which drops the preferred widths,
    // so they must be applied again.
    setColumnWidths();
    m_table.repaint();
  }

  /**
   * Whatever cell the user selects, editing is started on column 3 (Message) of that row, so the
   * custom editor shows the full message.
   */
  public void valueChanged(ListSelectionEvent e)
  {
    int rowSelected = m_table.getSelectedRow();
    int columnSelected = m_table.getSelectedColumn();

    boolean isAdjusting = e.getValueIsAdjusting();


    // Because the remembered cell is reset to -1 on each rebuild, an event with no row and no
    // column selected returns here.
    if ((rowSelected == m_lastRow) && (columnSelected == m_lastColumn)) // same row already selected
    {
      return;
    }

    if (rowSelected < 0) // invalid row selected (e.g. row in table doesn't exist 0 based)
    {
      return;
    }
    
    // Guards against a selected index beyond the current row count by editing the last row's
    // message instead.
    if (rowSelected >= m_table.getRowCount()) // last item
    {
      m_table.editCellAt(m_table.getRowCount() - 1, 3);
      return;
    }
    else
    {
       m_table.editCellAt(rowSelected, 3);
    }

  }

  /**
   * Walks reports, then dimensions, hierarchies and levels, and builds rows from each level's
   * stored counts via getValidateReport. Rows therefore come out grouped by report, in the order
   * of allReportsToRun rather than by DV number.
   */
  private java.lang.Object[][] getMessages()
  {
    int memberCount = 0;
    int parentMemberCount = 0;
    int previousLevelCount = 0;
    int descCount = 0;
    
    MessageDO messageDO = new MessageDO();
    java.util.ArrayList<DimensionDO> dimList = m_validateModelDO.getDimensionDOs();
    
    String []allReportsToRun = {"Members With Multiple Parents",
                                "Distinct Members",
                                "Distinct Members And Descriptions",
                                "Duplicate Members Across Levels",
                                "Rows With Null Members",
                                "Members With Null Descriptions",
                                "Members With Multiple Descriptions",
                                "Descriptions With Multiple Members",
                                "Descriptions With Multiple Parent Descriptions"};
    
    

    // 9 matches the length of allReportsToRun; adding a report name requires changing this bound
    // and adding a matching branch below.
    for (int i = 0; i < 9; i++)
    {
      String currentReport = allReportsToRun[i];
      for (DimensionDO dimDO : dimList)
      {
        java.util.ArrayList<HierarchyDO> hierList = dimDO.getHierarchyDOs();
        for (HierarchyDO hierDO : hierList)
        {
          java.util.ArrayList<LevelDO> levelList = hierDO.getLevelDOs();
          // Reset for each hierarchy. The first level in getLevelDOs is treated as the top, and
          // each later level is compared with the one before it, so the list order matters.
          boolean topLevel = true;
          for (LevelDO levelDO : levelList)
          {
            String dimensionName = dimDO.getName();
            String hierarchyName = hierDO.getName();
            String levelName = levelDO.getName();

            // Levels of dimensions outside the filter are still walked but produce no messages.
            if ((m_selectedDimension.equalsIgnoreCase("All Dimensions")) ||
                (m_selectedDimension.equalsIgnoreCase(dimensionName)))
            {
              if (currentReport.equalsIgnoreCase("Distinct Members")) // DV000_0001
              {
                memberCount = levelDO.getValidateReport("Distinct Members");

                if (levelDO.getDepth() > 1)
                {
                  LevelDO parentLevelDO = levelDO.getParentLevelDO();
                  parentMemberCount = parentLevelDO.getValidateReport("Distinct Members");
                }

                // A top level with, for example, 3 distinct members gets DV-0001, and 1 member
                // gets nothing. Its count seeds previousLevelCount for the next level.
                if (topLevel) // top level has not been processed yet
                {
                  topLevel = false;
                  previousLevelCount = memberCount;
                  if (memberCount > 1)
                  {
                    messageDO.addAllReportMessage("WARNING", dimensionName, "Distinct Members", 
                    "DV-0001: Top Level " + levelName + " in hierarchy " + dimensionName + "." + hierarchyName + " has more than 1 member. Some query tools require a single top member.");
                  }
                }
                else // next level down in database, not hierarchy
                {
                  // -1 on either side suppresses the check. Example: counts 1, 4, 3 down the list;
                  // 3 < 4 gives a warning at the third level, DV-0002 if it is the leaf, otherwise
                  // DV-0003.
                  if ((previousLevelCount != -1) && (memberCount != -1) && (memberCount < previousLevelCount))
                  {
                    if (hierDO.isLevelALeaf(levelDO))
                    {
                      messageDO.addAllReportMessage("WARNING", dimensionName, "Distinct Members", 
                      "DV-0002: Level " + levelName +" is the lowest level in hierarchy " + dimensionName + "." + hierarchyName + " and has fewer members than its parent. This indicates a ragged hierarchy. Some query tools do not support ragged hierarchies. This hierarchy is not compatible with materialized views.");
                    }
                    else
                    {
                      messageDO.addAllReportMessage("WARNING", dimensionName, "Distinct Members", 
                      "DV-0003: Level " + levelName +" is an aggregate level in hierarchy " + dimensionName + "." + hierarchyName + " and has fewer members than its parent. This indicates a skip-level hierarchy. Some query tools do not support skip-level hierarchies.");
                    }
                  }
                  // Updated even when the count is -1, so a level with -1 also disables the check
                  // for the level below it.
                  previousLevelCount = memberCount;
                }                             
              }
              else if (currentReport.equalsIgnoreCase("Distinct Members And Descriptions")) //DV000_0004
              {
                memberCount = levelDO.getValidateReport("Distinct Members");
                descCount = levelDO.getValidateReport("Distinct Members And Descriptions");

                // Example: 10 members and 12 member/description pairs gives a warning; a
                // description count of -1 or a member count of 0 gives none.
                if ((descCount != memberCount) && (memberCount >= 1) && (descCount >= 0))
                {
                  messageDO.addAllReportMessage("WARNING", dimensionName, "Distinct Members And Descriptions",
                  "DV-0004: Level " + levelName + " in hierarchy " + dimensionName + "." + hierarchyName + " has unequal numbers of unique members and descriptions.  This can be caused by missing (NULL) members, missing (NULL) descriptions, descriptions applying to more then one member, or members having more than one description. This condition can cause unexpected results when querying the cube with SQL.");
                }
              }
              else if (currentReport.equalsIgnoreCase("Duplicate Members Across Levels")) //DV000_0005
              {
                memberCount = levelDO.getValidateReport("Duplicate Members Across Levels");
                if (memberCount > 0)
                {
                  messageDO.addAllReportMessage("WARNING", dimensionName, "Duplicate Members Across Levels",
                  "DV-0005: Level " + levelName + " in hierarchy " + dimensionName + "." + hierarchyName + " has " + memberCount + " members which exist in other levels in this hierarchy. Use the Generate Surrogate Keys option on the dimension or update the table to make members unique across levels.");
                }
              }
              else if (currentReport.equalsIgnoreCase("Rows With Null Members")) // DV000_0006
              {
                // Any positive count triggers a message; the leaf test picks DV-0006 for the
                // lowest level and DV-0007 for aggregate levels.
                int nullMemberCount = levelDO.getValidateReport("Rows With Null Members");
                if (nullMemberCount > 0)
                {
                  if (hierDO.isLevelALeaf(levelDO))
                  {
                    messageDO.addAllReportMessage("WARNING", dimensionName, "Rows With Null Members",
                    "DV-0006: Level " + levelName +" is the lowest level in hierarchy " + dimensionName + "." + hierarchyName + " and has fewer members than its parent. This indicates a ragged hierarchy. Some query tools do not support ragged hierarchies. This hierarchy is not compatible with materialized views.");
                  }
                  else
                  {
                    messageDO.addAllReportMessage("WARNING", dimensionName, "Rows With Null Members",
                    "DV-0007: Level " + levelName +" is an aggregate level in hierarchy " + dimensionName + "." + hierarchyName + " and has fewer members than its parent. This indicates a skip-level hierarchy. Some query tools do not support skip-level hierarchies.");
                  }
                }
              }
              else if (currentReport.equalsIgnoreCase("Members With Null Descriptions")) //DV000_0008
              {
                memberCount = levelDO.getValidateReport("Distinct Members");
                int nullDescCount = levelDO.getValidateReport("Members With Null Descriptions");
                // Requires at least one distinct member, so a level with a member count of 0 or -1
                // reports nothing here even if null descriptions were counted.
                if ((memberCount > 0) && (nullDescCount > 0))
                {
                  messageDO.addAllReportMessage("WARNING", dimensionName, "Members With Null Descriptions",
                  "DV-0008: Level " + levelName + " in hierarchy " + dimensionName + "." + 
                  hierarchyName + " has " + nullDescCount + "  members with null descriptions.  This condition can cause unexpected results when querying the cube with SQL.");
                }
              }
              else if (currentReport.equalsIgnoreCase("Members With Multiple Parents")) // DV000_0009
              {
                int multipleMemberCount = levelDO.getValidateReport("Members With Multiple Parents");

                if (multipleMemberCount > 0) // issue message
                {
                  // The only check that reports ERROR severity; every other check uses WARNING.
                  messageDO.addAllReportMessage("ERROR", dimensionName, "Members With Multiple Parents",
                                                "DV-0009: Level " + levelName + " in hierarchy " + dimensionName + "." + 
                                                hierarchyName + " has " + multipleMemberCount + " members with multiple parents. Correct this condition before building the dimension.");
                }                             
              }
              else if (currentReport.equalsIgnoreCase("Members With Multiple Descriptions")) //DV000_0010
              {
                int multipleDescCount = levelDO.getValidateReport("Members With Multiple Descriptions");
                if (multipleDescCount > 0)
                {
                  messageDO.addAllReportMessage("WARNING", dimensionName, "Members With Multiple Descriptions",
                  "DV-0010: LEVEL " + levelName + " in hierarchy " + dimensionName + "." + 
                  hierarchyName + " has " + multipleDescCount + " members with multiple descriptions.  This condition can cause unexpected results when querying the cube with SQL.");
                }
              }
              else if (currentReport.equalsIgnoreCase("Descriptions With Multiple Parent Descriptions")) // DV000_0011 
              {
                int multipleParentDescCount = levelDO.getValidateReport("Descriptions With Multiple Parent Descriptions");
                if (multipleParentDescCount > 0)
                {
                  messageDO.addAllReportMessage("WARNING", dimensionName, "Descriptions With Multiple Parent Descriptions",
                  "DV-0011: Level " + levelName + " in hierarchy " + dimensionName + "." + 
                  hierarchyName + " has " + multipleParentDescCount + " descriptions with multiple parents.  This condition can cause unexpected results when querying the cube with SQL.");
                }                
              }
              else if (currentReport.equalsIgnoreCase("Descriptions With Multiple Members")) // DV000_0012
              {
                int descMultMemberCount = levelDO.getValidateReport("Descriptions With Multiple Members");
                if (descMultMemberCount > 0)
                {
                  messageDO.addAllReportMessage("WARNING", dimensionName, "Descriptions With Multiple Members",
                  "DV-0012: Level " + levelName + " in hierarchy " + dimensionName + "." + 
                  hierarchyName + " has " + descMultMemberCount + " descriptions with multiple members.  This condition can cause unexpected results when querying the cube with SQL.");
                }                
              }
            }
          }
        }
      }
    }

    // The rows go straight into a DefaultTableModel with the four names from getColumnNames, so
    // each row must follow severity, dimension, report, message order.
    return messageDO.getAllReportMessages();
  }

  /**
   * Column 3 is the Message column that valueChanged edits and setColumnWidths makes widest.
   */
  private String[] getColumnNames()
  {
    String [] columnNames =
    {
        "Severity", "Dimension", "Validation Report", "Message"
    };

    return columnNames;
  }

  /**
   * Widths total 900 pixels; the message column gets more than half of that because it holds the
   * long wrapped text.
   */
  private void setColumnWidths()
  {
    m_table.getColumnModel().getColumn(0).setPreferredWidth(70);  // severity
    m_table.getColumnModel().getColumn(1).setPreferredWidth(95);  // dimension
    m_table.getColumnModel().getColumn(2).setPreferredWidth(225); // report
    m_table.getColumnModel().getColumn(3).setPreferredWidth(510); // message
  }

}
