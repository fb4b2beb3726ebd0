/*
 * Holds the model being validated as lists of dimensions and cubes, plus UI state: pending-change
 * flags, last validation times, a message dimension filter and a report switch. Dimensions,
 * hierarchies and levels are walked in list order to count rows, to map a row index back to its
 * level and to renumber level depths, so a row index stays tied to that order. Name lookups go
 * from dimension to hierarchy to level; each step ignores case and takes the first match.
 * Per-report validation times are kept in a map preset with nine report names.
 */
package oracle.validate.olap.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The ValidateModelDO is a container object which maintains the AW model.
 * It also maintains some of the attributes required when validating the model.
 */
public class ValidateModelDO extends DataObject
{
    /**
     * Created on demand by getDimensionDOs, isDimensionNameAlreadyPresent and addDimensionDO, or
     * replaced by setDimensionDOs; null before any of these runs.
     */
    private ArrayList<DimensionDO> m_dimDOs;
    private ArrayList<CubeDO> m_cubeDOs;
    
    private String m_schemaName;
    private boolean m_modelChangesPending;
    private boolean m_validateReportUpdatesPending;
    private boolean m_didImport;
    private String m_lastTimeValidated;
    /**
     * Raw map from report name to last validation time; values are cast to String when read.
     */
    private Map m_lastTimeValidatedMap;
    private String m_messageDimensionFilter;
    private boolean m_disableReport;

    /**
     * Unlike the other constructor, this one leaves the report time map null; it is filled in on
     * the first set or get of a report time.
     */
    public ValidateModelDO()
    {
        initFields();
    }
    
    public ValidateModelDO(String schemaName, String modelName)
    {
        super(modelName);
        initFields();

        m_schemaName = schemaName;   
        // Must follow initFields, which sets the map back to null.
        initializeLastTimeValidatedMap();
    }

    private void initializeLastTimeValidatedMap()
    {
        // Each known report starts with a null time, which getReportLastTimeValidated reports as
        // Never.
        m_lastTimeValidatedMap = new HashMap();
        m_lastTimeValidatedMap.put("Distinct Members", null);
        m_lastTimeValidatedMap.put("Distinct Members And Descriptions", null);
        m_lastTimeValidatedMap.put("Duplicate Members Across Levels", null);
        m_lastTimeValidatedMap.put("Rows With Null Members", null);
        m_lastTimeValidatedMap.put("Members With Null Descriptions", null);
        m_lastTimeValidatedMap.put("Members With Multiple Descriptions", null);
        m_lastTimeValidatedMap.put("Descriptions With Multiple Members", null);
        m_lastTimeValidatedMap.put("Members With Multiple Parents", null);
        m_lastTimeValidatedMap.put("Descriptions With Multiple Parent Descriptions", null);
    }

    public String getModelOwner()
    {
        return m_schemaName;        
    }

    /**
     * @return True if the model is empty, False if it already contains data
     */
    public boolean isEmpty()
    {
        // Only dimensions count, so a model with cubes but no dimensions is still empty; the empty
        // list that getDimensionDOs creates also counts as empty.
        boolean ret = false;
        if (m_dimDOs == null)
            ret = true;
        else if (m_dimDOs.size() == 0)
            ret = true;
        else 
            ret = false;
            
        return ret;
    }

    /**
     * Resets the depth of every level to its position (starting at 1) within its hierarchy.
     */
    public void resetDepthAfterErrorFromCreateFromAW()
    {
        // Depths restart at 1 for each hierarchy and follow the level list order: a hierarchy with
        // levels A, B and C gets depths 1, 2 and 3.
        ArrayList<DimensionDO> dimList = getDimensionDOs();
        for (DimensionDO dimDO : dimList)
        {
            ArrayList<HierarchyDO> hierList = dimDO.getHierarchyDOs();
            for (HierarchyDO hierDO : hierList)
            {
                ArrayList<LevelDO> levelList = hierDO.getLevelDOs();
                int depth = 1;

                for (LevelDO levelDO : levelList)
                {
                    levelDO.setDepth(depth);
                    depth++;
                }
            }
        }
    }

    public ArrayList<DimensionDO> getDimensionDOs() 
    {
        if (m_dimDOs == null)
            m_dimDOs = new ArrayList<DimensionDO>();

        return m_dimDOs;    
    }

    public int getModelRowCount()
    {
        // Counts one row per level entry in every hierarchy, so a level object listed by two
        // hierarchies is counted twice.
        int totalRowCount = 0;
        ArrayList<DimensionDO> dimList = getDimensionDOs();
        for (DimensionDO dimDO : dimList)
        { 
            ArrayList<HierarchyDO> hierList = dimDO.getHierarchyDOs();
            for (HierarchyDO hierDO : hierList)
            {
                ArrayList<LevelDO> levelList = hierDO.getLevelDOs();
                for (LevelDO levelDO : levelList)
                {
                    totalRowCount++;
                }
            }    
        }
        
        return totalRowCount;
    }
    
    /** get the corresponding levelDO from the row in the table
     * @param currentRow - the row clicked on in the table
     * @return - the level at that row, or null if there is none
     */
    public LevelDO getLevelDOFromRowInTable(int currentRow)
    {
        // Walks in the same order as getModelRowCount, with zero-based rows. With one dimension
        // whose hierarchies hold 2 and 1 levels, rows 0 and 1 are the first hierarchy's levels and
        // row 2 is the second's. A negative row, or one at or past the count, returns null.
        LevelDO currentLevelDO = null;
        
        int totalRowCount = 0;
        ArrayList<DimensionDO> dimList = getDimensionDOs();
        for (DimensionDO dimDO : dimList)
        {
            ArrayList<HierarchyDO> hierList = dimDO.getHierarchyDOs();
            for (HierarchyDO hierDO : hierList)
            {
                ArrayList<LevelDO> levelList = hierDO.getLevelDOs();
                for (LevelDO levelDO : levelList)
                {
                    if (totalRowCount == currentRow)
                        currentLevelDO = levelDO;
                    totalRowCount++;
                }
            }
        }
        
        return currentLevelDO;
    }

    public void setDimensionDOs(ArrayList<DimensionDO> dimDOs) 
    {
        // Stores the caller's list itself, so later changes to that list also change the model.
        m_dimDOs = dimDOs;    
    }

    public DimensionDO getDimensionDOFromName(String dimensionName)
    {
        DimensionDO dimensionDO = null;

        // Iterate through the list of dimension data objects 
        // and find one with a matching name
        for (DimensionDO nextDimDO : getDimensionDOs())
        {
            // Ignores case; the first matching dimension wins, and null means none matched.
            if (nextDimDO.getName().equalsIgnoreCase(dimensionName))
            {
                dimensionDO = nextDimDO;
                break;
            }
        }
        return dimensionDO;        
    }
    
    public HierarchyDO getHierarchyDOFromDimHier(String dimensionName, String hierarchyName)
    {
        DimensionDO dimensionDO = null;
        HierarchyDO hierarchyDO = null;

        // Iterate through the list of dimension data objects 
        // and find one with a matching name
        for (DimensionDO nextDimDO : getDimensionDOs())
        {
            if (nextDimDO.getName().equalsIgnoreCase(dimensionName))
            {
                dimensionDO = nextDimDO;
                break;
            }
        }
        
        // The hierarchy is searched only inside the first dimension whose name matches; a later
        // dimension with the same name is never checked.
        if (dimensionDO != null)
        {
            ArrayList<HierarchyDO> hierDOArray = dimensionDO.getHierarchyDOs(); 
            for (HierarchyDO nextHierDO : hierDOArray)
            {
                if (nextHierDO.getName().equalsIgnoreCase(hierarchyName))
                {
                    hierarchyDO = nextHierDO;
                    break;
                }
            }
        }
        return hierarchyDO;        
    }

    public LevelDO getLevelDOFromDimHierLevel(String dimensionName, String hierarchyName, String levelName)
    {
        DimensionDO dimensionDO = null;
        LevelDO levelDO = null;

        // Iterate through the list of dimension data objects 
        // and find one with a matching name
        for (DimensionDO nextDimDO : getDimensionDOs())
        {
            if (nextDimDO.getName().equalsIgnoreCase(dimensionName))
            {
                dimensionDO = nextDimDO;
                break;
            }
        }
        
        if (dimensionDO != null)
        {
            HierarchyDO hierarchyDO = null;    
            ArrayList<HierarchyDO> hierDOArray = dimensionDO.getHierarchyDOs(); 
            for (HierarchyDO nextHierDO : hierDOArray)
            {
                if (nextHierDO.getName().equalsIgnoreCase(hierarchyName))
                {
                    hierarchyDO = nextHierDO;
                    break;
                }
            }

            // The level is searched only inside the first matching hierarchy, and null is returned
            // if any step finds no match.
            if (hierarchyDO != null)
            {
                ArrayList<LevelDO> levelDOArray = hierarchyDO.getLevelDOs(); 
                for (LevelDO nextLevelDO : levelDOArray)
                {
                    if (nextLevelDO.getName().equalsIgnoreCase(levelName))
                    {
                        levelDO = nextLevelDO;
                        break;
                    }
                }
            }
        }
        return levelDO;        
    }
    
    public boolean isDimensionNameAlreadyPresent(DimensionDO dimensionDO)
    {
        boolean ret = false;
        
        // Creates the list if needed so that the loop below has something to walk.
        if (m_dimDOs == null)
            m_dimDOs = new ArrayList<DimensionDO>();

        for (DimensionDO dimDO : m_dimDOs)
        {
            String dimName = dimDO.getName();
            // Dimensions without a name are skipped and never count as a match.
            if (dimName != null)
            {
                if (dimName.equalsIgnoreCase(dimensionDO.getName()))
                {
                    ret = true;
                    break;
                }
            } 
        }

        return ret;
    }

    public void addDimensionDO(DimensionDO dimDO) 
    {
        if (m_dimDOs == null)
            m_dimDOs = new ArrayList<DimensionDO>();
            
        m_dimDOs.add(dimDO);    
    }

    public void setCubeDOs(ArrayList<CubeDO> cubeDOs)
    {
        m_cubeDOs = cubeDOs;
    }

    public void addCubeDO(CubeDO cubeDO)
    {
        if (m_cubeDOs == null)
            m_cubeDOs = new ArrayList<CubeDO>();
        
        m_cubeDOs.add(cubeDO);
    }

    public void setModelChangesPending(boolean modelPending)
    {
        m_modelChangesPending = modelPending;    
    }

    public boolean getModelChangesPending()
    {
        return m_modelChangesPending;    
    }

    /**
     * Records whether an import from the AW has occurred.
     * @param importOccurred - whether or not an import happened from the AW
     */
    public void setImportChangesPending(boolean importOccurred)
    {
        m_didImport = importOccurred;
    }
    
    public boolean getImportChangesPending()
    {
        return m_didImport;
    }
    
    
    public void setValidateReportPending(boolean validateReportPending)
    {
        m_validateReportUpdatesPending = validateReportPending;    
    }
    
    public boolean getValidateReportPending()
    {
        return m_validateReportUpdatesPending;    
    }
    
    /**
     * This single time is separate from the per-report map; setting one does not change the other.
     */
    public void setLastTimeValidated(String lastTimeValidated)
    {
        m_lastTimeValidated = lastTimeValidated;
    }

    public String getLastTimeValidated()
    {
        return m_lastTimeValidated;        
    }
    
    /**
     * Any report name is accepted; a name outside the preset nine adds a new entry.
     */
    public void setReportLastTimeValidated(String reportName, String lastTimeValidated)
    {
        if (m_lastTimeValidatedMap == null)
            initializeLastTimeValidatedMap();
        
        m_lastTimeValidatedMap.put(reportName, lastTimeValidated);
    }

    /**
     * If the value is not found, null or empty, then "Never" is returned with an
     * assumption that the report has never been generated.
     * @param reportName name of the report
     * @return the last time it was generated
     */
    public String getReportLastTimeValidated(String reportName)
    {
        if (m_lastTimeValidatedMap == null)
            initializeLastTimeValidatedMap();

        String lastTime = (String) m_lastTimeValidatedMap.get(reportName);
        
        if (lastTime == null || lastTime.length() == 0)
            lastTime = "Never";

        return lastTime;
    }
    
    public void setMessageDimensionFilter(String dimFilter)
    {
        m_messageDimensionFilter = dimFilter;
    }
    
    public String getMessageDimensionFilter()
    {
        return m_messageDimensionFilter;
    }

    public void setDisableReport(boolean newValue)
    {
        m_disableReport = newValue;
    }
    
    public boolean getDisableReport()
    {
        return m_disableReport;
    }
    
    /**
     * Both constructors run this before their own assignments; m_schemaName and
     * m_lastTimeValidated are not reset here and stay null until set.
     */
    private void initFields()
    {
        m_dimDOs = null;
        m_cubeDOs = null;
        m_modelChangesPending = false;
        m_validateReportUpdatesPending = false;
        m_didImport = false;
        m_lastTimeValidatedMap = null;
        
        // Set the default for the dimension filter in the message panel
        m_messageDimensionFilter = "All Dimensions";
        m_disableReport = false;
    }
    
}
