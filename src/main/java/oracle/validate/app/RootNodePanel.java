/*
 * Table of the models held by the ValidateTopDO singleton, with one row per model giving its name
 * and last validation time. A missing or empty time shows as "Never". The table holds a snapshot
 * taken when the panel is built. refreshModelInformation takes a new snapshot and swaps in a fresh
 * table model.
 */
package oracle.validate.app;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import oracle.validate.olap.model.ValidateModelDO;
import oracle.validate.olap.model.ValidateTopDO;

/**
 * Panel that displays the models for the root node of the information panel. 
 */
public class RootNodePanel extends JPanel
{
  private DefaultTableModel m_tableModel;
  private JTable m_table;
  private Component m_parentComponent;
  private RootNodeViewer m_rootNodeViewer;
  private RootNodePanel m_rootPanel;
  
  public RootNodePanel(Component parentComponent,
                       RootNodeViewer rootNodeViewer)
  {
    m_parentComponent = parentComponent;
    m_rootNodeViewer = rootNodeViewer;
    m_rootPanel = this;
    jbinit();
  }
  
  private void jbinit()
  {
    //Setup the GridBagLayout and constraints
    this.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets = new Insets(5, 5, 5, 5);    
    c.fill = GridBagConstraints.BOTH;

    // Rows are read from the singleton at construction time; later changes show only after
    // refreshModelInformation.
    Object[][] dataValues = getModels();
    String[] columnNames = getColumnNames();
    m_tableModel = new DefaultTableModel(dataValues, columnNames);
    m_table = new JTable(m_tableModel);
    // Only one model row can be selected at a time.
    m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    m_table.setBackground(Color.WHITE);
    JScrollPane scrollPane = new JScrollPane(m_table);
    scrollPane.setBackground(Color.WHITE);
    c.gridy++;
    c.weighty = 1.0;
    add(scrollPane, c);    
  }
  
  public void refreshModelInformation()
  {  
    Object[][] modelData = getModels();
    String[] columns = getColumnNames();

    // A new model replaces the old one rather than editing rows in place, so rows for added or
    // removed models are picked up.
    m_tableModel = new DefaultTableModel(modelData, columns);    
    m_table.setModel(m_tableModel);
    m_table.repaint();
  }
  
  private Object[][] getModels()
  {
    ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
    int modelCount = validateTopDO.getModels().size();
    // Each row holds two entries whose order matches getColumnNames: index 0 is the name and index
    // 1 is the time.
    Object[][] modelData = new Object[modelCount][2];
    Iterator<ValidateModelDO> itr = validateTopDO.getModels().iterator();
    int count = 0;
    
    while (itr.hasNext())
    {
      ValidateModelDO validateModelDO = itr.next();
      modelData[count][0] = validateModelDO.getName();
      String lastTimeValidated = validateModelDO.getLastTimeValidated();
      
      // Both null and "" fall through to "Never".
      if (lastTimeValidated != null && lastTimeValidated.length() != 0)
      {
        modelData[count][1] = lastTimeValidated;
      }
      else
      {
        modelData[count][1] = "Never";
      }
      
      count++;
    }
    
    return modelData;
  }

  private String[] getColumnNames()
  {
    String[] columnNames = {"Model Name","Last Time Validated"};
    return columnNames;
  }
}
