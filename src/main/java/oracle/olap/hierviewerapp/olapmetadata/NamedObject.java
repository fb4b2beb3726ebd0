package oracle.olap.hierviewerapp.olapmetadata;

/**
 * Base of the metadata objects: a name.
 */
public class NamedObject {
    private String name;

    public NamedObject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
