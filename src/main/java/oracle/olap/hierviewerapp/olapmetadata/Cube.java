package oracle.olap.hierviewerapp.olapmetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * A named cube owning its dimensions and measures. Both lists keep insertion order and accept
 * duplicates.
 */
public class Cube extends NamedObjectWithDesc {

	// schema for this cube
    private Schema schema;
    
    private List<Dimension> dims; // collection of the cube dimensions

    private List<Measure> measures; // collection of the cube measures
        
	private String sparseType; // Dense or Sparse cube

    private DimensionHierarchyLevel partitionHierarchyLevel;	

    /**
     * Create a Cube instance
     * @param schema
     * @param name Cube name
     * @param description cube description
     */
    public Cube(Schema schema, String name, String description) {
        super(name, description);
        
        this.schema = schema;
		
		dims = new ArrayList<Dimension>();
		
		measures = new ArrayList<Measure>();
    }

    /**
     * Schema-qualified name when a schema is set, e.g. schema "GLOBAL" and cube "SALES" give
     * "GLOBAL.SALES". Without a schema it is the bare name.
     */
    public String getID() {
        if (schema != null)
            return schema.getName() + "." + getName();
        return getName();
    }
    
    /**
     * Returns the Schema associated with this Cube.
     * @return the Schema associated with this Cube.
     */
    public Schema getSchema() {
    	return this.schema;
    }

    public void setPartition(DimensionHierarchyLevel hierLevel) {
        partitionHierarchyLevel = hierLevel;
    }

    public DimensionHierarchyLevel getHierarchyLevel() {
        return partitionHierarchyLevel;
    }

    /**
     * Add a Dimension to this Cube.
     * @param dim Dimension to add
     */
    public void addDimension(Dimension dim) {
		dims.add(dim);
    }
    
    /**
     * Returns the List of Dimension objects associated with this Cube.
     * @return the List of Dimension objects associated with this Cube.
     */
    public List<Dimension> getDimensions() {
    	// Returns the cube's own list, so a caller's changes alter the cube.
    	return this.dims;
    }
        
	/**
	 * Adds a Measure object to the measures List.
	 * @param name the name of the measure.
	 * @param description the description.
	 * @param measureType the type of the measure.
	 * @return the Measure object that was created.
	 */
	public Measure addMeasure(String name, String description, String measureType) {
    	// The measure is created with this cube as its owner. Names are not checked, so with
    	// duplicates findMeasure returns the earlier one.
    	Measure measure = new Measure(this, name, description, measureType);
    	measures.add(measure);
    	return measure;
    }

    /**
     * Matches case-insensitively and returns null when nothing matches, including a null name.
     */
    public Measure findMeasure(String name) {
        for (Measure measure : measures) {
            if (measure.getName().equalsIgnoreCase(name))
                return measure;
        }
        return null;
    }

    /**
	 * @return the List of Measures for this Cube.
	 */
	public List<Measure> getMeasures() {
		
		return measures;
	}
        
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append(getName());
        sb.append(" Dimensions [");
        for (Dimension dim : dims) {
            sb.append(dim.getName());
            sb.append(",");
        }
        // Drops the trailing separator. With no dimensions the result is "SALES Dimensions []".
        if (sb.toString().endsWith(",")) {
            sb.delete(sb.length() - 1, sb.length());
        }
        sb.append("]");

        return sb.toString();
    }
    
}
