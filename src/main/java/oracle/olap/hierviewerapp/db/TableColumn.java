package oracle.olap.hierviewerapp.db;

/**
 * This class represents a column in a relational table
 */
public class TableColumn {
    private String name;
    private String dataType;
    private int columnSize;
    private boolean isPrimaryKey;
    private boolean notNullable;

    /**
     * Constructs a table column object
     * @param name Name of the table column
     * @param dataType Data type for the the table column
     * @param columnSize Size of the table column
     */
    public TableColumn(String name, String dataType, int columnSize) {        
        this.name = name;
        this.dataType = dataType;
        this.columnSize = columnSize;
    }

    public boolean isPrimaryKey() { return isPrimaryKey; }
    public void setIsPrimaryKey(boolean isPrimaryKey) { this.isPrimaryKey = isPrimaryKey; }

    public void setIsNullable(boolean isNullable) { notNullable = !isNullable; }
    public boolean isNullable() { return !notNullable; }

    public String getName() { return name; }

    public String getDataType() {
        return dataType + "(" + columnSize + ")";
    }

    public String toString() {
        return name + " " + getDataType();
    }

    public boolean equals(Object obj) {
        if ((obj != null) && (obj instanceof TableColumn)
                && (name != null)
                && (dataType != null)) {
            TableColumn tcobj = (TableColumn)obj;
            if (name.equals(tcobj.name)
                    && dataType.equals(tcobj.dataType)) {
                return true;
            }
        }
        return false;
    }
}
