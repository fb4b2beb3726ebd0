package oracle.olap.hierviewerapp.olapmetadata;

/**
 * A named attribute of one dimension. The role is a free string, and the reader passes the name
 * itself.
 */
public class DimensionAttribute extends NamedObjectWithDesc {
    
    // dimension for this attribute
    private Dimension dim;

    // role of this attribute
    private String role;

    private boolean isVisibleForAll;
    /**
     * The name of the type of data for this attribute.
     */
    private String dataType; 

    /**
     * The length of the data type for this attribute.
     */
    private int dataLength;

    /**
     * The precision of the data type for this attribute.
     */
    private int dataPrecision;

    /**
     * The scale of the data type for this attribute.
     */
    private int dataScale;

    /**
     * Not visible for all until set. The data type is null and the length, precision and scale are
     * 0 until setDataType is called.
     */
    public DimensionAttribute(Dimension dim, String name, String role, String description) {
    	super(name, description);
    	this.dim = dim;   	
    	this.role = role;
    	isVisibleForAll = false;
    }

    public Dimension getDimension() {
    	return dim;
    }
    /**
	 * @param role the role to set
	 */
	public void setRole(String role) {
		this.role = role;
	}

	/**
	 * @return the role
	 */
	public String getRole() {
		return role;
	}

    /**
     * Only all-digit strings are parsed. Null, empty or other text leaves the earlier value (0 at
     * first), and digits beyond int range, e.g. "99999999999", throw NumberFormatException.
     */
    public void setDataType(String dataType,
            String dataLength,
            String dataPrecision,
            String dataScale) {
        
        this.dataType = dataType;
        
        if (dataLength != null && dataLength.matches("[\\d]+")) //$NON-NLS-1$
            this.dataLength = Integer.parseInt(dataLength);
        if (dataPrecision != null && dataPrecision.matches("[\\d]+")) //$NON-NLS-1$
            this.dataPrecision = Integer.parseInt(dataPrecision);       
        if (dataScale != null && dataScale.matches("[\\d]+")) //$NON-NLS-1$
            this.dataScale = Integer.parseInt(dataScale);  
    }

    public void setDataType(String dataType,
            int dataLength,
            int dataPrecision,
            int dataScale) {
        
        this.dataType = dataType;
        this.dataLength = dataLength;
        this.dataPrecision = dataPrecision;
        this.dataScale = dataScale;

    }
    
    public void setIsVisibleForAll(boolean isVisibleForAll) {
    	this.isVisibleForAll = isVisibleForAll;
    }
    
    /**
     * Dimension-qualified but not schema-qualified, e.g. "CHANNEL.DESCRIPTION".
     */
    public String getID() {
        return getDimension().getName() + "." + getName();
	}
    
    public String toString() {
        return dim.getName() + "." + getName(); //$NON-NLS-1$
    }
    
}
