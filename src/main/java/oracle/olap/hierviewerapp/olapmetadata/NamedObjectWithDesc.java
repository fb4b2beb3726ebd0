/*
 * Adds a description, fixed at construction and read through a getter, to a named metadata object.
 */
package oracle.olap.hierviewerapp.olapmetadata;

/**
 * A named metadata object with a description.
 */
public class NamedObjectWithDesc extends NamedObject {
    private String description;

    public NamedObjectWithDesc(String name, String description) {
        super(name);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
