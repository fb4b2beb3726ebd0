/*
 * A Swing form, shown inside a dialog, that collects a dimension, hierarchy and level with that
 * level's table and column mapping, and either adds the level to the in-memory Validate model or
 * changes an existing level's name and mapping. The constructor builds the fields through jbinit
 * and then pre-fills them from the caller's row array. The Apply/OK button, or Enter in a text
 * field or on a button, runs doCreateProcessing. That method validates the required fields and
 * changes the model objects. It then refreshes the parent ModelPanel's table, asks ModelReader for
 * column data types, writes the whole dimension through ModelWriter and clears the pending-SQL
 * flag on the ValidateTopDO singleton. In create mode the panel remembers the last inserted
 * dimension, hierarchy and level, so repeated Apply presses keep building the same hierarchy.
 */
package oracle.validate.app;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.validate.olap.model.DimensionDO;
import oracle.validate.olap.model.HierarchyDO;
import oracle.validate.olap.model.LevelDO;
import oracle.validate.olap.model.LevelMapDO;
import oracle.validate.olap.model.ValidateModelDO;
import oracle.validate.olap.model.ValidateTopDO;
import oracle.validate.reader.ModelReader;
import oracle.validate.writer.ModelWriter;

/**
 *
 * Facilitates adding/editing levels into the Validate model.
 */

public class CreateModelPanel extends JPanel
{

  /**
   * Instantiate the CreateModelPanel
   *
   * @param createDialog The JDialog the UI is being rendered in
   * @param modelPanel The parent model panel
   * @param validateModelDO The main Validate DO
   * @param currentRowInformation Meta information about the current level being added/edited
   * @param operation Whether this panel is instantiated to add a level or edit a level
   */
  public CreateModelPanel(JDialog createDialog, ModelPanel modelPanel,
                          ValidateModelDO validateModelDO, String[] currentRowInformation,
                          int operation)
  {
    // The reader is created before anything else so it is ready for every later call from
    // doCreateProcessing.
    initializeModelReader();
    m_dialog = createDialog;
    m_modelPanel = modelPanel;
    m_validateModelDO = validateModelDO;
    m_currentRowInformation = currentRowInformation;
    // While true, the first Apply in create mode compares the typed names with the caller's row.
    // Afterwards it compares them with the level inserted last.
    m_firstInsert = true;
    m_operation = operation;
    // jbinit must run after m_operation is set, because it reads m_operation to choose the label
    // and button texts. With the default value 0 it would take the edit wording.
    jbinit();

    // Edit mode expects m_currentRowInformation to hold at least nine entries (indexes 0 to 8),
    // all of which initializeFieldsForLevelEdit reads.
    if (operation == EDIT)
    {
      initializeFieldsForLevelEdit();
    }
    else
    {
      // m_insertBetweenRows is only ever set in create mode; in edit mode it keeps its default of
      // false.
      m_insertBetweenRows = false;
      String currentTableDimension = m_currentRowInformation[0];
      // A non-empty dimension in slot 0 means the user started from an existing row, so the new
      // level goes below that row's level. A null or empty dimension leaves the form blank for
      // building a hierarchy from scratch.
      if (currentTableDimension != null && currentTableDimension.length() > 0)
      {
        m_insertBetweenRows = true;
        initializeFieldsForLevelInsert();
      }
    }
  }


  /**
   * Instantiate and layout the components making up the UI
   */
  private void jbinit()
  {
    // One GridBagConstraints object is reused for every cell. Each form row puts a label in column
    // 0, with weightx 0 and no fill, and a field in column 1, with weightx 1 and horizontal fill,
    // so only the fields widen when the dialog is resized.
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridheight = 1;
    c.gridwidth = 2;
    c.weightx = 1;
    c.weighty = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets = new Insets(5, 5, 8, 5);
    // gridy is advanced before the first add, so the instructions sit in row 1 and row 0 stays
    // empty.
    c.gridy++;

    JLabel instructionsLabel = null;

    if (m_operation == CREATE)
    {
      instructionsLabel = new JLabel("Complete the fields below to add a new level");
    }
    else
    {
      instructionsLabel = new JLabel("Complete the fields below to edit a level");
    }
    add(instructionsLabel, c);

    c.insets = new Insets(5, 5, 5, 5);
    c.gridwidth = 1;
    c.gridy++;
    c.gridx = 0;
    c.weightx = 0;
    c.fill = GridBagConstraints.NONE;
    add(new JLabel("Dimension Name:"), c);
    c.gridx++;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    m_dimensionNameField = new RestrictedTextField();
    // Every name field allows at most 30 characters and uses filter mode 1.
    m_dimensionNameField.setMaximumLength(30);
    m_dimensionNameField.setFilterMode(1);
    add(m_dimensionNameField, c);
    c.gridx = 0;
    c.weightx = 0;
    c.gridy++;
    c.fill = GridBagConstraints.NONE;
    add(new JLabel("Hierarchy Name:"), c);
    c.gridx++;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    m_hierarchyNameField = new RestrictedTextField();
    m_hierarchyNameField.setMaximumLength(30);
    m_hierarchyNameField.setFilterMode(1);
    add(m_hierarchyNameField, c);
    c.gridx = 0;
    c.weightx = 0;
    c.gridy++;
    c.fill = GridBagConstraints.NONE;
    add(new JLabel("Level Name:"), c);
    c.gridx++;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    m_levelNameField = new RestrictedTextField();
    m_levelNameField.setMaximumLength(30);
    m_levelNameField.setFilterMode(1);
    add(m_levelNameField, c);
    c.gridx = 0;
    c.weightx = 0;
    c.gridy++;
    c.fill = GridBagConstraints.NONE;
    add(new JLabel("Depth:"), c);
    c.gridx++;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    m_depthField = new RestrictedTextField();
    // Depth allows at most two characters and uses filter mode 2, unlike the name fields.
    m_depthField.setMaximumLength(2);
    m_depthField.setFilterMode(2);
    add(m_depthField, c);
    c.gridx = 0;
    c.weightx = 0;
    c.gridy++;
    c.fill = GridBagConstraints.NONE;
    add(new JLabel("Dimension Table Owner:"), c);
    c.gridx++;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    m_tableOwnerNameField = new RestrictedTextField();
    m_tableOwnerNameField.setMaximumLength(30);
    m_tableOwnerNameField.setFilterMode(1);
    add(m_tableOwnerNameField, c);
    c.gridx = 0;
    c.weightx = 0;
    c.gridy++;
    c.fill = GridBagConstraints.NONE;
    add(new JLabel("Dimension Table Name:"), c);
    c.gridx++;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    m_tableNameField = new RestrictedTextField();
    m_tableNameField.setMaximumLength(30);
    m_tableNameField.setFilterMode(1);
    add(m_tableNameField, c);
    c.gridx = 0;
    c.weightx = 0;
    c.gridy++;
    c.fill = GridBagConstraints.NONE;
    add(new JLabel("Level Key Column Name:"), c);
    c.gridx++;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    m_memberColumnNameField = new RestrictedTextField();
    m_memberColumnNameField.setMaximumLength(30);
    m_memberColumnNameField.setFilterMode(1);
    add(m_memberColumnNameField, c);
    c.gridx = 0;
    c.weightx = 0;
    c.gridy++;
    c.fill = GridBagConstraints.NONE;
    add(new JLabel("Description Column Name:"), c);
    c.gridx++;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    m_descColumnNameField = new RestrictedTextField();
    m_descColumnNameField.setMaximumLength(30);
    m_descColumnNameField.setFilterMode(1);
    add(m_descColumnNameField, c);
    c.gridx = 0;
    c.weightx = 0;
    c.gridy++;
    c.fill = GridBagConstraints.NONE;
    add(new JLabel("Snowflake Join Column Name"), c);
    c.gridx++;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    // The snowflake join column is the only text field that allRequireFieldsFilledIn does not
    // check, so it may be left empty.
    m_parentColumnNameField = new RestrictedTextField();
    m_parentColumnNameField.setMaximumLength(30);
    m_parentColumnNameField.setFilterMode(1);
    add(m_parentColumnNameField, c);

    // This empty panel has weighty 1, so it absorbs all spare vertical space and pushes the button
    // strip to the bottom.
    c.weighty = 1;
    c.gridx = 0;
    c.gridwidth = 2;
    c.gridy++;
    add(new JPanel(), c);

    if (m_operation == CREATE)
    {
      m_createButton = new JButton("Apply");
      m_closeButton = new JButton("Close");
    }
    else
    {
      m_createButton = new JButton("  OK  ");
      m_closeButton = new JButton("Cancel");
    }

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridBagLayout());
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.SOUTH;
    c.insets = new Insets(5, 5, 5, 5);
    c.weightx = 0;
    c.weighty = 0;
    c.gridwidth = 1;

    // Add in a bunch of "room" to the left so the buttons aren't stretched
    c.gridx = 0;
    // The three blank labels in columns 0 to 2 have weightx 1 and take up the spare width. The
    // buttons in columns 3 and 4 have weightx 0, so they keep their preferred size at the right.
    c.weightx = 1;
    c.insets = new Insets(5, 20, 5, 5);
    buttonPanel.add(new JLabel("     "), c);
    c.gridx = 1;
    buttonPanel.add(new JLabel("     "), c);
    c.gridx = 2;
    buttonPanel.add(new JLabel("     "), c);

    c.gridx = 3;
    c.weightx = 0;
    c.insets = new Insets(5, 5, 5, 5);
    buttonPanel.add(m_createButton, c);
    c.gridx++;
    buttonPanel.add(m_closeButton, c);
    c.weightx = 1;

    c.gridwidth = 5;
    c.gridx = 0;
    // gridy moves past the filler row, so the button strip becomes the last row of the outer
    // panel.
    c.gridy++;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(5, 5, 5, 5);
    add(buttonPanel, c);

    // Apply/OK runs the same processing as Enter; Close/Cancel disposes the dialog without
    // touching the model.
    m_createButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        doCreateProcessing();
      }
    });

    m_closeButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        m_dialog.dispose();
      }
    });

    // This listener is shared by all the text fields except depth. Enter in any of them submits
    // the form, and space and period are refused in all of them.
    KeyAdapter ka = new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        // Swing reports the Enter key with key char 10 (line feed).
        if ((int) e.getKeyChar() == 10)
        {
          doCreateProcessing();
        }
      }

      public void keyTyped(KeyEvent e)
      {
        if ((e.getSource() == m_dimensionNameField) ||
            (e.getSource() == m_hierarchyNameField) ||
            (e.getSource() == m_levelNameField) ||
            (e.getSource() == m_tableOwnerNameField) ||
            (e.getSource() == m_tableNameField) ||
            (e.getSource() == m_memberColumnNameField) ||
            (e.getSource() == m_descColumnNameField) ||
            (e.getSource() == m_parentColumnNameField))
        {
          // The keystroke is consumed in keyTyped, so a space or period never reaches the field's
          // text. The beep tells the user the key was refused.
          if ((e.getKeyChar() == ' ') || (e.getKeyChar() == '.'))
          {
            Toolkit.getDefaultToolkit().beep();
            e.consume();
          }
          else if (e.getKeyChar() == 27)
          {
          }
        }
      }
    };

    // The depth field gets no listener, so Enter there does not submit the form.
    m_dimensionNameField.addKeyListener(ka);
    m_hierarchyNameField.addKeyListener(ka);
    m_levelNameField.addKeyListener(ka);
    m_tableOwnerNameField.addKeyListener(ka);
    m_tableNameField.addKeyListener(ka);
    m_memberColumnNameField.addKeyListener(ka);
    m_descColumnNameField.addKeyListener(ka);
    m_parentColumnNameField.addKeyListener(ka);

    // Attached to the two buttons only, so pressing Enter while a button has focus acts like
    // clicking that button.
    KeyAdapter ka2 = new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        if (e.getSource() == m_closeButton)
        {
          if ((int) e.getKeyChar() == 10)
          {
            m_dialog.dispose();
          }
        }
        else if (e.getSource() == m_createButton)
        {
          if ((int) e.getKeyChar() == 10)
          {
            doCreateProcessing();
          }
        }
      }

      public void keyTyped(KeyEvent e)
      {
      }
    };

    m_createButton.addKeyListener(ka2);
    m_closeButton.addKeyListener(ka2);
  }

  /**
   *  Method to handle then Create button being processed.  Updates the Validate
   *  model, writes the dimension to the Validate table and tells the ModelPanel
   *  to update its table view.
   */
  private void doCreateProcessing()
  {
    // Create a new level
    if (m_operation == CREATE)
    {
      // A failed check returns before the wait cursor is set, so nothing needs resetting. The
      // check itself has already shown the missing-field message.
      if (!allRequireFieldsFilledIn())
        return;

      String currentTableDimension = null;
      String currentTableHierarchy = null;
      String currentTableLevel = null;

      // Every early return below puts back the default cursor before leaving.
      setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));

      // Example: the row is empty and the user applies D/H/L1, which takes the first branch and
      // gives L1 depth 1. Keeping D/H and applying L2 then matches the remembered insert, takes
      // the last branch and appends at depth 2. L3 follows at depth 3.
      if (m_firstInsert)
      {
        currentTableDimension = m_currentRowInformation[0];
        currentTableHierarchy = m_currentRowInformation[1];
        currentTableLevel = m_currentRowInformation[2];
      }
      else
      {
        currentTableDimension = m_lastInsertDimension;
        currentTableHierarchy = m_lastInsertHierarchy;
        currentTableLevel = m_lastInsertLevel;
      }

      // Add to table, no current information, or the Dimension doesn't match the current row
      // information: add this level to that dimension, creating it if it does not exist
      if (currentTableDimension == null || currentTableDimension.length() == 0 ||
          !(currentTableDimension.equalsIgnoreCase(m_dimensionNameField.getText())))
      {
        DimensionDO dimensionDO = null;
        DimensionDO checkDimDO = m_validateModelDO.getDimensionDOFromName(m_dimensionNameField.getText());
        if (checkDimDO != null)
          dimensionDO = checkDimDO;
        else
          dimensionDO = new DimensionDO(m_dimensionNameField.getText());

        // The hierarchy is always built new here. A clash with an existing one is caught by
        // isHierarchyAlreadyPresent below.
        HierarchyDO hierarchyDO = new HierarchyDO(m_hierarchyNameField.getText());
        LevelDO levelDO = new LevelDO(hierarchyDO, m_levelNameField.getText());
        // A new hierarchy restarts the depth count at 1. The depth typed in the form is not read
        // in create mode.
        m_currentDepth = 1;
        levelDO.setModelName(m_validateModelDO.getName());
        levelDO.setDepth(m_currentDepth);
        levelDO.setOwningDimensionName(m_dimensionNameField.getText());
        levelDO.setOwningHierarchyName(m_hierarchyNameField.getText());
        levelDO.setDimensionDO(dimensionDO);
        levelDO.setHierarchyDO(hierarchyDO);
        LevelMapDO levelMapDO = new LevelMapDO(2);
        levelMapDO.setTableOwner(m_tableOwnerNameField.getText());
        levelMapDO.setTableName(m_tableNameField.getText());
        levelMapDO.setColumnName(m_memberColumnNameField.getText());
        levelMapDO.setLongDescColumnName(m_descColumnNameField.getText());
        levelMapDO.setParentColumnName(m_parentColumnNameField.getText());
        // Set the mapping information
        levelDO.setLevelMapDO(levelMapDO);
        // Add level to the hierarchyDO
        hierarchyDO.addLevelDO(levelDO);
        // Add the hierarchy to the dimension
        if (dimensionDO.isHierarchyAlreadyPresent(hierarchyDO))
        {
          // On a duplicate hierarchy, neither the hierarchy nor a newly built dimension has been
          // attached yet, so returning here leaves both out of the model.
          JOptionPane.showMessageDialog(m_modelPanel,
                                        "The hierarchy " + hierarchyDO.getName() +
                                        " already exists in dimension " + dimensionDO.getName() + ".",
                                        "Hierarchy Already Exists",
                                        JOptionPane.ERROR_MESSAGE);
          setCursor(Cursor.getDefaultCursor());
          return;
        }
        else
        {
          dimensionDO.addHierarchyDO(hierarchyDO);
        }

        // Only a dimension built above is added to the model, so an existing dimension is never
        // listed twice.
        if (checkDimDO == null)
        {
          // Finally add the dimension to the model
          m_validateModelDO.addDimensionDO(dimensionDO);
        }

        // Update screen table
        m_modelPanel.refreshTableData();

        // Go get the data type information for the level columns from the source model
        m_modelReader.fillInDataTypeInformationForLevel(levelDO);

        // Remembering this insert makes the next Apply choose its branch relative to this level
        // instead of the caller's row.
        m_lastInsertDimension = m_dimensionNameField.getText();
        m_lastInsertHierarchy = m_hierarchyNameField.getText();
        m_lastInsertLevel = m_levelNameField.getText();
        m_firstInsert = false;

        // Write the dimension to the Validate table
        ModelWriter modelWriter = new ModelWriter();
        // The whole dimension is written by name. The pending-SQL flag is then cleared because
        // this change is now stored.
        modelWriter.writeDimensionToValidateTable(m_validateModelDO, dimensionDO.getName());
        // Clear the pending SQL updates flag
        ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
        validateTopDO.setPendingSQLUpdates(false);
      }
      // If Hierarchy doesn't match current row information then
      // add this level to the Dimension you're currently in but
      // add a new hierarchy in that dimension
      else if (!(currentTableHierarchy.equalsIgnoreCase(m_hierarchyNameField.getText())))
      {
        // The dimension must already exist in the model under the typed name. On the first Apply
        // it came from the caller's row; later, from the previous insert.
        DimensionDO dimensionDO = m_validateModelDO.getDimensionDOFromName(m_dimensionNameField.getText());
        HierarchyDO hierarchyDO = new HierarchyDO(m_hierarchyNameField.getText());
        LevelDO levelDO = new LevelDO(hierarchyDO, m_levelNameField.getText());
        levelDO.setModelName(m_validateModelDO.getName());
        levelDO.setOwningDimensionName(m_dimensionNameField.getText());
        levelDO.setOwningHierarchyName(m_hierarchyNameField.getText());
        levelDO.setDimensionDO(dimensionDO);
        levelDO.setHierarchyDO(hierarchyDO);
        LevelMapDO levelMapDO = new LevelMapDO(2);
        levelMapDO.setTableOwner(m_tableOwnerNameField.getText());
        levelMapDO.setTableName(m_tableNameField.getText());
        levelMapDO.setColumnName(m_memberColumnNameField.getText());
        levelMapDO.setLongDescColumnName(m_descColumnNameField.getText());
        levelMapDO.setParentColumnName(m_parentColumnNameField.getText());

        // Set the mapping information
        levelDO.setLevelMapDO(levelMapDO);

        // As in the first branch, a new hierarchy starts its depth count at 1, so later appends
        // continue from here.
        m_currentDepth = 1;
        levelDO.setDepth(m_currentDepth);

        // Add level to the hierarchyDO
        hierarchyDO.addLevelDO(levelDO);

        // Add the hierarchy to the dimension
        if (dimensionDO.isHierarchyAlreadyPresent(hierarchyDO))
        {
          JOptionPane.showMessageDialog(m_modelPanel,
                                        "The hierarchy " + hierarchyDO.getName() +
                                        " already exists in dimension " + dimensionDO.getName() + ".",
                                        "Hierarchy Already Exists",
                                        JOptionPane.ERROR_MESSAGE);
          setCursor(Cursor.getDefaultCursor());
          return;
        }
        else
        {
          dimensionDO.addHierarchyDO(hierarchyDO);
        }

        // Update screen table
        m_modelPanel.refreshTableData();

        // Go get the data type information for the level columns from the source model
        m_modelReader.fillInDataTypeInformationForLevel(levelDO);

        m_lastInsertDimension = m_dimensionNameField.getText();
        m_lastInsertHierarchy = m_hierarchyNameField.getText();
        m_lastInsertLevel = m_levelNameField.getText();
        m_firstInsert = false;

        // Write the dimension to the Validate table
        ModelWriter modelWriter = new ModelWriter();
        modelWriter.writeDimensionToValidateTable(m_validateModelDO, dimensionDO.getName());
        // Clear the pending SQL updates flag
        ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
        validateTopDO.setPendingSQLUpdates(false);
      }
      // We're in the correct dimension and hierarchy so just add this level
      // to the existing hierarchy
      else
      {
        // Last branch: both dimension and hierarchy match, so both are looked up in the model and
        // the level is added to the existing hierarchy.
        DimensionDO dimensionDO = m_validateModelDO.getDimensionDOFromName(m_dimensionNameField.getText());
        HierarchyDO hierarchyDO = m_validateModelDO.getHierarchyDOFromDimHier(dimensionDO.getName(),
                                                                              m_hierarchyNameField.getText());

        LevelDO levelDO = new LevelDO(hierarchyDO, m_levelNameField.getText());
        levelDO.setModelName(m_validateModelDO.getName());
        levelDO.setOwningDimensionName(m_dimensionNameField.getText());
        levelDO.setOwningHierarchyName(m_hierarchyNameField.getText());
        levelDO.setDimensionDO(dimensionDO);
        levelDO.setHierarchyDO(hierarchyDO);
        LevelMapDO levelMapDO = new LevelMapDO(2);
        levelMapDO.setTableOwner(m_tableOwnerNameField.getText());
        levelMapDO.setTableName(m_tableNameField.getText());
        levelMapDO.setColumnName(m_memberColumnNameField.getText());
        levelMapDO.setLongDescColumnName(m_descColumnNameField.getText());
        levelMapDO.setParentColumnName(m_parentColumnNameField.getText());

        // Set the mapping information
        levelDO.setLevelMapDO(levelMapDO);

        // Add the level into the hierarchy tree structure
        if (hierarchyDO.isLevelAlreadyPresent(levelDO))
        {
          // Notify cannot add level to hierarchy as it already exists there
          // with the same name
          JOptionPane.showMessageDialog(m_modelPanel,
                                        "Level " + levelDO.getName() +
                                        " already exists in hierarchy " + hierarchyDO.getName() + ".",
                                        "Level Already Exists",
                                        JOptionPane.ERROR_MESSAGE);
          setCursor(Cursor.getDefaultCursor());
          return;
        }
        else if (m_insertBetweenRows)
        {
          // The parent is found from the caller's row names on the first Apply. No depth is set on
          // the new level here; insertLevelIntoHierarchy places it relative to the parent.
          LevelDO parentLevelDO = m_validateModelDO.
                                  getLevelDOFromDimHierLevel(currentTableDimension,
                                                             currentTableHierarchy,
                                                             currentTableLevel);
          hierarchyDO.insertLevelIntoHierarchy(parentLevelDO, levelDO);
        }
        else
        {
          // With m_insertBetweenRows false the row's dimension was empty, so the first Apply
          // always took the first branch. m_currentDepth therefore holds the previous insert's
          // depth: 1 after a new hierarchy gives this level 2.
          m_currentDepth++;
          levelDO.setDepth(m_currentDepth);
          hierarchyDO.addLevelDO(levelDO);
        }
        // Update screen table
        m_modelPanel.refreshTableData();

        // Go get the data type information for the level columns from the source model
        m_modelReader.fillInDataTypeInformationForLevel(levelDO);

        m_lastInsertDimension = m_dimensionNameField.getText();
        m_lastInsertHierarchy = m_hierarchyNameField.getText();
        m_lastInsertLevel = m_levelNameField.getText();
        m_firstInsert = false;

        // Write the dimension to the Validate table
        ModelWriter modelWriter = new ModelWriter();
        modelWriter.writeDimensionToValidateTable(m_validateModelDO, dimensionDO.getName());
        // Clear the pending SQL updates flag
        ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
        validateTopDO.setPendingSQLUpdates(false);

        // An insert under a chosen row adds one level and closes the dialog. Appending keeps it
        // open for the next level.
        if (m_insertBetweenRows)
        {
          m_dialog.dispose();
        }
      }

      setCursor(Cursor.getDefaultCursor());
    }
    // Edit the existing level
    else
    {
      // Edit mode uses the same required-field check as create mode.
      if (!(allRequireFieldsFilledIn()))
      {
        return;
      }
      setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));

      // Grab the level definition
      LevelDO levelDO = m_validateModelDO.getLevelDOFromDimHierLevel(m_currentRowInformation[0],
          m_currentRowInformation[1],
          m_currentRowInformation[2]);

      // Check for duplicate level names in the same hierarchy
      if (!(m_currentRowInformation[2].equalsIgnoreCase(m_levelNameField.getText())))
      {
        HierarchyDO hierDO = m_validateModelDO.
                             getHierarchyDOFromDimHier(m_currentRowInformation[0],
                                                       m_currentRowInformation[1]);
        if ((hierDO != null) && (hierDO.isLevelAlreadyPresentByName(m_levelNameField.getText())))
        {
          JOptionPane.showMessageDialog(m_modelPanel,
                                        "The level name " +
                                        m_levelNameField.getText() +
                                        " is a duplicate for another level in the hierarchy.",
                                        "Duplicate level name",
                                        JOptionPane.ERROR_MESSAGE);
          setCursor(Cursor.getDefaultCursor());
          return;
        }
      }

      // Update the levelDO fields with new information
      levelDO.setName(m_levelNameField.getText());
      // Only the name and the table/column mapping change. The dimension, hierarchy and depth stay
      // as they were.
      LevelMapDO levelMapDO = levelDO.getLevelMapDO();
      levelMapDO.setTableOwner(m_tableOwnerNameField.getText());
      levelMapDO.setTableName(m_tableNameField.getText());
      levelMapDO.setColumnName(m_memberColumnNameField.getText());
      levelMapDO.setLongDescColumnName(m_descColumnNameField.getText());
      levelMapDO.setParentColumnName(m_parentColumnNameField.getText());

      // Update screen table
      m_modelPanel.refreshTableData();

      // Go get the data type information for the level columns from the source model
      m_modelReader.fillInDataTypeInformationForLevel(levelDO);

      // Write the dimension to the Validate table
      ModelWriter modelWriter = new ModelWriter();
      // The dimension to write is taken from the level's owning dimension name, not from the form.
      modelWriter.writeDimensionToValidateTable(m_validateModelDO, levelDO.getOwningDimensionName());
      // Clear the pending SQL updates flag
      ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
      validateTopDO.setPendingSQLUpdates(false);

      // There are pending updates so enable the apply and revert buttons in the ModelViewer
      m_validateModelDO.setModelChangesPending(true);
      // Edit mode also flags the model as changed and enables Apply and Revert in the model viewer
      // before closing the dialog.
      m_modelPanel.getModelViewer().setAppyRevertButtonsEnabled(true);
      setCursor(Cursor.getDefaultCursor());
      m_dialog.dispose();
    }
  }

  /**
   * Fill the fields with the current row's values for editing a level.
   */
  private void initializeFieldsForLevelEdit()
  {
    // Row layout, by index: 0 dimension, 1 hierarchy, 2 level, 3 depth, 4 table owner, 5 table
    // name, 6 level key column, 7 description column, 8 snowflake join column.
    m_dimensionNameField.setText(m_currentRowInformation[0]);
    m_hierarchyNameField.setText(m_currentRowInformation[1]);

    m_levelNameField.setText(m_currentRowInformation[2]);
    m_depthField.setText(m_currentRowInformation[3]);
    m_tableOwnerNameField.setText(m_currentRowInformation[4]);
    m_tableNameField.setText(m_currentRowInformation[5]);
    m_memberColumnNameField.setText(m_currentRowInformation[6]);
    m_descColumnNameField.setText(m_currentRowInformation[7]);
    m_parentColumnNameField.setText(m_currentRowInformation[8]);

    // Don't allow hierarchy, dimension and depth edit
    m_dimensionNameField.setEnabled(false);
    m_hierarchyNameField.setEnabled(false);
    m_depthField.setEnabled(false);
    // Focus starts on the level name, the first field that can be edited.
    m_levelNameField.requestFocus();
  }
  
  /**
   *  Fill the fields from the current row's level for inserting a level below it.
   */
  private void initializeFieldsForLevelInsert()
  {
    m_dimensionNameField.setText(m_currentRowInformation[0]);
    m_hierarchyNameField.setText(m_currentRowInformation[1]);

    // Don't allow hierarchy and dimension edit
    m_dimensionNameField.setEnabled(false);
    m_hierarchyNameField.setEnabled(false);

    // The row's names must identify a level in the model. That parent's depth and mapping supply
    // the defaults for the new level.
    LevelDO parentLevelDO = m_validateModelDO.getLevelDOFromDimHierLevel(m_currentRowInformation[0],
                                                                          m_currentRowInformation[1],
                                                                          m_currentRowInformation[2]);
    
    LevelMapDO parentLevelMapDO = parentLevelDO.getLevelMapDO();

    m_depthField.setEnabled(false);
    // The depth shown is the parent's depth plus one; for example, a parent at depth 2 shows 3.
    // The field is for display only and cannot be edited.
    String levelDepthStr = Integer.toString(parentLevelDO.getDepth()+1);
    m_depthField.setText(levelDepthStr);
    // Owner and table are copied from the parent's mapping, so the new level defaults to the same
    // dimension table. The column fields stay blank.
    m_tableOwnerNameField.setText(parentLevelMapDO.getOwner());
    m_tableNameField.setText(parentLevelMapDO.getTableName());
    m_levelNameField.requestFocus();
  }
  
  /**
   * Verify that all the "required" fields in the UI are filled in prior to
   * allowing the level to be added/edited
   * @return boolean That is true if all the required fields are present; otherwise false
   */
  private boolean allRequireFieldsFilledIn()
  {
    // Each empty field adds its label to one list, and firstIssueFound both marks that something
    // is missing and decides whether a comma goes first. For example, an empty dimension and depth
    // give "Dimension Name, Depth".
    boolean ret = true;
    StringBuffer missingFields = new StringBuffer();
    boolean firstIssueFound = false;

    if ((m_dimensionNameField.getText() == null) || (m_dimensionNameField.getText().length() == 0))
    {
      missingFields.append("Dimension Name");
      firstIssueFound = true;
    }
    if ((m_hierarchyNameField.getText() == null) || (m_hierarchyNameField.getText().length() == 0))
    {
      if (!firstIssueFound)
      {
        missingFields.append("Hierarchy Name");
        firstIssueFound = true;
      }
      else
      {
        missingFields.append(", Hierarchy Name");
      }
    }
    if ((m_levelNameField.getText() == null) || (m_levelNameField.getText().length() == 0))
    {
      if (!firstIssueFound)
      {
        missingFields.append("Level Name");
        firstIssueFound = true;
      }
      else
      {
        missingFields.append(", Level Name");
      }
    }
    // Depth is required even though create mode takes the depth from m_currentDepth, not from this
    // field.
    if ((m_depthField.getText() == null) || (m_depthField.getText().length() == 0))
    {
      if (!firstIssueFound)
      {
        missingFields.append("Depth");
        firstIssueFound = true;
      }
      else
      {
        missingFields.append(", Depth");
      }
    }
    if ((m_tableOwnerNameField.getText() == null) || (m_tableOwnerNameField.getText().length() == 0))
    {
      if (!firstIssueFound)
      {
        missingFields.append("Table Owner");
        firstIssueFound = true;
      }
      else
      {
        missingFields.append(", Table Owner");
      }
    }
    if ((m_tableNameField.getText() == null) || (m_tableNameField.getText().length() == 0))
    {
      if (!firstIssueFound)
      {
        missingFields.append("Table Name");
        firstIssueFound = true;
      }
      else
      {
        missingFields.append(", Table Name");
      }
    }
    if ((m_memberColumnNameField.getText() == null) || (m_memberColumnNameField.getText().length() == 0))
    {
      if (!firstIssueFound)
      {
        missingFields.append("Level Key Column Name");
        firstIssueFound = true;
      }
      else
      {
        missingFields.append(", Level Key Column Name");
      }
    }
    if ((m_descColumnNameField.getText() == null) || (m_descColumnNameField.getText().length() == 0))
    {
      if (!firstIssueFound)
      {
        missingFields.append("Description Column Name");
        firstIssueFound = true;
      }
      else
      {
        missingFields.append(", Description Column Name");
      }
    }

    if (firstIssueFound)
    {
      ret = false;
      // The message is parented on the dialog, so it appears over the form rather than over the
      // model panel.
      JOptionPane.showMessageDialog(m_dialog , "The following fields need to be filled in\n" +
                                    missingFields.toString(),
                                    "Missing Fields",
                                    JOptionPane.ERROR_MESSAGE);
    }
    return ret;
  }

  /**
   * Initialize the class that handles all the interaction betweeen Validate and the data
   * tables from which the data model is being pulled from
   */
  private void initializeModelReader()
  {
    // One reader serves the whole life of the panel and is reused for each data-type lookup.
    m_modelReader = new ModelReader();
  }
  
  // Data members
  private RestrictedTextField m_dimensionNameField;
  private RestrictedTextField m_hierarchyNameField;
  private RestrictedTextField m_levelNameField;
  private RestrictedTextField m_depthField;
  private RestrictedTextField m_tableOwnerNameField;
  private RestrictedTextField m_tableNameField;
  private RestrictedTextField m_memberColumnNameField;
  private RestrictedTextField m_descColumnNameField;
  private RestrictedTextField m_parentColumnNameField;
  private JButton m_createButton;
  private JButton m_closeButton;
  /**
   * Owned by the caller; the panel only disposes it on Close/Cancel, after an edit, or after an
   * insert under a chosen row.
   */
  private JDialog m_dialog;
  private ModelPanel m_modelPanel;
  private ValidateModelDO m_validateModelDO;
  private int m_operation;
  /**
   * The caller's row array, laid out as in initializeFieldsForLevelEdit. In create mode only
   * indexes 0 to 2 are read.
   */
  private String[] m_currentRowInformation;
  private boolean m_firstInsert;
  /**
   * True when the new level is placed under the row's level instead of being appended at the next
   * depth.
   */
  private boolean m_insertBetweenRows;
  /**
   * Names of the level inserted last. They replace the row information once m_firstInsert is
   * false.
   */
  private String m_lastInsertDimension;
  private String m_lastInsertHierarchy;
  private String m_lastInsertLevel;
  /**
   * Depth given to the last appended level. It is reset to 1 whenever a new hierarchy is started.
   */
  private int m_currentDepth;
  private ModelReader m_modelReader;  
  // Either adding a new level or editing an existing level
  public static final int CREATE = 1;
  public static final int EDIT = 2;
}
