/*
 * Payload for an XML element or attribute, shown as a Name column and an editable Value column
 * plus any number of extra columns kept in a growable list. The one-argument constructor makes an
 * element with no value, and the two-argument one makes an attribute with a value. matches always
 * returns false, so searches never hit these payloads.
 */
package oracle.olap.hierviewerapp.tree.model;

import java.util.ArrayList;
import java.util.List;

import oracle.olap.hierviewerapp.searchbar.SearchOptions;

@ColumnList(columns = { @ColumnAttributes(name = "Name",editable=false), @ColumnAttributes(name = "Value", editable=true) })
public class NodeXMLData implements ColumnData {
    private String name;
    private String displayName;
    private String value;
    private boolean attribute;
    private List data;

    public NodeXMLData(String nodeName) {
        name = nodeName;
    }
    public NodeXMLData(String name, String nodeValue) {
        this.name = name;
        this.value = nodeValue;
        attribute = true;
    }
    public String getName() {
        return name;
    }
    public boolean isAttribute() {
        return attribute;
    }
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    public String getDisplayName() {
        return displayName;
    }
    @Override
    public void setData(int index, Object value) {
        switch (index) {
            case 0:
                name = (String)value;
                break;
            case 1:
                this.value = (String)value;
                break;
            default:
                if (data == null) {
                    data = new ArrayList();
                }
                while(data.size()-1 < index-2) {
                    data.add("");
                }
                data.set(index-2, value);
        }
    }
    
    @Override
    public Object getData(int index) {
        switch (index) {
            case 0:
                return name;
            case 1:
                return value;
            default:
                // Until the extra list exists, any index from 2 upward reads as an empty string.
                return (data==null)?"":data.get(index-2);
        }
    }    
    
    public boolean isEditable(int index) {
        if (index == 1)
            return true;
        return false;
    }
    @Override
    public boolean matches(String property, Object value, SearchOptions searchOptions) {
        return false;
    }
    public String toString() {
        if (displayName != null && displayName.length() > 0)
            return displayName;
        return name;
    }
}
