/*
 * Checks that the data-validation plugin is offered for a database node only once a metadata
 * provider is in the shared map, and that its menu text depends on the node kind. It also checks
 * that handling a database node shows a DataValidateDialog and marks the validation model as
 * launched with at least one model loaded.
 */
package awm.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import oracle.express.olapi.data.full.ExpressDataProvider;
import oracle.olapi.metadata.deployment.AW;
import oracle.olapi.metadata.deployment.AWPrimaryDimensionOrganization;
import oracle.olapi.metadata.mdm.MdmMetadataProvider;
import oracle.validate.TestDatabase;
import oracle.validate.app.DataValidateDialog;
import oracle.validate.olap.model.ValidateTopDO;

class DataValidatePluginTest
{
    @Test
    void offersAndOpensTheDialogFromADatabaseNode() throws Exception
    {
        Connection conn = TestDatabase.sampleModel();
        MdmMetadataProvider mp = new ExpressDataProvider(conn, null, null).getDefaultMetadataProvider();
        Map<String, Object> map = new HashMap<String, Object>();
        DataValidatePlugin plugin = new DataValidatePlugin();
        // The workspace is reached through the first dimension of the GLOBAL schema, whose
        // organization is cast to the AW primary-dimension kind.
        AW aw = ((AWPrimaryDimensionOrganization)mp.getRootSchema().getDatabaseSchema("GLOBAL")
            .getDimensions().get(0).getOrganization()).getAW();

        assertFalse(plugin.isSupported(conn, "DATABASE", null, null, map));
        assertTrue(plugin.isSupported(conn, "OTHER", aw, null, map));
        assertEquals("Data Validation for Analytic Workspace GLOBAL...", plugin.getMenu(conn, "AW", aw, null, map));
        map.put("DATAPROVIDER", mp);
        assertTrue(plugin.isSupported(conn, "DATABASE", null, null, map));
        assertEquals("Data Validation...", plugin.getMenu(conn, "DATABASE", aw, null, map));

        JFrame host = new JFrame("host");
        // handle builds Swing windows, so it runs on the event thread; invokeAndWait returns only
        // after handle has returned.
        SwingUtilities.invokeAndWait(() -> plugin.handle(host, conn, "DATABASE", null, null, map));
        DataValidateDialog dialog = null;
        // Picks a showing DataValidateDialog from among all open windows.
        for (Window w : Window.getWindows())
            if (w instanceof DataValidateDialog && w.isShowing())
                dialog = (DataValidateDialog)w;
        assertTrue(dialog != null);
        assertTrue(ValidateTopDO.getInstance().getIsAlreadyLaunched());
        assertTrue(ValidateTopDO.getInstance().getModels().size() >= 1);
        // The dialog is disposed so that it does not stay open during later tests.
        dialog.dispose();
    }
}
