package oracle.validate.olap.model;

import java.util.ArrayList;
import java.util.List;

import oracle.olapi.metadata.mdm.MdmCube;
import oracle.olapi.metadata.mdm.MdmMeasure;
import oracle.olapi.syntax.AggregationCommand;
import oracle.olapi.syntax.ConsistentSolveCommand;
import oracle.olapi.syntax.ConsistentSolveSpecification;

//-------------------------------------------------------------------
/**
 *  Cube Data Object
 * <p>
 * Contains metadata information relevant to a Cube object. 
 */
public class CubeDO extends DataObject
{
    /**
     * The owning AW. It is passed on to CubeDimensionalityDO so that this cube's dimensions
     * resolve to the AW's own DimensionDOs.
     */
    private AWDO                        m_awDO;
    private MdmCube                     m_cube;
    private ArrayList<MeasureDO>        m_measureDOs;
    private CubeDimensionalityDO        m_cubeDimensionalityDO;

    //---------------------------------------------------------------
    /**
    * Constructs an cube data object.
    * 
    * @param cube The cube object.
    */
    public CubeDO(AWDO awDO, MdmCube cube, String objectName)
    {
        super(objectName);
        initFields();
        
        m_awDO = awDO;
        m_cube = cube;
    }
    
    //---------------------------------------------------------------
    /**
    * Returns the MdmCube instance associated with the Cube data object.
    * 
    * @return  MdmCube object associated with cube data object.
    */
    public MdmCube getCube()
    {
        return m_cube;
    }
    
    //---------------------------------------------------------------
    /**
    * Returns a list of Measure Data Objects associated with this cube.
    * 
    * @return Returns a list of MeasureDO objects associted with the cube
    */
    public ArrayList<MeasureDO> getMeasureDOs()
    {
        // Built once from the cube's measures. Measures added to the cube later are not picked up.
        if (m_measureDOs == null) 
        {
            m_measureDOs = new ArrayList<MeasureDO>();
            List<MdmMeasure> measures = m_cube.getMeasures();
            
            for (MdmMeasure mdmMeasure : measures)
            {
                m_measureDOs.add(new MeasureDO(mdmMeasure, mdmMeasure.getName()));
            }
        }
        return m_measureDOs;
    }
    
    //---------------------------------------------------------------
    /**
    * Returns the Cube Dimensionality Data Object
    * 
    * @return CubeDimensionality Data Object associated with this cube.
    */
    public CubeDimensionalityDO getCubeDimensionalityDO()
    {
        // Created once per cube and then reused.
        if (m_cubeDimensionalityDO == null)
            m_cubeDimensionalityDO = new CubeDimensionalityDO(m_awDO, m_cube);
        return m_cubeDimensionalityDO;
    }

    //---------------------------------------------------------------
    /**
    * Returns an arraylist of dimension data objects.
    * 
    * @return Dimensions of this cube.
    */
    public ArrayList<DimensionDO> getCubeDimensions()
    {
        // The dimensionality object refills one shared list on every call. A list returned earlier
        // is cleared and rebuilt by the next call.
        CubeDimensionalityDO cubeDimensionalityDO = getCubeDimensionalityDO();
        return cubeDimensionalityDO.getCubeDimensions();
    }
    
    //---------------------------------------------------------------
    /**
    * Returns a string representing the aggregation function of this cube
    * for the given dimension.
    * 
    * @return The aggregation function name, or null if none is found.
    */
    public String getAggregationFunctionForDimension(String dimensionName)
    {
        String aggFunction = null;

        // Every command is scanned. If several aggregation commands name the same dimension,
        // ignoring case, the last one wins. Commands with no primary dimension are ignored.
        ConsistentSolveSpecification css = m_cube.getConsistentSolveSpecification();
        ConsistentSolveCommand[] cssCmds = css.getCommands();
        for (int i = 0; i < cssCmds.length; i++)
        {
            if (cssCmds[i] instanceof AggregationCommand)
            {
                AggregationCommand ac = (AggregationCommand) cssCmds[i];
                if (ac.getPrimaryDimension() != null)
                {
                    if (ac.getPrimaryDimension().getName().equalsIgnoreCase(dimensionName))
                        aggFunction = ac.getFunctionName();
                }
            }
        }
        
        return aggFunction;
    }

    //---------------------------------------------------------------
    /**
     * Initializes CubeDO data fields.
     */
    private void initFields()
    {
        // Null marks both as not yet built.
        m_measureDOs                = null;
        m_cubeDimensionalityDO      = null;
    }
}
