/*
 * Shows a validation summary panel for one model above a row of View Log, Commit, Rollback and
 * Close buttons, and drives the database transaction from those buttons. The constructor builds
 * the layout and wires the listeners, and refreshAllReportPanel later swaps in another model and
 * re-syncs the buttons. Commit and Rollback enablement is kept in step with the shared
 * pending-updates flag in the ValidateTopDO singleton through setCommitRollbackButtonsEnabled.
 * Commit and Rollback each end the transaction and write "commit;" or "rollback;" to the model's
 * log. Close settles pending updates, writes pending reports for all models, then shuts the
 * application down.
 */
package oracle.validate.app;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.validate.log.LogWriter;
import oracle.validate.log.ValidateLogger;
import oracle.validate.olap.model.ValidateModelDO;
import oracle.validate.olap.model.ValidateTopDO;
import oracle.validate.query.QueryManager;
import oracle.validate.util.Logger;
import oracle.validate.util.MiscUtils;
import oracle.validate.writer.ValidationWriter;

public class AllReportViewer extends JPanel
{
    /**
     * Model whose report, name and log the buttons act on; refreshAllReportPanel replaces it, and
     * setCommitRollbackButtonsEnabled only touches the shared pending flag while it is non-null.
     */
    private ValidateModelDO m_validateModelDO;  
    private DataValidateApp m_validateApp;       
    /**
     * Owner for the confirm dialog; in plugin launch mode Close casts it to DataValidateDialog and
     * disposes it, so it must be one in that mode.
     */
    private Component       m_parentComponent;  
    private AllReportPanel  m_allReportPanel;       
    private JButton         m_commitButton;     
    private JButton         m_rollbackButton;   
    private JButton         m_viewLogButton;    
    /**
     * Starts at 0 when the panel is built; the shown code only stores and returns it.
     */
    private int             m_activeReport;

    public AllReportViewer(Component parentComponent, ValidateModelDO validateModelDO, DataValidateApp validateApp)
    {
       m_parentComponent = parentComponent;
       m_validateModelDO = validateModelDO;
       m_validateApp     = validateApp;
       
       jbinit();
    }

    /**
     * Rows run top to bottom: the title label at gridy 1, the report panel at gridy 2 taking all
     * spare height (weighty 1, fill BOTH), and the button panel at gridy 4 spanning six columns.
     * One constraints object is reused throughout, so a field set for one component carries over
     * to the next unless it is reset.
     */
    private void jbinit()
    {
       setLayout(new GridBagLayout());
       setBackground(Color.WHITE);
       GridBagConstraints c = new GridBagConstraints();
       c.gridx = 0;
       c.gridy = 0;
       c.gridwidth = 1;
       c.gridheight = 1;
       c.weightx = 1.0;
       c.weighty = 0.0;
       c.anchor = GridBagConstraints.NORTHWEST;
       c.insets = new Insets(5,5,5,5);

       c.gridy++;
       add(new JLabel("Data Validation Summary Information"), c);

       c.weighty = 1.0;
       c.gridy++;
       c.fill = GridBagConstraints.BOTH;
       m_allReportPanel = new AllReportPanel(m_parentComponent,this,m_validateModelDO);
       m_allReportPanel.setBackground(Color.WHITE);
       add(m_allReportPanel,c);

       JPanel buttonPanel = new JPanel();
       buttonPanel.setLayout(new GridBagLayout());
       buttonPanel.setBackground(Color.WHITE);

       m_viewLogButton = new JButton("View Log...");
       m_viewLogButton.setMnemonic(KeyEvent.VK_V);
       m_commitButton   = new JButton("Commit");
       m_commitButton.setMnemonic(KeyEvent.VK_C);
       m_rollbackButton = new JButton("Rollback");
       m_rollbackButton.setMnemonic(KeyEvent.VK_R);
       JButton closeButton = new JButton("Close");
       closeButton.setMnemonic(KeyEvent.VK_L);

       c.insets = new Insets(5, 2, 5, 2);
       c.gridy++;
       c.fill = GridBagConstraints.NONE;
       // closeButton is added again at the end of the row; a second add to the same container
       // moves the component, so it ends up only in that last cell.
       buttonPanel.add(closeButton, c);

       c.weightx = 1.0;
       c.weighty = 1.0;
       c.gridwidth = 1;
       c.gridx = 0;
       // View Log at column 0 and the two blank labels at columns 1 and 2 have weightx 1 and share
       // the spare width, which pushes Commit, Rollback and Close (weightx 0) to their preferred
       // size on the right.
       buttonPanel.add(m_viewLogButton,c);
       c.gridx++;
       buttonPanel.add(new JLabel("    "),c);
       c.gridx++;
       buttonPanel.add(new JLabel("    "),c);
       c.weightx = 0.0;
       c.insets = new Insets(5, 2, 5, 2);
       c.gridx++;
       buttonPanel.add(m_commitButton,c);
       c.gridx++;
       buttonPanel.add(m_rollbackButton,c);
       c.insets = new Insets(5, 10, 5,5);
       c.gridx++;
       buttonPanel.add(closeButton, c);

       c.gridy++;
       c.gridx = 0;
       c.weightx = 1.0;
       c.weighty = 0.0;
       c.gridwidth = 6;
       c.anchor = GridBagConstraints.WEST;
       c.fill = GridBagConstraints.HORIZONTAL;
       add(buttonPanel,c);


       m_activeReport = 0;  
       // Buttons start disabled; when a model was passed in, this also clears the shared
       // pending-updates flag, so building a viewer resets it.
       setCommitRollbackButtonsEnabled(false);

       m_commitButton.addActionListener(new ActionListener()
       {
         public void actionPerformed(ActionEvent e)
         {
           try 
           {
              // The report is written before the commit; a SQLException is only logged and the
              // commit still goes ahead.
              ValidationWriter validationWriter = new ValidationWriter(); 
              validationWriter.writeValidateReport(m_validateModelDO);
           }
           catch (SQLException se)
           {
              Logger.logError("On Commit",se);
           }
           QueryManager qryMgr = new QueryManager();
           qryMgr.Commit(); 
  
           // Disabling the buttons clears the shared flag only when a model is set; the explicit
           // call below clears it in every case.
           setCommitRollbackButtonsEnabled(false);
           
           ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
           validateTopDO.setPendingSQLUpdates(false);

           ValidateLogger validateLogger = ValidateLogger.getInstance();
           LogWriter logWriter = validateLogger.getLogWriter(m_validateModelDO.getName());
           logWriter.write("commit;");
         }
       });

       m_rollbackButton.addActionListener(new ActionListener()
       {
         public void actionPerformed(ActionEvent e)
         {
           QueryManager qryMgr = new QueryManager();
           // Undoes the pending updates, then mirrors the commit path: buttons off, flag cleared,
           // rollback recorded in the model's log.
           qryMgr.Rollback(); 

           setCommitRollbackButtonsEnabled(false);

           ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
           validateTopDO.setPendingSQLUpdates(false);

           ValidateLogger validateLogger = ValidateLogger.getInstance();
           LogWriter logWriter = validateLogger.getLogWriter(m_validateModelDO.getName());
           logWriter.write("rollback;");

           //NOTE: regenerate the reports after the rollback
           DataValidatePanel dataValidatePanel = m_validateApp.getDataValidatePanel();
           // Reached through the application's DataValidatePanel, so that panel must exist by the
           // time Rollback is pressed.
           TreeSelection treeSelection = dataValidatePanel.getTreeSelection();
           treeSelection.runValidationOnAllReports(2, true, null);
         }
       });
       
       m_viewLogButton.addActionListener(new ActionListener()
       {
         public void actionPerformed(ActionEvent e)
         {
           MiscUtils.showLogInformation(m_validateModelDO.getName(), m_parentComponent);
         }
       });

       closeButton.addActionListener(new ActionListener()
       {
         public void actionPerformed(ActionEvent e)
         {
           // Close runs in order: settle pending updates through the prompt, write pending reports
           // for every model, close the application, and in plugin mode release shared state and
           // dispose the owning dialog.
           ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
           if (validateTopDO.getPendingSQLUpdates())
           {
              int response = JOptionPane.showConfirmDialog(m_parentComponent, "There are pending SQL updates. Do you want to commit the SQL updates?","Save Pending SQL Changes",JOptionPane.YES_NO_CANCEL_OPTION);

              // Cancel, or closing the prompt, keeps the viewer open with the updates still
              // pending. Any other answer ends the transaction before closing.
              if (response == JOptionPane.CANCEL_OPTION || response == JOptionPane.CLOSED_OPTION)
              {
                 return;
              }
              else
              {
                 QueryManager qryMgr = new QueryManager(); 

                 if (response == JOptionPane.YES_OPTION)
                 {
                    qryMgr.Commit(); 

                    //Writes the report if one is pending for this model
                    if (m_validateModelDO.getValidateReportPending())
                    {
                       try 
                       {
                          // The wait cursor is shown while the report is written, and the finally
                          // block restores the default cursor even when a SQLException is logged.
                          setCursor(new Cursor(Cursor.WAIT_CURSOR));
                          ValidationWriter validationWriter = new ValidationWriter(); 
                          validationWriter.writeValidateReport(m_validateModelDO);
                       }
                       catch (SQLException se)
                       {
                          Logger.logError("On Close",se);
                       }
                       finally
                       {
                          setCursor(Cursor.getDefaultCursor());
                       }
                    }
                 }
                 else  //NO_OPTION
                 {
                    qryMgr.Rollback(); 
                 }
              }
           }

           // Runs whether or not updates were pending, so every model flagged with a pending
           // report is written before closing.
           ArrayList<ValidateModelDO> models = validateTopDO.getModels();
           for (ValidateModelDO nextValidateModelDO : models)
           {
               if (nextValidateModelDO.getValidateReportPending())
               {
                  try  
                  {
                     setCursor(new Cursor(Cursor.WAIT_CURSOR));
                     ValidationWriter validationWriter = new ValidationWriter(); 
                     validationWriter.writeValidateReport(nextValidateModelDO);
                  }
                  catch (SQLException se)
                  {
                     Logger.logError("On Close",se);
                  }
                  finally
                  {
                     setCursor(Cursor.getDefaultCursor());
                  }
               }
           }

           //Closes the individual models before exiting 
           m_validateApp.closeApplication(m_validateApp);
          
           // Only a plugin launch releases the singleton's state and disposes the owning dialog
           // here.
           if (m_validateApp.getLaunchType() == DataValidateApp.PLUGIN)
           {
              validateTopDO.cleanUp();

              DataValidateDialog dataValidateDialog = (DataValidateDialog)m_parentComponent;
              dataValidateDialog.dispose();
           }
         }
       });

    } 

    /**
     * The panel and field change before the buttons so the null check in
     * setCommitRollbackButtonsEnabled sees the new model; the buttons then follow the shared flag,
     * so if updates were left pending under any model, Commit and Rollback become enabled for this
     * one too.
     */
    public void refreshAllReportPanel(ValidateModelDO validateModelDO)
    {
       m_allReportPanel.setModelDO(validateModelDO);
       m_validateModelDO= validateModelDO;


       ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
       setCommitRollbackButtonsEnabled(validateTopDO.getPendingSQLUpdates());
    }
   

    public AllReportPanel getAllReportPanel()
    {
       return m_allReportPanel;
    }

    public void  setActiveReport(int activeReport)
    {
      m_activeReport = activeReport;
    }

    public int getActiveReport()
    {
      return m_activeReport;
    }

    /**
     * Button state and the shared pending flag are set together, so enabled buttons mean updates
     * are pending; with no model set only the buttons change.
     */
    public void setCommitRollbackButtonsEnabled(boolean isEnabled)
    {
       m_commitButton.setEnabled(isEnabled);
       m_rollbackButton.setEnabled(isEnabled);

       if (m_validateModelDO != null)
       {
          ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
          validateTopDO.setPendingSQLUpdates(isEnabled);
       }

    }

}
