/*
 * Builds and caches the dimension and cube wrappers that belong to one analytic workspace, picked
 * out of a schema's metadata by matching each object's workspace name against m_awName.
 * getDimensionDOs and getCubeDOs fill their lists on first call and return the cached list after
 * that; the set and add methods can replace or seed those lists, and that stops the automatic
 * fill. getModelRowCount and getLevelDOFromRowInTable walk dimensions, hierarchies and levels in
 * the same order, so a row index maps to one level. populateMetadataModel logs the whole model
 * and, for time dimensions, also stores end-date and time-span column names on each level map.
 */
package oracle.validate.olap.model;

import java.util.ArrayList;
import java.util.List;

import oracle.olapi.metadata.deployment.AW;
import oracle.olapi.metadata.deployment.AWCubeOrganization;
import oracle.olapi.metadata.deployment.AWPrimaryDimensionOrganization;
import oracle.olapi.metadata.deployment.CubeOrganization;
import oracle.olapi.metadata.deployment.PrimaryDimensionOrganization;
import oracle.olapi.metadata.mapping.AttributeMap;
import oracle.olapi.metadata.mapping.HierarchyLevelMap;
import oracle.olapi.metadata.mdm.MdmAttribute;
import oracle.olapi.metadata.mdm.MdmBaseAttribute;
import oracle.olapi.metadata.mdm.MdmCube;
import oracle.olapi.metadata.mdm.MdmHierarchyLevel;
import oracle.olapi.metadata.mdm.MdmPrimaryDimension;
import oracle.olapi.metadata.mdm.MdmTimeDimension;
import oracle.validate.app.AppLog;

//-------------------------------------------------------------------
/**
 *  Analytic Workspace Data Object
 * <p>
 * Contains metadata information relevant to an Analytic Workspace. Compiled 
 * from various Oracle OLAPAPI model objects such as MdmPrimaryDimensions, 
 * MdmHierarchies, and MdmCubes, stored in the JDBCConnection's 
 * MetadataProvider. (Refer to the Oracle OLAP API Developer's Guide for more 
 * information regarding Java API metadata objects.)
 */
public class AWDO extends DataObject
{
    /**
     * Null means the list has not been built yet; getDimensionDOs fills it on first use, and
     * addDimensionDO or setDimensionDOs can fill it first.
     */
    private ArrayList<DimensionDO>      m_dimDOs;
    private ArrayList<CubeDO>           m_cubeDOs;
    /**
     * Stays null when the two-argument constructor is used; the lazy getters then return empty
     * lists unless the set or add methods supply content.
     */
    private DatabaseDO                  m_databaseDO;
    private String                      m_schemaName;
    /**
     * Compared with case-sensitive equals against each object's workspace name, so "SALES" and
     * "sales" do not match.
     */
    private String                      m_awName;

    //---------------------------------------------------------------
    /**
     * Constructs an AWDO
     * 
     */
    public AWDO(DatabaseDO databaseDO, String schemaName, String awName)
    {
        // The workspace name doubles as this object's DataObject name and as the filter key used
        // by the lazy getters.
        super(awName);
        initFields();
        
        m_databaseDO                = databaseDO;
        m_schemaName                = schemaName;
        m_awName                    = awName;
    }
    
    //---------------------------------------------------------------
    /**
     * Constructs an AWDO
     * 
     */
    public AWDO(String schemaName, String modelName)
    {
        // modelName serves as both the object name and the workspace filter; with no DatabaseDO,
        // only the set and add methods can populate dimensions and cubes.
        super(modelName);
        initFields();
        
        m_schemaName                = schemaName;
        m_awName                    = modelName;
    }

    //---------------------------------------------------------------
    /**
     * Returns the owner (schema name) of this model.
     *
     * @return The schema name owning this model.
     */
    public String getModelOwner()
    {
        return m_schemaName;
    }

    //---------------------------------------------------------------
    /**
     * Returns a list of DimensionDO objects.
     * 
     * @see oracle.validate.olap.model.DimensionDO
     * @return A list of DimensionDO objects.
     */
    public ArrayList<DimensionDO> getDimensionDOs()
    {
        // Population runs only while the list is null, so a list seeded earlier by addDimensionDO
        // or setDimensionDOs is returned as is, without the schema's dimensions.
        if (m_dimDOs == null)
        {
            m_dimDOs = new ArrayList<DimensionDO>();
            
            // Populate the dimension data objects from the DatabaseDO provided
            if (m_databaseDO != null)
            {
                // The DatabaseDO is asked for the schema named by m_schemaName, and that schema's
                // full dimension list is filtered below.
                List<MdmPrimaryDimension> dims = 
                    m_databaseDO.getSchema(m_schemaName).getDimensions();

                for (MdmPrimaryDimension dim : dims)
                {
                    // Null entries in the schema list are skipped rather than wrapped.
                    if (dim == null)
                        continue;                    
                    
                    PrimaryDimensionOrganization pdo = dim.getOrganization();
                    // Dimensions whose organization is not an AW organization are never added.
                    if (pdo instanceof AWPrimaryDimensionOrganization)
                    {
                        AWPrimaryDimensionOrganization apdo =
                            (AWPrimaryDimensionOrganization)pdo;
                        AW aw = apdo.getAW();
                        // A dimension whose AW is null is kept, and only those tied to a
                        // differently named workspace are skipped.
                        if (aw != null && !aw.getName().equals(m_awName))
                            continue;
             
                        // The dimension's own name becomes the DimensionDO name, which
                        // getDimensionDOFromName later matches.
                        m_dimDOs.add(new DimensionDO(dim, dim.getName()));
                    }
                }
            }
        }
        return m_dimDOs;
    }
    
    //---------------------------------------------------------------
    /**
     * Returns the DimensionDO whose name matches the given name,
     * ignoring case.
     * 
     * @see oracle.validate.olap.model.DimensionDO
     * @return The matching DimensionDO, or null if none matches.
     */
    public DimensionDO getDimensionDOFromName(String dimName)
    {
        DimensionDO     findDimDO;
        
        // Stays null unless a name matches, so an unknown name, or a null dimName, returns null.
        findDimDO = null;
        ArrayList<DimensionDO>  allDimensions = getDimensionDOs();
        // Calling getDimensionDOs here triggers the lazy build if it has not run yet.
        for (DimensionDO nextDimDO:allDimensions)
        {
            // Matching ignores case and the first match wins, so with "Time" and "TIME" both
            // present, the earlier one in list order is returned.
            if (nextDimDO.getName().equalsIgnoreCase(dimName) == true)
            {
                findDimDO = nextDimDO;
                break;
            }
        }
        
        return findDimDO;
    }

    //---------------------------------------------------------------
    /**
     * Returns a list of CubeDO objects.
     * 
     * @see oracle.validate.olap.model.CubeDO
     * @return A list of CubeDO objects.
     */
    public ArrayList<CubeDO> getCubeDOs()
    {
        // Same lazy rule as dimensions: a list seeded through setCubeDOs or addCubeDO suppresses
        // population from the schema.
        if (m_cubeDOs == null)
        {
            m_cubeDOs = new ArrayList<CubeDO>();
            
            // Populate the cube data objects from the DatabaseDO provided
            if (m_databaseDO != null)
            {
                List<MdmCube> cubes = 
                    m_databaseDO.getSchema(m_schemaName).getCubes();
                            
                for (MdmCube cube : cubes)
                {
                    if (cube == null)
                        continue;
                    
                    CubeOrganization co = cube.getOrganization();
                    // Only cubes with an AW organization are kept, and a null AW counts as
                    // belonging to this workspace.
                    if (co instanceof AWCubeOrganization)
                    {
                        AWCubeOrganization aco = (AWCubeOrganization)co;
                        AW aw = aco.getAW();
                        if (aw != null && !aw.getName().equals(m_awName))
                            continue;

                        // Passing this lets the CubeDO resolve its dimensions through
                        // getDimensionDOFromName on this same object.
                        m_cubeDOs.add(new CubeDO(this, cube, cube.getName()));
                    }
                }
            }
        }
        return m_cubeDOs;
    }
    
    //---------------------------------------------------------------
    /**
     * Utility method intended for dumping out the metadata in this model.
     * 
     */
    public void populateMetadataModel()
    {
        AppLog      applicationLog;
        
        // All output goes through the shared AppLog instance.
        applicationLog = AppLog.getInstance();
        
        // Populate dimensions.
        ArrayList<DimensionDO>  dimensionDOs = getDimensionDOs();
        // Dimensions come first; each one logs its attributes, then its hierarchies with their
        // levels and mappings.
        for (DimensionDO dimensionDO : dimensionDOs)
        {
            applicationLog.write("Dimension: " + dimensionDO.getName());
            
            // Populate attributes.
            ArrayList<AttributeDO>  attributeDOs = dimensionDO.getAttributeDOs();
            for (AttributeDO attrDO : attributeDOs)
                applicationLog.write(" Attribute : " + attrDO.getName());

            // Populate hierarchies.
            ArrayList<HierarchyDO>  hierDOs = dimensionDO.getHierarchyDOs();
            for (HierarchyDO hierDO : hierDOs)
            {
                applicationLog.write(" Hierarchy : "+hierDO.getName());
                // Populate levels.
                ArrayList<LevelDO> levelDOs = hierDO.getLevelDOs();
                for (LevelDO levelDO : levelDOs)
                {
                    applicationLog.write("  Level : " + levelDO.getName());
                    
                    // The level map supplies the owner, table and column parts written below, and
                    // collects the time column names set further down.
                    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
                    applicationLog.write("  Level Key Map : " + levelMapDO.getExpressionSyntax());
                    applicationLog.write("   Owner : " + levelMapDO.getOwner());
                    applicationLog.write("   table Name : " + levelMapDO.getTableName());
                    applicationLog.write("   Column Name : " + levelMapDO.getColumnName());
                    applicationLog.write("   Parent Column Name :" + levelMapDO.getParentColumnName());

                    /**
                     * Populate the attributes for the given hierarchy level.
                     */
                    ArrayList<AttributeMapDO>   attrMapDOs = levelMapDO.getAttributeMapDOs();
                    for (AttributeMapDO attrMapDO : attrMapDOs)
                    {
                        applicationLog.write("   Attribute Name : " + attrMapDO.getAttribute().getName());
                        applicationLog.write("    Attribute Map : " + attrMapDO.getExpressionSyntax());
                    }
                                    
                    /**
                     * Allows us to access the timespan and enddate attribute mapping information.
                     */
                    MdmPrimaryDimension dim = dimensionDO.getDimension();
                    // Only time dimensions carry end-date and time-span attributes, so only their
                    // level maps receive those column names.
                    if (dim instanceof MdmTimeDimension)
                    {
                        MdmTimeDimension            timeDim;
                        MdmAttribute                endDateAttribute;
                        MdmAttribute                timeSpanAttribute;
                        MdmHierarchyLevel           hierLevel;
                        HierarchyLevelMap           hlm;
                        List<AttributeMap>          attrMaps;
                        MdmBaseAttribute            attr;
                        String                      attrMapping;
                        AttributeMap                attrMap;
                        
                        timeDim             = (MdmTimeDimension) dim;
                        endDateAttribute    = timeDim.getEndDateAttribute();
                        timeSpanAttribute   = timeDim.getTimeSpanAttribute();
                        // The raw hierarchy level is used because its HierarchyLevelMap lists
                        // every attribute map for the level.
                        hierLevel           = levelDO.getHierarchyLevel();
                        hlm                 = hierLevel.getHierarchyLevelMap();
                        // continue moves on to the next level; the log lines for this level are
                        // already written, and only the time-column step is skipped.
                        if (hlm == null)
                            continue;
                        
                        attrMaps            = hlm.getAttributeMaps();
                        // A null or empty map list leaves the end-date and time-span column names
                        // unset for this level.
                        if (attrMaps != null && attrMaps.size() != 0)
                        {
                            for (AttributeMap attrMap1 : attrMaps)
                            {
                                attrMap = attrMap1;
                                if (attrMap == null)
                                    continue;
 
                                attr = attrMap.getAttribute();
                                if (attr != null)
                                {
                                    attrMapping = attrMap.getExpression().toSyntax();

                                    // An attribute map that matches neither the end-date nor the
                                    // time-span attribute is ignored.
                                    if (attr.equals(endDateAttribute))
                                    {
                                        // The mapping syntax is split by parseColumnName, and its
                                        // third element is stored as the end-date column name.
                                        String[] mappingComponents = ModelMapDO.parseColumnName(attrMapping);
                                        levelMapDO.setEndDateColumnName(mappingComponents[2]);
                                    }
                                    else if (attr.equals(timeSpanAttribute))
                                    {
                                        // The time-span column is stored the same way, from the
                                        // third parsed element.
                                        String[] mappingComponents = ModelMapDO.parseColumnName(attrMapping);
                                        levelMapDO.setTimeSpanColumnName(mappingComponents[2]);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Populate cubes
        ArrayList<CubeDO>  cubeDOs = getCubeDOs();
        // Cubes are logged after all dimensions, each with its dimensionality and then its
        // measures.
        for (CubeDO cubeDO : cubeDOs)
        {
            applicationLog.write("Cube: " + cubeDO.getName());
            // Resolves the cube's dimensions through this AWDO, so a cube dimension not in this
            // workspace's list is left out of the loop.
            ArrayList<DimensionDO> cubeDimensionDOs = cubeDO.getCubeDimensions();

            // Populate relationships and join predicates with dimensions
            applicationLog.write("Cube Dimensionality:");
            CubeKeyMapDO    cubeKeyMapDO;
            
            // One CubeKeyMapDO per cube is reused for each of its dimensions.
            cubeKeyMapDO = new CubeKeyMapDO(cubeDO.getCube());
            for (DimensionDO dimDO : cubeDimensionDOs)
            {
                applicationLog.write(" Dimension : " + dimDO.getName());
                applicationLog.write("  Join Condition: " + cubeKeyMapDO.getJoinConditionForDimension(dimDO.getName()));
                applicationLog.write("    lhs: " + cubeKeyMapDO.getLHSExpressionForDimension(dimDO.getName()));
                applicationLog.write("    rhs: " + cubeKeyMapDO.getRHSExpressionForDimension(dimDO.getName()));
                
                // With no join condition, the fact key mapping is logged; otherwise the mapped
                // level's table column is looked up.
                if (cubeKeyMapDO.getJoinConditionForDimension(dimDO.getName()) == null)
                {
                    String  dimFactKeyMapping;
                    
                    dimFactKeyMapping = cubeKeyMapDO.getDimensionFactKeyMapping(dimDO.getName());
                    applicationLog.write("    Fact Key Mapping: " + dimFactKeyMapping);
                }
                else
                {
                    String  mappedLevel;
                    
                    mappedLevel = cubeKeyMapDO.getLevelForCubeMap(dimDO.getName());
                    // The mapped level is taken as dimension.level; for "TIME.MONTH" the dot is at
                    // 4 and levelName becomes "MONTH". A dot at position 0, or no dot at all, logs
                    // no table mapping.
                    int findDotPos = mappedLevel.indexOf(".");
                    if (findDotPos > 0)
                    {
                        String          levelName;
                        String          mappedDimensionLevel; 
                        boolean         foundFlag;
                        
                        levelName       = mappedLevel.substring(findDotPos + 1);
                        foundFlag                   = false;
                        mappedDimensionLevel        = null;
                        
                        // The dimension is fetched again by name, which yields the same object
                        // from getDimensionDOs.
                        DimensionDO dimensionDO = getDimensionDOFromName(dimDO.getName());
                        ArrayList<HierarchyDO> hierDOs = dimensionDO.getHierarchyDOs();
                        // Searches every hierarchy for the first level whose name matches
                        // case-insensitively, then breaks out of both loops.
                        for (HierarchyDO hierDO : hierDOs)
                        {
                            // Populate levels
                            ArrayList<LevelDO> levelDOs = hierDO.getLevelDOs();
                            for (LevelDO levelDO : levelDOs)
                            {
                                if (levelName.equalsIgnoreCase(levelDO.getName()) == true)
                                {
                                    foundFlag = true;
                                    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
                                    // Builds owner.table.column from the matching level's map for
                                    // the log line.
                                    mappedDimensionLevel = levelMapDO.getOwner() + "." + levelMapDO.getTableName() + "." + levelMapDO.getColumnName();
                                    break;
                                }
                            }
                            if (foundFlag == true)
                                break;  // hierarchy loop
                        }
                        if (foundFlag == true)
                            applicationLog.write("     Dimension Level Table Mapping: " + mappedDimensionLevel);
                    }
                }
                
                String  mappedLevelName;
                
                // The mapped level is fetched again so it is logged for every dimension, whichever
                // branch ran above.
                mappedLevelName = cubeKeyMapDO.getLevelForCubeMap(dimDO.getName());
                applicationLog.write("  Mapped Level: " + mappedLevelName);
            }

            // Populate measures
            ArrayList<MeasureDO> measureDOs = cubeDO.getMeasureDOs();
            for (MeasureDO measureDO : measureDOs)
            {
                // Each measure's map supplies the expression, owner, table and column written to
                // the log.
                MeasureMapDO measureMapDO = measureDO.getMeasureMapDO();
                applicationLog.write(" Measure : " + measureDO.getName());
                applicationLog.write("  Measure Map : " + measureMapDO.getExpressionSyntax());
                applicationLog.write("   owner : " + measureMapDO.getOwner());
                applicationLog.write("   table name: " + measureMapDO.getTableName());
                applicationLog.write("   column name: " + measureMapDO.getColumnName());
            }
        }
    }
    
    //---------------------------------------------------------------
    /**
     * Returns the number of Level rows for this model.
     * 
     */
    public int getModelRowCount()
    {
        int                         totalRowCount;
        
        // Counts each level once for every hierarchy that lists it; dimensions with hierarchies of
        // 3 and 2 levels plus another with 4 give 9.
        totalRowCount = 0;
        // Uses the same dimension, hierarchy and level order as getLevelDOFromRowInTable, which
        // keeps row indexes consistent.
        ArrayList<DimensionDO> dimList = getDimensionDOs();
        for (DimensionDO dimDO : dimList)
        {
            // Traverse hierarchies
            ArrayList<HierarchyDO> hierList = dimDO.getHierarchyDOs();
            for (HierarchyDO hierDO : hierList)
            {
                // Populate levels
                ArrayList<LevelDO> levelList = hierDO.getLevelDOs();
                for (LevelDO levelDO : levelList)
                    totalRowCount += 1;
            }
        }
        
        return totalRowCount;
    }
    
    //---------------------------------------------------------------
    /**
     * Returns the level data object associated with the specific row
     * in the table.
     * 
     * Caller is responsible for validation of row number, within range
     * from 0 to model row count.
     * 
     */
    public LevelDO getLevelDOFromRowInTable(int currentRow)
    {
        int                         totalRowCount;
        LevelDO                     currentLevelDO;
        
        // Stays null for a row outside 0 to count minus one, so a negative or too-large index
        // returns null.
        currentLevelDO = null;
        totalRowCount = 0;
        ArrayList<DimensionDO> dimList = getDimensionDOs();
        // The walk does not stop early; with the 3, 2 and 4 example, row 3 is the first level of
        // the second hierarchy, reached after three levels.
        for (DimensionDO dimDO : dimList)
        {
            // Traverse hierarchies
            ArrayList<HierarchyDO> hierList = dimDO.getHierarchyDOs();
            for (HierarchyDO hierDO : hierList)
            {
                // Populate levels
                ArrayList<LevelDO> levelList = hierDO.getLevelDOs();
                for (LevelDO levelDO : levelList)
                {
                    // Row numbers increase by one per level visited, so at most one level matches
                    // the given row.
                    if (totalRowCount == currentRow)
                        currentLevelDO = levelDO;
                    totalRowCount += 1;
                }
            }
        }
        
        return currentLevelDO;
    }
    
    //---------------------------------------------------------------
    /**
     * Sets the dimension data objects for this analytic workspace.
     * @param dimDOs  Dimension data objects.
     */
    public void setDimensionDOs(ArrayList<DimensionDO> dimDOs)
    {
        // Replaces the cached list; passing null makes the next getDimensionDOs call rebuild from
        // the DatabaseDO.
        m_dimDOs = dimDOs;
    }

    //---------------------------------------------------------------
    /**
     * Add a dimension to the list of dimension data objects.
     * @param dimDO a dimension.
     */
    public void addDimensionDO(DimensionDO dimDO)
    {
        // Creating the list here marks it as built, so a later getDimensionDOs returns only the
        // added dimensions.
        if (m_dimDOs == null)
            m_dimDOs = new ArrayList<DimensionDO>();
        m_dimDOs.add(dimDO);
    }

    //---------------------------------------------------------------
    /**
     * Sets the cube data objects for this analytic workspace object.
     * @param cubeDOs  Cube data objects.
     */
    public void setCubeDOs(ArrayList<CubeDO> cubeDOs)
    {
        // Replaces the cached cube list; null makes the next getCubeDOs call rebuild.
        m_cubeDOs = cubeDOs;
    }
    
    //---------------------------------------------------------------
    /**
     * Adds a cube to the list of cube data objects.
     * @param cubeDO  a cube.
     */
    public void addCubeDO(CubeDO cubeDO)
    {
        // As with dimensions, adding before the first getCubeDOs call stops population from the
        // schema.
        if (m_cubeDOs == null)
            m_cubeDOs = new ArrayList<CubeDO>();
        m_cubeDOs.add(cubeDO);
    }

    //---------------------------------------------------------------
    /**
     * Initializes AWDO data fields.
     */
    private void initFields()
    {
        // Null fields signal the lazy getters to build their lists on first call.
        m_dimDOs        = null;
        m_cubeDOs       = null;
    }
}
