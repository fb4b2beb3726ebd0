package oracle.validate.olap.model;

import java.util.ArrayList;
import java.util.Iterator;

import oracle.olapi.metadata.mdm.MdmHierarchy;
import oracle.olapi.metadata.mdm.MdmHierarchyLevel;
import oracle.olapi.metadata.mdm.MdmLevelHierarchy;

/**
 * Data Model Object (DO) for OLAP hierarchies.
 */
public class HierarchyDO extends DataObject
{
  /**
   * Null for hierarchies created by name only; getLevelDOs then starts empty.
   */
  private MdmHierarchy     m_hierarchy = null;

  private ArrayList<LevelDO> m_levelDOs  = null;

  public HierarchyDO(MdmHierarchy hierarchy, String objectName)
  {
    super(objectName);
    m_hierarchy = hierarchy;
  }

  public HierarchyDO(String objectName)
  {
    super(objectName);
  }

  public ArrayList<LevelDO> getLevelDOs()
  {
    // Levels come only from level hierarchies, in metadata order, with depth counted from 1, so
    // the third level gets 3. Other hierarchy kinds give an empty list.
    if (m_levelDOs == null)
    {
      m_levelDOs = new ArrayList<LevelDO>();
      if (m_hierarchy != null)
      {
        if (m_hierarchy instanceof MdmLevelHierarchy)
        {
          MdmLevelHierarchy levelHierarchy = (MdmLevelHierarchy) m_hierarchy;
          Iterator iter = levelHierarchy.getHierarchyLevels().iterator();
          int levelDepth = 1;
          while (iter.hasNext())
          {

            MdmHierarchyLevel hierLevel = (MdmHierarchyLevel) iter.next();
            LevelDO levelDO = new LevelDO(hierLevel, hierLevel.getName());
            levelDO.setDepth(levelDepth);
            m_levelDOs.add(levelDO);
            levelDepth++;
          }
        }
      }
    }
    return m_levelDOs;
  }

  public MdmHierarchy getHierarchy()
  {
    return m_hierarchy;
  }

  public void setLevelDOs(ArrayList<LevelDO> levelDOs)
  {
    m_levelDOs = levelDOs;
  }

  /*
   * Checks if a level with the same name as levelDO is already present.
   */
  public boolean isLevelAlreadyPresent(LevelDO levelDO)
  {
    boolean ret = false;
    // Creates an empty list instead of loading from metadata. Call getLevelDOs first if metadata
    // levels should count.
    if (m_levelDOs == null)
    {
      m_levelDOs = new ArrayList<LevelDO>();
    }
    Iterator iterator = m_levelDOs.iterator();
    while (iterator.hasNext())
    {
      LevelDO lvlDO = (LevelDO) iterator.next();
      String levelName = lvlDO.getName();
      if (levelName != null && levelName.equalsIgnoreCase(levelDO.getName()))
      {
        ret = true;
        break;
      }
    }
    return ret;
  }

  /*
   * Checks if a level with the given name is already present.
   */
  public boolean isLevelAlreadyPresentByName(String levelName)
  {
    // Same empty-list rule as isLevelAlreadyPresent.
    boolean ret = false;
    if (m_levelDOs == null)
    {
      m_levelDOs = new ArrayList<LevelDO>();
    }
    Iterator iterator = m_levelDOs.iterator();
    while (iterator.hasNext())
    {
      LevelDO lvlDO = (LevelDO) iterator.next();
      String lvlName = lvlDO.getName();
      if (lvlName != null && lvlName.equalsIgnoreCase(levelName))
      {
        ret = true;
        break;
      }
    }
    return ret;
  }

  public void addLevelDO(LevelDO levelDO)
  {
    if (m_levelDOs == null)
    {
      m_levelDOs = new ArrayList<LevelDO>();
    }
    m_levelDOs.add(levelDO);
  }

  /**
   * Tests if the Level is a leaf in the hierarchy.
   * 
   * @param levelToCheck LevelDO to test
   * @return boolean contains the answer.
   */
  public boolean isLevelALeaf(LevelDO levelToCheck)
  {
    boolean ret = false;
    // Requires the level list to exist. A leaf is the last level in list order, matched by name; a
    // level that is not found gives false.
    int levelCount = m_levelDOs.size();
    int count = 0;
    Iterator iterator = m_levelDOs.iterator();
    while (iterator.hasNext())
    {
      LevelDO levelDO = (LevelDO) iterator.next();
      if (!levelDO.getName().equalsIgnoreCase(levelToCheck.getName()))
      {
        count++;
      }
      else
      {
        // With three levels, only a match at index 2 is the leaf.
        if (count == levelCount - 1)
        {
          ret = true;
        }
        else
        {
          ret = false;
        }
        break;
      }
    }
    return ret;
  }

  /**
   * Inserts the 'newLevel' as a child of the 'parentLevel' in the hierarchy.
   * 
   * @param parentLevel LevelDO which is parent of newly added level
   * @param newLevel LevelDO being added.
   */
  public void insertLevelIntoHierarchy(LevelDO parentLevel, LevelDO newLevel)
  {
    boolean foundParentLevel = false;
    int depth = 0;
    boolean processedChildLevel = false;
    // When the parent is not last, the list is rebuilt with newLevel right after the parent. Every
    // later level is renumbered by list position. Under depth 1 in levels 1, 2, 3, the new level
    // gets 2 and the old ones become 3 and 4. If no level matches the parent's name, newLevel is
    // not added.
    ArrayList<LevelDO> newLevels = new ArrayList<LevelDO>();
    // Test if the parent level is not a leaf.
    if (!isLevelALeaf(parentLevel))
    {
      // Need to walk the list of levels and insert the new level.
      Iterator iterator = m_levelDOs.iterator();
      while (iterator.hasNext())
      {
        LevelDO levelDO = (LevelDO) iterator.next();
        depth++;
        newLevels.add(levelDO);
        if (levelDO.getName().equalsIgnoreCase(parentLevel.getName()))
        {
          // Found the parent; all following levels get their depth adjusted.
          foundParentLevel = true;
          // Insert the level.
          depth++;
          newLevel.setDepth(depth);
          newLevels.add(newLevel);
          processedChildLevel = true;
        }
        else
        {
          if (foundParentLevel)
          {
            // Update depth for rest of the list
            levelDO.setDepth(depth);
          }
        }
      }
      m_levelDOs = newLevels;
    }
    else
    {
      // Simply append this level. The existing levels already have their
      // depths correct.
      newLevel.setDepth(parentLevel.getDepth() + 1);
      // Only a leaf parent takes this path. Depth comes from the parent's stored depth, not from
      // list position.
      m_levelDOs.add(newLevel);
    }
  }
}
