/*
 * Wraps an OLAP primary dimension together with its name and a "TIME" or "STANDARD" type, and
 * lazily turns its hierarchies and attributes into HierarchyDO and AttributeDO lists. When no
 * dimension object exists, the lists start empty and are filled by hand through the add and set
 * methods. deleteLevel edits one hierarchy's level list and renumbers the depths of the levels
 * after the removed one.
 */
package oracle.validate.olap.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.olapi.metadata.mdm.MdmAttribute;
import oracle.olapi.metadata.mdm.MdmHierarchy;
import oracle.olapi.metadata.mdm.MdmPrimaryDimension;
import oracle.olapi.metadata.mdm.MdmTimeDimension;

/**
 * Data Model Object (DO) for OLAP Dimensions.
 */
public class DimensionDO extends DataObject
{
  private MdmPrimaryDimension m_dim;

  private ArrayList<HierarchyDO> m_hierarchyDOs;

  private ArrayList<AttributeDO> m_attributeDOs;

  /**
   * "TIME" or "STANDARD" when built from a dimension; null after the name-only constructor until
   * setDimensionType is called.
   */
  private String m_dimensionType;

  public DimensionDO(MdmPrimaryDimension dim, String dimName)
  {
    super(dimName);

    m_hierarchyDOs = null;
    m_attributeDOs = null;
    if (dim instanceof MdmTimeDimension)
    {
      m_dimensionType = "TIME";
    }
    else
    {
      // Note: Only time and standard dimensions are supported
      m_dimensionType = "STANDARD";
    }
    m_dim = dim;
  }

  public DimensionDO(String dimName)
  {
    super(dimName);
    m_hierarchyDOs = null;
    m_attributeDOs = null;
  }

  public MdmPrimaryDimension getDimension()
  {
    return m_dim;
  }

  public ArrayList<HierarchyDO> getHierarchyDOs()
  {
    // Built once: entries in the dimension's list that are not MdmHierarchy instances are skipped,
    // and each wrapper takes the hierarchy's own name.
    if (m_hierarchyDOs == null)
    {
      m_hierarchyDOs = new ArrayList<HierarchyDO>();
      if (m_dim != null)
      {
        List hierList = m_dim.getHierarchies();
        Iterator iter = hierList.iterator();
        while (iter.hasNext())
        {
          Object mdmObject = iter.next();
          if (mdmObject instanceof MdmHierarchy)
          {
            MdmHierarchy mdmHier = (MdmHierarchy) mdmObject;
            m_hierarchyDOs.add(new HierarchyDO(mdmHier, mdmHier.getName()));
          }
        }
      }
    }
    return m_hierarchyDOs;
  }

  public ArrayList<AttributeDO> getAttributeDOs()
  {
    if (m_attributeDOs == null)
    {
      // Same one-time build for attributes; entries that are not MdmAttribute instances are
      // skipped.
      m_attributeDOs = new ArrayList<AttributeDO>();
      if (m_dim != null)
      {
        List attributeList = m_dim.getAttributes();
        Iterator iter = attributeList.iterator();
        while (iter.hasNext())
        {
          Object mdmObject = iter.next();
          if (mdmObject instanceof MdmAttribute)
          {
            MdmAttribute mdmAttr = (MdmAttribute) mdmObject;
            m_attributeDOs.add(new AttributeDO(mdmAttr, mdmAttr.getName()));
          }
        }
      }
    }
    return m_attributeDOs;
  }

  /**
   * Returns null when there is no dimension, the dimension has no value description attribute, or
   * none of the wrapped attributes equals it; the search also forces the attribute list to be
   * built.
   */
  public AttributeDO getLongDescriptionAttributeDO()
  {
    AttributeDO longDescAttrDO = null;
    if (m_dim != null)
    {
      MdmAttribute longDescAttr = m_dim.getValueDescriptionAttribute();
      if (longDescAttr != null)
      {
        ArrayList<AttributeDO> attrDOs = getAttributeDOs();
        Iterator iterator = attrDOs.iterator();
        while (iterator.hasNext())
        {
          AttributeDO attrDO = (AttributeDO) iterator.next();
          MdmAttribute attr = attrDO.getAttribute();
          if (longDescAttr.equals(attr))
          {
            longDescAttrDO = attrDO;
            break;
          }
        }
      }
    }
    return longDescAttrDO;
  }

  public void setHierarchyDOs(ArrayList<HierarchyDO> hierDOs)
  {
    m_hierarchyDOs = hierDOs;
  }

  /*
   * Checks if a hierarchy with the same name as hierarchyDO is already present.
   */
  public boolean isHierarchyAlreadyPresent(HierarchyDO hierarchyDO)
  {
    boolean ret = false;
    // Creating the empty list here means a later getHierarchyDOs returns this list instead of
    // loading from the dimension; with an empty list the answer is false.
    if (m_hierarchyDOs == null)
    {
      m_hierarchyDOs = new ArrayList<HierarchyDO>();
    }
    Iterator iterator = m_hierarchyDOs.iterator();
    while (iterator.hasNext())
    {
      HierarchyDO hierDO = (HierarchyDO) iterator.next();
      String hierName = hierDO.getName();
      // Names compare ignoring case, and wrappers with a null name never match.
      if (hierName != null && hierName.equalsIgnoreCase(hierarchyDO.getName()))
      {
        ret = true;
        break;
      }
    }
    return ret;
  }

  public void addHierarchyDO(HierarchyDO hierarchyDO)
  {
    if (m_hierarchyDOs == null)
    {
      m_hierarchyDOs = new ArrayList<HierarchyDO>();
    }
    m_hierarchyDOs.add(hierarchyDO);
  }

  public void deleteLevel(String hierarchyName, String levelName)
  {
    int levelPosition = 0;
    int levelCount = 0;
    boolean foundFlag = false;
    // The hierarchy list must already exist, through getHierarchyDOs, addHierarchyDO or
    // setHierarchyDOs, before this loop runs.
    for (HierarchyDO nextHierDO : m_hierarchyDOs)
    {
      if (nextHierDO.getName().equalsIgnoreCase(hierarchyName))
      {
        // Found the correct hierarchy;
        for (LevelDO nextLevelDO : nextHierDO.getLevelDOs())
        {
          if (nextLevelDO.getName().equalsIgnoreCase(levelName))
          {
            foundFlag = true;
            break;
          }
          levelPosition++;
        }
        // When no level matches, nothing is removed and no depth changes.
        if (foundFlag)
        {
          nextHierDO.getLevelDOs().remove(levelPosition);
          levelCount = nextHierDO.getLevelDOs().size();
          // fix the depth
          for (int i = levelPosition; i < levelCount; i++)
          {
            LevelDO levelDO = nextHierDO.getLevelDOs().get(i);
            levelDO.setDepth(levelDO.getDepth() - 1);
          }
        }
      }
    }

  }

  public void setDimensionType(String dimType)
  {
    m_dimensionType = dimType;
  }

  public String getDimensionType()
  {
    return m_dimensionType;
  }

}
