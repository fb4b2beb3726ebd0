/*
 * Answers per-dimension questions about how an OLAP cube is mapped, by walking each of the cube's
 * maps and, inside each, its dimensionality maps. Join conditions are read once, split on "=" into
 * left and right sides and cached as CubeDimensionMappingInfo records that the three lookup
 * methods search. The fact key expression and the mapped level name are found by a fresh walk on
 * every call instead. Lookups by dimension name compare ignoring case and return null when nothing
 * matches.
 */
package oracle.validate.olap.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.olapi.metadata.mapping.CubeDimensionalityMap;
import oracle.olapi.metadata.mapping.CubeMap;
import oracle.olapi.metadata.mdm.MdmCube;
import oracle.olapi.metadata.mdm.MdmDimension;
import oracle.olapi.metadata.mdm.MdmDimensionLevel;
import oracle.olapi.metadata.mdm.MdmDimensionality;
import oracle.olapi.metadata.mdm.MdmHierarchyLevel;
import oracle.olapi.syntax.Condition;
import oracle.olapi.syntax.Expression;

public class CubeKeyMapDO
{
  /**
   * Cube whose maps are read; set once in the constructor and never replaced.
   */
  private MdmCube                                m_cube;

  /**
   * Cache of parsed join conditions; null means not yet built, and it is filled on the first call
   * to getCubeMappingJoinConditions.
   */
  private ArrayList<CubeDimensionMappingInfo>    m_cubeMappingConditions = null;

  public CubeKeyMapDO(MdmCube cube)
  {
    m_cube = cube;
  }

  /*
   * Get the join conditions from the given cube's map (in short the definition)
   * of the cube
   */
  public ArrayList<CubeDimensionMappingInfo> getCubeMappingJoinConditions()
  {
    // Built only once, so changes made to the cube's maps after the first call are not reflected
    // in the cached list.
    if (m_cubeMappingConditions == null)
    {
      m_cubeMappingConditions = new ArrayList<CubeDimensionMappingInfo>();
      List<CubeMap> cubeMaps = m_cube.getCubeMaps();
      Iterator iterator = cubeMaps.iterator();
      while (iterator.hasNext())
      {
        CubeMap nextCubeMap = (CubeMap) iterator.next();
        List cdmaps = nextCubeMap.getDimensionalityMaps();
        Iterator mapsIterator = cdmaps.iterator();
        CubeDimensionalityMap cdmap;
        while (mapsIterator.hasNext())
        {
          cdmap = (CubeDimensionalityMap) mapsIterator.next();
          MdmDimensionality dimensionality = cdmap.getDimensionality();
          Condition cond = cdmap.getJoinCondition();
          // Dimensionality maps without a join condition add no entry, so lookups for that
          // dimension return null.
          if (cond != null)
          {
            String condStr = cond.toSyntax();
            // Only a condition that splits into exactly two pieces is kept; for example
            // "FCT.PRODUCT_ID = DIM.PRODUCT_ID" gives left "FCT.PRODUCT_ID" and right
            // "DIM.PRODUCT_ID" after trimming, while "A = B AND C = D" splits into three pieces
            // and is skipped.
            String condComps[] = condStr.split("=");
            if (condComps.length == 2)
            {
              String lhsExpr = condComps[0].trim();
              String rhsExpr = condComps[1].trim();
              // The record is keyed on the dimension's own name and keeps the unsplit syntax
              // alongside both trimmed sides.
              m_cubeMappingConditions.add(new CubeDimensionMappingInfo(dimensionality.getDimension().getName(),
                                                                                    cond.toSyntax(),
                                                                                    lhsExpr,
                                                                                    rhsExpr));
            }
          }
        }
      }
    }
    return m_cubeMappingConditions;
  }

  /*
   * Get the join condition from cube Dimension map for the given dimension
   * name.
   */
  public String getJoinConditionForDimension(String dimensionName)
  {
    // Searches the cached records in cube-map order; the first record whose dimension name matches
    // ignoring case wins, and null is returned when none does.
    String joinConditionForDimension = null;
    ArrayList<CubeDimensionMappingInfo> joinConditions = getCubeMappingJoinConditions();
    Iterator iterator = joinConditions.iterator();
    while (iterator.hasNext())
    {
      CubeDimensionMappingInfo joinCondition = (CubeDimensionMappingInfo) iterator.next();
      if (joinCondition.getDimensionName().equalsIgnoreCase(dimensionName))
      {
        // Found the condition corresponding to this dimension.
        joinConditionForDimension = joinCondition.getJoinCondition();
        break;
      }
    }
    return joinConditionForDimension;
  }

  /**
   * Same lookup as getJoinConditionForDimension but returns the trimmed left side of the "=", for
   * example "FCT.PRODUCT_ID" for "FCT.PRODUCT_ID = DIM.PRODUCT_ID".
   */
  public String getLHSExpressionForDimension(String dimensionName)
  {
    String lhsExpressionForDimension = null;
    ArrayList<CubeDimensionMappingInfo> joinConditions = getCubeMappingJoinConditions();
    Iterator iterator = joinConditions.iterator();
    while (iterator.hasNext())
    {
      CubeDimensionMappingInfo joinCondition = (CubeDimensionMappingInfo) iterator.next();
      if (joinCondition.getDimensionName().equalsIgnoreCase(dimensionName))
      {
        // Found the condition corresponding to this dimension.
        lhsExpressionForDimension = joinCondition.getLHSExpression();
        break;
      }
    }
    return lhsExpressionForDimension;
  }

  /**
   * Same lookup again, returning the trimmed right side of the "=", for example "DIM.PRODUCT_ID".
   */
  public String getRHSExpressionForDimension(String dimensionName)
  {
    String rhsExpressionForDimension = null;
    ArrayList<CubeDimensionMappingInfo> joinConditions = getCubeMappingJoinConditions();
    Iterator iterator = joinConditions.iterator();
    while (iterator.hasNext())
    {
      CubeDimensionMappingInfo joinCondition = (CubeDimensionMappingInfo) iterator.next();
      if (joinCondition.getDimensionName().equalsIgnoreCase(dimensionName))
      {
        // Found the condition corresponding to this dimension.
        rhsExpressionForDimension = joinCondition.getRHSExpression();
        break;
      }
    }
    return rhsExpressionForDimension;
  }

  /*
   * Get the fact dimension key mapping for a given dimension name.
   */
  public String getDimensionFactKeyMapping(String dimensionName)
  {
    // Walks every map on each call with no early exit, so if several dimensionality maps match the
    // dimension, the last one that yields an expression determines the result.
    String dimensionFactKeyMap = null;
    List<CubeMap> cubeMaps = m_cube.getCubeMaps();
    Iterator iterator = cubeMaps.iterator();
    while (iterator.hasNext())
    {
      CubeMap nextCubeMap = (CubeMap) iterator.next();
      List cdmaps = nextCubeMap.getDimensionalityMaps();
      Iterator mapsIterator = cdmaps.iterator();
      CubeDimensionalityMap cdmap;
      while (mapsIterator.hasNext())
      {
        cdmap = (CubeDimensionalityMap) mapsIterator.next();
        MdmDimensionality dimensionality = cdmap.getDimensionality();
        String dtyDimensionName = dimensionality.getDimension().getName();
        if (dimensionName.equalsIgnoreCase(dtyDimensionName))
        {
          MdmHierarchyLevel hierarchyLevel = null;
          MdmDimension levelDim = cdmap.getMappedDimension();
          // A mapped dimension counts only when it is a dimension level or a hierarchy level; with
          // any other kind, or none, level stays null and the result is left unchanged.
          if (levelDim != null)
          {
            MdmDimensionLevel level = null;
            if (levelDim instanceof MdmDimensionLevel)
            {
              level = (MdmDimensionLevel) levelDim;
            }
            // A hierarchy level is resolved to its underlying dimension level; the level only
            // gates the result, which is the map's expression syntax.
            if (levelDim instanceof MdmHierarchyLevel)
            {
              hierarchyLevel = (MdmHierarchyLevel) levelDim;
              level = hierarchyLevel.getDimensionLevel();
            }
            if (level != null)
            {
              Expression expr = cdmap.getExpression();
              if (expr != null)
              {
                dimensionFactKeyMap = expr.toSyntax();
              }
            }
          }
        }
      }
    }
    return dimensionFactKeyMap;
  }

  /*
   * Given the dimension name of the dimension for which the cube's dimension-map 
   * is being searched for (Inline with the given method description ), returns the 
   * evaluated level of the dimension that is referred in the cube's dimension-map.
   * 
   * Returns the fully qualified name of the level, for example for the dimension 
   * named 'DIM' and to which the cube's dimension-map is for FCT.PRODUCT_ID returns 
   * "DIM.PRODUCT"
   */
  public String getLevelForCubeMap(String dimensionName)
  {
    // Uses the same walk and level resolution as getDimensionFactKeyMapping, and likewise the last
    // matching map wins.
    String fullLevelName = null;
    List<CubeMap> cubeMaps = m_cube.getCubeMaps();
    Iterator iterator = cubeMaps.iterator();
    while (iterator.hasNext())
    {
      CubeMap nextCubeMap = (CubeMap) iterator.next();
      List cdmaps = nextCubeMap.getDimensionalityMaps();
      Iterator mapsIterator = cdmaps.iterator();
      CubeDimensionalityMap cdmap;
      while (mapsIterator.hasNext())
      {
        cdmap = (CubeDimensionalityMap) mapsIterator.next();
        MdmDimensionality dimensionality = cdmap.getDimensionality();
        String dtyDimensionName = dimensionality.getDimension().getName();
        if (dimensionName.equalsIgnoreCase(dtyDimensionName))
        {
          MdmHierarchyLevel hierarchyLevel = null;
          MdmDimension levelDim = cdmap.getMappedDimension();
          if (levelDim != null)
          {
            MdmDimensionLevel level = null;
            if (levelDim instanceof MdmDimensionLevel)
            {
              level = (MdmDimensionLevel) levelDim;
            }
            if (levelDim instanceof MdmHierarchyLevel)
            {
              hierarchyLevel = (MdmHierarchyLevel) levelDim;
              level = hierarchyLevel.getDimensionLevel();
            }
            if (level != null)
            {
              // The prefix is the name as passed in, not the dimension's stored name, so asking
              // for "dim" with a mapped level PRODUCT yields "dim.PRODUCT".
              fullLevelName = dimensionName + "." + level.getName();
            }
          }
        }
      }
    }
    return fullLevelName;
  }

 /**
  * Immutable record of one dimension's join condition and its two sides, created only while the
  * cache in getCubeMappingJoinConditions is built.
  */
 private class CubeDimensionMappingInfo
  {

    private String m_joinCondition;

    private String m_dimensionName;

    private String m_lhsExpression;

    private String m_rhsExpression;

    public CubeDimensionMappingInfo(String dimensionName, String joinCondition,
        String lhsExpression, String rhsExpression)
    {
      m_dimensionName = dimensionName;
      m_joinCondition = joinCondition;
      m_lhsExpression = lhsExpression;
      m_rhsExpression = rhsExpression;
    }

    public String getDimensionName()
    {
      return m_dimensionName;
    }

    public String getJoinCondition()
    {
      return m_joinCondition;
    }

    public String getLHSExpression()
    {
      return m_lhsExpression;
    }

    public String getRHSExpression()
    {
      return m_rhsExpression;
    }

  }

}
