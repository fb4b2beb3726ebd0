/*
 * A Tree that also defines table columns: first those from the payload class's ColumnList
 * annotation, then any added with addColumn. The annotation is read on every call, and a class
 * without one contributes no columns.
 */
package oracle.olap.hierviewerapp.tree.model;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

public class TreeTable extends Tree {
    private Class nodeDataClass;    
    private List<String> columns;
    
    public TreeTable(Class nodeDataClass) {
        this.nodeDataClass = nodeDataClass;
        columns = new ArrayList<String>();
    }

    public void addColumn(String column) {
        columns.add(column);
    }

    
    private ColumnAttributes[] getColumns() {
        Annotation[] ans = nodeDataClass.getAnnotations();
        for (Annotation an : ans) {
            if (an instanceof ColumnList) {
                ColumnList cl = (ColumnList) an;
                return cl.columns();
            }
        }
        return new ColumnAttributes[0];
    }
    
    public int getColumnCount() {
        return getColumns().length + columns.size();
    }
    
    /**
     * Example: with HierarchyNodeData's three annotated columns and one added column, index 3 maps
     * to columns.get(0).
     */
    public String getColumnName(int index) {
        
        ColumnAttributes[] columnAttributes = getColumns();
        String name = "";
        if (index < columnAttributes.length)
            name = columnAttributes[index].name();
        else
            name = columns.get(index-columnAttributes.length);
        
        return name;
    }    
}
