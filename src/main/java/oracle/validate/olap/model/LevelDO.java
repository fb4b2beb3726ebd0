/*
 * Describes one level of a hierarchy: its name, its 1-based depth, the hierarchy it belongs to
 * and, when it comes from existing metadata, the MDM hierarchy level behind it. Its level map is
 * created lazily. The ancestor walk finds each parent as the level whose depth is one less in the
 * owning hierarchy's level list, collecting key and description columns along the way. Per-level
 * validation values are kept in its own ValidateReportDO under string identifiers.
 */
package oracle.validate.olap.model;

import java.util.ArrayList;
import java.util.Iterator;

import oracle.olapi.metadata.mapping.HierarchyLevelMap;
import oracle.olapi.metadata.mdm.MdmHierarchyLevel;

/**
 * Data Model Object for OLAP Hierarchy levels.
 */
public class LevelDO extends DataObject
{
  private DimensionDO   m_dimensionDO     = null;

  private HierarchyDO   m_hierarchyDO     = null;

  private MdmHierarchyLevel m_hierLevel   = null;

  private LevelMapDO    m_levelMapDO      = null;

  /**
   * Created with the level, so validation values can be set and read without any setup.
   */
  private ValidateReportDO m_validateReportDO = new ValidateReportDO();

  /**
   * Depths set by HierarchyDO start at 1 for the top level; an unset depth stays 0, which
   * getParentLevelDO treats as having no parent.
   */
  private int           m_depth;

  private String        m_modelName;

  private String        m_owningDimensionName;

  private String        m_owningHierarchyName;

  public LevelDO(MdmHierarchyLevel level, String objectName)
  {
    super(objectName);
    m_hierLevel = level;
  }

  /*
   * The hierarchy object has to be set separately.
   */
  public LevelDO(String objectName)
  {
    super(objectName);
  }

  public void setModelName(String modelName)
  {
    m_modelName = modelName;
  }

  public String getModelName()
  {
    return m_modelName;
  }

  /**
   * Leaves the MDM level null, so getLevelMapDO takes its no-level-map branch for this level.
   */
  public LevelDO(HierarchyDO hierarchyDO, String objectName)
  {
    super(objectName);
    m_hierarchyDO = hierarchyDO;
  }

  public void setHierarchyDO(HierarchyDO hierarchyDO)
  {
    m_hierarchyDO = hierarchyDO;
  }

  public HierarchyDO getHierarchyDO()
  {
    return m_hierarchyDO;
  }

  public LevelDO getParentLevelDO()
  {
    LevelDO parentLevelDO = null;
    // Needs the owning hierarchy set whenever depth is above 1; it returns the first level whose
    // depth is one less, for example depth 3 finds the level at depth 2, and depth 1 or less gives
    // null.
    if (getDepth() > 1)
    {
      int parentDepth = getDepth() - 1;
      Iterator iterator = m_hierarchyDO.getLevelDOs().iterator();
      while (iterator.hasNext())
      {
        LevelDO nextLevelDO = (LevelDO) iterator.next();
        if (nextLevelDO.getDepth() == parentDepth)
        {
          parentLevelDO = nextLevelDO;
          break;
        }
      }
    }
    return parentLevelDO;
  }

  /*
   * Note: This constructor *does* set the hierarchy Object in LevelDO.
   */
  public LevelDO(String objectName, HierarchyDO hierarchyDO)
  {
    super(objectName);
    m_hierarchyDO = hierarchyDO;
  }

  public MdmHierarchyLevel getHierarchyLevel()
  {
    return m_hierLevel;
  }

  public HierarchyLevelMap getHierarchyLevelMap()
  {
    LevelMapDO levelMapDO = getLevelMapDO();
    return levelMapDO.getHierarchyLevelMap();
  }

  public String getLevelMapExpressionString()
  {
    LevelMapDO levelMapDO = getLevelMapDO();
    return levelMapDO.getExpressionSyntax();
  }

  public LevelMapDO getLevelMapDO()
  {
    // Created on first use and then reused, so getHierarchyLevelMap and
    // getLevelMapExpressionString read the same LevelMapDO.
    if (m_levelMapDO == null)
    {
      if (m_hierLevel != null)
      {
        m_levelMapDO = new LevelMapDO(m_hierLevel);
      }
      else
      {
        // The level is not associated with an existing dimension. The level may
        // have just been created. There will be no level map.
        m_levelMapDO = new LevelMapDO(2);
      }
    }
    return m_levelMapDO;
  }

  public void setLevelMapDO(LevelMapDO levelMapDO)
  {
    m_levelMapDO = levelMapDO;
  }

  public void setDepth(int depth)
  {
    m_depth = depth;
  }

  public int getDepth()
  {
    return m_depth;
  }

  public ArrayList<String> getAncestorKeyAndDescriptionColumns()
  {
    String columnName;
    ArrayList<String> columnNames = new ArrayList<String>();
    LevelMapDO levelMapDO = getLevelMapDO();

    // First the long description column
    columnName = levelMapDO.getLongDescriptionColumnName();
    // The level's own key column is not collected, only its long description.
    columnNames.add(columnName);

    // For a level at depth 3 the result is its own description column, then key and description of
    // the depth 2 level, then key and description of the depth 1 level; the walk stops when no
    // parent is found.
    LevelDO currentLevelDO = this;
    LevelDO parentLevelDO = null;
    // Now walk up the hierarchy adding the key and long description columns
    while (true)
    {
      parentLevelDO = currentLevelDO.getParentLevelDO();
      if (parentLevelDO == null)
      {
        break;
      }
      currentLevelDO = parentLevelDO;
      levelMapDO = currentLevelDO.getLevelMapDO();
      columnName = levelMapDO.getColumnName();
      columnNames.add(columnName);
      columnName = levelMapDO.getLongDescriptionColumnName();
      columnNames.add(columnName);
    }
    return columnNames;
  }

  public void setValidateReport(String reportIdentifier, int newValue)
  {
    m_validateReportDO.setValueForValidateReport(reportIdentifier, newValue);
  }

  public int getValidateReport(String reportIdentifier)
  {
    return m_validateReportDO.getValueForValidateReport(reportIdentifier);
  }

  public void setDimensionDO(DimensionDO dimensionDO)
  {
    m_dimensionDO = dimensionDO;
  }

  public DimensionDO getDimensionDO()
  {
    return m_dimensionDO;
  }

  public void setOwningDimensionName(String dimensionName)
  {
    m_owningDimensionName = dimensionName;
  }

  public String getOwningDimensionName()
  {
    return m_owningDimensionName;
  }

  public void setOwningHierarchyName(String hierarchyName)
  {
    m_owningHierarchyName = hierarchyName;
  }

  public String getOwningHierarchyName()
  {
    return m_owningHierarchyName;
  }

}
