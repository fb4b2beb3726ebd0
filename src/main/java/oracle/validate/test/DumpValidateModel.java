/*
 * Writes the model's layout to the application log, one block of lines for each level. It walks
 * dimensions, then their hierarchies, then their levels, and prints the owner, table and column
 * mapping for each level.
 */
package oracle.validate.test;

import java.util.ArrayList;

import oracle.validate.app.AppLog;
import oracle.validate.olap.model.DimensionDO;
import oracle.validate.olap.model.HierarchyDO;
import oracle.validate.olap.model.LevelDO;
import oracle.validate.olap.model.LevelMapDO;
import oracle.validate.olap.model.ValidateModelDO;

public class DumpValidateModel {

  /**
   * Holds the model passed to the constructor; every dump reads it again, so later changes to it
   * show up in the next dump.
   */
  private ValidateModelDO m_validateModelDO;
  
  // Constructor
  public DumpValidateModel(ValidateModelDO validateModelDO) {
    m_validateModelDO = validateModelDO; 
  }

  // This method will dump the model details out to the log.
  public void dumpValidateModel() {

    // One shared log instance receives every line, so all the levels land in a single log.
    AppLog appLog = AppLog.getInstance();

    ArrayList<DimensionDO> dimList = m_validateModelDO.getDimensionDOs();

    // The log order follows the list order: every level of one hierarchy is written before the
    // next hierarchy starts.
    for (DimensionDO dimDO : dimList) {

      ArrayList<HierarchyDO> hierList = dimDO.getHierarchyDOs();

      for (HierarchyDO hierDO : hierList) {

        ArrayList<LevelDO> levelList = hierDO.getLevelDOs();

        for (LevelDO levelDO :  levelList) {

          // Dump out the Level Map
          LevelMapDO levelMapDO = levelDO.getLevelMapDO();

          appLog.write("Dimension " + dimDO.getName() + " Hierarchy " + hierDO.getName() + " Level " + levelDO.getName());
          // Both mapping lines use the same owner.table qualifier and differ only in the column
          // shown.
          appLog.write("  Table Mapping Member column: " + levelMapDO.getOwner() + "." + levelMapDO.getTableName() + "." +  levelMapDO.getColumnName());
          appLog.write("  Table Mapping Desc Column: " + levelMapDO.getOwner() + "." + levelMapDO.getTableName() + "." +  levelMapDO.getLongDescriptionColumnName());

        }

      }

    }
    
    // Flushed once, after all levels have been written, rather than after each line.
    appLog.flush();
    
  }
  
}
