/*
 * A dimension level that carries at most one MemberMap.
 */
package oracle.olap.hierviewerapp.olapmetadata;

public class DimensionLevel extends SubDimension {

	private MemberMap memberMap;
	
	public DimensionLevel(Dimension dim, String name, String description) {

		super(dim, name, description);
	}
	
	public MemberMap addMemberMap(String expr) {
		
	    // Replaces any earlier map. getMemberMap returns null until this is called.
	    memberMap = new MemberMap(expr);
		
		return memberMap;
	}

	public MemberMap getMemberMap() {
	    return memberMap;
	}

}
