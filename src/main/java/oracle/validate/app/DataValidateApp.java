/*
 * Starts a Swing data-validation tool and, once a user logs in, fills its UI with validation
 * models read from the database. main parses key=value arguments, installs the look and feel on
 * the event thread, builds the frame and panel, then queues a login-and-initialize task on the
 * event thread. That task repeats a modal login dialog until connect succeeds, creates schema
 * objects, reads the validation models, fetches workspace names, and pushes the resulting
 * ValidateTopDO into the tree panel, model viewer and tree selection. Credentials live in the
 * ConnectionManager singleton, so connect must run before later getInstance().getConnection()
 * calls reuse them.
 */
package oracle.validate.app;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import oracle.jdbc.internal.OracleConnection;
import oracle.validate.connection.ConnectionManager;
import oracle.validate.log.ValidateLogger;
import oracle.validate.olap.model.AWDO;
import oracle.validate.olap.model.AttributeDO;
import oracle.validate.olap.model.AttributeMapDO;
import oracle.validate.olap.model.CubeDO;
import oracle.validate.olap.model.DatabaseDO;
import oracle.validate.olap.model.DimensionDO;
import oracle.validate.olap.model.HierarchyDO;
import oracle.validate.olap.model.LevelDO;
import oracle.validate.olap.model.LevelMapDO;
import oracle.validate.olap.model.MeasureDO;
import oracle.validate.olap.model.MeasureMapDO;
import oracle.validate.olap.model.ValidateModelDO;
import oracle.validate.olap.model.ValidateTopDO;
import oracle.validate.query.QueryManager;
import oracle.validate.reader.ModelReader;
import oracle.validate.test.TestSQL;
import oracle.validate.util.Logger;
import oracle.validate.util.MiscUtils;
import oracle.validate.writer.CreateSchemaObjects;

public class DataValidateApp {
  /**
   * Static and assigned in main, then used as the parent of the connect-failure dialog; until main
   * assigns it, the field is null and JOptionPane falls back to a default parent.
   */
  private static JFrame m_frame;
  private Connection m_conn;
  private AWDO m_AWDO;
  private DataValidatePanel m_dataValidatePanel;
  /**
   * When non-null, the login task selects the tree node with this name after initialization; when
   * null, it selects the first node.
   */
  private String m_plugInAWName;
  /**
   * closeApplication treats every value other than STANDALONE as plugin mode, including the
   * default 0 if setLaunchType is never called.
   */
  private int m_launchType;

  public static final int STANDALONE = 1;
  public static final int PLUGIN = 2;

  public DataValidateApp() {
    initFields();
  }

  public AWDO getAwmDO() {
    return m_AWDO;
  }

  public void setAwmDO(AWDO awDO) {
    m_AWDO = awDO;
  }

  /**
   * Copies the credentials into the ConnectionManager singleton before asking it for a connection,
   * so later getInstance().getConnection() calls use the same settings. On SQLException it logs,
   * shows an error dialog and returns false, which makes the login loop show a new dialog.
   */
  public boolean connect(String userName, String password, String connectionString) {
    ConnectionManager cm = ConnectionManager.getInstance();
    try {
      cm.setUserName(userName);
      cm.setPassword(password);
      cm.setConnectionString(connectionString);
      m_conn = cm.getConnection();
      return true;
    } catch (SQLException se) {
      Logger.logError("connect", "SQLException: " + se);
      JOptionPane.showMessageDialog(m_frame,
                                    "Connection Failed with " + se,
                                    "Connection Failed",
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

  /**
   * Only an open connection is closed; a null or already closed one is left alone. A SQLException
   * from isClosed or close is logged and swallowed, and m_conn then keeps its reference.
   */
  public void disconnect() {
    try {
      if ((m_conn != null) && (!m_conn.isClosed())) {
        m_conn.close();
        m_conn = null;
      }
    } catch (SQLException e) {
      Logger.logError("DatabaseNode.disconnect", e);
    }
  }

  public static final void main(String[] args) {
    String awOwner = "GLOBAL";
    String awName = "GLOBAL";
    String userName = "global";
    String password = "<password>";
    String noGUIFlag = "NO";
    String connectionString = "dbhost.example:1521:dvview";
    int loggingLevel = 0;


    final DataValidateApp dataValidateApp = new DataValidateApp();

    // The look and feel must be installed before the components below are created, so it runs
    // synchronously on the event thread; a failure is only logged and the default look and feel
    // stays.
    invokeInEventThreadAndWait(new Runnable() {
      public void run() {
        try {
          UIManager.setLookAndFeel("oracle.bali.ewt.olaf2.OracleLookAndFeel");
          // Set TabbedPane focus to the same color as the foreground color
          UIManager.put("TabbedPane.focus", UIManager.get("TabbedPane.foreground"));
        } catch (Exception e) {
          Logger.logError("main", "setting look and feel " + e);
        }
      }
    });


    dataValidateApp.setLaunchType(STANDALONE);

    int argumentCount = args.length;
    // Prefixes match case-insensitively, but only the NAME= value is uppercased (NAME=sales gives
    // SALES); CONNSTR, USERNAME and PASSWORD keep their case. Unknown arguments are ignored, and a
    // later duplicate overrides an earlier one.
    for (int i = 0; i < argumentCount; i++) {
      String nextArg = args[i];
      if (nextArg.toUpperCase().startsWith("NAME=")) {
        awName = nextArg.toUpperCase().substring(5);
      } else if (nextArg.toUpperCase().startsWith("CONNSTR=")) {
        connectionString = nextArg.substring(8);
      } else if (nextArg.toUpperCase().startsWith("USERNAME=")) {
        userName = nextArg.substring(9);
      } else if (nextArg.toUpperCase().startsWith("PASSWORD=")) {
        password = nextArg.substring(9);
      } else if (nextArg.toUpperCase().startsWith("NOGUI=")) {
        noGUIFlag = nextArg.substring(6);
        // An empty value, as in NOGUI=, falls back to NO.
        if (noGUIFlag == null || noGUIFlag.length() == 0)
          noGUIFlag = "NO";
      } else if (nextArg.toUpperCase().startsWith("LOGLEVEL=")) {
        // A non-numeric value makes parseInt throw NumberFormatException, which ends main before
        // the frame is built.
        loggingLevel = Integer.parseInt(nextArg.substring(9));
      }
    }
    // Zero keeps the Logger's own level, so LOGLEVEL=0 acts the same as leaving the argument out.
    if (loggingLevel != 0)
      Logger.setLoggingLevel(loggingLevel);
    // To log information about connect and other information
    AppLog applicationLog = AppLog.getInstance();
    // Only the workspace name, connection string and user name are logged; the password is not
    // written.
    applicationLog.write(" Data Validation Log File");
    applicationLog.write(" Analytic Workspace Name = " + awName);
    applicationLog.write(" Connection String = " + connectionString);
    applicationLog.write(" UserName = " + userName);

    final JFrame appFrame = new DataValidateFrame("Data Validation", dataValidateApp);
    // Closing the window neither disposes it nor exits by default; any close handling has to come
    // from the frame's own listeners.
    appFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    
    // Kept in the static field so connect can parent its error dialog on this frame.
    m_frame = appFrame;
   
    final DataValidatePanel dataValidatePanel = new DataValidatePanel(appFrame, dataValidateApp);
    // The panel must be registered before loginAndInitialize, because the queued task fetches it
    // through getDataValidatePanel.
    dataValidateApp.setDataValidatePanel(dataValidatePanel);
    appFrame.getContentPane().add(dataValidatePanel);
    appFrame.pack();
   
    // These bounds replace the packed size: the window is placed at (30,30) and sized 1200 by 850.
    final Rectangle rectangle = new Rectangle(30, 30, 1200, 850);

    appFrame.setBounds(rectangle);
    
    // This only queues the task with invokeLater and returns at once, so setVisible below runs on
    // the main thread while the task waits for the frame to show.
    dataValidateApp.loginAndInitialize(appFrame, dataValidateApp);

      appFrame.setVisible(true);
  }

  /**
   * Queues one task on the event thread that logs in, prepares the schema and fills the UI. The
   * task calls connect, getDataValidatePanel and the first closeApplication on dataValidateApp,
   * but reads m_plugInAWName from this instance and calls the later closeApplication on it; main
   * passes the same object for both.
   */
  public void loginAndInitialize(final JFrame appFrame, final DataValidateApp dataValidateApp) {

    Runnable loginAndInitializeApp =
        new Runnable() {
          public void run() {
            // Created outside the loop so the same array goes to every new LoginPanel, which fills
            // it in place; the reads below treat its slots as user name, password and connection
            // string.
            String[] loginInputs = new String[] {"", "", ""};
            String userName = null;
            String password;
            String connectionString;

            boolean successfulLogin = false;
            while (!successfulLogin) {
              LoginDialog loginDialog = new LoginDialog(appFrame);
              loginDialog.setTitle("Login");
              LoginPanel loginPanel = new LoginPanel(loginDialog, loginInputs);
              loginDialog.setContentPane(loginPanel);
              Rectangle loginBounds = MiscUtils.centerWindow(appFrame, 400, 225);
              loginDialog.setBounds(loginBounds);
              loginDialog.setModal(true);

              // The task runs on the event thread while main makes the frame visible on the main
              // thread, so this polls every 250 ms until the frame shows; an interrupt is ignored
              // and polling continues.
              while (!appFrame.isVisible()) {
                try {
                  Thread.sleep(250);
                } catch (InterruptedException e) {
                }
              }
              // The dialog is modal, so this call blocks until it closes, and loginInputs then
              // holds the entered values.
              loginDialog.setVisible(true);

              // Only the user name is uppercased: "scott" becomes "SCOTT", which is used both to
              // connect and in the window title.
              if (loginInputs[0] != null && loginInputs[0].length() > 0)
                userName = loginInputs[0].toUpperCase();
              else
                userName = null;
              password = loginInputs[1];
              connectionString = loginInputs[2];

              // Any blank field closes the application. In STANDALONE mode closeApplication ends
              // the JVM, so connect is never reached. In PLUGIN mode it returns, and this runnable
              // returns without attempting to connect.
              if ((userName == null || userName.length() == 0) ||
                (password == null || password.length() == 0) ||
                (connectionString == null || connectionString.length() == 0)) {
                dataValidateApp.closeApplication(dataValidateApp);
                return;
              }


              // A failed connect has already shown its error dialog; the loop then builds a fresh
              // dialog for another attempt.
              successfulLogin = dataValidateApp.connect(userName, password, connectionString);
            }

            OracleConnection conn = null;
            ConnectionManager cm = ConnectionManager.getInstance();
            try {
              // Fetches the connection again from the singleton that connect configured, cast to
              // the Oracle driver type. If this throws, conn stays null and the DatabaseDO below
              // is built with null.
              conn = (OracleConnection)cm.getConnection();
            } catch (SQLException se) {
              Logger.logError("loginAndInitialize", se);
            }

            appFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            
            CreateSchemaObjects schemaObjects = new CreateSchemaObjects();
            // When create returns false, the dialog attributes it to a missing CREATE TABLE or
            // CREATE SEQUENCE privilege, and the application closes before the UI is filled.
            if(!schemaObjects.create()) {
              JOptionPane.showMessageDialog(appFrame,
                                            "Missing Required Database Privileges: \nCreate Table and/or Create Sequence",
                                            "Missing Privileges",
                                             JOptionPane.ERROR_MESSAGE);
              closeApplication(dataValidateApp);
              return;
            }
            
            DatabaseDO databaseDO = new DatabaseDO(conn);
            ModelReader modelReader = new ModelReader();
            ValidateTopDO validateTopDO = modelReader.readValidateTable(appFrame);
            // The DatabaseDO wrapping conn is attached only after the reader has built the
            // top-level object.
            validateTopDO.setDatabaseDO(databaseDO);
            
            // If listing the workspaces fails, the error is only logged, setAWNames is skipped and
            // initialization goes on.
            try {
              QueryManager qryMgr = new QueryManager();
              ArrayList<String> awNames = qryMgr.getAWsOwnedByUser();
              validateTopDO.setAWNames(awNames);
            } 
            catch(SQLException se) {
              Logger.logError("loginAndInitializeApp", se);
            }
            
            // Update DataValidatePanel with validateTopDO
            final DataValidatePanel dataValidatePanel = dataValidateApp.getDataValidatePanel();
                       
            // Update TreePanel
            TreePanel treePanel = dataValidatePanel.getTreePanel();
            ArrayList<ValidateModelDO> models = validateTopDO.getModels();
            // Adds one tree node per model, by name, in the order getModels returns them.
            for(ValidateModelDO nextModelDO: models){
              treePanel.addModelTreeNode(nextModelDO.getName());
            }

            //Update ModelViewerPanel
            dataValidatePanel.refreshModelViewerWithValidateTopDO(validateTopDO);
            
            // Update TreeSelection
            TreeSelection treeSelection = dataValidatePanel.getTreeSelection();
            // The tree selection gets the top object before the tree is refreshed and before any
            // node is selected.
            treeSelection.setTopValidateModelDO(validateTopDO);

            treePanel.refreshTree();
            treePanel.setValidateTopDO(validateTopDO);
            
            // automatically select the model node in the tree panel.
            if (m_plugInAWName != null) {
              // For example, after setPlugInAWName("SALES") the node named SALES is selected;
              // without a name the first node is chosen.
              treePanel.autoSelectNode(m_plugInAWName);
            } else {
              treePanel.autoSelectFirstTreeNode();
            }
            
            appFrame.setCursor(Cursor.getDefaultCursor());
            // Uses the uppercased user name from the last successful login.
            appFrame.setTitle("Data Validation for Schema " + userName);
          }
        };


    SwingUtilities.invokeLater(loginAndInitializeApp);
  }
  

  public void setDataValidatePanel(DataValidatePanel dataValidatePanel) {
    m_dataValidatePanel = dataValidatePanel;
  }

  public DataValidatePanel getDataValidatePanel() {
    return m_dataValidatePanel;
  }

  /**
   * Walks dimensions with their attributes, then hierarchies, levels and level maps, then cubes
   * and measures, writing each to the application log. For each level it also logs row counts that
   * TestSQL.runSQL returns for the mapped key column and long description column; a SQLException
   * there is logged and the walk goes on to that level's attribute maps.
   */
  private void verifyOLAPIMetadata(AWDO awDO, Connection conn) {
    AppLog applicationLog = AppLog.getInstance();
    TestSQL testSQL = new TestSQL();
    applicationLog.write("------------------ Verify the OLAP API metadata ------------------");
    ArrayList<DimensionDO> dimensionDOs = awDO.getDimensionDOs();
    for (DimensionDO dimensionDO: dimensionDOs) {
      applicationLog.write("Dimension: " + dimensionDO.getName());
      //Get the attribute info
      ArrayList<AttributeDO> attributeDOs = dimensionDO.getAttributeDOs();
      for (AttributeDO attrDO: attributeDOs) {
        applicationLog.write(" Attribute : " + attrDO.getName());
      }
      AttributeDO longDescAttrDO = dimensionDO.getLongDescriptionAttributeDO();
      if (longDescAttrDO != null)
        applicationLog.write("   -- Long Description attribute is "+ longDescAttrDO.getName());
      else
        applicationLog.write("   -- Long Description attribute is not found");

      ArrayList<HierarchyDO> hierDOs = dimensionDO.getHierarchyDOs();
      for (HierarchyDO hierDO: hierDOs) {
        applicationLog.write(" Hierarchy : " + hierDO.getName());
        ArrayList<LevelDO> levelDOs = hierDO.getLevelDOs();
        for (LevelDO levelDO: levelDOs) {
          applicationLog.write("  Level : " + levelDO.getName());
          LevelMapDO levelMapDO = levelDO.getLevelMapDO();
          applicationLog.write("  Level Key Map : " + levelMapDO.getExpressionSyntax());
          applicationLog.write("   Owner : " + levelMapDO.getOwner());
          applicationLog.write("   table Name : " + levelMapDO.getTableName());
          applicationLog.write("   Column Name : " + levelMapDO.getColumnName());
          String longDescAttrMap = levelMapDO.getLongDescriptionAttributeExpressionSyntax();
          if (longDescAttrMap != null)
            applicationLog.write("    --- long description column is mapped as "+ longDescAttrMap);
          else
            applicationLog.write("    --- long description column map not found!");
          try {
            // The owner test guards only the key-column count; the description count runs whenever
            // a description column name is set, even with a null owner.
            if (levelMapDO.getOwner() != null) {
              int totalCount =
                  testSQL.runSQL(conn, levelMapDO.getOwner(), levelMapDO.getTableName(),
                                 levelMapDO.getColumnName());
              applicationLog.write("    ** Row count is " + totalCount);
            }
            if (levelMapDO.getLongDescriptionColumnName() != null) {
              int totalDescCount =
                  testSQL.runSQL(conn, levelMapDO.getOwner(), levelMapDO.getTableName(),
                                 levelMapDO.getLongDescriptionColumnName());
              applicationLog.write("    ** Row Description count is " + totalDescCount);
            }
          } catch (SQLException se) {
            Logger.logError("verifyOLAPMetadata", se);
          }
          ArrayList<AttributeMapDO> attrMapDOs = levelMapDO.getAttributeMapDOs();
          for (AttributeMapDO attrMapDO: attrMapDOs) {
            applicationLog.write("   Attribute Name : " + attrMapDO.getAttribute().getName());
            applicationLog.write("    Attribute Map : " + attrMapDO.getExpressionSyntax());
          }
        } //levelDOs
      } //hierDOs
    }   //dimensionDOs
    ArrayList<CubeDO> cubeDOs = awDO.getCubeDOs();
    for (CubeDO cubeDO: cubeDOs) {
      applicationLog.write("Cube: " + cubeDO.getName());
      ArrayList<MeasureDO> measureDOs = cubeDO.getMeasureDOs();
      for (MeasureDO measureDO: measureDOs) {
        MeasureMapDO measureMapDO = measureDO.getMeasureMapDO();
        applicationLog.write(" Measure : " + measureDO.getName());
        applicationLog.write("  Measure Map : " + measureMapDO.getExpressionSyntax());
      }
    }
  }
  
  
  
  // Run the Runnable r in the EventThread and wait.  If this thread
  // is the EventThread, then just run the Runnable.
  public static void invokeInEventThreadAndWait(final Runnable r) {
    final String function = "MiscUtils.invokeInEventThreadAndWait";
    // Running directly on the event thread is required because SwingUtilities.invokeAndWait throws
    // an Error when called from that thread.
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
    } else {
      try{
      SwingUtilities.invokeAndWait(r);
      } catch(Exception e) {
        // Every exception from invokeAndWait, including InterruptedException and the wrapper
        // around a failure inside r, is logged and not rethrown, so a caller cannot tell whether r
        // completed.
        Logger.logError("MiscUtils.invokeInEventThreadAndWait", e);      }
    }
  }
        
  public void setLaunchType(int launchType) {
    m_launchType = launchType;
  }
 
  public int getLaunchType() {
    return m_launchType;
  }
  
  public void setPlugInAWName(String awName) {
    m_plugInAWName = awName;
  }
  
  public String getPlugInAWName() {
    return m_plugInAWName;
  }
  
  /**
   * Both modes shut down AppLog and ValidateLogger, but only STANDALONE also disconnects and calls
   * System.exit(0). In plugin mode the method returns, and the caller has to stop its own work, as
   * the login task does with return. The mode is read from this instance while disconnect goes to
   * the argument.
   */
  public void closeApplication(DataValidateApp dataValidateApp) {
    if (m_launchType == STANDALONE) {
      dataValidateApp.disconnect();
      AppLog applicationLog = AppLog.getInstance();
      applicationLog.shutDown();
      
      ValidateLogger validateLogger = ValidateLogger.getInstance();
      validateLogger.closeDown();
      
      System.exit(0);
    }
    else {  // PLUGIN
      AppLog applicationLog = AppLog.getInstance();
      applicationLog.shutDown();
      
      ValidateLogger validateLogger = ValidateLogger.getInstance();
      validateLogger.closeDown();
    }
  }
  
  /**
   * Called from the constructor, so the plugin name is null until setPlugInAWName runs, and the
   * login task then selects the first tree node.
   */
  private void initFields() {
    m_plugInAWName = null;
  }
}
