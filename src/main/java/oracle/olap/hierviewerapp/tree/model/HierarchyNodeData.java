/*
 * Payload for one hierarchy member: a key, parent and description plus an optional property map,
 * exposed to tables as columns and to searches through matches. getData reads the key at 0 and the
 * parent at 1. setData writes the key at 0, the description at 1 and the parent at 2, and ignores
 * values that are not Strings. equals accepts a String and compares it with the key, which lets
 * Tree.findNode compare a user object directly with a key string.
 */
package oracle.olap.hierviewerapp.tree.model;

import java.util.HashMap;
import java.util.Map;

import oracle.olap.hierviewerapp.searchbar.SearchOptions;

@ColumnList(columns={@ColumnAttributes(name="Key"), @ColumnAttributes(name="Parent"), @ColumnAttributes(name="Level Name")})
public class HierarchyNodeData implements ColumnData {

    public String dimKey;
    public String parent;
    public String desc;
    public Map<String, Object> properties;
    public Tree tree;
    
    public HierarchyNodeData(Tree tree) {
        this.tree = tree;
    }
    
    public String getName() {
        return dimKey;
    }

    @Override
    public Object getData(int index) {
        switch (index) {
            case 0:
                return dimKey;
            case 1:
                return parent;
        }
        return null;
    }

    @Override
    public void setData(int col, Object value) {
        if (value instanceof String) {
            String svalue = (String) value;

            switch (col) {
                case 0:
                    dimKey = svalue;
                    break;
                case 1:
                    desc = svalue;
                    break;
                case 2:
                    parent = svalue;
                    break;
            }
        }
    }

    // The map is created on the first write, so a payload that never had a property carries no
    // map.
    public void setProperty(String name, Object value) {
        if (properties == null)
            properties = new HashMap<String, Object>();
        properties.put(name, value);
    }

    // Returns null both when no map exists and when the name is absent.
    public Object getProperty(String name) {
        Object value = null;
        if (properties != null)
            value = properties.get(name);
        return value;
    }

    @Override
    public String toString() {
        // Example: key "A1" with description "North" prints "A1 (North)", while an empty or null
        // description prints just "A1".
        String s = dimKey;
        if (desc != null && desc.length() > 0)
            s = dimKey + " (" + desc + ")";
        return s;
    }
    @Override
    public boolean matches(String property, Object value, SearchOptions searchOptions) {
        // KEY compares with the key, and DESC with the description only when there is one. When
        // search options are given and the text is a String, their match result replaces exact
        // equality. Any other property name yields false.
        boolean b = false;
        if (property.equals("KEY")) {
            b = dimKey.equals(value);
            if (searchOptions != null && value instanceof String)
                b = searchOptions.match(dimKey, (String)value);
        }
        if (property.equals("DESC") && desc != null) {
            b = desc.equals(value);
            if (searchOptions != null && value instanceof String)
                b = searchOptions.match(desc, (String)value);
        }            
        return b;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj instanceof String) {
            return dimKey.equals(obj);
        }
        return false;
    }
}
