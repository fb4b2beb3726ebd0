package oracle.validate.app;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import oracle.validate.olap.model.ValidateModelDO;
import oracle.validate.olap.model.ValidateTopDO;
import oracle.validate.query.QueryManager;
import oracle.validate.util.Logger;
import oracle.validate.util.MiscUtils;
import oracle.validate.writer.ValidationWriter;

/**
 * This class is used as the parent frame for the other classes. It creates
 * the following menu structure :
 * 
 * "File"
 *   "Close"
 *
 * "Help"
 *   "About..." 
 *   
 * Exit(close) behavior..
 * 
 * In the Exit behavior, the class performs 
 * the following steps before completing the 
 * exit operation.
 * 
 * 1.)  A dialog pops up to tell to user that 
 *      there is pending SQL. They can either
 *      choose "Yes" and the SQL will be committed
 *      and then the application will exit or they
 *      can choose "No" and the SQL will be Rolled
 *      back and then the application will exit.
 *      If they choose "Cancel", then the program
 *      will not proceed to the next steps. 
 *      
 * 2.)  Goes through each ValidateModelDO and
 *      checks to see if the report needs to be 
 *      written. If the report needs to be
 *      written, then the code automatically 
 *      writes the report (without prompting the user).
 *      
 * 3.) Exit the application
 */
public class DataValidateFrame extends JFrame implements ActionListener
{
    /**
     * The application object whose closeApplication runs last on File > Close, after pending SQL
     * is resolved and pending reports are written.
     */
    private DataValidateApp m_dataValidateApp;  

    
    /**
     * The class' constructor 
     * @param appName - the application name
     */
    public DataValidateFrame(final String appName, 
                             final DataValidateApp dataValidateApp)
    {
        super(appName);
        m_dataValidateApp = dataValidateApp;
        
        this.init();
    }
    
    /**
     * This method performs the following tasks.
     * 
     * 1) Create the menu and its items
     * 2) Registers Listeners for the menu items
     * 3) Adds the menu items to the menu
     * 4) Adds the menu to the frame
     * 5) Registers a SIMPLE WindowListener to the Frame
     * 
     */
    private void init()
    {
        JMenuBar menuBar = new JMenuBar();
                
        //create File menu
        JMenu fileMenu = new JMenu("File");
             
        //create Close menu item
        JMenuItem closeMenuItem = new JMenuItem("Close");
        closeMenuItem.addActionListener(this);
        // Commands are compared with equalsIgnoreCase in actionPerformed, so "CLOSE" here matches
        // the "Close" test there. Changing either string must keep them equal ignoring case.
        closeMenuItem.setActionCommand("CLOSE");
        fileMenu.add(closeMenuItem);        
        
        //create Help menu
        JMenu helpMenu = new JMenu("Help");     
                
        //create About ...
        JMenuItem helpMenuItem = new JMenuItem("About...");  
        // "ABOUT" matches the "About" test in actionPerformed only because that comparison ignores
        // case.
        helpMenuItem.setActionCommand("ABOUT");      
        helpMenuItem.addActionListener(this);
        
        helpMenu.add(helpMenuItem);
   
        menuBar.add(fileMenu);
        menuBar.add(helpMenu);
                                        
        setJMenuBar(menuBar);  
        
        /*
         * The "WindowListener" is important
         * If that functionality is not implemented 
         * inside of the main frame, then..
         * the entire application won't exit...
         * 
         * Therefore, at a minimum, you need 
         * to implement the windowClosing method
         */
        this.addWindowListener(new WindowAdapter()
        {
            // Closing the window takes the same steps as File > Close: the pending-SQL prompt,
            // the report writing, then the exit.
            public void windowClosing(WindowEvent e)
            { 
                actionPerformed(new ActionEvent(DataValidateFrame.this, ActionEvent.ACTION_PERFORMED, "CLOSE")); 
            }
        });  
    }
    
    /**
     * The actionPerformed() method gets called when 
     * the user selects a menu item (or a sub-item).
     */
    public void actionPerformed(ActionEvent e)
    {  
        // Only these two commands are handled; any other command passes both tests and does
        // nothing.
        if (e.getActionCommand().equalsIgnoreCase("Close"))
        {          
           ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
           
           //see if there is pending SQL
           if (validateTopDO.getPendingSQLUpdates())
           {
               // Yes commits and No rolls back. Cancel, or dismissing the dialog, returns with the
               // pending flag still set, nothing written and the application still open.
               int response = JOptionPane.showConfirmDialog(this, 
                  "There are pending SQL updates. Do you want to commit the SQL updates?", 
                  "Save Pending SQL Changes", 
                  JOptionPane.YES_NO_CANCEL_OPTION);
               
               //cancel
               if (response == JOptionPane.CANCEL_OPTION || response == JOptionPane.CLOSED_OPTION)
                   return;               
              
               QueryManager qryMgr = new QueryManager();
               
               //commit
              if (response == JOptionPane.YES_OPTION)
                  qryMgr.Commit();
              //rollback
              else
                  qryMgr.Rollback();
              
              //set "pending SQL = FALSE"
              validateTopDO.setPendingSQLUpdates(false);
           }
           
           ValidateModelDO nextValidateModelDO;
           ArrayList<ValidateModelDO> models = validateTopDO.getModels();           
           // Every model with a pending report is written before the application closes. A
           // SQLException on one model is logged, and the loop goes on to the next.
           for (Iterator iter = models.iterator(); iter.hasNext();)
           {
               nextValidateModelDO = (ValidateModelDO)iter.next();
               
               //if there is a report that needs to be written
               //then it needs to get written automatically
               if (nextValidateModelDO.getValidateReportPending())
               {
                   //write report and don't tell user 
                   try
                   {
                       // actionPerformed runs on the event-dispatch thread, so the wait cursor is
                       // the only feedback while the report is written.
                       this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                       ValidationWriter validationWriter = new ValidationWriter();
                       validationWriter.writeValidateReport(nextValidateModelDO);
                       this.setCursor(Cursor.getDefaultCursor());
                   }
                   catch(SQLException se)
                   {
                       Logger.logError("On Close", se);
                       this.setCursor(Cursor.getDefaultCursor());
                   }
               }
           }
           
           // Reached only after the SQL step and every report write have finished; the application
           // object is passed to its own closeApplication.
           m_dataValidateApp.closeApplication(m_dataValidateApp);
           return;
        }
        //Help -> About...
        if (e.getActionCommand().equalsIgnoreCase("About"))
        {          
            AboutDialog aboutDialog = new AboutDialog(this);
            
            // The About dialog is 600 by 275, placed by MiscUtils.centerWindow relative to this
            // frame.
            Rectangle centerBounds = 
                MiscUtils.centerWindow(this, 600, 275);
            aboutDialog.setBounds(centerBounds);
            // Modal, so setVisible blocks until the dialog is closed.
            aboutDialog.setModal(true);
            aboutDialog.setVisible(true);
        }
    }
}
