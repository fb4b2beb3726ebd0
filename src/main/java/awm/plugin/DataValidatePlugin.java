/*
 * Hooks data validation into the workspace manager's navigation tree. isSupported decides whether
 * the entry is offered, getMenu supplies its label, and handle launches the dialogs for either a
 * database node or an analytic workspace node. Both launch paths share the launched flag on the
 * ValidateTopDO singleton, which they set before building anything and clear again if startup does
 * not finish. In each path the main dialog is built first, its initialization then runs against a
 * progress dialog, the progress dialog is shown modally, and only then is the main dialog shown
 * without modality. refreshTree returns false for every node.
 */
package awm.plugin;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Rectangle;
import java.sql.Connection;
import java.util.Map;

import javax.swing.JOptionPane;

import oracle.AWXML.AW;
import oracle.jdbc.internal.OracleConnection;
import oracle.olap.awm.plugin.AWMPlugin;
import oracle.olap.awm.plugin.OLAPDataProvider;
import oracle.validate.app.DataValidateDialog;
import oracle.validate.app.ProgressStatusDialog;
import oracle.validate.olap.model.ValidateTopDO;
import oracle.validate.util.MiscUtils;

 /**
 * The control for awm plug-in
 */
public class DataValidatePlugin implements AWMPlugin {

  /**
   * Returns the menu label for the selected node
   */
  public String getMenu(Connection conn, String type, Object nodeTyp, 
                        AW aw, Map map) {
    // If the node type is a database instance, then use the generic menu
    // label.
    if (type != null && type.equalsIgnoreCase("DATABASE") ) {
      // A database node gets the generic label, whatever node object is passed.
      return "Data Validation...";
    } else if (nodeTyp instanceof oracle.olapi.metadata.deployment.AW) {
      oracle.olapi.metadata.deployment.AW currentAW = (oracle.olapi.metadata.deployment.AW)nodeTyp;
      String awName = currentAW.getName();
      // For example, a workspace named SALES gives "Data Validation for Analytic Workspace
      // SALES...".
      return "Data Validation for Analytic Workspace " + awName + "...";
    } else {
      return "Data Validation...";
    }
  }

  public void handle(Frame parent, Connection conn, String type, Object nodeTyp,
                     AW aw, Map map) {

    // The database path builds the dialog on the connection cast to OracleConnection, so a live
    // connection is required first.
    if (type.equalsIgnoreCase("DATABASE") ) {
      if (conn == null) {
        JOptionPane.showMessageDialog(parent,
          "Connecting to the database is required before launching the plug-in.",
          "Not Connected", JOptionPane.WARNING_MESSAGE);
        return;
      }

      ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
      // The flag lets only one launch run at a time; a second request gets a warning instead.
      if (validateTopDO.getIsAlreadyLaunched()) {
        JOptionPane.showMessageDialog(parent,
          "Data Validation plug-in is already running.", "Plug-in Already Running",
          JOptionPane.WARNING_MESSAGE);
        return;
      }

      // The flag is set before any dialog is built, so a second request made during the slow
      // startup is also refused.
      validateTopDO.setIsAlreadyLaunched(true);

      DataValidateDialog dataValidateDialog;
      ProgressStatusDialog progressStatusDialog;
      // started only becomes true once initialization returns normally. On an exception, the
      // finally block restores the cursor and clears the flag so the user can try again, and the
      // exception still propagates.
      boolean started = false;
      try {
        parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        dataValidateDialog =
                           new DataValidateDialog(parent, (OracleConnection)conn, map);
        // This reset runs only on success; if the constructor throws, the finally block resets the
        // cursor instead.
        parent.setCursor(Cursor.getDefaultCursor());

        progressStatusDialog =
              new ProgressStatusDialog(dataValidateDialog,
                "Launching Data Validation Plug-in",
                "Launching Data Validation Plug-in...", false);
        // Bounds of 500 by 200, centered on the parent window.
        Rectangle progressBounds = MiscUtils.centerWindow(parent, 500, 200);
        progressStatusDialog.setBounds(progressBounds);

        progressStatusDialog.setIsIndeterminateToTrue();
        progressStatusDialog.initializeDialogPanel();

        dataValidateDialog.initializeFromDatabaseNode(progressStatusDialog);
        started = true;
      } finally {
        if (!started) {
          parent.setCursor(Cursor.getDefaultCursor());
          validateTopDO.setIsAlreadyLaunched(false);
        }
      }

      // A modal setVisible blocks until the progress dialog closes, so the main dialog below
      // appears only after that.
      progressStatusDialog.setModal(true);
      progressStatusDialog.setVisible(true);

      //Display the dialog
      dataValidateDialog.setModal(false);
      // pack is followed by setBounds, so the final size is the fixed 1200 by 900 centered on the
      // parent, not the packed size.
      dataValidateDialog.pack();
      Rectangle validateBounds = MiscUtils.centerWindow(parent, 1200, 900);
      dataValidateDialog.setBounds(validateBounds);
      dataValidateDialog.setVisible(true);

    } else if (nodeTyp instanceof oracle.olapi.metadata.deployment.AW) {

      ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
      if (validateTopDO.getIsAlreadyLaunched()) {
        JOptionPane.showMessageDialog(parent, "Data Validation plug-in is already running.", "Plug-in Already Running",
                                      JOptionPane.WARNING_MESSAGE);
        return;
      }

      validateTopDO.setIsAlreadyLaunched(true);

      // Get the analytic workspace
      oracle.olapi.metadata.deployment.AW AW = (oracle.olapi.metadata.deployment.AW)nodeTyp;
      // The workspace and owner names are uppercased before they reach the dialog and the lookup
      // below.
      String awName = AW.getName().toUpperCase();
      String owner = AW.getOwner().getName().toUpperCase();

      DataValidateDialog dataValidateDialog;
      ProgressStatusDialog progressStatusDialog;
      boolean started = false;
      try {
        parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        dataValidateDialog =
                           new DataValidateDialog(parent, (OracleConnection)conn,
                           owner, awName, map);
        parent.setCursor(Cursor.getDefaultCursor());

        progressStatusDialog =
              new ProgressStatusDialog(dataValidateDialog,
                "Launching Data Validation Plug-in for Analytic Workspace " + awName,
                "Launching Data Validation Plug-in for Analytic Workspace " + awName + "...",
                false);

        Rectangle progressBounds = MiscUtils.centerWindow(parent, 600, 200);
        progressStatusDialog.setBounds(progressBounds);

        // This check decides between importing the workspace metadata and starting without an
        // import.
        boolean isAWAlreadyInTheValidationTable =
                  dataValidateDialog.isAWNameInTheModelTable(awName);

        // For a workspace not yet loaded, the user chooses. Yes imports it using the
        // workspace-titled 600 by 200 progress dialog. No replaces that dialog with the generic
        // 500 by 200 indeterminate one and runs the same initialization as a database node.
        if (!isAWAlreadyInTheValidationTable) {
          int choice = JOptionPane.showConfirmDialog(parent,
                           "Do you want to load the metadata of analytic " +
                           "workspace " + awName + " for the data " +
                           "validation plug-in?",
                            "Load Analytic Workspace Metadata",
                            JOptionPane.YES_NO_OPTION);

          if (choice == JOptionPane.YES_OPTION) {
            progressStatusDialog.initializeDialogPanel();
            dataValidateDialog.importAWOnPluginStartUp(progressStatusDialog);
          } else {
            progressStatusDialog =
                  new ProgressStatusDialog(dataValidateDialog,
                    "Launching Data Validation Plug-in",
                    "Launching Data Validation Plug-in...", false);
            progressBounds = MiscUtils.centerWindow(parent, 500, 200);
            progressStatusDialog.setBounds(progressBounds);
            progressStatusDialog.setIsIndeterminateToTrue();
            progressStatusDialog.initializeDialogPanel();
            dataValidateDialog.initializeFromDatabaseNode(progressStatusDialog);
          }
        } else {
          // For a workspace already loaded, the workspace-titled dialog is kept, switched to
          // indeterminate, and startup runs without an import.
          progressStatusDialog.setIsIndeterminateToTrue();
          progressStatusDialog.initializeDialogPanel();
          dataValidateDialog.initializeOnStartupNoImport(progressStatusDialog);
        }
        started = true;
      } finally {
        if (!started) {
          parent.setCursor(Cursor.getDefaultCursor());
          validateTopDO.setIsAlreadyLaunched(false);
        }
      }

      // This is the same order as the database path: the blocking progress dialog first, then the
      // main dialog.
      progressStatusDialog.setModal(true);
      progressStatusDialog.setVisible(true);

      // Display the dialog
      dataValidateDialog.pack();
      dataValidateDialog.setModal(false);
      Rectangle validateBounds = MiscUtils.centerWindow(parent, 1200, 900);
      dataValidateDialog.setBounds(validateBounds);
      dataValidateDialog.setVisible(true);
    }
  }

  public boolean isSupported(Connection conn, String type, Object nodeTyp,
                             AW aw, Map map) {

    // Analytic workspace nodes are supported unconditionally.
    if (nodeTyp instanceof oracle.olapi.metadata.deployment.AW) {
      return true;
    } else if ( type != null && type.equalsIgnoreCase("DATABASE") ) {
         // A database node is supported when the map already holds a DATAPROVIDER entry, or when
         // its GETDATAPROVIDER entry yields a provider. Any Throwable on that route, such as a
         // missing or wrongly typed entry, prints a stack trace and returns false.
         Object dp = map.get("DATAPROVIDER");
         if (dp == null) {
          try {
             OLAPDataProvider odp = (OLAPDataProvider)map.get("GETDATAPROVIDER");
             dp = odp.getDataProvider();
             return true;
          } catch (Throwable t) {
           t.printStackTrace();
           return false;
          }
        } else return true;
    }
    // Every other node type gets no menu entry.
    return false;
  }

  public boolean refreshTree(Connection conn, String type, Object nodeTyp,
                             AW aw, Map map) {
    return false;
  }

}
