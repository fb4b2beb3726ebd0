/*
 * Links one DimensionLevel into one DimensionHierarchy and belongs to that hierarchy's dimension.
 */
package oracle.olap.hierviewerapp.olapmetadata;

public class DimensionHierarchyLevel extends SubDimension {
	
	private DimensionLevel level;
	private DimensionHierarchy hierarchy;
	
	
	public DimensionHierarchyLevel(DimensionHierarchy hierarchy, DimensionLevel level, String description) {
		// The name joins hierarchy and level, for example STANDARD.TOTAL.
		super(hierarchy.getDimension(), hierarchy.getName() + "." + level.getName(), description); //$NON-NLS-1$

		this.hierarchy = hierarchy;
		this.level = level;
	}
	
	public DimensionLevel getDimensionLevel() {
		return this.level;
	}

	
}
