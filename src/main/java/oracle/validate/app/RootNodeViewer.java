/*
 * Root page of the information panel, showing a "Models:" header, a RootNodePanel table and a
 * right-aligned Close button. Close first resolves pending SQL updates by commit, rollback or
 * abort. It then writes a validation report for each model flagged as pending and calls
 * closeApplication. For a PLUGIN launch it also cleans up the ValidateTopDO singleton and disposes
 * the parent dialog. refreshModelInformation passes straight through to the table panel.
 */
package oracle.validate.app;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.validate.olap.model.ValidateModelDO;
import oracle.validate.olap.model.ValidateTopDO;
import oracle.validate.query.QueryManager;
import oracle.validate.util.Logger;
import oracle.validate.writer.ValidationWriter;

/**
 * Panel that displays  the root node of the Information Panel.
 */
public class RootNodeViewer extends JPanel
{
  private DataValidateApp m_validateApp;
  private Component m_parentComponent;
  private RootNodePanel m_rootPanel;
  
  public RootNodeViewer(Component parentComponent,
                        DataValidateApp validateApp)
  {
    m_parentComponent = parentComponent;
    m_validateApp = validateApp;
    jbinit();
  }
  
  private void jbinit()
  {
    //Setup the GridBagLayout and constraints
    this.setLayout(new GridBagLayout());
    this.setBackground(Color.WHITE);
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets = new Insets(5, 5, 5, 5);    
      
    //Setup and add panel header information
    c.gridy++;
    add(new JLabel("Models:"), c);   
    c.weighty = 1.0;
    c.gridy++;
    c.fill = GridBagConstraints.BOTH;    
    // The table panel fills the remaining space because it is added with weighty 1.0 and fill
    // BOTH.
    m_rootPanel = new RootNodePanel(m_parentComponent, this);
    m_rootPanel.setBackground(Color.WHITE);
    add(m_rootPanel, c);
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridBagLayout());    
    buttonPanel.setBackground(Color.WHITE);
    JButton closeButton = new JButton("Close");
    // Alt+L activates Close.
    closeButton.setMnemonic(KeyEvent.VK_L);

    c.insets = new Insets(5, 2, 5, 2);            
    c.gridy++;
    c.fill = GridBagConstraints.NONE;
    buttonPanel.add(closeButton, c);
    
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridwidth = 1;
    c.gridx = 0;
    
    // The three blank labels have weightx 1.0 and absorb the row's width, which pushes the Close
    // button in column 3 to the right edge.
    buttonPanel.add(new JLabel("    "), c);
    c.gridx = 1;    
    buttonPanel.add(new JLabel("    "), c);
    c.gridx = 2;    
    buttonPanel.add(new JLabel("    "), c);    
    c.weightx = 0.0;
    c.insets = new Insets(5, 10, 5, 5);           
    c.gridx = 3;
    // Adding a component again moves it, so this placement, at column 3 with zero weight, is the
    // one that takes effect.
    buttonPanel.add(closeButton, c);    
    c.gridy++;
    c.gridx = 0;
    c.weightx = 1.0;
    c.weighty = 0.0;    
    // The button panel spans the full width because of fill HORIZONTAL; the gridwidth of 4 spans
    // columns of the outer one-column layout.
    c.gridwidth = 4;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;   
    add(buttonPanel, c);    
    
    /*Construct action listener for close button*/
    closeButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
        
        // The prompt appears only when the singleton reports pending SQL updates; otherwise
        // closing goes straight to the report step.
        if (validateTopDO.getPendingSQLUpdates())
        {
          /* Prompt user for commit or rollback */
          int response = JOptionPane.showConfirmDialog(m_parentComponent,
            "There are pending SQL updates. Do you want to commit the SQL updates?",
            "Save Pending SQL Changes", JOptionPane.YES_NO_CANCEL_OPTION); 
          
          // Cancel, or closing the prompt window, aborts the whole close: no commit or rollback,
          // no reports, the application stays open.
          if  (response == JOptionPane.CANCEL_OPTION || response == JOptionPane.CLOSED_OPTION)
          {
            return;
          }
          
          // A QueryManager is created only once the user has chosen between commit and rollback.
          QueryManager qryMgr = new QueryManager();
          
          // No rolls back.
          if (response == JOptionPane.YES_OPTION)
          {
            qryMgr.Commit();
          }
          else
          {
            qryMgr.Rollback();
          }          
        }
        
        // Reports are written after the SQL decision. A SQLException for one model is logged, and
        // the loop goes on to the remaining models.
        ArrayList<ValidateModelDO> models = validateTopDO.getModels();
        Iterator<ValidateModelDO> itr = models.iterator();
        
        while (itr.hasNext())
        {
          ValidateModelDO nextValidateModelDO = itr.next();
          
          if (nextValidateModelDO.getValidateReportPending())
          {            
            try
            {
              ValidationWriter validationWriter = new ValidationWriter();
              validationWriter.writeValidateReport(nextValidateModelDO);
            }
            catch (SQLException se)
            {
              Logger.logError("On Close", se);
            }
          }
        }
        
        // Runs for every launch type; the PLUGIN branch below adds singleton cleanup and dialog
        // disposal.
        m_validateApp.closeApplication(m_validateApp);
        
        // Launched as a dialog: release the model data and close the dialog
        if (m_validateApp.getLaunchType() == DataValidateApp.PLUGIN)
        {
          validateTopDO = ValidateTopDO.getInstance();
          validateTopDO.cleanUp();          
          // A PLUGIN launch requires the parent component to be a DataValidateDialog, or this cast
          // throws ClassCastException.
          DataValidateDialog dataValidateDialog = 
            (DataValidateDialog) m_parentComponent;
          dataValidateDialog.dispose();
        }
      }
    });       
  }
  
  public void refreshModelInformation()
  {  
    m_rootPanel.refreshModelInformation();
  }
}
