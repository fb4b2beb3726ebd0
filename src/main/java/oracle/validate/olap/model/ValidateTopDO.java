/*
 * Acts as the shared root of the in-memory model: one lazily created instance holds the ordered
 * list of validation models, the database object, the names of analytic workspaces, and a few
 * session flags. Models are looked up, deleted and replaced by name without regard to case, and
 * the first match in list order wins. Replacing a model carries the old per-level report values
 * over to the new model's matching levels. Copying a model rebuilds its dimension, hierarchy and
 * level tree with fresh objects, then appends the copy to the same list.
 */
package oracle.validate.olap.model;

import java.util.ArrayList;

/**
 * 
 * This class represents a top level facade for all DO objects
 * 
 */

public class ValidateTopDO
{
  /**
   * Created on the first getInstance call and reused afterwards; the public constructor still
   * builds separate, unshared instances.
   */
  private static ValidateTopDO   m_instance;

  /**
   * Kept in insertion order, and nothing stops two entries from sharing a name, so lookups see
   * only the first one.
   */
  private ArrayList<ValidateModelDO>      m_validateModelList;

  private DatabaseDO             m_databaseDO;

  /**
   * Compared case-insensitively by isModelAnAW; starts as an empty list.
   */
  private ArrayList<String>      m_awNames;

  private boolean                m_pendingSQLUpdates;

  private int                    m_currentFilter;

  private boolean                m_isAlreadyLaunched;

  public static ValidateTopDO getInstance()
  {
    if (m_instance==null)
    {
      m_instance = new ValidateTopDO();
    }
    return m_instance;
  }

  /**
   * Appends without checking the name, so a name already present becomes shadowed by the earlier
   * entry for every lookup.
   */
  public void addNewValidateModel(ValidateModelDO validateModelDO)
  {
    m_validateModelList.add(validateModelDO);
  }
  
  /**
   * Gets the model DO for a given model name
   * 
   * @param validateModelName
   * @return the matching model, or null if none matches
   */
  public ValidateModelDO getValidateModelDO(String validateModelName)
  {
    ValidateModelDO validateModelDO = null;

    // Returns on the first name equal ignoring case, e.g. "Sales" matches a model named "SALES".
    for (ValidateModelDO nextValidateDO: m_validateModelList)
    {
      if (nextValidateDO.getName().equalsIgnoreCase(validateModelName))
      {
        validateModelDO = nextValidateDO;
        break;
      }
    }
    return validateModelDO;
  }
  
  public boolean isValidateModelPresent(String validateModelName)
  {
    boolean ret = false;

    for (ValidateModelDO nextValidateDO: m_validateModelList)
    {
      if (nextValidateDO.getName().equalsIgnoreCase(validateModelName))
      {
        ret = true;
        break;
      }
    }
    return ret;
  }
  
  public ValidateModelDO getFirstValidateModelDO()
  {
    ValidateModelDO validateModelDO = null;
    
    // The loop exits after the first element, so this returns index 0, or null when the list is
    // empty.
    for (ValidateModelDO nextValidateDO: m_validateModelList)
    {
      validateModelDO = nextValidateDO;
      break;
    }
    
    return validateModelDO;
  }
  
  public ArrayList<String> getModelNames()
  {
    // A fresh list in model order, so callers can change it without touching the stored models.
    ArrayList<String> modelNames = new ArrayList<String>();
    for (ValidateModelDO nextModel: m_validateModelList)
    {
      modelNames.add(nextModel.getName());
    }
    return modelNames;
  }
  
  public ArrayList<ValidateModelDO> getModels()
  {
    // Returns the live list itself, so any add or remove by a caller changes this object's models.
    return m_validateModelList;
  }

  
  /**
   * Deletes the ValidateModelDO In the array list, which has the Given model name
   * 
   * @param modelName
   */
  
  public void deleteModelDO(String modelName)
  {
    int position = 0;
    boolean foundFlag = false;
    // Because the break comes before the increment, position ends up as the index of the first
    // match.
    for (ValidateModelDO nextValidateModelDO: m_validateModelList)
    {
      if (nextValidateModelDO.getName().equalsIgnoreCase(modelName))
      {
        foundFlag = true;
        break;
      }
      position++;
    }
    if (foundFlag)
    {
      // Uses the index overload of remove, dropping only the first matching model; with no match
      // nothing changes.
      m_validateModelList.remove(position);
    }
  }
   
/**
* Replaces OLD ValidateModelDO with the Present modified ValidateModelDO
* in the arraylist 
 * @param validateModelDO
 */
  public void replaceValidateModelDO(
      ValidateModelDO validateModelDO)
  {
    // The incoming model is matched to an existing one by its own name, ignoring case.
    String modelName = validateModelDO.getName();
    int position = 0;
    boolean foundFlag = false;
    for (ValidateModelDO nextValidateModelDO: m_validateModelList)
    {
      if (nextValidateModelDO.getName().equalsIgnoreCase(modelName))
      {
        foundFlag = true;
        break;
      }
      position++;
    }

    // With no match the new model is not added at all, so the list stays unchanged.
    if (foundFlag)
    {
      // Put the new model in place of the old one
      ValidateModelDO oldModelDO = m_validateModelList.get(position);
      // Removing and then inserting at the same index keeps the model's place in the list order.
      m_validateModelList.remove(position);
      m_validateModelList.add(position, validateModelDO);
      // Copy the Old validation for the levels
      for (DimensionDO nextDimensionDO : oldModelDO.getDimensionDOs())
      {
        // Get Hierarchies
        for (HierarchyDO nextHierarchyDO : nextDimensionDO.getHierarchyDOs())
        {
          // Get Levels
          for (LevelDO nextLevelDO : nextHierarchyDO.getLevelDOs())
          {
            // Levels are paired by dimension, hierarchy and level names; levels that exist only in
            // the old model give null and are skipped.
            LevelDO currentModelLevelDO = 
              validateModelDO.getLevelDOFromDimHierLevel(nextDimensionDO.getName(),
                                                         nextHierarchyDO.getName(),
                                                         nextLevelDO.getName());
            if(currentModelLevelDO!=null){
              // All nine report values are copied, e.g. an old MEMBER_COUNT of 42 becomes the new
              // level's 42, and a -1 that was never computed carries over as -1.
              currentModelLevelDO.setValidateReport(ValidateReportDO.DESCRIPTIONS_WITH_MULTIPLE_MEMBER_REPORT, 
                                                    nextLevelDO.getValidateReport(ValidateReportDO.DESCRIPTIONS_WITH_MULTIPLE_MEMBER_REPORT));    
              currentModelLevelDO.setValidateReport(ValidateReportDO.DESCRIPTIONS_WITH_PARENTS_WITH_MULTIPLE_DESCRIPTION_REPORT, 
                                                    nextLevelDO.getValidateReport(ValidateReportDO.DESCRIPTIONS_WITH_PARENTS_WITH_MULTIPLE_DESCRIPTION_REPORT));  
              currentModelLevelDO.setValidateReport(ValidateReportDO.DISTINCT_DESCRIPTION_REPORT, 
                                                    nextLevelDO.getValidateReport(ValidateReportDO.DISTINCT_DESCRIPTION_REPORT)); 
              currentModelLevelDO.setValidateReport(ValidateReportDO.MEMBER_COUNT, 
                                                    nextLevelDO.getValidateReport(ValidateReportDO.MEMBER_COUNT));
              currentModelLevelDO.setValidateReport(ValidateReportDO.MEMBERS_MULTIPLE_DESCRIPTION_REPORT, 
                                                    nextLevelDO.getValidateReport(ValidateReportDO.MEMBERS_MULTIPLE_DESCRIPTION_REPORT));
              currentModelLevelDO.setValidateReport(ValidateReportDO.MEMBERS_WITH_MULTIPLE_PARENTS_REPORT, 
                                                    nextLevelDO.getValidateReport(ValidateReportDO.MEMBERS_WITH_MULTIPLE_PARENTS_REPORT));
              currentModelLevelDO.setValidateReport(ValidateReportDO.NULL_DESCRIPTION_REPORT, 
                                                    nextLevelDO.getValidateReport(ValidateReportDO.NULL_DESCRIPTION_REPORT));
              currentModelLevelDO.setValidateReport(ValidateReportDO.NULL_MEMBER_REPORT, 
                                                    nextLevelDO.getValidateReport(ValidateReportDO.NULL_MEMBER_REPORT));
              currentModelLevelDO.setValidateReport(ValidateReportDO.NONUNIQUE_MEMBERS_ACROSS_LEVEL_REPORT, 
                                                    nextLevelDO.getValidateReport(ValidateReportDO.NONUNIQUE_MEMBERS_ACROSS_LEVEL_REPORT));
            } 
          }
        }
      }
    }
  }
  
  /**
   * Builds a copy of the named model's structure and column mappings under a new name and appends
   * it to the list. Its last-validated text is "Never", and report values are not copied.
   * originalModelName must name a present model because the lookup result is dereferenced, and the
   * new name is not checked for clashes.
   */
  public ValidateModelDO copyValidateDO(String originalModelName, String copyModelName)
  {
    ValidateModelDO validateModelDO = new ValidateModelDO();
    validateModelDO.setName(copyModelName);
    validateModelDO.setLastTimeValidated("Never");
    
    ValidateModelDO currentValidateDO= getValidateModelDO(originalModelName);
    
    ArrayList<DimensionDO> curDims = currentValidateDO.getDimensionDOs();
    for(DimensionDO curDimDO : curDims){
      // Each dimension, hierarchy and level is newly constructed from its name, so the copy shares
      // no tree nodes with the original.
      DimensionDO newDimDO = new DimensionDO(curDimDO.getName());
      validateModelDO.addDimensionDO(newDimDO);
      newDimDO.setDimensionType(curDimDO.getDimensionType());
  
      ArrayList<HierarchyDO> curHiers = curDimDO.getHierarchyDOs();
      for(HierarchyDO curHierDO : curHiers){
        HierarchyDO newHierDO = new HierarchyDO(curHierDO.getName());
        newDimDO.addHierarchyDO(newHierDO);
  
        ArrayList<LevelDO> curLevels = curHierDO.getLevelDOs();
        for(LevelDO curLevel : curLevels){
          // Each level gets back-references to its new hierarchy and dimension plus their names
          // and the copy's model name, so it points into the copy rather than the original.
          LevelDO newLevelDO = new LevelDO(curLevel.getName());
          newLevelDO.setDepth(curLevel.getDepth());
          newHierDO.addLevelDO(newLevelDO);
          newLevelDO.setHierarchyDO(newHierDO); 
          newLevelDO.setDimensionDO(newDimDO);
          newLevelDO.setOwningHierarchyName(newHierDO.getName());
          newLevelDO.setOwningDimensionName(newDimDO.getName());
          newLevelDO.setModelName(copyModelName);
  
          LevelMapDO curLevelMapDO = curLevel.getLevelMapDO();
          // A new mapping object is filled field by field from the original level's mapping, so
          // later edits to one model's mappings do not reach the other.
          LevelMapDO newLevelMapDO = new LevelMapDO(2);
          newLevelDO.setLevelMapDO(newLevelMapDO);
          newLevelMapDO.setTableOwner(curLevelMapDO.getOwner());
          newLevelMapDO.setTableName(curLevelMapDO.getTableName());
          newLevelMapDO.setColumnName(curLevelMapDO.getColumnName());
          newLevelMapDO.setColumnDataType(curLevelMapDO.getColumnDataType());
          newLevelMapDO.setColumnDataTypeLength(curLevelMapDO.getColumnDataTypeLength());
          newLevelMapDO.setLongDescColumnName(curLevelMapDO.getLongDescriptionColumnName());
          newLevelMapDO.setDescColumnDataTypeLength(curLevelMapDO.getDescColumnDataTypeLength());
          newLevelMapDO.setLongDescDataType(curLevelMapDO.getLongDescDataType());
          newLevelMapDO.setParentColumnName(curLevelMapDO.getParentColumnName());
          newLevelMapDO.setEndDateColumnName(curLevelMapDO.getEndDateColumnName()); 
          newLevelMapDO.setTimeSpanColumnName(curLevelMapDO.getTimeSpanColumnName());
        }
      }
    } 
    // The copy is added only after its whole tree is built, so lookups never see a partly built
    // model.
    addNewValidateModel(validateModelDO);
    return validateModelDO;
  }

  public void cleanUp()
  {
    // Only the model list and the launched flag are reset; the database object, workspace names,
    // filter and pending-update flag keep their values.
    m_validateModelList.clear();
    m_isAlreadyLaunched = false;
  }

  public void setDatabaseDO(DatabaseDO databaseDO)
  {
    m_databaseDO = databaseDO;
  }

  public DatabaseDO getDatabaseDO()
  {
    return m_databaseDO;
  }

  public void setAWNames(ArrayList<String> awNames)
  {
    m_awNames = awNames;
  }
  
  public ArrayList<String> getAWNames()
  {
    return m_awNames;
  }

  /**
   * True when modelName equals any stored workspace name ignoring case; false for an empty list.
   */
  public boolean isModelAnAW(String modelName)
  {
    boolean ret = false;
    for (String nextName : m_awNames)
    {
      if (nextName.equalsIgnoreCase(modelName))
      {
        ret = true;
        break;
      }
    }
    return ret;
  }
  
  public void setPendingSQLUpdates(boolean pendingSQLUpdates)
  {
    m_pendingSQLUpdates = pendingSQLUpdates;
  }
  
  public boolean getPendingSQLUpdates()
  {
    return m_pendingSQLUpdates;
  }
  
  public void setFilter(int newFilter)
  {
    m_currentFilter = newFilter;
  }
  
  public int getFilter()
  {
    return m_currentFilter;
  }

  public void setIsAlreadyLaunched(boolean launched)
  {
    m_isAlreadyLaunched = launched;
  }

  public boolean getIsAlreadyLaunched()
  {
    return m_isAlreadyLaunched;
  }
  
  /**
   * Sets the starting state: an empty model list, no database object, an empty workspace-name
   * list, no pending updates, filter 1, and not launched.
   */
  private void initFields()
  {
    m_validateModelList  = new ArrayList<ValidateModelDO>();
    m_databaseDO = null;
    m_awNames = new ArrayList<String>();
    m_pendingSQLUpdates = false;
    m_currentFilter = 1;
    m_isAlreadyLaunched = false;
  }

  /**
   * Each direct call builds a new, independent object with the defaults from initFields.
   */
  public ValidateTopDO()
  {
    initFields();
  }
}
