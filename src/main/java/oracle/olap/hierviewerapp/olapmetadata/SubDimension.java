package oracle.olap.hierviewerapp.olapmetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * This class defines a sub dimension
 */
public abstract class SubDimension extends NamedObjectWithDesc {
    private Dimension dim;
    private List<DimensionAttribute> visibleAttrs;

    /**
     * Constructs the sub dimension
     * @param dim the dimension this sub dimension belongs to
     * @param name the sub dimension name
     * @param description the description
     */
    public SubDimension(Dimension dim, String name, String description) {
        super(name, description);
        this.dim = dim;
        this.visibleAttrs = new ArrayList<DimensionAttribute>();
    }

    /**
     * Gets the dimension for this sub dimension
     * @return the dimension
     */
    public Dimension getDimension() {
        return this.dim;
    }

    /**
     * Adds a dimension attribute to the sub dimension
     * @param attr the dimension attribute to add
     */
    public void addVisibleAttribute(DimensionAttribute attr) {
        // No duplicate check is done; adding the same attribute twice lists it twice.
        this.visibleAttrs.add(attr);
    }

    /**
     * Get a list of visible attributes on the subdimension
     * @return the list of visible attributes
     */
    public List<DimensionAttribute> getVisibileAttributes() {
        // The live list is returned, not a copy.
        return this.visibleAttrs;
    }

    /**
     * Gets the id for the sub dimension
     * @return the id for the sub dimension
     */
    public String getID() {
        // This gives the same DIM.NAME form as toString, which is the id format that
        // Schema.getNamedObject accepts.
        return this.getDimension().getName() + "." + this.getName();
    }

    /**
     * Gets a displayable name of the sub dimension
     * @return the name of the sub dimension with the dot separated dimension prefix
     */
    public String toString() {
        return this.dim.getName() + "." + this.getName();
    }
}
