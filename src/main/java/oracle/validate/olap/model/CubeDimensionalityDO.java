package oracle.validate.olap.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.olapi.metadata.mdm.MdmCube;
import oracle.olapi.metadata.mdm.MdmDimension;

//-------------------------------------------------------------------
/**
 *  Cube Dimensionality Data Object
 * <p>
 * Contains metadata information relevant to the cube dimensionality. 
 */
public class CubeDimensionalityDO
{
    private MdmCube                     m_cube;
    private AWDO                        m_awDO;
    /**
     * A single list is reused for the life of this object. Callers holding an earlier result see
     * it change whenever the list is rebuilt.
     */
    ArrayList<DimensionDO>              m_cubeDimensions;
    
    //---------------------------------------------------------------
    /**
    * Constructs an cube dimensionality object.
    * 
    */
    public CubeDimensionalityDO(AWDO awDO, MdmCube cube)
    {
        initFields();
        
        m_awDO = awDO;
        m_cube = cube;
    }
    
    // Rebuilds the list from the cube's dimensions that are known to the AW.
    public ArrayList<DimensionDO> getCubeDimensions()
    {
        DimensionDO     findDimDO;
        
        List cubeDimensions = m_cube.getDimensions();
        
        // Cleared first so that repeated calls do not add the same dimensions twice.
        m_cubeDimensions.clear();
        
        for (Iterator it = cubeDimensions.iterator(); it.hasNext(); ) 
        {
            MdmDimension dimension = (MdmDimension)it.next();
            String dimName = dimension.getName();
            // The lookup ignores case. Cube dimensions with no matching DimensionDO in the AW are
            // left out, so the result can be shorter than the cube's dimension list.
            findDimDO = m_awDO.getDimensionDOFromName(dimName);
            if (findDimDO != null)
            {
                m_cubeDimensions.add(findDimDO);
            }
        }
        
        return m_cubeDimensions;
    }
    
    /**
     * Initializes CubeDimensionalityDO data fields.
     */
    private void initFields()
    {
        m_cubeDimensions = new ArrayList<DimensionDO>();
    }    
}
