/* Stand-in for the host's plug-in interface (the host program is not available). */
package oracle.olap.awm.plugin;

import java.awt.Frame;
import java.sql.Connection;
import java.util.Map;

import oracle.AWXML.AW;

public interface AWMPlugin
{
    boolean isSupported(Connection conn, String type, Object node, AW aw, Map map);

    String getMenu(Connection conn, String type, Object node, AW aw, Map map);

    void handle(Frame parent, Connection conn, String type, Object node, AW aw, Map map);

    boolean refreshTree(Connection conn, String type, Object node, AW aw, Map map);
}
