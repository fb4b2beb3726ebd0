/*
 * A named column of a DimensionView that carries a type string, which DimensionView.findColumnType
 * matches against.
 */
package oracle.olap.hierviewerapp.olapmetadata;

public class DimensionViewColumn extends NamedObject {

    // dimension view for this column
    private DimensionView dimView;

    // type of this column
    private String columnType;

    public DimensionViewColumn(DimensionView dimView, String columnName, String columnType) {
        super(columnName);
        this.dimView = dimView;       
        this.columnType = columnType;
    }
    
    public String getType() {
        return columnType;
    }

}
