/*
 * Shows validation findings for an OLAP model as a three-column Swing table of severity, dimension
 * and message. The constructor builds a placeholder table. Later, refreshMessageData walks every
 * dimension, hierarchy and level of the current ValidateModelDO, applies the one check that
 * matches the viewer's active report, and swaps in a new table model built from the collected
 * messages. Row or column selection events become editCellAt calls on the message column, so the
 * shared cell editor takes over that cell. setModelDO only replaces the stored model, and the
 * table changes on the next refreshMessageData call.
 */
package oracle.validate.app;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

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

public class ValidateMessagePanel extends JPanel implements ListSelectionListener {
  private DefaultTableModel m_tableModel;
  private MessageTable m_table;
  private Component m_parentComponent;
  private ValidateViewer m_validateViewer;
  private ValidateMessagePanel m_messagePanel;
  private ValidateModelDO m_validateModelDO;
  /**
   * Last cell handled by valueChanged. Both start at -1 in initFields, so the first real selection
   * is never skipped as a repeat.
   */
  private int m_lastRow, m_lastColumn;
  /**
   * Row height the table had before any scaling. refreshMessageData multiplies this stored base,
   * so repeated refreshes do not compound the height.
   */
  private int m_initialRowHeight;

  public ValidateMessagePanel(Component parentComponent, ValidateViewer validateViewer, ValidateModelDO validateModelDO) {
    // Runs first so the last-selection markers are set before jbinit registers this panel as a
    // selection listener.
    initFields();
    m_parentComponent = parentComponent;
    m_validateViewer = validateViewer;
    m_validateModelDO = validateModelDO;
    m_messagePanel = this;
    jbinit();
  }

  /**
   * Takes effect only when getMessages next runs through refreshMessageData; the displayed rows
   * stay as they are until then.
   */
  public void setModelDO(ValidateModelDO validateModelDO) {
    m_validateModelDO = validateModelDO;
  }

  private void jbinit() {
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    setBackground(Color.WHITE);
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets = new Insets(5, 5, 5, 5);
    c.fill = GridBagConstraints.BOTH;
    // DefaultTableModel pads each row to the column count, so the table starts as five blank rows
    // under the three headers.
    Object[][] dataValues = new Object[5][1];
    String[] columnNames = getColumnNames();
    m_tableModel = new DefaultTableModel(dataValues, columnNames);
    m_table = new MessageTable(m_tableModel);
    setColumnWidths();
    m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    m_table.setBackground(Color.WHITE);
    // Captured before the tripling below, so it holds the table's own default height.
    m_initialRowHeight = m_table.getRowHeight();
    // With a default height of 16 pixels, rows start at 48.
    m_table.setRowHeight(m_initialRowHeight * 3);
    JScrollPane scrollPane = new JScrollPane(m_table);
    scrollPane.setBackground(Color.WHITE);
    /* Use a "parameterized view" approach for table cell editing.
    This means that we're only using one cell editor component
    for the whole table, and we tell the cell component just before
    we use it what text to display, instead of creating one
    cell editor component for each cell. */
    MessageTableCellEditor cellEditor = new MessageTableCellEditor(this);
    // Set this cellEditor as the default cell editor for the whole table
    m_table.setDefaultEditor(Object.class, cellEditor);
    // Set the cell editor table to the table also, so the cell editor can read its values
    cellEditor.setValidateTable(m_table);
    // Add the new table to the panel
    c.gridy++;
    add(scrollPane, c);
    // Listening to both the row and the column selection models means a click that changes only
    // the column within the same row still reaches valueChanged.
    m_table.getSelectionModel().addListSelectionListener(this);
    m_table.getColumnModel().getSelectionModel().addListSelectionListener(this);
  }

  public JTable getJTable() {
    return m_table;
  }

  /**
   * Rebuilds the table from the current model. activeReport only picks the row height here, while
   * getMessages reads the active report from the viewer itself.
   */
  public void refreshMessageData(int activeReport) {
    Object[][] modelData = getMessages();
    String[] columns = getColumnNames();
    m_tableModel = new DefaultTableModel(modelData, columns);
    // Under JTable's default column auto-creation, setModel rebuilds the column model and drops
    // the preferred widths, so setColumnWidths must run again after it.
    m_table.setModel(m_tableModel);
    setColumnWidths();
    // The description-count report gets four times the base height and every other report gets
    // three; for a base of 16 that is 64 versus 48 pixels.
    if (activeReport == ValidatePanel.DISTINCT_DESCRIPTION_COUNT) {
      m_table.setRowHeight(4 * m_initialRowHeight);
    } else {
      m_table.setRowHeight(3 * m_initialRowHeight);
    }
    // revalidate and repaint make the scroll pane pick up the new row count and height.
    m_table.revalidate();
    m_table.repaint();
  }

  /*
     * Forward the selection event to the cell editor
     */
    public void valueChanged(ListSelectionEvent e) {
        // Reads the table's current selection rather than the event's indexes, so row events and
        // column events are handled the same way.
        int rowSelected = m_table.getSelectedRow();
        int columnSelected = m_table.getSelectedColumn();
        e.getValueIsAdjusting();
        // One click can fire both selection models. If the cell has not changed since the last
        // call nothing more is done, which keeps one click from opening the editor twice.
        if (rowSelected == m_lastRow &&
            columnSelected == m_lastColumn)
            return;
        m_lastRow = rowSelected;
        m_lastColumn = columnSelected;
        // -1 means the selection was cleared; the cell is remembered but no editor is opened.
        if (rowSelected < 0)
            return;
        // An index past the last row is clamped to the last row.
        if (rowSelected >= m_table.getRowCount()) {
            m_table.editCellAt(m_table.getRowCount() - 1, 2);
            return;
        }
        // Column 2 is the Message column, so selecting row 3 in any column opens the editor on
        // cell (3, 2).
        m_table.editCellAt(rowSelected, 2);
    }

  /**
   * Builds the table rows for the active report only. Each dimension, hierarchy and level is
   * visited in list order, and the matching check adds at most one message per level into a single
   * MessageDO.
   */
  private Object[][] getMessages() {
    // Collect all of the output rows from currently included reports based on active report
    int activeReport = m_validateViewer.getActiveReport();
    int memberCount = 0;
    int parentMemberCount = 0;
    int descCount = 0;
    // Holds the member count of the previous level within the current hierarchy for the
    // MEMBER_COUNT check; it is reset at each hierarchy's first level.
    int previousLevelCount = 0;
    MessageDO messageDO = new MessageDO();
    ArrayList<DimensionDO> dimList = m_validateModelDO.getDimensionDOs();
    for (DimensionDO dimDO : dimList) {
      ArrayList<HierarchyDO> hierList = dimDO.getHierarchyDOs();
      for (HierarchyDO hierDO : hierList) {
        ArrayList<LevelDO> levelList = hierDO.getLevelDOs();
        // The first level seen in a hierarchy is treated as the top level
        boolean topLevel = true;
      for (LevelDO levelDO : levelList) {
        String dimensionName = dimDO.getName();
        String hierarchyName = hierDO.getName();
        String levelName = levelDO.getName();
        // Common variables needed
        memberCount = levelDO.getValidateReport("Distinct Members");
        if (levelDO.getDepth() > 1) {
          LevelDO parentLevelDO = levelDO.getParentLevelDO();
          parentMemberCount = parentLevelDO.getValidateReport("Distinct Members");
        }
        switch (activeReport) {
        case ValidatePanel.MEMBER_COUNT:
          // Check for a skip-level or ragged level hierarchy
          if (topLevel) {
            // This is the top level - warn if it has more than one member
            topLevel = false;
            previousLevelCount = memberCount;
            // For example, a top level with 2 members yields DV-0001, while one with 1 member does
            // not.
            if (memberCount > 1) {
              messageDO.addMessage("WARNING", dimensionName, 
                 "DV-0001: " + "Top Level " + levelName + " in hierarchy " + dimensionName + "." + hierarchyName + " has more than 1 " +
                 "member. Some query tools require a single top member." );
            }
            // The top level has no level above it to compare with, so the fewer-members check is
            // skipped for it.
            break;
          }
          // Not the top level - check whether this level has fewer members than its parent
          if (previousLevelCount != -1 && memberCount != -1 && memberCount < previousLevelCount) {
            if (hierDO.isLevelALeaf(levelDO)){
              messageDO.addMessage("WARNING", dimensionName,
                 "DV-0002: " + "Level " + levelName + " is the lowest level in hierarchy " + dimensionName + "." + hierarchyName +
                 " and has fewer members than its parent. This indicates a ragged hierarchy. " +
                 "Some query tools do not support ragged hierarchies. This " +
                 "hierarchy is not compatible with materialized views.");
            } else {
              messageDO.addMessage("WARNING", dimensionName,
                 "DV-0003: " + "Level " + levelName + " is an aggregate level in hierarchy " + dimensionName + "." + hierarchyName +
                 " and has fewer members than its parent. This indicates a skip-level hierarchy. " +
                 "Some query tools do not support skip-level hierarchies.");
            }
          }
          // Updated even when no warning fires, so each level is compared with the one directly
          // above it; counts 1, 10, 7, 20 warn only at the level with 7.
          previousLevelCount = memberCount;
          break;
        case ValidatePanel.DISTINCT_DESCRIPTION_COUNT:
          // Check to see if the number of members and descriptions is the same
          descCount = levelDO.getValidateReport("Distinct Members And Descriptions");
          // Warns only when the level has members and the description count is non-negative. For
          // example, 12 members and 11 member-description pairs warns, while 0 members never does.
          if (descCount != memberCount && memberCount >= 1 && descCount >= 0 ) {
            messageDO.addMessage("WARNING", dimensionName,
               "DV-0004: " + "Level " + levelName + " in hierarchy " + dimensionName + "." + hierarchyName +
               " has unequal numbers of unique members and descriptions.  This can be caused by missing (NULL) members, " +
               "missing (NULL) descriptions, descriptions applying to more then one member, or members having more than one description. " +
               "This condition can cause unexpected results when querying the cube with SQL." );
          }
          break;
        case ValidatePanel.NONUNIQUE_MEMBERS_ACROSS_LEVEL_COUNT:
          // Check for duplicate members in different levels in a hierarchy
          memberCount = levelDO.getValidateReport("Duplicate Members Across Levels");
          if (memberCount > 0) {
            messageDO.addMessage("WARNING", dimensionName,
               "DV-0005: " + "Level " + levelName + " in hierarchy " + dimensionName + "." + hierarchyName + " has " +
               memberCount + " members which exist in other levels in this hierarchy. Use the Generate Surrogate Keys option on the dimension or update the table to make members unique across levels.");
          }
          break;
        case ValidatePanel.NULL_MEMBER_ROW_COUNT:
          // Check for any rows with null members
          int nullMemberCount = levelDO.getValidateReport("Rows With Null Members");
          // Any positive count adds one warning, whose code depends on whether the level is a leaf
          // of its hierarchy.
          if (nullMemberCount > 0) {
            if (hierDO.isLevelALeaf(levelDO)){
              messageDO.addMessage("WARNING", dimensionName,
                 "DV-0006: " + "Level " + levelName + " is the lowest level in hierarchy " + dimensionName + "." + hierarchyName +
                 " and has fewer members than its parent. This indicates a ragged hierarchy. " +
                 "Some query tools do not support ragged hierarchies. This " +
                 "hierarchy is not compatible with materialized views.");
            } else {
              messageDO.addMessage("WARNING", dimensionName,
                 "DV-0007: " + "Level " + levelName + " is an aggregate level in hierarchy " + dimensionName + "." + hierarchyName +
                 " and has fewer members than its parent. This indicates a skip-level hierarchy. " +
                 "Some query tools do not support skip-level hierarchies.");
            }
          }
          break;
        case ValidatePanel.NULL_DESCRIPTION_COUNT:
          // Check for any members that have NULL for a description value
          int nullDescCount =levelDO.getValidateReport("Members With Null Descriptions");
          // Levels with no distinct members are skipped even if they report null descriptions.
          if (memberCount>0 && nullDescCount > 0) {
            messageDO.addMessage("WARNING", dimensionName,
               "DV-0008: " + "Level " + levelName + " in hierarchy " + dimensionName + "." + hierarchyName + " has " +
               nullDescCount + "  members with null descriptions.  This condition can cause unexpected results when querying the cube with SQL." );
          }
          break;
        case ValidatePanel.MEMBER_WITH_MULTIPLE_PARENT_COUNT:
          // Check for any child members with more than one parent in the level above it
          int multipleMemberCount = levelDO.getValidateReport("Members With Multiple Parents");
          if (multipleMemberCount > 0) {
            // Of the checks here, this is the only one that reports ERROR rather than WARNING
            // severity.
            messageDO.addMessage("ERROR", dimensionName,
               "DV-0009: " + "Level " + levelName + " in hierarchy " + dimensionName + "." + hierarchyName + " has " +
               multipleMemberCount + " members with multiple parents. Correct this condition before building the dimension.");
          }
          break;
        case ValidatePanel.MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT:
          // Check for any members that have more than one unique description value
          int multipleDescCount = levelDO.getValidateReport("Members With Multiple Descriptions");
          if (multipleDescCount > 0) {
            messageDO.addMessage("WARNING", dimensionName,
               "DV-0010: " + "Level " + levelName + " in hierarchy " + dimensionName + "." + hierarchyName + " has " +
               multipleDescCount + " members with multiple descriptions.  This condition can cause unexpected results when querying the cube with SQL.");
          }
          break;
        case ValidatePanel.DESCRIPTION_WITH_MULTIPLE_MEMBER_COUNT:
          // Check for any descriptions that have more than one unique member
          int descMultMemberCount = levelDO.getValidateReport("Descriptions With Multiple Members");
          if (descMultMemberCount > 0) {
            messageDO.addMessage("WARNING", dimensionName,
               "DV-0012: " + "Level " + levelName + " in hierarchy " + dimensionName + "." + hierarchyName + " has " +
               descMultMemberCount + " descriptions with multiple members.  This condition can cause unexpected results when querying the cube with SQL.");
          }
          break;
         case ValidatePanel.DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT:
         // Check for any descriptions that have more than one unique parent description
          int multipleParentDescCount =levelDO.getValidateReport("Descriptions With Multiple Parent Descriptions");
          if (multipleParentDescCount > 0) {
             messageDO.addMessage("WARNING", dimensionName,
                "DV-0011: " + "Level " + levelName + " in hierarchy " + dimensionName + "." + hierarchyName + " has " +
                multipleParentDescCount + " descriptions with multiple parents.  This condition can cause unexpected results when querying the cube with SQL.");
          }
          default:
          break;
        }

      }
      }
    }
    // The collected messages become the data array for the new table model in refreshMessageData.
    return messageDO.getMessages();
  }
  private String[] getColumnNames() {
    // These indexes fix the layout used elsewhere: 0 is severity, 1 is dimension and 2 is message,
    // the column that valueChanged edits.
    String[] columnNames = {"Severity", "Dimension", "Message"};
    return columnNames;
  }
  private void setColumnWidths() {
    // Preferred widths total 835 pixels, and most of that goes to the message text.
    m_table.getColumnModel().getColumn(0).setPreferredWidth(75);
    m_table.getColumnModel().getColumn(1).setPreferredWidth(100);
    m_table.getColumnModel().getColumn(2).setPreferredWidth(660);
  }
  private void initFields() {
    m_lastRow = -1;
    m_lastColumn = -1;
  }    
}
