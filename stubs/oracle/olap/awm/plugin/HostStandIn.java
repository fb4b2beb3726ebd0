/*
 * Stand-in for the workspace-manager host program (not available): does the host's part for the
 * plug-in and no more. It opens a frame, connects through the database stand-in, puts the metadata
 * provider into the map under "DATAPROVIDER", and offers the plug-in's menu for a DATABASE node or
 * for the sample workspace's AW node.
 *
 * Arguments: user password connection-string DATABASE|AW [workspace name, default GLOBAL]
 */
package oracle.olap.awm.plugin;

import java.awt.FlowLayout;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import awm.plugin.DataValidatePlugin;
import oracle.express.olapi.data.full.ExpressDataProvider;
import oracle.express.olapi.transaction.ExpressTransactionProvider;
import oracle.jdbc.pool.OracleDataSource;
import oracle.olapi.metadata.mdm.MdmMetadataProvider;

public class HostStandIn
{
    public static void main(String[] args) throws Exception
    {
        OracleDataSource ods = new OracleDataSource();
        ods.setURL("jdbc:oracle:thin:@" + args[2]);
        ods.setUser(args[0]);
        ods.setPassword(args[1]);
        Connection conn = ods.getConnection();
        conn.setAutoCommit(false);
        MdmMetadataProvider mp = new ExpressDataProvider(conn, new ExpressTransactionProvider(true), null)
            .getDefaultMetadataProvider();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("DATAPROVIDER", mp);
        String type = args[3].toUpperCase();
        Object node = type.equals("AW")
            ? mp.getRootSchema().getDatabaseSchema(args[0].toUpperCase()).getDimensions().stream()
                .map(d -> ((oracle.olapi.metadata.deployment.AWPrimaryDimensionOrganization)d.getOrganization()).getAW())
                .filter(aw -> aw.getName().equals(args.length > 4 ? args[4].toUpperCase() : "GLOBAL"))
                .findFirst().get()
            : null;
        DataValidatePlugin plugin = new DataValidatePlugin();
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("Host stand-in: " + type + " node");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.getContentPane().setLayout(new FlowLayout());
            if (plugin.isSupported(conn, type, node, null, map))
            {
                JButton item = new JButton(plugin.getMenu(conn, type, node, null, map));
                item.addActionListener(e -> plugin.handle(frame, conn, type, node, null, map));
                frame.getContentPane().add(item);
            }
            frame.setBounds(10, 10, 500, 120);
            frame.setVisible(true);
        });
    }
}
