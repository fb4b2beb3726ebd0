package oracle.olap.hierviewerapp.olapmetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * A named dimension with its levels, hierarchies and attributes, all kept in insertion order
 * without duplicate checks.
 */
public class Dimension extends NamedObjectWithDesc {

	// list of levels for this dimension
	private List<DimensionLevel> levels;
	
	// list of hierarchies associated with this dimension
	private List<DimensionHierarchy> hiers;

	// list of attributes for this dimension
	private List<DimensionAttribute> attrs;
	
	//optional
	private boolean isTime;
	private String defaultHierarchyName;

    //optional
    private DimensionView dimView;

    //Schema
    private Schema schema;

    public Dimension(Schema schema, String name, String description) {
        // Gives an empty type, so the dimension is never time, and no default hierarchy, so
        // getDefaultHierarchy returns null.
        this(schema, name, description, "", null); //$NON-NLS-1$
    }

    // name / description / type / default hierarchy
	public Dimension(Schema schema, String name, String description, String dimensionType, String defaultHierarchyName) {
		
		super(name, description);
        
        this.schema = schema;

        levels = new ArrayList<DimensionLevel>();

		hiers = new ArrayList<DimensionHierarchy>();
		
		attrs = new ArrayList<DimensionAttribute>();

		// Only the exact string "TIME" marks a time dimension. A null type throws
		// NullPointerException.
		isTime = dimensionType.equals("TIME"); //$NON-NLS-1$
		
		this.defaultHierarchyName = defaultHierarchyName;
		
	}   
    
    public Schema getSchema() {
        return schema;
    }

    /**
     * Example: schema "GLOBAL" and dimension "CHANNEL" give "GLOBAL.CHANNEL".
     */
    public String getID() {
        if (schema != null)
            return schema.getName() + "." + getName();
        return getName();
    }
	
	/**
	 * Adds a DimensionAttribute object to this Dimension's List of attributes.
	 * @return the DimensionAttribute that was added to the List.
	 */
	public DimensionAttribute addDimensionAttribute(String name, String type, String description) {
		DimensionAttribute attr = new DimensionAttribute(this, name, type, description);
		
		attrs.add(attr);
		
		return attr;
	}

	/**
	 * Case-insensitive and returns the first match, or null.
	 */
	public DimensionAttribute findAttribute(String attributeName) {
		for (DimensionAttribute attr : attrs) {
			if (attr.getName().equalsIgnoreCase(attributeName))
				return attr;
		}
		return null;
	}
	
	public List<DimensionAttribute> getAttributes() {
		return this.attrs;
	}
	
	public DimensionLevel addDimensionLevel(String name, String description) {
		DimensionLevel level = new DimensionLevel(this, name, description);
		
		levels.add(level);
		
		return level;
	}

	public DimensionLevel findLevel(String levelName) {
		for (DimensionLevel level : levels) {
			if (level.getName().equalsIgnoreCase(levelName))
				return level;
		}
		return null;
	}

	/**
	 * Returns the List of DimensionLevel objects associated with this Dimension.
	 * @return the List of DimensionLevel objects associated with this Dimension.
	 */
	public List<DimensionLevel> getLevels() {
		return this.levels;
	}

	/**
	 * Returns the List of DimensionHierarchy objects associated with this Dimension.
	 * @return the List of DimensionHierarchy objects associated with this Dimension.
	 */
	
	public List<DimensionHierarchy> getHierarchies() {
		return this.hiers;
	}
	
	/**
	 * Matches case-sensitively, unlike findHierarchy. Returns null when no default name was given
	 * or nothing matches.
	 */
	public DimensionHierarchy getDefaultHierarchy() {
	    for (DimensionHierarchy hier : hiers) {
            if (hier.getName().equals(defaultHierarchyName))
                return hier;
	    }
	    return null;

	}
	
	/**
	 * Adds a DimensionHierarchy object to the Dimension's List of DimensionHierarchy objects.
	 * @param name the name of the Hierarchy.
	 * @param description the description of the Hierarchy.
	 * @param hierarchyType the type of the Hierarchy.
	 * @return the DimensionHierarchy that was added to the List.
	 */
	public DimensionHierarchy addDimensionHierarchy(String name, String description, String hierarchyType) {
		
		DimensionHierarchy hier = new DimensionHierarchy(this, name, description, hierarchyType);
		
		hiers.add(hier);
		
		return hier;
	}
	
	/**
	 * Case-insensitive and returns the first match, or null.
	 */
	public DimensionHierarchy findHierarchy(String hierarchyName) {
		for (DimensionHierarchy hier : hiers) {
			if (hier.getName().equalsIgnoreCase(hierarchyName))
				return hier;
		}
		return null;
	}

	public boolean isTime() {
		return isTime;
	}
    
    /** 
     * Sets a View associated with this Dimension.
     * This View contains the column information for this dimension.
     * 
     * @param dimView the DimensionView object to set.
     */
    public void setView(DimensionView dimView) {
        this.dimView = dimView;
    }
    
    /** 
     * Returns the View associated with this Dimension.
     * This View contains the column information for this dimension.
     * 
     * @return the DimensionView object associated with this Dimension.
     */
    public DimensionView getView() {
        return this.dimView;
    }

	/**
	 * Example: "CHANNEL Hierarchies [CHANNEL.STANDARD HierarchyLevels [TOTAL,CLASS]] Attributes
	 * [CHANNEL.DESCRIPTION]". Only the trailing separator is stripped, because each hierarchy
	 * string ends in "]".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(getName());
		sb.append(" Hierarchies ["); //$NON-NLS-1$
		for (DimensionHierarchy hier : hiers) {
			sb.append(hier.toString() + ","); //$NON-NLS-1$
		}
		if (sb.toString().endsWith(",")) //$NON-NLS-1$
			sb.delete(sb.length() - 1, sb.length());
		sb.append("]"); //$NON-NLS-1$
		sb.append(" Attributes ["); //$NON-NLS-1$
		for (DimensionAttribute attr : attrs) {
			sb.append(attr.toString() + ","); //$NON-NLS-1$
		}
		if (sb.toString().endsWith(",")) //$NON-NLS-1$
			sb.delete(sb.length() - 1, sb.length());
		sb.append("]"); //$NON-NLS-1$

		return sb.toString();
	}

}
