/*
 * Holds the ordered hierarchy levels of one dimension. The order of addHierarchyLevel calls is the
 * top-down order that callers such as getDataSQL rely on.
 */
package oracle.olap.hierviewerapp.olapmetadata;

import java.util.ArrayList;
import java.util.List;

public class DimensionHierarchy extends SubDimension {

	//list of hierarchylevels
	private List<DimensionHierarchyLevel> hierLevels;
	
	private boolean levelBased;
	
	public DimensionHierarchy(Dimension dim, String name, String description, String hierarchyType) {

		super(dim, name, description);

		hierLevels = new ArrayList<DimensionHierarchyLevel>();
		
		// Only the exact, case-sensitive "LEVEL" makes it level-based; any other string, including
		// "", gives false.
		if (hierarchyType.equals("LEVEL")) //$NON-NLS-1$
            levelBased = true;
		else
            levelBased = false;
	}
	
	public boolean isLevelBased() {
		return levelBased;
	}
	
	/**
	 * Returns the live list, so changes made by a caller alter this hierarchy.
	 */
	public List<DimensionHierarchyLevel> getHierarchyLevels() {
		return hierLevels;
	}
	
	public DimensionHierarchyLevel addHierarchyLevel(DimensionLevel level, String description) {
		DimensionHierarchyLevel hla = new DimensionHierarchyLevel(this, level, description);
		
		hierLevels.add(hla);
		
		return hla;
	}
	
	
	/**
	 * Compares level names case-sensitively, unlike Dimension.findHierarchy. It returns the first
	 * match, or null if none.
	 */
	public DimensionHierarchyLevel findHierarchyLevel(String levelName) {
		for (DimensionHierarchyLevel hierLevel : hierLevels) {
			if (hierLevel.getDimensionLevel().getName().equals(levelName))
				return hierLevel;
		}
		return null;
	}
		
	public String toString() {
	    
		StringBuffer sb = new StringBuffer();

		// Example output: "CHANNEL.STANDARD HierarchyLevels [TOTAL,CHANNEL]". The trailing comma
		// is trimmed, and no levels gives "[]".
		sb.append(getDimension().getName() + "." + getName() + " HierarchyLevels"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append(" [");
		for (DimensionHierarchyLevel hierLevel : hierLevels) {
			sb.append(hierLevel.getDimensionLevel().getName());
			sb.append(","); //$NON-NLS-1$
		}
		if (sb.toString().endsWith(",")) //$NON-NLS-1$
			sb.delete(sb.length() - 1, sb.length());
		sb.append("]"); //$NON-NLS-1$
		
		return sb.toString();
		
	}
}
