/*
 * A named view tied to one Dimension that holds its columns, each tagged with a type string.
 */
package oracle.olap.hierviewerapp.olapmetadata;

import java.util.ArrayList;
import java.util.List;

public class DimensionView extends NamedObject {

    // dimension for this view
    private Dimension dim;

    // Columns for this View
    private List<DimensionViewColumn> columns;

    public DimensionView(Dimension dim, String name) {
        super(name);
        this.dim = dim;       
        columns = new ArrayList<DimensionViewColumn>();
    }
    
    public void addColumn(String dimColumnViewName, String dimColumnViewType) {
        // Columns are appended in call order without any duplicate check.
        DimensionViewColumn viewColumn = new DimensionViewColumn(this, dimColumnViewName, dimColumnViewType);
        columns.add(viewColumn);
    }
    
    public List<DimensionViewColumn> getColumns() {
        return columns;
    }
    
    /**
     * Returns the first column whose type equals the argument exactly (case-sensitive), or null if
     * none matches. A column built with a null type would throw NullPointerException here.
     */
    public DimensionViewColumn findColumnType(String columnType) {
        for (DimensionViewColumn column : columns) {
            if (column.getType().equals(columnType))
                return column;
        }
        return null;
    }

}
