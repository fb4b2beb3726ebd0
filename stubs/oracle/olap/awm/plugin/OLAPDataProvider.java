/* Stand-in for the host's data provider hand-over (the host program is not available). */
package oracle.olap.awm.plugin;

public interface OLAPDataProvider
{
    Object getDataProvider();
}
