/*
 * Builds and runs the top-level Swing dialog for the data validation plug-in. Either constructor
 * registers the JDBC connection with the ConnectionManager singleton, tries to create the required
 * schema objects, builds a DatabaseDO around the metadata provider from the params map, and
 * installs the menu bar and listeners. The caller then invokes one of three startup entry points,
 * each of which stores the progress dialog and starts a background thread. That thread reads the
 * validation table into a ValidateTopDO, loads the user's analytic workspace names, builds the
 * DataValidatePanel on the event thread, and then swaps it in as the content pane on the event
 * thread. Closing through File > Close or the window close box settles pending SQL updates by
 * commit or rollback, writes pending validation reports, shuts down both logs and cleans up the
 * ValidateTopDO singleton.
 */
package oracle.validate.app;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.jdbc.internal.OracleConnection;
import oracle.olapi.metadata.mdm.MdmMetadataProvider;
import oracle.validate.connection.ConnectionManager;
import oracle.validate.log.ValidateLogger;
import oracle.validate.olap.model.AWDO;
import oracle.validate.olap.model.DatabaseDO;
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
 * This class is the top level GUI for the Data Validation Product.
 *
 */
public class  DataValidateDialog  
    extends JDialog
    implements ActionListener
{
    /**
     * Assigned on the event thread inside initializeUIPanelInSwingThread and read by the startup
     * threads only after invokeAndWait has returned; null until then.
     */
    private DataValidatePanel  m_dataValidatePanel;

    /**
     * Set by each startup entry point and disposed on the event thread once the validation panel
     * has become the content pane.
     */
    private ProgressStatusDialog  m_progressStatusDialog;
    /**
     * Taken from the progress dialog; showProgressMessage and updateProgressBar depend on it, so
     * they may only be called after a startup entry point has run.
     */
    private ProgressStatusPanel        m_progressStatusPanel;

    /**
     * Host frame; its cursor is switched to the wait cursor while the validation table is read,
     * and it is passed to the readers and writers as their parent.
     */
    private Frame             m_parent;
    /**
     * Holds this dialog so anonymous inner classes and Runnables can reach it, since inside them
     * "this" means the inner object.
     */
    private DataValidateDialog m_this;
    private OracleConnection   m_conn;
    /**
     * Schema owner used in titles and in the AWDO built during import; the second constructor
     * takes it from a current-user query and leaves it null if that query fails.
     */
    private String             m_owner;
    /**
     * Only the first constructor sets this; the second leaves it null, which is why
     * DoStartupFromDatabaseNode selects the first tree node instead of a named workspace.
     */
    private String             m_awName;
    /**
     * The one DatabaseDO handed to every ValidateTopDO read during startup and to the AWDO built
     * during import.
     */
    private DatabaseDO         m_databaseDO;

    /**
     * Constructor for a launch on a named analytic workspace; the title shows the schema owner
     * until a startup thread replaces it.
     */
    public DataValidateDialog(Frame awmFrame, OracleConnection conn, String owner, String awName, Map params) {
        
        setTitle("Data Validation for Schema " + owner);
        m_parent = awmFrame;
        m_this = this;
        m_owner = owner;
        m_awName = awName;
        m_conn   = conn;
        // The connection is registered first; the schema-object and query helpers created
        // afterwards receive no connection of their own.
        ConnectionManager connectionMgr = ConnectionManager.getInstance();
        connectionMgr.setConnection(conn);

        CreateSchemaObjects schemaObjects = new CreateSchemaObjects();
        // create() is tried a second time if the first call returns false, and the privilege error
        // appears only if both attempts fail; the dialog is still built either way.
        if (!schemaObjects.create()) {        
            if (!schemaObjects.create()) {
               JOptionPane.showMessageDialog(awmFrame, "Missing Required Database Privileges: \nCreate Table and/or Create Sequence",
                                             "Missing Privileges", JOptionPane.ERROR_MESSAGE);
           }
        }

        DatabaseDO databaseDO = new DatabaseDO(conn);
        // params must map "DATAPROVIDER" to an MdmMetadataProvider; a value of another type throws
        // ClassCastException, and a missing key passes null.
        databaseDO.setMetadataProvider((MdmMetadataProvider)params.get("DATAPROVIDER"));
        m_databaseDO = databaseDO;

        setMenuBar();
    }

    /**
     * Constructor for a launch from the database node; no title is set here, and the owner comes
     * from the database rather than the caller.
     */
    public DataValidateDialog(Frame awmFrame, OracleConnection conn,  Map params) {
        ConnectionManager connectionMgr = ConnectionManager.getInstance();
        connectionMgr.setConnection(conn);

        String owner = null;
        QueryManager qryMgr = new QueryManager();
        try {
            // On SQLException the error is logged, the owner stays null, and construction carries
            // on.
            owner = qryMgr.getCurrentUser();
        }catch (SQLException se) {
            Logger.logError("DataValidateDialog","Getting User From Dual " + se);
        }

        m_parent = awmFrame;
        m_this = this;
        m_owner = owner;
        m_conn   = conn;

        CreateSchemaObjects schemaObjects = new CreateSchemaObjects();
        if (!schemaObjects.create()) {        
            if (!schemaObjects.create()) {
               JOptionPane.showMessageDialog(awmFrame, "Missing Required Database Privileges: \nCreate Table and/or Create Sequence",
                                             "Missing Privileges", JOptionPane.ERROR_MESSAGE);
           }
         }
        
        DatabaseDO databaseDO = new DatabaseDO(conn);
        databaseDO.setMetadataProvider((MdmMetadataProvider)params.get("DATAPROVIDER"));
        m_databaseDO = databaseDO;
        setMenuBar();
    }

    /**
     * This method sets the Menu Bar and adds FocusListener to the DataValidateDialog.
     * 
     * @return  void
     */
    public void setMenuBar() {
        // The action commands "CLOSE" and "ABOUT" are matched case-insensitively in
        // actionPerformed against "Close" and "About".
        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        JMenuItem closeMenuItem = new JMenuItem("Close");
        closeMenuItem.addActionListener(this);
        closeMenuItem.setActionCommand("CLOSE");
        fileMenu.add(closeMenuItem);
        JMenu helpMenu = new JMenu("Help");
        JMenuItem helpMenuItem = new JMenuItem("About...");
        helpMenuItem.setActionCommand("ABOUT");
        helpMenuItem.addActionListener(this);
        helpMenu.add(helpMenuItem);

        menuBar.add(fileMenu);
        menuBar.add(helpMenu);

        setJMenuBar(menuBar);
        
        // The focus listener only writes debug log lines.
        this.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                            Logger.logDebug("focusGained", "Plug-in Dialog gains focus");
                         }
                         public void focusLost(FocusEvent e) {
                            Logger.logDebug("focusLost", "Plug-in Dialog losses focus");
            }
        });


        // The close box runs the same shutdown sequence as File > Close, except that its prompt
        // offers no Cancel and it does not call dispose.
        this.addWindowListener(new WindowAdapter() {

                /*
                 * On Window Close Box Then  Properly Close Down The Top Validate DO
                 * and Prompt User If They Want Pending Changes to SQL Commited
                 */
                public void windowClosing(WindowEvent e) {
                    ValidateTopDO validateTopDO = ValidateTopDO.getInstance();

                    // The user has only Yes or No here, so closing from the title bar always goes
                    // on to the report writing and cleanup below.
                    if (validateTopDO.getPendingSQLUpdates()) {
                            int response = JOptionPane.showConfirmDialog(m_this,
                                       "There are pending SQL updates. Do you want to commit the SQL updates?","Save Pending SQL Changes", JOptionPane.YES_NO_OPTION);

                            QueryManager qryMgr = new QueryManager();
                            // Any answer other than Yes rolls back, including dismissing the
                            // prompt with its own close box, which returns CLOSED_OPTION.
                            if (response == JOptionPane.YES_OPTION) {
                                qryMgr.Commit();
                            }else{
                                qryMgr.Rollback();
                            }
                            validateTopDO.setPendingSQLUpdates(false);
                    }

                    // A report is written for each model that has one pending; an SQLException is
                    // logged and the loop moves on to the next model.
                    ArrayList<ValidateModelDO> models = validateTopDO.getModels();
                    for (ValidateModelDO nextValidateModelDO : models){
                         if (nextValidateModelDO.getValidateReportPending()) {
                             try {
                                  ValidationWriter validationWriter = new ValidationWriter();
                                  validationWriter.writeValidateReport(nextValidateModelDO);
                             }catch (SQLException se) {
                                 Logger.logError("On Window Close",se);
                             }
                         }
                    }                   
    
                    // The logs are shut down only after the SQL updates are settled and the
                    // reports are written, and ValidateTopDO.cleanUp() runs last.
                    AppLog applicationLog = AppLog.getInstance();
                    applicationLog.shutDown();

                    ValidateLogger validateLogger = ValidateLogger.getInstance();
                    validateLogger.closeDown();

                    validateTopDO.cleanUp();
                 }
         
        });
    }

    /**
     * This method is an action listener interface implementation of  actionPerformed method for
     * handling Close and Help Menu Items.
     *
     * @param  ActionEvent - the action event
     * @return void
     */
    public void actionPerformed(ActionEvent e) {
          // For example, a commit or rollback clears the pending flag, and the flow then writes
          // reports, closes the logs, cleans up and disposes the dialog.
          if (e.getActionCommand().equalsIgnoreCase("Close")) {
              ValidateTopDO validateTopDO = ValidateTopDO.getInstance();

                    if (validateTopDO.getPendingSQLUpdates()) {
                            int response = JOptionPane.showConfirmDialog(this,
                                       "There are pending SQL updates. Do you want to commit the SQL updates?","Save Pending SQL Changes", 
                                       JOptionPane.YES_NO_CANCEL_OPTION);
                            // Cancel returns here, leaving the pending flag set and the dialog
                            // open. Dismissing the prompt with its close box does the same.
                            if (response == JOptionPane.CANCEL_OPTION || response == JOptionPane.CLOSED_OPTION)    //   If User Hit Cancel Don't Close The Dialog
                                return;

                            QueryManager qryMgr = new QueryManager();
                            // A No answer reaches the else branch and rolls the pending updates
                            // back.
                            if (response == JOptionPane.YES_OPTION) {
                                qryMgr.Commit();
                            }else{
                                qryMgr.Rollback();
                            }
                            validateTopDO.setPendingSQLUpdates(false);
                    }

                    ArrayList<ValidateModelDO> models = validateTopDO.getModels();
                    for (ValidateModelDO nextValidateModelDO : models){
                         if (nextValidateModelDO.getValidateReportPending()) {
                             try {
                                  ValidationWriter validationWriter = new ValidationWriter();
                                  validationWriter.writeValidateReport(nextValidateModelDO);
                             }catch (SQLException se) {
                                 Logger.logError("On Close",se);
                             }
                         }
                    }                   
    
                    
                    AppLog applicationLog = AppLog.getInstance();
                    applicationLog.shutDown();

                    ValidateLogger validateLogger = ValidateLogger.getInstance();
                    validateLogger.closeDown();

                    validateTopDO.cleanUp();

                    // Only this menu path disposes the dialog.
                    this.dispose();
         }else if(e.getActionCommand().equalsIgnoreCase("About")) {
              // The About dialog is centred on this dialog at 600 by 275 and is modal, so
              // setVisible blocks until it closes.
              AboutDialog aboutDialog = new AboutDialog(this);
              Rectangle centerBounds = MiscUtils.centerWindow(this, 600, 275);
              aboutDialog.setBounds(centerBounds);
              aboutDialog.setModal(true);
              aboutDialog.setVisible(true);
         }
     }

     /**
      * Delegates straight to QueryManager and uses none of this dialog's state.
      */
     public  boolean isAWNameInTheModelTable(String awName) {
          QueryManager qryMgr = new QueryManager();
          return qryMgr.isModelNameInTable(awName);
     }   

    /**
     * This method sets the progress message text in the progress dialog.
     *
     * @return void
     */
     public void showProgressMessage(String progressMsg) {
          m_progressStatusPanel.updateProgressLabel(progressMsg);
     }
     /**
     * This method sets the percent completed in the progress dialog.
     *
     * @return void
     */
     public void updateProgressBar(int percentCompleted) {
          m_progressStatusPanel.updateProgressBar(percentCompleted);
     }

     /**
      * Entry point for a plug-in launch on a workspace without an import; it stores the progress
      * dialog and panel and returns as soon as the thread has started.
      */
     public void initializeOnStartupNoImport(ProgressStatusDialog progressStatusDialog) {
        m_progressStatusDialog = progressStatusDialog;
        m_progressStatusPanel  = m_progressStatusDialog.getProgressStatusPanel();
        DoStartupOnlyNoImport doStartupOnlyNoImport = new DoStartupOnlyNoImport(); 
        doStartupOnlyNoImport.start();
    }
     /**
      * Entry point for a launch from the database node; it has the same setup as the other entry
      * points, but the thread selects the first tree node.
      */
     public void initializeFromDatabaseNode(ProgressStatusDialog progressStatusDialog) {
        m_progressStatusDialog = progressStatusDialog;
        m_progressStatusPanel  = m_progressStatusDialog.getProgressStatusPanel();
        DoStartupFromDatabaseNode doStartupFromDatabaseNode = new DoStartupFromDatabaseNode();
        doStartupFromDatabaseNode.start();
    }
    /**
     * Entry point that imports the workspace metadata into the validation tables before showing
     * it; progress is reported through the stored panel.
     */
    public void importAWOnPluginStartUp(ProgressStatusDialog progressStatusDialog) {
        m_progressStatusDialog = progressStatusDialog;
        m_progressStatusPanel  = m_progressStatusDialog.getProgressStatusPanel();
        DoInitializeAndImport doInitializeAndImport = new DoInitializeAndImport();
        doInitializeAndImport.start();
    }
    //  Initializing the UI Panel
    private void  initializeUIPanelInSwingThread(final DataValidateApp dataValidateApp) {
        Runnable initializeUIThread = new Runnable() {
           public void run() {
               m_dataValidatePanel = new DataValidatePanel(m_this, m_parent, dataValidateApp);
           }
         };
        
        try { 
             // invokeAndWait blocks the calling startup thread until the panel is built, so
             // m_dataValidatePanel is set when the caller reads it next; this must not be called
             // from the event thread itself, where invokeAndWait throws an Error. If it is
             // interrupted or the panel constructor throws, the error is only logged and the field
             // keeps its earlier value.
             SwingUtilities.invokeAndWait(initializeUIThread);
        } catch (InterruptedException ie) {
             Logger.logError("initializeUIPanelInSwingThread","InterruptedException " + ie);         
        } catch (InvocationTargetException ite) {
             Logger.logError("initializeUIPanelInSwingThread","InvocationTargetException " + ite);         
        }
    }


    /**
     * Background startup for a named workspace without an import: it reads the validation table,
     * builds the panel, and selects the workspace node.
     */
    protected class DoStartupOnlyNoImport extends Thread {
          public void run() {
              // The wait cursor is set on the parent frame, not on this dialog, and is restored
              // once the database reads are done.
              m_parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));

              ModelReader modelReader = new ModelReader(); 
              ValidateTopDO validateTopDO = modelReader.readValidateTable(m_parent);

              validateTopDO.setDatabaseDO(m_databaseDO);
              try {
                  QueryManager qryMgr = new QueryManager();
                  ArrayList<String> awNames = qryMgr.getAWsOwnedByUser();
                  // If the workspace query fails, the names are simply not set and startup
                  // continues.
                  validateTopDO.setAWNames(awNames);
              }catch (SQLException se) {
                  Logger.logError("DoStartupOnlyNoImport", se);
              }

              m_parent.setCursor(Cursor.getDefaultCursor());

              DataValidateApp dataValidateApp = new DataValidateApp();
              dataValidateApp.setLaunchType(DataValidateApp.PLUGIN);
              // The plug-in workspace name is passed on only when the table already holds a model
              // for it, yet autoSelectNode is still called with m_awName below.
              if (validateTopDO.isValidateModelPresent(m_awName)){
                  dataValidateApp.setPlugInAWName(m_awName); 
              }
              initializeUIPanelInSwingThread(dataValidateApp);
              dataValidateApp.setDataValidatePanel(m_dataValidatePanel);

              // Swing changes are queued to the event thread because this code runs on the
              // background thread.
              SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                      m_dataValidatePanel.refreshModelPanelTopLabel();

                      m_this.setTitle("Data Validation for Analytic Workspace " + m_awName);
                      m_this.setContentPane(m_dataValidatePanel);

                      // The progress dialog is disposed only after the real panel has replaced the
                      // content pane.
                      m_progressStatusDialog.dispose();

                      TreePanel treePanel = m_dataValidatePanel.getTreePanel(); 
                      treePanel.autoSelectNode(m_awName);
                  }
              });

          }
    }

    /**
     * Same sequence as DoStartupOnlyNoImport, except that no workspace name is passed to the app,
     * the title shows the schema owner, and the first tree node is selected.
     */
    protected class DoStartupFromDatabaseNode extends Thread {
          public void run() {
              m_parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));

              ModelReader modelReader = new ModelReader(); 
              ValidateTopDO validateTopDO = modelReader.readValidateTable(m_parent);

              validateTopDO.setDatabaseDO(m_databaseDO);
              try {
                  QueryManager qryMgr = new QueryManager();
                  ArrayList<String> awNames = qryMgr.getAWsOwnedByUser();
                  validateTopDO.setAWNames(awNames);
              }catch (SQLException se) {
                  Logger.logError("DoStartupFromDatabaseNode", se);
              }
              m_parent.setCursor(Cursor.getDefaultCursor());

              DataValidateApp dataValidateApp = new DataValidateApp();
              dataValidateApp.setLaunchType(DataValidateApp.PLUGIN);
              
              initializeUIPanelInSwingThread(dataValidateApp);
              dataValidateApp.setDataValidatePanel(m_dataValidatePanel);

              SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                      m_dataValidatePanel.refreshModelPanelTopLabel();


                      // The frame cursor is reset here a second time on the event thread, after
                      // the reset on the background thread above.
                      m_parent.setCursor(Cursor.getDefaultCursor());
                      m_this.setTitle("Data Validation for Schema " + m_owner);
                      m_this.setContentPane(m_dataValidatePanel);

                      m_progressStatusDialog.dispose();

                      TreePanel treePanel = m_dataValidatePanel.getTreePanel(); 
                      treePanel.autoSelectFirstTreeNode();
                  }
              });

          }
    }


    /**
     * Background import: it reads the table, builds the panel, writes the workspace's dimensions
     * and cubes into the validation tables, re-reads the resulting model, and shows it, moving the
     * progress bar through 10, 20, 40, 80 and 100. No wait cursor is set on this path.
     */
    protected class DoInitializeAndImport extends Thread {
          public void run() {
              


              showProgressMessage("Loading Object Model From Validation Table...");
              updateProgressBar(10);

              ModelReader modelReader = new ModelReader(); 
              // Declared final because the event-thread Runnable at the end captures it.
              final ValidateTopDO validateTopDO = modelReader.readValidateTable(m_parent);

              validateTopDO.setDatabaseDO(m_databaseDO);
              try {
                  QueryManager qryMgr = new QueryManager();
                  ArrayList<String> awNames = qryMgr.getAWsOwnedByUser();
                  validateTopDO.setAWNames(awNames);
              }catch (SQLException se) {
                  Logger.logError("DoInitializeAndImport", se);
              }



              DataValidateApp dataValidateApp = new DataValidateApp();
              dataValidateApp.setLaunchType(DataValidateApp.PLUGIN);
              if (validateTopDO.isValidateModelPresent(m_awName)) {
                  dataValidateApp.setPlugInAWName(m_awName);
              }
              initializeUIPanelInSwingThread(dataValidateApp);
              dataValidateApp.setDataValidatePanel(m_dataValidatePanel);
             

             // Fetched now, while m_dataValidatePanel is set, and captured for use in the later
             // Runnable.
             final TreePanel treePanel = m_dataValidatePanel.getTreePanel(); 

              AWDO awDO = new AWDO(m_databaseDO, m_owner, m_awName);

              showProgressMessage("Reading Analytic Workspace Metadata...");
              updateProgressBar(20);
              // Reads the workspace metadata into awDO before the writer below copies it to the
              // validation tables.
              awDO.populateMetadataModel();

              awDO.setName(m_awName);
              ModelWriter modelWriter    = new ModelWriter(awDO,m_parent);

              showProgressMessage("Updating User Validation Table...");
              updateProgressBar(40);
              // The boolean result of the dimension write is kept for the depth repair below;
              // cubes are written whatever it returns.
              boolean ret = modelWriter.writeDimensionsToDataValidationTable(true);
              modelWriter.writeCubesToDataValidationTable();

              showProgressMessage("Complete Loading Validation Object Model...");
              updateProgressBar(80);
              modelReader = new ModelReader();
              // The model is rebuilt from the tables just written, so it reflects what was stored
              // rather than awDO.
              final ValidateModelDO validateModelDO = modelReader.populateDataValidationObjectModel(m_parent,m_conn,m_owner,m_awName);
              // When the dimension write has failed, the dimension and level depth are reset and
              // the whole model is written back to the validation table.
              if (!ret) {   // If There Was A Problem Inserting Dimension And Level Structure to the User Table
                 //  reset the dimension and level depth and rewrite the model to the validation table
                  validateModelDO.resetDepthAfterErrorFromCreateFromAW();
                 ModelWriter reWriter = new ModelWriter(validateModelDO);
                 reWriter.writeValidateModelToValidationTable();
              }

              showProgressMessage("Data Validation Plug-in Ready to Go...");
              updateProgressBar(100);


              // Both change flags are cleared so the freshly imported model starts with nothing
              // pending.
              validateModelDO.setModelChangesPending(false);
              validateTopDO.setPendingSQLUpdates(false);

                 
              // The model is added to the top object before the event-thread refresh that displays
              // it.
              validateTopDO.addNewValidateModel(validateModelDO);
              SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                      // Order on the event thread: refresh the viewer, the tree panel and the tree
                      // selection, swap the content pane, dispose the progress dialog, then add,
                      // refresh and select the workspace's tree node.
                      m_dataValidatePanel.refreshModelViewerWithValidateTopDO(validateTopDO);
              
                      treePanel.setValidateTopDO(validateTopDO);

                      TreeSelection treeSelection = m_dataValidatePanel.getTreeSelection();
                      treeSelection.setTopValidateModelDO(validateTopDO);

                      m_this.setTitle("Data Validation for Analytic Workspace " + m_awName);
                      m_this.setContentPane(m_dataValidatePanel);

                      m_progressStatusDialog.dispose();
                      treePanel.addModelTreeNode(validateModelDO.getName());
                      treePanel.refreshTree();
                      treePanel.autoSelectNode(m_awName);

                      m_dataValidatePanel.refreshModelPanelTopLabel();
                  }
              });

          }
    }


}
