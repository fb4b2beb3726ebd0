package oracle.olap.hierviewerapp.olapmetadata;

/**
 * A named measure of one cube. The type is a free string, and only "DERIVED" has a meaning here.
 */
public class Measure extends NamedObjectWithDesc {

    // cube for this measure
    private Cube cube;

    private String measureType;
    
    /**
     * The name of the type of data for this Measure.
     */
    private String dataType;

    /**
     * The length of the data type for this Measure.
     */
    private int dataLength;

    /**
     * The precision of the data type for this Measure.
     */
    private int dataPrecision;

    /**
     * The scale of the data type for this Measure.
     */
    private int dataScale;

    public Measure(Cube cube, String name, String description, String measureType) {
    	super(name, description);
    	this.cube = cube;    	
    	this.measureType = measureType;
    }
    
    public Cube getCube() {
        return cube;
    }
    
    /**
     * Only the exact string "DERIVED" counts, and a null type is treated as not derived.
     */
    public boolean isDerived() {
    	
    	if (measureType != null) {
    		return measureType.equals("DERIVED"); //$NON-NLS-1$
    	}
    	
    	return false;
    }

    /**
     * Only all-digit strings are parsed. Null, empty or other text keeps the earlier value (0 at
     * first), and digits beyond int range throw NumberFormatException.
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
    
    /**
     * Cube-qualified without the schema, e.g. "SALES.AMOUNT", unlike Cube.getID.
     */
    public String getID() {
        return cube.getName() + "." + getName(); //$NON-NLS-1$
	}

}
