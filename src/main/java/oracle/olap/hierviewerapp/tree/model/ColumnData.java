/*
 * Contract for node payloads: read and write cells by column index, and test a named property
 * against search text.
 */
package oracle.olap.hierviewerapp.tree.model;

import oracle.olap.hierviewerapp.searchbar.SearchOptions;

public interface ColumnData {
    public void setData(int col, Object value);
    public Object getData(int col);
    public boolean matches(String property, Object findText, SearchOptions searchOptions);
}
