/*
 * Builds Oracle SQL text for data-quality work on dimension levels: count queries that measure a
 * problem, drill-down queries that list the offending rows, and UPDATE or MERGE statements that
 * repair them. Each public method reads owner, table, key, description, parent column and datatype
 * from the level's LevelMapDO, and often from the parent level's LevelMapDO, then concatenates
 * them into one statement and returns it without running it. Many methods choose between a
 * single-table form and a snowflake form by comparing the child and parent table names
 * case-insensitively. Caller-supplied literal values go through escapeQuotes before they are put
 * inside quotes. Some methods return null when they have no statement for the mapping.
 */
package oracle.validate.query;

import java.util.ArrayList;
import java.util.Iterator;

import oracle.validate.olap.model.LevelDO;
import oracle.validate.olap.model.LevelMapDO;

/**
 * The SQL used by the DQ query processing are consolidated in this class.
 * 
 */
public class ValidateQuerySQL
{  
  /**
   * Get the SQL for counting the distinct members in a column. 
   * @param levelDO
   * @return
   */
  public String getSQLForCountMembers(LevelDO levelDO)
  {
    String sql = null;
    // Every builder starts here. The level's mapping supplies owner, table and column names, and
    // they are pasted into the SQL exactly as stored, with no quoting or case change.
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String memberKeyColumn = levelMapDO.getColumnName();   
    
    // COUNT(DISTINCT) skips NULL keys. Keys A, A, B, NULL give 2, so NULL members are counted
    // separately by getSQLForCountNullMembers.
    sql = "SELECT COUNT(DISTINCT " + memberKeyColumn + ") FROM " +
          owner + "." + tableName;
    
    return sql;
  }
  
  /**
   * Get the SQL for counting the distinct descriptions in a column. 
   * @param levelDO
   * @return
   */
  public String getSQLForCountDescriptions(LevelDO levelDO)
  {
    String sql = null;
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    // The long description column is counted the same way as the key, and NULL descriptions are
    // likewise left out of the distinct count.
    String descColumn = levelMapDO.getLongDescriptionColumnName();  
    
    sql = "SELECT COUNT(DISTINCT " + descColumn + ") FROM " +
          owner + "." + tableName;
    
    return sql;
  }
  
  /**
   * Get the SQL for counting the non-unique members in a level (in a dimension
   * like product, time) etc.
   * @return
   */  
  public String getSQLForCountNonUniqueMembers(LevelDO levelDO)
  {
    // Counts distinct keys of this level that also occur as a key in any other level of the same
    // hierarchy. Returns null instead of SQL when the hierarchy has fewer than two levels.
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String memberKeyColumn = levelMapDO.getColumnName(); 
    String dataType = levelMapDO.getColumnDataType();
    // The hierarchy's level list is scanned below. The entry that is this same LevelDO object is
    // skipped by identity, not by name.
    ArrayList<LevelDO> levels = levelDO.getHierarchyDO().getLevelDOs();
    
    //If there is no more than one level, then duplicates are not possible
    //across levels. So return null and do not execute a query.
    if(levels.size() < 2)
    {
      return null;
    }
    else
    {      
      LevelDO hierLevelDO;
      String hierLevelKeyColumn;
      String levelTableName;
      boolean firstFlag = true;
      
      // Final shape: SELECT COUNT(*) FROM (SELECT DISTINCT key FROM t WHERE key IN (sub1 UNION
      // sub2 ...)). For levels Year, Quarter and Month, checking Month, the IN list is Year keys
      // UNION Quarter keys.
      StringBuffer sqlBuffer = new StringBuffer("SELECT COUNT(*) FROM \r\n");
      sqlBuffer.append("( SELECT DISTINCT " + memberKeyColumn + "\r\n");
      sqlBuffer.append(" FROM " + owner  + "." + tableName + "\r\n");
      // The prefix tests treat VARCHAR, VARCHAR2, NVARCHAR2, CHAR and CHAR-prefixed names as text.
      // Any other type, NUMBER for example, is compared through TO_CHAR so it can match keys of
      // other levels stored as text. The wrap happens after the SELECT DISTINCT line was written,
      // so it changes only the WHERE side.
      if(!dataType.startsWith("VARCHAR") &&  !dataType.startsWith("NVARCHAR") &&  !dataType.startsWith("CHAR"))
      {
        memberKeyColumn = wrapToChar(memberKeyColumn);
      }
      sqlBuffer.append(" WHERE " + memberKeyColumn + " IN (" + "\r\n");
      
      for(Iterator iter = levels.iterator(); iter.hasNext();)
      {
        hierLevelDO = (LevelDO)iter.next();

        //Skip the same level in which duplicates are checked
        if(hierLevelDO == levelDO)
        {
          continue;
        }

        // From here on, levelMapDO points at the other level's mapping. owner is not re-read, so
        // every subquery table is qualified with the checked level's owner.
        levelMapDO = hierLevelDO.getLevelMapDO();
        hierLevelKeyColumn = levelMapDO.getColumnName();
        levelTableName = levelMapDO.getTableName();

        // dataType is re-read for each level, so the TO_CHAR decision is made per level from that
        // level's own key type.
        dataType = levelMapDO.getColumnDataType();
        if(!dataType.startsWith("VARCHAR") &&  !dataType.startsWith("NVARCHAR") &&  !dataType.startsWith("CHAR"))
        {
          hierLevelKeyColumn = wrapToChar(hierLevelKeyColumn);
        }

        // firstFlag puts UNION only between subqueries, never before the first one. UNION also
        // removes keys repeated across several other levels.
        if(firstFlag == false)
        {
          //Query for the other levels
          sqlBuffer.append("  UNION \r\n");
        }

        // Each subquery reads the other level's key column from that level's own table, which may
        // differ from the checked level's table.
        sqlBuffer.append("    SELECT DISTINCT " + hierLevelKeyColumn + 
                         " FROM " +  "\r\n");
        sqlBuffer.append("    " + owner  + "." + levelTableName + "\r\n");

        firstFlag = false;

      }
    
      // Closes the IN list and the derived table together. With at least two levels and only the
      // checked level skipped, at least one subquery sits inside.
      sqlBuffer.append("))");
      
      return sqlBuffer.toString();
    }
  }
  
  /**
   * Wrap a column to a TO_CHAR() function.
   * @param inputStr
   * @return
   */
  private String wrapToChar(String inputStr)
  {
    // A purely textual wrap. Given a column name such as MONTH_ID it returns TO_CHAR(MONTH_ID),
    // and it does not check whether the text is already wrapped.
    return "TO_CHAR(" + inputStr + ")";
  }
  
  /**
   * Doubles the single quotes in a value that is placed inside a SQL
   * string literal.
   * @param value
   * @return
   */
  private String escapeQuotes(String value)
  {
    // Turns each single quote into two, so O'Neil becomes O''Neil and stays one literal inside
    // '...'. Null is passed through unchanged so toLiteral can turn it into the SQL keyword.
    if(value == null)
    {
      return null;
    }
    return value.replace("'", "''");
  }
  
  /**
   * Places an already escaped value inside a SQL string literal so that
   * the database converts it to the column datatype. A null value stays
   * a NULL.
   * @param value
   * @return
   */
  private String toLiteral(String value)
  {
    // Expects a value already run through escapeQuotes. The value 42 becomes '42', which Oracle
    // converts implicitly when compared with a NUMBER column. A null input becomes the bare
    // keyword null.
    if(value == null)
    {
      return "null";
    }
    return "'" + value + "'";
  }
  
  /**
   * Get the SQL for counting the NULL members in a column. 
   * @return
   */  
  public String getSQLForCountNullMembers(LevelDO levelDO)
  {
    String sql = null;
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String memberKeyColumn = levelMapDO.getColumnName();   
    
    // COUNT(*) counts rows, not distinct members, so three rows with a NULL key give 3.
    sql = "SELECT COUNT(*) FROM " +
          owner + "." + tableName + " WHERE " +
          memberKeyColumn + " IS NULL";
    
    return sql;
  }

  /**
   * Get the SQL for counting the NULL descriptions in a column. 
   * @return
   */  
  public String getSQLForCountNullDescriptions(LevelDO levelDO)
  {
    String sql = null;
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String memberColumn = levelMapDO.getColumnName();
    String memberDescColumn = levelMapDO.getLongDescriptionColumnName();
    
    // Counts distinct (key, description) pairs where the key is present and the description is
    // NULL. Because the description is always NULL here, the result equals the number of distinct
    // keys that have at least one NULL-description row. Key 5 with two such rows counts once.
    sql = "SELECT COUNT(*) FROM \r\n" + 
          "  (SELECT DISTINCT " + memberColumn + ", " +
          memberDescColumn + "\r\n" +
          "   FROM " + owner + "."+ tableName + "\r\n" +
          "   WHERE " + memberColumn + " IS NOT NULL " +
          "\r\n" +
          "   AND " + memberDescColumn + " IS NULL)";
    
    return sql;
  }
  
  /**
   * Get the SQL for counting the members that have more than one distinct
   * description in a column. 
   * @return
   */  
  public String getSQLForCountMembersWithMultipleDescriptions(LevelDO levelDO)
  {
    String sql = null;
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String keyColumn = levelMapDO.getColumnName();
    String descColumn = levelMapDO.getLongDescriptionColumnName();
       
    
    // The inner DISTINCT builds unique (key, description) pairs for non-NULL keys, and the aliases
    // KeyColumn and DescColumn let the outer query group without knowing the real names. Keys with
    // more than one pair are counted. Rows (7,Red), (7,Red), (7,Crimson) give two pairs, so key 7
    // counts. A NULL description forms its own pair.
    sql = "SELECT COUNT (*) FROM \r\n" +    
          "(SELECT KeyColumn, COUNT (*) \r\n" +
          " FROM  \r\n" +
          "  (SELECT DISTINCT " + keyColumn + " AS KeyColumn, " +
          descColumn + " AS DescColumn" + "\r\n" +
          "   FROM " + owner + "."+ tableName  + "\r\n" +
          "   WHERE " + keyColumn + " IS NOT NULL) " + "\r\n" +
          " GROUP BY KeyColumn " + "\r\n" +
          " HAVING COUNT (*) > 1)";
  
    return sql;
  }
  
  /**
   * Get the SQL for counting the descriptions that are assigned to more than
   * one distinct member in a column. 
   * @return
   */  
  public String getSQLForCountDescriptionsAssignedToMultipleMembers(LevelDO levelDO)
  {
    String sql = null;
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String keyColumn = levelMapDO.getColumnName();
    String descColumn = levelMapDO.getLongDescriptionColumnName();
    
    // Mirror of the previous query with the roles swapped. Descriptions with more than one
    // distinct key are counted, where only NULL descriptions are filtered out. Apple on keys 1 and
    // 2 counts once, and a NULL key forms its own pair.
    sql = "SELECT COUNT (*) FROM \r\n" +    
          "(SELECT DescColumn, COUNT(*) \r\n" +
          " FROM  \r\n" +
          "  (SELECT DISTINCT " + descColumn + " AS DescColumn, " +
          keyColumn + " AS KeyColumn" + "\r\n" +          
          "   FROM " + owner + "."+ tableName + "\r\n" +
          "   WHERE " + descColumn + " IS NOT NULL) " + "\r\n" +                   
          " GROUP BY DescColumn " + "\r\n" +          
          " HAVING COUNT (*) > 1)";
       
    return sql;
  }
  
  
  /**
   * Returns the SQL to count the number of members that have multiple 
   * parents.
   * @return
   */
  public String getSQLForCountMembersWithMultipleParents(LevelDO levelDO)
  {
    // Counts members that map to more than one distinct parent key. Dereferences the parent level
    // without a null check, so the level must have a parent.
    String sql = null;
    boolean isSnowFlakeMapping = false;
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String keyColumn = levelMapDO.getColumnName();
    String parentColumnInChildTable = levelMapDO.getParentColumnName();
    LevelDO parentLevelDO = null;
    
    parentLevelDO = levelDO.getParentLevelDO();
    
    LevelMapDO parentLevelMapDO = parentLevelDO.getLevelMapDO();
    String parentTableName = parentLevelMapDO.getTableName();
    String parentKeyColumn = parentLevelMapDO.getColumnName();
    
    //If both are the same table, then we have 1 table mapping. Else we have
    //a snowflake mapping
    if(tableName.equalsIgnoreCase(parentTableName))
    {
      isSnowFlakeMapping = false;
    }
    else
    {
      isSnowFlakeMapping = true;
    }
    
    if(!isSnowFlakeMapping)
    {
      // In the single-table form the parent key column sits in the same row as the child key.
      // Distinct (key, parentKey) pairs are grouped by key, and keys with more than one pair are
      // counted. Oracle accepts HAVING written before GROUP BY, as is done here.
      sql = "SELECT COUNT(*) \r\n" +
      "FROM \r\n" +
      "  (SELECT " + keyColumn + ", " + "\r\n" +        
        "    COUNT(*) " + "\r\n" +
        "  FROM " + "\r\n" +
        "    (SELECT DISTINCT " + keyColumn + ", " + parentKeyColumn + "\r\n" +
        "     FROM " + owner + "."+ tableName + "\r\n" +
        "     WHERE " + keyColumn + " IS NOT NULL " + "\r\n" +        
        "     GROUP BY " + keyColumn + ", " + 
        parentKeyColumn + ") " + "\r\n" +
        "  HAVING COUNT(*) > 1 " + "\r\n" +
        "  GROUP BY " + keyColumn + "\r\n" +
        "  )";
    }
    else //Snowflake mapping
    {
      // In the snowflake form the child table T1 is joined to the parent table T2 on the child's
      // parent column equal to the parent key. Distinct (T1.key, T2.parentKey) pairs come from the
      // joined rows only, so child rows whose parent value has no match in T2 are not seen.
      sql = "SELECT COUNT(*) \r\n" +
      "FROM \r\n" +
      "  (SELECT Q1." + keyColumn + ", " + "\r\n" +        
        "    COUNT(*) " + "\r\n" +
        "  FROM " + "\r\n" +
        "    (SELECT DISTINCT " + "T1." + keyColumn + ", " + 
        "T2." + parentKeyColumn +  "\r\n" +
        "     FROM " + owner + "."+ tableName + " T1, " + 
        owner + ". " + parentTableName +  " T2" + "\r\n" +
        "     WHERE T1." + keyColumn + " IS NOT NULL " + "\r\n" +
        "     AND  T1." + parentColumnInChildTable + " = " +
        "T2." + parentKeyColumn + "\r\n" +
        "     GROUP BY " + "T1." +keyColumn + ", " + "T2." + 
        parentKeyColumn + ") Q1" + "\r\n" +
        "  HAVING COUNT(*) > 1 " + "\r\n" +
        "  GROUP BY " + keyColumn + "\r\n" +
        "  )";
    } 
    
    return sql;
  }
  
  /**
   * Returns the SQL to count the number of descriptions that have multiple 
   * parents.
   * @return
   */
  public String getSQLForCountDescriptionsWithMultipleParentDescriptions(LevelDO levelDO)
  {
    // Counts descriptions that sit under more than one distinct parent description. As in the
    // member version, the parent level must exist because it is dereferenced directly.
    String sql = null;
    boolean isSnowFlakeMapping = false;
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String descColumn = levelMapDO.getLongDescriptionColumnName();
    String parentColumnInChildTable = levelMapDO.getParentColumnName();
    
    LevelDO parentLevelDO = levelDO.getParentLevelDO();
    LevelMapDO parentLevelMapDO = parentLevelDO.getLevelMapDO();
    String parentKeyColumn = parentLevelMapDO.getColumnName();
    String parentTableName = parentLevelMapDO.getTableName();
    String parentDescColumn = parentLevelMapDO.getLongDescriptionColumnName();

    //If both are the same table, then we have 1 table mapping. 
    //Else we have a snowflake mapping  
    if(tableName.equalsIgnoreCase(parentTableName))
    {
      isSnowFlakeMapping = false;
    }
    else
    {
      isSnowFlakeMapping = true;
    }
    
    if(!isSnowFlakeMapping)
    {
      // Single table: distinct (description, parentDescription) pairs from one table, grouped by
      // description, counting those with more than one pair. Shoes under both Apparel and Footwear
      // counts once.
      sql = "SELECT COUNT(*) \r\n" +
      "FROM \r\n" +
      "  (SELECT " + descColumn + ", " + "\r\n" +        
        "    COUNT(*) " + "\r\n" +
        "  FROM " + "\r\n" +
        "    (SELECT DISTINCT " + descColumn + ", " + parentDescColumn + "\r\n" +
        "     FROM " + owner + "."+ tableName + "\r\n" +
        "     WHERE " + descColumn + " IS NOT NULL " + "\r\n" +        
        "     GROUP BY " + descColumn + ", " + 
        parentDescColumn + ") " + "\r\n" +
        "  HAVING COUNT(*) > 1 " + "\r\n" +
        "  GROUP BY " + descColumn + "\r\n" +
        "  )";
    }
    else //Snowflake mapping
    {
      // Snowflake: the join still runs on the child's parent key column against the parent key,
      // but the pairs compared are the child description and the parent table's description
      // column.
      sql = "SELECT COUNT(*) \r\n" +
      "FROM \r\n" +
      "  (SELECT Q1." + descColumn + ", " + "\r\n" +        
        "    COUNT(*) " + "\r\n" +
        "  FROM " + "\r\n" +
        "    (SELECT DISTINCT " + "T1." + descColumn + ", " + 
        "T2." + parentDescColumn +  "\r\n" +
        "     FROM " + owner + "."+ tableName + " T1, " + 
        owner + ". " + parentTableName +  " T2" + "\r\n" +
        "     WHERE T1." + descColumn + " IS NOT NULL " + "\r\n" +
        "     AND  T1." + parentColumnInChildTable + " = " +
        "T2." + parentKeyColumn + "\r\n" +
        "     GROUP BY " + "T1." + descColumn + ", " + "T2." + 
        parentDescColumn + ") Q1" + "\r\n" +
        "  HAVING COUNT(*) > 1 " + "\r\n" +
        "  GROUP BY " + descColumn + "\r\n" +
        "  )";
    } 
    
    return sql;
  }
  
  /**
   * Returns the SQL needed to drill on indexing attribute (key + description)
   * to view the distinct members and descriptions.
   * @return
   */
  public String getSQLForDrillOnDistinctMembersAndDescriptions(LevelDO levelDO)
  {
    // Lists distinct keys, with their descriptions, for browsing. ROWNUM < 25000 is applied in
    // WHERE, before DISTINCT and ORDER BY, so it caps the scanned rows at 24999 and the sorted
    // distinct result comes from those rows.
    String sql = null;
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String keyColumn = levelMapDO.getColumnName();
    String descColumn = levelMapDO.getLongDescriptionColumnName();
    
    //If member and description columns are the same
    if((keyColumn != null) && (keyColumn.equalsIgnoreCase(descColumn)))      
    {     
      sql = "SELECT DISTINCT " + keyColumn + "\r\n" +
            " FROM " + owner + "."+ tableName + "\r\n" +
            " WHERE " + keyColumn + " IS NOT NULL AND ROWNUM < 25000" + "\r\n" +
            " ORDER BY " + keyColumn;
    }
    else
    {       
      sql = "SELECT DISTINCT " + keyColumn + ", " +
            descColumn + "\r\n" +
            " FROM " + owner + "."+ tableName + "\r\n" +
            " WHERE " + keyColumn + " IS NOT NULL AND ROWNUM < 25000" + "\r\n" +
            " ORDER BY " + keyColumn;      
    }

    return sql;
  }
  
  /**
   * Returns the SQL needed to drill on members with NULL ROWs.
   * @return
   */
  public String getSQLForDrillOnMembersWithNullRows(LevelDO levelDO)
  {
    // Lists rows whose key is NULL, with ancestor context so the rows can be told apart. The
    // parent level must exist, because it is dereferenced directly.
    String sql = null;
    boolean isSnowFlakeMapping = false;
    
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String keyColumn = levelMapDO.getColumnName();
    String parentColumnInChildTable = levelMapDO.getParentColumnName();
    String descColumn = levelMapDO.getLongDescriptionColumnName();
    
    LevelDO parentLevelDO = levelDO.getParentLevelDO();
    LevelMapDO parentLevelMapDO = parentLevelDO.getLevelMapDO();
    String parentKeyColumn = parentLevelMapDO.getColumnName();
    String parentDescColumn = parentLevelMapDO.getLongDescriptionColumnName();
    String parentTableName = parentLevelMapDO.getTableName();
    
    // A null table name leaves isSnowFlakeMapping false and takes the single-table branch.
    // Otherwise any case-insensitive difference from the parent table selects the snowflake form.
    if(tableName != null && !tableName.equalsIgnoreCase(parentTableName))
    {
      isSnowFlakeMapping = true;
    }
    
    if(!isSnowFlakeMapping)
    {
      ArrayList<String> columnNames = null;
      // In the single-table form the select list comes from the level's ancestor key and
      // description columns, joined by commas with no comma before the first name.
      columnNames = levelDO.getAncestorKeyAndDescriptionColumns();
      
      String nextColumnName = null; 
      boolean firstColumn = true;
      
      sql = "SELECT DISTINCT ";
      for (Iterator iter = columnNames.iterator(); iter.hasNext();) 
      {
        nextColumnName = (String) iter.next();
        if(firstColumn)
        {
          sql += nextColumnName;
          firstColumn = false;
        }
        else
        {
          sql += ", " + nextColumnName;
        }        
      }
      
      // Keys are NULL by definition here, so rows are ordered by the parent key and then the
      // description, grouping the orphan rows under their parent. ROWNUM again caps the scan at
      // 24999 rows.
      sql = sql + "\r\n" +
            " FROM " + owner + "."+ tableName + "\r\n" +
            " WHERE " + keyColumn + " IS NULL" + "\r\n" + 
            " AND ROWNUM < 25000 " + "\r\n" +
            " ORDER BY " + parentKeyColumn + ", " + descColumn;
    }
    else //Snowflake
    {
      // Snowflake: the child row's description is shown with the parent key and parent description
      // from the joined parent table. Only child rows whose parent column matches a parent key are
      // listed, and this branch adds no ROWNUM cap.
      sql = "SELECT DISTINCT T1." + descColumn + ", " +
            "T2." + parentKeyColumn + ", " +            
            "T2." + parentDescColumn +  "\r\n" +
            " FROM " + owner + "."+ tableName +  " T1, " + 
            owner + "." + parentTableName + " T2 " + "\r\n" +
            " WHERE T1." + parentColumnInChildTable + " = " +
            "T2." + parentKeyColumn + "\r\n" +
            " AND T1." + keyColumn + " IS NULL AND T2." + parentKeyColumn + " IS NOT NULL " + "\r\n" +
            " ORDER BY T2." + parentKeyColumn + ", T1." + descColumn;
    }
      
    return sql;
  }
  
  /**
   * Returns the SQL needed to drill on members that have NULL descriptions.
   * @return
   */
  public String getSQLForDrillOnMembersWithNullDescriptions(LevelDO levelDO)
  {    
    String sql = null;
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String keyColumn = levelMapDO.getColumnName();
    String descColumn = levelMapDO.getLongDescriptionColumnName();
    
    // Lists present keys whose description is NULL. The aliases member and description fix the
    // result column names, and ROWNUM < 1000 caps the scan at 999 rows.
    sql = "SELECT DISTINCT " + keyColumn + " AS member, " + "\r\n" +
          descColumn + " AS description " + "\r\n" +
          " FROM " + owner + "."+ tableName + "\r\n" + 
          " WHERE " + keyColumn + " IS NOT NULL " + "\r\n" +
          " AND " + descColumn + " IS NULL AND ROWNUM < 1000";
    
    return sql;
  }
  

  /**
   * Returns the SQL for drilling on non-unique members across a hierarchy or
   * DIMENSION (like product, time, geography etc).
   * 
   * @return
   */
  public String getSQLForDrillOnNonUniqueMembersAcrossLevel(LevelDO levelDO)
  {    
    // Drill-down form of getSQLForCountNonUniqueMembers. It builds one SELECT per other level that
    // lists the checked level's key and description where the key occurs in that level's key
    // column, and joins the blocks with UNION. Returns null for a single-level hierarchy.
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String memberKeyColumn = levelMapDO.getColumnName(); 
    String descColumn = levelMapDO.getLongDescriptionColumnName();
    String levelDataType = levelMapDO.getColumnDataType();
    
    ArrayList<LevelDO> levels = levelDO.getHierarchyDO().getLevelDOs();
    
    //If there is no more than one level, then duplicates are not possible
    //across levels. So return null and do not execute a query.
    if(levels.size() < 2)
    {
      return null;
    }
    else
    {      
      LevelDO hierLevelDO;
      String hierLevelKeyColumn;
      StringBuffer sqlBuffer = new StringBuffer();
      
      for(Iterator iter = levels.iterator(); iter.hasNext();)
      {
        hierLevelDO = (LevelDO)iter.next();

        //Skip the same level in which duplicates are checked
        if(hierLevelDO == levelDO)
        {
          continue;
        }

        // memberKeyColumn is reset from the checked level's mapping on every pass. Without the
        // reset, wrapToChar below would wrap an already wrapped name and produce
        // TO_CHAR(TO_CHAR(...)) from the second level on.
        memberKeyColumn = levelMapDO.getColumnName();   

        //Make sure the column datatypes are the same:
        //If the column datatypes are different,
        //do implicit conversion to char
        if(!levelDataType.startsWith("VARCHAR") &&  !levelDataType.startsWith("NVARCHAR") &&  !levelDataType.startsWith("CHAR"))
        {
          // The wrapped expression is used both in the select list and in the WHERE, so for
          // non-character keys the listed member column is text.
          memberKeyColumn = wrapToChar(memberKeyColumn);
        }

        // Every block reads the checked level's own table and description, so the UNION of blocks
        // is a single list of the checked level's rows, with duplicates across levels removed.
        sqlBuffer.append("SELECT DISTINCT " + memberKeyColumn );
        sqlBuffer.append(", " + descColumn);
        sqlBuffer.append(" FROM " + owner  + "." + tableName + "\r\n");
        sqlBuffer.append(" WHERE " + memberKeyColumn + " IN (" + "\r\n");

        // The IN subquery's key type is judged from the other level's mapping, independently of
        // the checked level's type.
        LevelMapDO hierLevelMapDO = hierLevelDO.getLevelMapDO();
        hierLevelKeyColumn = hierLevelMapDO.getColumnName();
        String dataType = hierLevelMapDO.getColumnDataType();
        if(!dataType.startsWith("VARCHAR") &&  !dataType.startsWith("NVARCHAR") &&  !dataType.startsWith("CHAR"))
        {
          hierLevelKeyColumn = wrapToChar(hierLevelKeyColumn);
        }

        sqlBuffer.append("  SELECT DISTINCT " + hierLevelKeyColumn + " FROM ");
        // The IN list reads the other level's key column from that level's own table.
        sqlBuffer.append(owner  + "." + hierLevelMapDO.getTableName() + ")" + "\r\n");
        // Each block ends with a UNION separator. The one left after the last block is cut off
        // after the loop.
        sqlBuffer.append(" UNION \r\n");
      }
      
      //Remove the trailing " UNION " text from the buffer
      String sqlQueryStr = sqlBuffer.toString();
      int sqlQueryLen = sqlQueryStr.length();
      sqlQueryStr = sqlQueryStr.substring(0, sqlQueryLen - 8);
      
      return sqlQueryStr;
    }
  }
  
    
  /**
   * Returns the SQL needed to drill on members that have multiple 
   * descriptions
   * @return
   */  
  public String getSQLForDrillOnMembersWithMultipleDescriptions(LevelDO levelDO)
  {
    // Lists every (member, description) combination for members with more than one description,
    // with row counts and each combination's share of that member's rows.
    String sql = null;
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String descKey = levelMapDO.getColumnName();
    String descColumn = levelMapDO.getLongDescriptionColumnName();
    
    //If member and description columns are the same, then show
    //just the member
    if((descKey != null) && (descKey.equalsIgnoreCase(descColumn)))      
    {     
      sql = "SELECT DISTINCT " + descKey + " AS member, " + "\r\n" +
            descColumn + " AS description, " + "\r\n" +
            " COUNT (*) AS occurances, " + "\r\n" +
            " ROUND(ratio_to_report(COUNT (*)) over (PARTITION BY " +
             descKey + ") * 10000)/100 AS percent_occurances " + "\r\n" +
            " FROM " + owner + "."+ tableName + "\r\n" + 
            " WHERE "  + descKey + " IN " + "\r\n" +
            "  (SELECT DISTINCT " + descKey + "\r\n" +
             "   FROM " + "\r\n" +
             "     (SELECT " + descKey + ", COUNT (*) " + "\r\n" + 
             "      FROM " + "\r\n" +
             "        (SELECT DISTINCT " + descKey + "\r\n" +
             "         FROM " + owner + "."+ tableName + "\r\n" + 
             "         WHERE " + descKey + " IS NOT NULL " + "\r\n" +
             "         GROUP BY " + descKey + ") " + "\r\n" +
             "   HAVING COUNT (*) > 1 " + "\r\n" +
             "   GROUP BY " + descKey + ")) " + "\r\n" +
             " GROUP BY " + descKey + "\r\n" +
             " ORDER BY " + descKey;
    }
    else
    {       
      // The nested IN selects keys having more than one distinct (key, description) pair. The
      // outer query then regroups all rows of those keys by key and description to count
      // occurrences, ordered by key and description.
      sql = "SELECT DISTINCT " + descKey + " AS member, " + "\r\n" +
            descColumn + " AS description, " + "\r\n" +
            " COUNT (*) AS occurances, " + "\r\n" +
            " ROUND(ratio_to_report(COUNT (*)) over (PARTITION BY " +
            descKey + ") * 10000)/100 AS percent_occurances " + "\r\n" +
            " FROM " + owner + "."+ tableName + "\r\n" + 
            " WHERE "  + descKey + " IN " + "\r\n" +
            "  (SELECT DISTINCT " + descKey + "\r\n" +
            "   FROM " + "\r\n" +
            "     (SELECT " + descKey + ", COUNT (*) " + "\r\n" + 
            "      FROM " + "\r\n" +
            "        (SELECT DISTINCT " + descKey + ", " + descColumn + "\r\n" +
            "         FROM " + owner + "."+ tableName + "\r\n" + 
            "         WHERE " + descKey + " IS NOT NULL " + "\r\n" +
            "         GROUP BY " + descKey + ", " + descColumn + ") " + "\r\n" +
            "   HAVING COUNT (*) > 1 " + "\r\n" +
            "   GROUP BY " + descKey + ")) " + "\r\n" +
            " GROUP BY " + descKey + ", " + descColumn + "\r\n" +
            " ORDER BY " + descKey + ", " + descColumn;
    }
       
    return sql;
  }

  /**
   * Builds the SQL for drill down to view descriptions that are tied to 
   * multiple members in the same table.
   * @param levelDO
   * @return
   */
  public String getSQLForDrillOnDescriptionsAssignedToMultipleMembers(LevelDO levelDO)
  {
    // Lists descriptions used by more than one member, with occurrence counts and shares. Unlike
    // most methods here it checks for a missing parent level and then omits the parent
    // description.
    String sql = null;
    String parentTableName = null;
    String parentDescColumn;
    String parentMemberColumn = null;
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String descKey = levelMapDO.getColumnName();
    String descColumn = levelMapDO.getLongDescriptionColumnName();
    String snowflakeColumn = levelMapDO.getParentColumnName();
    
    //Get the parent level, table and column
    LevelDO parentLevelDO = levelDO.getParentLevelDO();
    LevelMapDO parentLevelMapDO ;
    
    parentDescColumn = null;
    if(parentLevelDO != null)
    {
        parentLevelMapDO = parentLevelDO.getLevelMapDO();
        parentTableName = parentLevelMapDO.getTableName();
        parentDescColumn = parentLevelMapDO.getLongDescriptionColumnName();
        parentMemberColumn = parentLevelMapDO.getColumnName();
    }
    
    //If member and description columns are the same, then show
    //just the member
    if((descKey != null) && (descKey.equalsIgnoreCase(descColumn)))      
    {     
      //With a parent, also show the parent description
      if(parentDescColumn != null)
      {
        // Same-column case with a parent. Rows are grouped by description and parent description,
        // so the share shows how a duplicated description splits across parent descriptions.
        sql = "SELECT DISTINCT " + descColumn + " AS description, " + "\r\n" +
            descKey + " AS member, " + "\r\n" +
            parentDescColumn + ", " + "\r\n" +
            " COUNT (*) AS occurances, " + "\r\n" +
            " ROUND(ratio_to_report(COUNT (*)) over (PARTITION BY " +
            descColumn + ") * 10000)/100 AS percent_occurances " + "\r\n" +
            " FROM " + owner + "."+ tableName + "\r\n" + 
            " WHERE "  + descColumn + " IN " + "\r\n" +
            "  (SELECT DISTINCT " + descColumn + "\r\n" +
            "   FROM " + "\r\n" +
            "     (SELECT " + descColumn + ", COUNT (*) " + "\r\n" + 
            "      FROM " + "\r\n" +
            "        (SELECT DISTINCT " + descColumn + "\r\n" +
            "         FROM " + owner + "."+ tableName + "\r\n" + 
            "         WHERE " + descColumn + " IS NOT NULL " + "\r\n" +
            "         GROUP BY " + descColumn + ") " + "\r\n" +
            "   HAVING COUNT (*) > 1 " + "\r\n" +
            "   GROUP BY " + descColumn + ")) " + "\r\n" +
            " GROUP BY " + descColumn + ", " + parentDescColumn + "\r\n" +
            " ORDER BY " + descColumn;
      }
      else //No parent described attribute
      {
        // The literal null column stands in for the parent description, so the result keeps the
        // same five-column layout as the branches that have a parent.
        sql = "SELECT DISTINCT " + descColumn + " AS description, " + "\r\n" +
            descKey + " AS member, " + "\r\n" +
            " null, " + 
            "\r\n" +
            " COUNT (*) AS occurances, " + "\r\n" +
            " ROUND(ratio_to_report(COUNT (*)) over (PARTITION BY " +
            descColumn + ") * 10000)/100 AS percent_occurances " + "\r\n" +
            " FROM " + owner + "."+ tableName + "\r\n" + 
            " WHERE "  + descColumn + " IN " + "\r\n" +
            "  (SELECT DISTINCT " + descColumn + "\r\n" +
            "   FROM " + "\r\n" +
            "     (SELECT " + descColumn + ", COUNT (*) " + "\r\n" + 
            "      FROM " + "\r\n" +
            "        (SELECT DISTINCT " + descColumn + "\r\n" +
            "         FROM " + owner + "."+ tableName + "\r\n" + 
            "         WHERE " + descColumn + " IS NOT NULL " + "\r\n" +
            "         GROUP BY " + descColumn + ") " + "\r\n" +
            "   HAVING COUNT (*) > 1 " + "\r\n" +
            "   GROUP BY " + descColumn + ")) " + "\r\n" +
            " GROUP BY " + descColumn  + "\r\n" +
            " ORDER BY " + descColumn;        
      }
    }
    else //Different member and description columns
    {
      if(parentDescColumn != null)
      {
        //If the tables are the same for both the child and parent levels
        if(tableName.equalsIgnoreCase(parentTableName))
        {
          sql = "SELECT DISTINCT " + descColumn + " AS description, " + "\r\n" +
                descKey + " AS member, " + "\r\n" +
                parentDescColumn + ", " + "\r\n" +
                " COUNT (*) AS occurances, " + "\r\n" +
                " ROUND(ratio_to_report(COUNT (*)) over (PARTITION BY " +
                descColumn + ") * 10000)/100 AS percent_occurances " + "\r\n" +
                " FROM " + owner + "."+ tableName + "\r\n" + 
                " WHERE "  + descColumn + " IN " + "\r\n" +
                "  (SELECT DISTINCT " + descColumn + "\r\n" +
                "   FROM " + "\r\n" +
                "     (SELECT " + descColumn + ", COUNT (*) " + "\r\n" + 
                "      FROM " + "\r\n" +
                "        (SELECT DISTINCT " + descColumn + ", " + 
                descKey + "\r\n" +
                "         FROM " + owner + "."+ tableName + "\r\n" + 
                "         WHERE " + descColumn + " IS NOT NULL " + "\r\n" +
                "         GROUP BY " + descColumn + ", " + 
                descKey + ") " + "\r\n" +
                "   HAVING COUNT (*) > 1 " + "\r\n" +
                "   GROUP BY " + descColumn + ")) " + "\r\n" +
                " GROUP BY " + descColumn + ", " + descKey + ", " +
                parentDescColumn + "\r\n" + 
                " ORDER BY " + descColumn + ", " + descKey;
        }
        else //Tables are different
        {
          // Snowflake: child T1 is joined to parent T2 through the child's parent column. The
          // inner subquery uses its own aliases T11 and T21, so only descriptions duplicated among
          // child rows that have a parent row are considered.
          sql = "SELECT DISTINCT T1." + descColumn + " AS description, " + "\r\n" +
                " T1." + descKey + " AS member, " + "\r\n" +
                " T2." + parentDescColumn + ", " + "\r\n" +
                " COUNT (*) AS occurances, " + "\r\n" +
                " ROUND(ratio_to_report(COUNT (*)) over (PARTITION BY T1." +
                descColumn + ") * 10000)/100 AS percent_occurances " + "\r\n" +
                " FROM " + owner + "."+ tableName + " T1, " 
                + owner + "." +parentTableName + " T2 "+ "\r\n"
                + " WHERE T1." + snowflakeColumn + " = "
                + "T2." + parentMemberColumn + " AND " + "\r\n"
                + " T1." + descColumn + " IN " + "\r\n" +
                "  (SELECT DISTINCT " + descColumn + "\r\n" +
                "   FROM " + "\r\n" +
                "     (SELECT " + descColumn + ", COUNT (*) " + "\r\n" + 
                "      FROM " + "\r\n" +
                "        (SELECT DISTINCT T11." + descColumn + ", T11." + 
                descKey + "\r\n" +
                "         FROM " + owner + "." +tableName + " T11, "
                + owner + "." + parentTableName + " T21 " + "\r\n"+
                "         WHERE T11." + snowflakeColumn + " = " + "T21."
                + parentMemberColumn + " AND " + "\r\n"
                + descColumn + " IS NOT NULL " + "\r\n" +
                "         GROUP BY T11." + descColumn + ", T11." + 
                descKey + ") " + "\r\n" +
                "   HAVING COUNT (*) > 1 " + "\r\n" +
                "   GROUP BY " + descColumn + ")) " + "\r\n" +
                " GROUP BY T1." + descColumn + ", T1." + descKey + ", T2." + parentDescColumn + "\r\n" +
                " ORDER BY T1." + descColumn + ", T1." + descKey;
        }
      }
      else //No parent described attribute
      {
        // Without a parent the layout keeps the null placeholder column, and grouping is by
        // description and member only.
        sql = "SELECT DISTINCT " + descColumn + " AS description, " + "\r\n" +
            descKey + " AS member, " + "\r\n" +
            " null, " + 
            "\r\n" +
            " COUNT (*) AS occurances, " + "\r\n" +
            " ROUND(ratio_to_report(COUNT (*)) over (PARTITION BY " +
            descColumn + ") * 10000)/100 AS percent_occurances " + "\r\n" +
            " FROM " + owner + "."+ tableName + "\r\n" + 
            " WHERE "  + descColumn + " IN " + "\r\n" +
            "  (SELECT DISTINCT " + descColumn + "\r\n" +
            "   FROM " + "\r\n" +
            "     (SELECT " + descColumn + ", COUNT (*) " + "\r\n" + 
            "      FROM " + "\r\n" +
            "        (SELECT DISTINCT " + descColumn + ", " + 
            descKey + "\r\n" +
            "         FROM " + owner + "."+ tableName + "\r\n" + 
            "         WHERE " + descColumn + " IS NOT NULL " + "\r\n" +
            "         GROUP BY " + descColumn + ", " + 
            descKey + ") " + "\r\n" +
            "   HAVING COUNT (*) > 1 " + "\r\n" +
            "   GROUP BY " + descColumn + ")) " + "\r\n" +
            " GROUP BY " + descColumn + ", " + descKey + "\r\n" +
            " ORDER BY " + descColumn + ", " + descKey;       
      }
      
    }
       
    return sql;
  }
  
  /**
   * Returns the SQL needed to drill on a set of members that have multiple 
   * parents. We first get the list of members. We then refer back to the 
   * child-parent table(s) to get the list of parent members for the resultant
   * member list.
   * @return
   */  
  public String getSQLForDrillOnMembersWithMultipleParents(LevelDO levelDO)
  {
    // Lists each member with more than one parent, one row per (member, parent, description,
    // parent description), with the share of the member's rows. Ordering by COUNT(*) DESC puts a
    // member's most frequent parent first. X under P1 in 3 rows and under P2 in 1 row gives 75 and
    // 25.
    String sql = null;
    boolean isSnowFlakeMapping = false;
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String keyColumn = levelMapDO.getColumnName();
    String descColumn = levelMapDO.getLongDescriptionColumnName();
    String parentColumnInChildTable = levelMapDO.getParentColumnName();
    LevelDO parentLevelDO = levelDO.getParentLevelDO();
    
    LevelMapDO parentLevelMapDO = parentLevelDO.getLevelMapDO();
    String parentTableName = parentLevelMapDO.getTableName();
    String parentKeyColumn = parentLevelMapDO.getColumnName();
    String parentDescColumn = parentLevelMapDO.getLongDescriptionColumnName();
    
    //If both are the same table, then we have 1 table mapping. Else we have
    //a snowflake mapping
    if(tableName.equalsIgnoreCase(parentTableName))
    {
      isSnowFlakeMapping = false;
    }
    else
    {
      isSnowFlakeMapping = true;
    }
    
    if(!isSnowFlakeMapping)
    {
      // The innermost query finds keys with more than one distinct parent key, and the middle
      // SELECT DISTINCT re-reads those keys from the table. The outer GROUP BY then counts rows
      // per full combination, NULL keys included only as their own group.
      sql = "SELECT " + keyColumn + " AS MEMBER, " + "\r\n" +             
            parentKeyColumn + " AS PARENT, " + "\r\n" + 
            descColumn + " AS DESCRIPTION, " + "\r\n" + 
            parentDescColumn + " AS PARENT_DESCRIPTION, " + "\r\n" + 
            "COUNT (*) AS OCCURANCES, " + "\r\n" +
            " ROUND(ratio_to_report(COUNT(*)) OVER (PARTITION BY " + keyColumn + ") * 10000)/100 AS PERCENT_OCCURANCES " + "\r\n" +
            " FROM " + owner + "."+ tableName +"\r\n" + 
            " WHERE " + keyColumn + " IN " + "\r\n" + 
            "   (SELECT DISTINCT " + keyColumn + "\r\n" + 
            "    FROM " + owner + "."+ tableName +"\r\n" + 
            "    WHERE " + keyColumn + " IN " + "\r\n" + 
            "     (SELECT " + keyColumn + "\r\n" +
            "      FROM " + "\r\n" +
            "        (SELECT " + keyColumn + ", COUNT (*) " + "\r\n" +
            "         FROM " + "\r\n" +
            "           (SELECT DISTINCT " + keyColumn + ", " + 
           parentKeyColumn + "\r\n" +
            "            FROM " + owner + "."+ tableName + "\r\n" + 
            "            GROUP BY " + keyColumn + ", "  + parentKeyColumn + ") " +  "\r\n" +
            "         HAVING COUNT (*) > 1 " + "\r\n" +
            "         GROUP BY " + keyColumn + ")))" + "\r\n" +
            " GROUP BY " + keyColumn + ", " + parentKeyColumn + ", " + descColumn + 
            ", " + parentDescColumn + "\r\n" + 
            " ORDER BY " + keyColumn + ", COUNT (*) DESC" ;
    }
    else //Snowflake mapping
    {
      // Snowflake: PARENT is the child's own parent column T11, and PARENT_DESCRIPTION comes from
      // the joined parent table T12. The inner derived tables Q1 and Q2 count distinct parent
      // values per key over joined rows only.
      sql = "SELECT T11." + keyColumn + " AS MEMBER, " + "\r\n" +             
            "T11." + parentColumnInChildTable + " AS PARENT, " + "\r\n" + 
            "T11." + descColumn + " AS DESCRIPTION, " + "\r\n" + 
            "T12." + parentDescColumn + " AS PARENT_DESCRIPTION, " + "\r\n" + 
            "COUNT (*) AS OCCURANCES, " + "\r\n" +
            " ROUND(ratio_to_report(COUNT(*)) OVER (PARTITION BY T11." + keyColumn + 
            ") * 10000)/100 AS PERCENT_OCCURANCES " + "\r\n" +
            " FROM " + owner + "."+ tableName + " T11, " + owner + "."+ parentTableName + " T12" + "\r\n" +
            " WHERE " + "T11." + parentColumnInChildTable + " = " + "T12." + parentKeyColumn + "\r\n" +
            " AND T11." + keyColumn + " IN " + "\r\n" + 
            "   (SELECT DISTINCT T31." + keyColumn + "\r\n" + 
            "    FROM " + owner + "."+ tableName + " T31" + "\r\n" + 
            "    WHERE T31." + keyColumn + " IN " + "\r\n" + 
            "     (SELECT " + " Q2." + keyColumn + "\r\n" +
            "      FROM " + "\r\n" +
            "        (SELECT Q1." + keyColumn + ", COUNT (*) " + "\r\n" +
            "         FROM " + "\r\n" +
            "           (SELECT DISTINCT T1." + keyColumn + ", T1." + 
           parentColumnInChildTable + "\r\n" +
            "            FROM " + owner + "."+ tableName + " T1, " + owner + "."+ parentTableName + " T2" +  "\r\n" +
            "            WHERE T1." + parentColumnInChildTable + " = "  + 
            "T2." + parentKeyColumn + "\r\n" +
            "            GROUP BY T1." + keyColumn + ", T1." + parentColumnInChildTable + ") Q1 " +  "\r\n" +
            "         HAVING COUNT (*) > 1 " + "\r\n" +
            "         GROUP BY Q1." + keyColumn + ") Q2   ))  " + "\r\n" +
            " GROUP BY T11." + keyColumn + ", T11." + parentColumnInChildTable + ", T11." + descColumn + 
            ", T12." + parentDescColumn + "\r\n" + 
            " ORDER BY T11." + keyColumn + ", COUNT (*) DESC" ;
    }    
    
    return sql;
  }
  
  /**
   * Returns the SQL needed to drill on a set of descriptions that have multiple 
   * parent descriptions. We first get the list of descriptions. We then refer
   * back to the child-parent table(s) to get the parent descriptions and
   * members for the resultant description list.
   * @return
   */  
  public String getSQLForDrillOnDescriptionsWithMultipleParentDescs(LevelDO levelDO)
  {
    // Description counterpart of getSQLForDrillOnMembersWithMultipleParents. It lists each
    // description with more than one parent description, together with its members and parent
    // keys, ordered by description and descending count. The parent level must exist.
    String sql = null;
    boolean isSnowFlakeMapping = false;
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String descKey = levelMapDO.getColumnName();
    String descColumn = levelMapDO.getLongDescriptionColumnName();
    String parentColumnInChildTable = levelMapDO.getParentColumnName();
    LevelDO parentLevelDO = levelDO.getParentLevelDO();
    
    LevelMapDO parentLevelMapDO = parentLevelDO.getLevelMapDO();
    String parentTableName = parentLevelMapDO.getTableName();
    String parentKeyColumn = parentLevelMapDO.getColumnName();
    String parentDescColumn = parentLevelMapDO.getLongDescriptionColumnName();
    
    //If both are the same table, then we have 1 table mapping. Else we have
    //a snowflake mapping
    if(tableName.equalsIgnoreCase(parentTableName))
    {
      isSnowFlakeMapping = false;
    }
    else
    {
      isSnowFlakeMapping = true;
    }
    
    if(!isSnowFlakeMapping)
    {
      // Single table: descriptions with more than one distinct parent description are found first,
      // then all rows carrying them are grouped by description, parent description, key and parent
      // key.
      sql = "SELECT " + descColumn + " AS DESCRIPTION, " + "\r\n" +
            parentDescColumn + " AS PARENT_DESCRIPTION, " + "\r\n" +
            descKey + " AS MEMBER, " + "\r\n" +
            parentKeyColumn + " AS PARENT, " + "\r\n" +
            "COUNT (*) AS OCCURANCES, " + "\r\n" +
            " ROUND(ratio_to_report(COUNT(*)) over (PARTITION BY " + descColumn + ") * 10000)/100 AS PERCENT_OCCURANCES" + "\r\n" +
            " FROM " + owner + "."+ tableName + "\r\n" + 
            " WHERE " + descColumn + " IN "+"\r\n" + 
            "   (SELECT DISTINCT " + descColumn + "\r\n" + 
            "    FROM " + owner + "."+ tableName + "\r\n" +            
            "    WHERE " + descColumn + " IN " + "\r\n" + 
            "      (SELECT " + descColumn + " FROM " + "\r\n" + 
            "        (SELECT " + descColumn + ", COUNT(*) FROM " + "\r\n" + 
            "           (SELECT DISTINCT " + descColumn + ", " + parentDescColumn + "\r\n" + 
            "            FROM " + owner + "." + tableName + "\r\n" +            
            "            GROUP BY " + descColumn + ", " + parentDescColumn + ")" + "\r\n" +
            "        HAVING COUNT(*) > 1" + "\r\n" +
            "        GROUP BY " + descColumn + ")))" + "\r\n" +
            "  GROUP BY " + descColumn + ", " + parentDescColumn + ", " + descKey + ", " + parentKeyColumn + "\r\n" +
            "  ORDER BY " + descColumn + ", COUNT(*) DESC";            
    }
    else //Snowflake mapping
    {
      // Snowflake: the outer query joins T21 to T22 on the child's parent column, and the inner
      // detection query joins T1 to T2 the same way. A description therefore qualifies only
      // through child rows that have a parent row.
      sql = "SELECT T21." + descColumn + " AS DESCRIPTION, " + "\r\n" +
            "T22." + parentDescColumn + " AS PARENT_DESCRIPTION, " + "\r\n" +
            "T21." + descKey + " AS MEMBER, " + "\r\n" +
            "T22." + parentKeyColumn + " AS PARENT, " + "\r\n" +
            "COUNT (*) AS OCCURANCES, " + "\r\n" +
            " ROUND(ratio_to_report(COUNT(*)) over (PARTITION BY T21." + 
            descColumn + ") * 10000)/100 AS PERCENT_OCCURANCES" + "\r\n" +
            " FROM " + owner + "."+ tableName + " T21, " + owner + "."+ parentTableName + " T22 " + "\r\n" + 
            " WHERE " + "T21." + parentColumnInChildTable + " = " + "T22." + parentKeyColumn + "\r\n" +
            " AND T21." + descColumn + " IN "+"\r\n" + 
            "   (SELECT DISTINCT " + descColumn + "\r\n" + 
            "    FROM " + owner + "."+ tableName + "\r\n" +            
            "    WHERE " + descColumn + " IN " + "\r\n" + 
            "      (SELECT " + descColumn + " FROM " + "\r\n" + 
            "        (SELECT Q1." + descColumn + ", COUNT(*) FROM " + "\r\n" + 
            "           (SELECT DISTINCT T1." + descColumn + ", T2." + parentDescColumn + "\r\n" + 
            "            FROM " + owner + "." + tableName + " T1, " + owner + "." + parentTableName + " T2 " + "\r\n" + 
            "            WHERE T1." + parentColumnInChildTable + " = " 
             +"T2." + parentKeyColumn + "\r\n" +
            "            GROUP BY T1." + descColumn + ", T2." + parentDescColumn + ") Q1 " + "\r\n" + 
            "        HAVING COUNT(*) > 1" + "\r\n" +
            "        GROUP BY Q1." + descColumn + ")))" + "\r\n" +
            "  GROUP BY T21." + descColumn + ", T22." + parentDescColumn + ", T21." + descKey + ", T22." + parentKeyColumn + "\r\n" +
            "  ORDER BY T21." + descColumn + ", COUNT(*) DESC";            
    }
    
    return sql;
  }
    
  /**
   * Returns the SQL text needed for setting the NULL descriptions to a 
   * prefix, the member and an appended string of characters.
   * @return
   */
  public String getSQLTextForAppendFixForMembersWithNullDescriptions(LevelDO levelDO, 
                  String prefixText, String appendText)
  {
    // Builds an UPDATE that fills NULL descriptions with prefix || key || suffix. With prefix Item
    // and suffix (auto), key 42 becomes Item 42 (auto), given spaces inside the texts as supplied.
    String sql = null;
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String memberColumn = levelMapDO.getColumnName();
    String descColumn = levelMapDO.getLongDescriptionColumnName();
    String dataType = levelMapDO.getColumnDataType();
    boolean addToChar;
    
    // Both texts are escaped before they are wrapped in single quotes, so a quote inside them
    // stays part of the literal.
    prefixText = escapeQuotes(prefixText);
    appendText = escapeQuotes(appendText);
    
    // Non-character keys are concatenated through an explicit TO_CHAR, while character keys are
    // concatenated directly.
    if(!dataType.startsWith("VARCHAR") &&  !dataType.startsWith("NVARCHAR") &&  !dataType.startsWith("CHAR"))
    {
      addToChar = true;
    } 
    else
    {
      addToChar = false;
    }
       
    sql = "UPDATE " + owner + "."+ tableName + "\r\n" +
          " SET " + descColumn + " = ";
    
    if(addToChar)
    {
      sql = sql +  "'" + prefixText + "'" + " || " + 
            "TO_CHAR(" + memberColumn + ") || " + 
            "'" +  appendText + "'" + "\r\n" +
            " WHERE " + descColumn + " IS NULL";
    }
    else
    {
      sql = sql +  "'" + prefixText + "' || " +  memberColumn + " || "
          +  "'" + appendText + "'" + "\r\n" +
        " WHERE " + descColumn + " IS NULL";
    }
               
    return sql;
  } 
  
  /**
   * Returns the SQL text needed for setting members that are NULL.
   * The new member is built from the level name and the parent member.
   * 
   * @return
   */
  public String getSQLTextForNullMembers(LevelDO levelDO)
  {
    // Builds an UPDATE that fills NULL keys from the parent: LevelName_ || parent value for
    // character keys, or the parent value itself for NUMBER keys. Level City with parent WEST
    // gives City_WEST. The parent level must exist.
    String sql = null;
    boolean isSnowFlakeMapping = false;
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String memberKeyColumn = levelMapDO.getColumnName();
    String parentColumnInChildTable = levelMapDO.getParentColumnName();
    String memberDataType = levelMapDO.getColumnDataType();

    LevelDO parentLevelDO = levelDO.getParentLevelDO();
    LevelMapDO parentLevelMapDO = parentLevelDO.getLevelMapDO();    
    String parentTableName = parentLevelMapDO.getTableName();
    String parentKeyColumn = parentLevelMapDO.getColumnName();
    String parentDataType = parentLevelMapDO.getColumnDataType();
    
    if(!tableName.equalsIgnoreCase(parentTableName))
      isSnowFlakeMapping = true;
    
    if(!isSnowFlakeMapping)
    {
      // Only three datatype pairs are handled. VARCHAR with VARCHAR, VARCHAR with NUMBER (using
      // TO_CHAR), and a NUMBER member with any parent type. Any other pair leaves sql null, and
      // null is returned.
      if(memberDataType.startsWith("VARCHAR") && parentDataType.startsWith("VARCHAR"))
      {
        sql = "UPDATE " + owner + "."+ tableName + "\r\n" +
                " SET " + memberKeyColumn + " = " + "'"+levelDO.getName()+"_' || "+parentKeyColumn +"\r\n" +
                " WHERE " + memberKeyColumn + " IS NULL";
      }
      else if(memberDataType.startsWith("VARCHAR") && parentDataType.startsWith("NUMBER"))
      {
        sql = "UPDATE " + owner + "."+ tableName + "\r\n" +
                " SET " + memberKeyColumn + " = " + "'"+levelDO.getName()+"_' || TO_CHAR("+parentKeyColumn +") "+"\r\n" +
                " WHERE " + memberKeyColumn + " IS NULL";
      }
      else if(memberDataType.startsWith("NUMBER"))
      {
        sql = "UPDATE " + owner + "."+ tableName + "\r\n" +
                " SET " + memberKeyColumn + " = " +  parentKeyColumn +"\r\n" +
                " WHERE " + memberKeyColumn + " IS NULL";
      }    
    }
    else //snowflake mapping
    {
      // Snowflake uses the child's own parent column, which already holds the parent key value, so
      // no join to the parent table is needed. The parent datatype is still taken from the parent
      // level's key column.
      if(memberDataType.startsWith("VARCHAR") && parentDataType.startsWith("VARCHAR"))
      {
        sql = "UPDATE " + owner + "."+ tableName + "\r\n" +
                " SET " + memberKeyColumn + " = " + "'"+levelDO.getName()+"_' || "+parentColumnInChildTable +"\r\n" +
                " WHERE " + memberKeyColumn + " IS NULL";
      }
      else if(memberDataType.startsWith("VARCHAR") && parentDataType.startsWith("NUMBER"))
      {
        sql = "UPDATE " + owner + "."+ tableName + "\r\n" +
                " SET " + memberKeyColumn + " = " + "'"+levelDO.getName()+"_' || TO_CHAR("+parentColumnInChildTable +") "+"\r\n" +
                " WHERE " + memberKeyColumn + " IS NULL";
      }
      else if(memberDataType.startsWith("NUMBER"))
      {
        sql = "UPDATE " + owner + "."+ tableName + "\r\n" +
                " SET " + memberKeyColumn + " = " +  parentColumnInChildTable +"\r\n" +
                " WHERE " + memberKeyColumn + " IS NULL";
      }    
    }
    
    return sql;
  }
  
  /**
   * Returns the SQL text needed for setting members that are NULL.
   * Gets the description of the member and updates the key column
   * 
   * @return
   */
  public String getSQLTextForNullMembersByDescription(LevelDO levelDO)
  {
    String sql = null;
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String memberKeyColumn = levelMapDO.getColumnName();
    String descColumn = levelMapDO.getLongDescriptionColumnName();

    // Copies the description into the key for rows with a NULL key and a present description. Rows
    // where both are NULL are left unchanged.
    sql = "UPDATE " + owner + "."+ tableName + "\r\n" +
            " SET " + memberKeyColumn + " = " +  descColumn +"\r\n" +
            " WHERE " + memberKeyColumn + " IS NULL AND " + "\r\n" +
            "   " + descColumn + " IS NOT NULL";
    
    return sql;
  }
  
  /**
   * Returns the SQL text needed for fixing members that have multiple descriptions
   * Replaces value of the incorrect description with the correct description
   * for the specified member.
   * @param levelDO
   * @return
   */
  public String getSQLTextForMemberFixForMembersWithMultipleDescriptions(LevelDO levelDO,
                                                   String memberKey, String correctDesc)
  {
    // Builds an UPDATE that sets one member's description to the chosen value in every row of that
    // member.
    String sql = null;
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String descKey = levelMapDO.getColumnName();
    String descColumn = levelMapDO.getLongDescriptionColumnName();
    String dataType = levelMapDO.getColumnDataType();
    
    // Both values are escaped before quoting, and correctDesc is always written as a quoted
    // literal whatever the column types.
    memberKey = escapeQuotes(memberKey);
    correctDesc = escapeQuotes(correctDesc);
    
    //If it is not a varchar datatype, the literal is converted implicitly
    if(!dataType.startsWith("VARCHAR") &&  !dataType.startsWith("NVARCHAR"))
    {
      sql = "UPDATE " + owner + "."+ tableName + " SET "  +  descColumn + " = " + 
          "'" + correctDesc + "' " + "\r\n"
      + "WHERE " + descKey + " = " + toLiteral(memberKey);
    }
    else //datatype is varchar
    {
      sql = "UPDATE " + owner + "."+ tableName + " SET "  +  descColumn + " = " + 
          "'" + correctDesc + "' " + "\r\n"
          + "WHERE " + descKey + " = " +
          "'" + memberKey + "'";
    }
    
    return sql;
  }
  
  /**
   * Returns the SQL text needed for fixing members that have multiple descriptions
   * Choose the most common description and apply it to all the same member.
   * @param levelDO
   * @return
   */
  public String getSQLTextForMembersWithMultipleDescriptions(LevelDO levelDO)
  {
    // Uses only table and column names, so nothing is escaped. MERGE lets a target row be updated
    // by one source row only, and DISTINCT over key and first_value yields one source row per key.
    // When two descriptions tie on count, the ordering does not fix which one is chosen.
    String sql = null;
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String descKey = levelMapDO.getColumnName();
    String descColumn = levelMapDO.getLongDescriptionColumnName();
    
    // Innermost query: keys with more than one distinct description. Middle query: row count for
    // each (key, description) of those keys, sorted by count descending. first_value then picks
    // one description per key, the one with the highest count, and the MERGE writes it to every
    // row of that key. Example: key 7 with 5 rows "Red" and 2 rows "Crimson" gets Red. NULL
    // descriptions take part as a distinct value.
    sql = "MERGE INTO " + owner + "."+ tableName + " a USING " + "\r\n"  + 
        " (SELECT DISTINCT " + descKey + ", " + "\r\n" + 
        " first_value(" + descColumn + ") " + "\r\n" + 
        "    OVER (PARTITION BY " + descKey + " ORDER BY COUNT DESC) AS " + descColumn + "\r\n" +
        "  FROM "  + "\r\n" + 
        "  (SELECT " + descKey + ", " + descColumn + ", COUNT (*) COUNT "  + "\r\n" + 
        "  FROM " + owner + "."+ tableName + "\r\n" +
        "  WHERE " + descKey + " IN " + "\r\n" + 
        "    (SELECT " + descKey + "\r\n" +
        "     FROM " + "\r\n" +
        "       (SELECT " + descKey + ", COUNT (*) " + "\r\n" +
        "        FROM " + "\r\n" +
        "          (SELECT DISTINCT " + descKey + ", " + descColumn + "\r\n" +
        "            FROM " + owner + "."+ tableName + "\r\n" +
        "            GROUP BY " + descKey + ", " + descColumn + ") " + "\r\n" +
        "        HAVING COUNT (*) > 1 " + "\r\n" +
        "        GROUP BY " + descKey + "))" + "\r\n" +
        "   GROUP BY " + descKey + ", " + descColumn + "\r\n" +
        "   ORDER BY " + descKey + ", COUNT DESC) " + "\r\n" +
        " ORDER BY " + descKey + ") b " + "\r\n" +
        " ON (a." + descKey + " = b." + descKey + ") " + "\r\n" +
        " WHEN MATCHED THEN " + "\r\n" +
        " UPDATE SET a." + descColumn + " = b." + descColumn;
    
    return sql;
  }
  
  
  /**
   * Returns the SQL text needed for fixing descriptions that have multiple members
   * Appends a string of characters and the member to each description that
   * is shared by several members.
   * @param levelDO
   * @return
   */
  public String getSQLTextForDescriptionsWithMultipleMembers(LevelDO levelDO, String concatString)
  {
    // Builds an UPDATE that appends a separator and the key to each description used by more than
    // one distinct key. With separator " - ", Apple on keys 1 and 2 becomes Apple - 1 and Apple -
    // 2.
    String sql = null;
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String memberColumn = levelMapDO.getColumnName();
    String descColumn = levelMapDO.getLongDescriptionColumnName();
    String dataType = levelMapDO.getColumnDataType();
    boolean addToChar;
    
    concatString = escapeQuotes(concatString);
    
    // The character test matches the one used for the append fix. Non-character keys go through
    // TO_CHAR before concatenation.
    if(!dataType.startsWith("VARCHAR") &&  !dataType.startsWith("NVARCHAR") &&  !dataType.startsWith("CHAR"))
    {
      addToChar = true;
    } 
    else
    {
      addToChar = false;
    }
       
    sql = "UPDATE " + owner + "."+ tableName + "\r\n" +
          " SET " + descColumn + " = ";
    
    if(addToChar)
    {
      // The IN subquery reads the same table being updated. Oracle evaluates it against the rows
      // as they were when the statement started, so every row sharing a duplicated description is
      // changed in one pass.
      sql = sql +  descColumn + " || '" + concatString + "' || " + 
            "TO_CHAR(" + memberColumn + ")" + "\r\n" +
            " WHERE " + descColumn + "\r\n" 
                      + " IN (SELECT " + descColumn 
                      + " FROM " + "\r\n"
                      + "   (SELECT " + descColumn + ", COUNT(*) FROM " + "\r\n" 
                      + "      (SELECT DISTINCT " + descColumn + ", " + memberColumn + "\r\n"
                      + "       FROM " + owner + "."+ tableName + "\r\n"
                      + "       WHERE "  + descColumn + " IS NOT NULL)" + "\r\n" 
                      + "    GROUP BY " + descColumn + "\r\n" 
                      + "    HAVING COUNT(*) > 1))";
    }
    else
    {
      sql = sql +  descColumn + " || '" + concatString + "' || " + 
                         memberColumn + "\r\n" +
            " WHERE " + descColumn + "\r\n" + " IN (SELECT " + descColumn 
                      + " FROM " + "\r\n"
                      + "   (SELECT " + descColumn + ", COUNT(*) FROM " + "\r\n" 
                      + "      (SELECT DISTINCT " + descColumn + ", " + memberColumn + "\r\n"
                      + "       FROM " + owner + "."+ tableName + "\r\n"
                      + "       WHERE "  + descColumn + " IS NOT NULL)" + "\r\n" 
                      + "    GROUP BY " + descColumn + "\r\n" 
                      + "    HAVING COUNT(*) > 1))";
    }
    
    return sql;
  }
  
  /**
   * Returns the SQL text needed for fixing descriptions that have multiple members
   * Appends a string of characters and the parent description to each
   * description that is shared by several members.
   * @param levelDO
   * @return
   */
  public String getSQLTextForConcatFixForDescriptionsWithMultipleMembers(LevelDO levelDO, String concatString)
  {
    // Builds an UPDATE that appends a separator and the parent description to each description
    // used by more than one key. Returns null when the level has no parent.
    String sql = null;
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String memberColumn = levelMapDO.getColumnName();
    String descColumn = levelMapDO.getLongDescriptionColumnName();
    String parentColumnInChildTable = levelMapDO.getParentColumnName();
    LevelDO parentLevelDO = levelDO.getParentLevelDO();
    LevelMapDO parentMapDO;
    String parentDescColumn;
    String parentTableName;
    String parentColumn;
    
    concatString = escapeQuotes(concatString);
    
    if(parentLevelDO != null)
    {
        parentMapDO = parentLevelDO.getLevelMapDO();
        parentDescColumn = parentMapDO.getLongDescriptionColumnName();
        parentTableName = parentMapDO.getTableName();
        parentColumn  = parentMapDO.getColumnName();
    }
    else
    {
      return null;
    }
    
    // Same table: the parent description is read from the same row, so the new value is
    // description || separator || parent description.
    if(tableName.equalsIgnoreCase(parentTableName))
    {       
      sql = "UPDATE " + owner + "."+ tableName + "\r\n" +
            " SET " + descColumn + " = ";

      sql = sql +  descColumn + " || '" + concatString + "' || " + 
                   parentDescColumn + "\r\n" +
            " WHERE " + descColumn + "\r\n" 
                      + " IN (SELECT " + descColumn 
                      + " FROM " + "\r\n"
                      + "   (SELECT " + descColumn + ", COUNT(*) FROM " + "\r\n" 
                      + "      (SELECT DISTINCT " + descColumn + ", " + memberColumn + "\r\n"
                      + "       FROM " + owner + "."+ tableName + "\r\n"
                      + "       WHERE "  + descColumn + " IS NOT NULL)" + "\r\n" 
                      + "    GROUP BY " + descColumn + "\r\n" 
                      + "    HAVING COUNT(*) > 1))";
    }
    else //Snowflake mapping
    {
      // Snowflake: a correlated scalar subquery on parent table B supplies the parent description
      // for each child row A. A child row with no matching parent gets NULL from that subquery.
      sql = "UPDATE " + owner + "."+ tableName + " A " + "\r\n" +
            " SET " + descColumn + " = " + "\r\n";
      
      sql = sql +  "(SELECT A." + descColumn + " || '" + concatString + "' || " + 
                   "B." + parentDescColumn + "\r\n" +
            " FROM " + owner + "."+ parentTableName + " B " + "\r\n" +
            " WHERE A." + parentColumnInChildTable + " = "
                      + "B." + parentColumn + ")" + "\r\n" +
            " WHERE A. " + descColumn + "\r\n" 
                      + " IN (SELECT " + descColumn 
                      + " FROM " + "\r\n"
                      + "   (SELECT " + descColumn + ", COUNT(*) FROM " + "\r\n" 
                      + "      (SELECT DISTINCT " + descColumn + ", " + memberColumn + "\r\n"
                      + "       FROM " + owner + "."+ tableName + "\r\n"
                      + "       WHERE "  + descColumn + " IS NOT NULL)" + "\r\n" 
                      + "    GROUP BY " + descColumn + "\r\n" 
                      + "    HAVING COUNT(*) > 1))";
    }      
    
    return sql;
  }
  
  
  
  /**
   * Returns the SQL text needed for fixing descriptions that have multiple members
   * Choose the most common combination of member and apply it to all the same
   * description.
   * @param levelDO
   * @return
   */
  public String getSQLTextForMostCommonFixForDescriptionsWithMultipleMembers(LevelDO levelDO)
  {
    // Builds a MERGE that gives every row of a duplicated description one member key, chosen with
    // FIRST_VALUE over rows that the inner view lists by description and descending row count. For
    // Apple on key 1 in 4 rows and key 2 in 1 row, key 1 is listed first.
    String sql = null;
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String memberColumn = levelMapDO.getColumnName();
    String descColumn = levelMapDO.getLongDescriptionColumnName();
    
    // The ON clause matches on the description, so every row with a duplicated description is
    // updated. The UPDATE writes only the member column.
    sql = "MERGE INTO " + owner + "."+ tableName + " a USING " + "\r\n" +
            "( " + "\r\n" +
            " SELECT DISTINCT FIRST_VALUE(" + descColumn + ") " + "\r\n" +
            "   OVER (PARTITION BY " + descColumn + ") AS " + 
                descColumn + ", " + "\r\n" +
            " FIRST_VALUE(" + memberColumn + ") " + "\r\n" +
            "   OVER (PARTITION BY " + descColumn + ") AS " + 
                memberColumn + "\r\n" +
            "   FROM " + "\r\n" +
            "    ( " + "\r\n" +
            "      SELECT " + descColumn + ", " + memberColumn + ", COUNT(*) COUNT " + "\r\n" +
            "      FROM " + owner  + "."+ tableName + "\r\n" +
            "      WHERE " + descColumn + " IN " + "\r\n" +
            "      ( " + "\r\n" +
            "       SELECT " + descColumn + " FROM " + "\r\n" +
            "       ( " + "\r\n" +
            "         SELECT " + descColumn + ", COUNT(*) FROM " + "\r\n" +
            "         ( " + "\r\n" +
            "           SELECT DISTINCT " + descColumn + ", " + memberColumn + "\r\n" +
            "           FROM " + owner + "."+ tableName + "\r\n" +
            "           GROUP BY " + descColumn + ", " + memberColumn + ")" + "\r\n" +
            "         HAVING COUNT(*) > 1" + "\r\n" +
            "         GROUP BY " + descColumn + "))" + 
            "\r\n" + 
            "      GROUP BY " + descColumn + ", " + memberColumn + "\r\n" +
            "      ORDER BY " + descColumn + ", COUNT DESC)" + "\r\n" +
            "   ORDER BY " + descColumn + ") b " + "\r\n" +
            " ON (a." + descColumn + " = " + "b." + descColumn + ")" + "\r\n" +
            " WHEN MATCHED THEN " + "\r\n" +
            " UPDATE SET a." + memberColumn + " = " + "b." + memberColumn;
    
    return sql;
  }
  
  
  /**
   * Returns the SQL text needed for fixing members that have multiple parents
   * Replaces value of the incorrect parent(s) with the correct parent
   * for the specified member.
   * @param parentLevelDO, levelDO
   * @return
   */
  public String getSQLTextForMemberFixForMembersWithMultipleParents(LevelDO parentLevelDO, LevelDO levelDO,
                                                   String memberValue, String parentMemberValue, String parentDescValue)
  {
    // Builds an UPDATE that sets one member's parent to a given value. Every value is escaped
    // before it is quoted.
    String sql = null;
    boolean isSnowFlakeMapping = false;
    
    memberValue = escapeQuotes(memberValue);
    parentMemberValue = escapeQuotes(parentMemberValue);
    parentDescValue = escapeQuotes(parentDescValue);
    
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String keyColumn = levelMapDO.getColumnName();
    String parentColumnInChildTable = levelMapDO.getParentColumnName();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    // quoteChar is a single quote for VARCHAR and NVARCHAR key columns and a space otherwise. The
    // later branches test it to choose between direct quoting and toLiteral.
    String quoteChar = " ";
    String dataType = levelMapDO.getColumnDataType();
    if(dataType.startsWith("VARCHAR") || dataType.startsWith("NVARCHAR"))
    {
      quoteChar = "'";
    } 
    
    LevelMapDO parentLevelMapDO = parentLevelDO.getLevelMapDO();   
    // The same test runs on the parent key type. A NUMBER parent value 17 is written through
    // toLiteral as '17', and a null value becomes the keyword null.
    dataType = parentLevelMapDO.getColumnDataType();
    String parentQuoteChar = " ";
    if(dataType.startsWith("VARCHAR") || dataType.startsWith("NVARCHAR"))
    {
      parentQuoteChar = "'";
    }
    
    parentLevelMapDO = parentLevelDO.getLevelMapDO();
    String parentTableName = parentLevelMapDO.getTableName();
    String parentKeyColumn = parentLevelMapDO.getColumnName();
    String parentDescColumn = parentLevelMapDO.getLongDescriptionColumnName();
    
    if(!tableName.equalsIgnoreCase(parentTableName))
      isSnowFlakeMapping = true;
    
    // Single table: both the parent key and the parent description are set in the child row.
    // parentDescValue is always quoted, whatever its column type.
    if(!isSnowFlakeMapping)
    {
      
      if(parentQuoteChar.equalsIgnoreCase("'"))
      {
        sql = "UPDATE " + owner + "."+ tableName + " SET "  +  parentKeyColumn + " = " + 
            parentQuoteChar+parentMemberValue+parentQuoteChar + ",\r\n" 
            + parentDescColumn + " = " + "'" + parentDescValue + "'" + 
            " WHERE ";
      }
      else
      {
        sql = "UPDATE " + owner + "."+ tableName + " SET "  +  parentKeyColumn + " = " + 
          toLiteral(parentMemberValue) + ",\r\n" 
          + parentDescColumn + " = " + "'" + parentDescValue + "'" + 
          " WHERE ";
      }
      if(quoteChar.equalsIgnoreCase("'"))
      {
        sql = sql + keyColumn + " = " + quoteChar+memberValue+quoteChar;
      }
      else
      {
        sql = sql + keyColumn + " = " + toLiteral(memberValue);
      }
    }
    else //Snowflake mapping
    {
      // Snowflake: only the child's own parent column is changed, because the parent description
      // lives in the parent table.
      if(parentQuoteChar.equalsIgnoreCase("'"))
      {
        sql = "UPDATE " + owner + "."+ tableName + " SET "  +  parentColumnInChildTable + " = " + 
            parentQuoteChar+parentMemberValue+parentQuoteChar + "\r\n"            
            + " WHERE ";
      }
      else
      {
        sql = "UPDATE " + owner + "."+ tableName + " SET "  +  parentColumnInChildTable + " = " + 
          toLiteral(parentMemberValue) + "\r\n"
          + " WHERE ";
      }
      if(quoteChar.equalsIgnoreCase("'"))
      {
        sql = sql + keyColumn + " = " + quoteChar+memberValue+quoteChar;
      }
      else
      {
        sql = sql + keyColumn + " = " + toLiteral(memberValue);
      }
    }
   
    return sql;
  }
  
  /**
   * Returns the SQL text needed for fixing members that have multiple parents
   * Appends a string of characters and the parent member to each member
   * that has more than one parent.
   * @param parentLevelDO, levelDO
   * @return
   */
  public  String getSQLTextForConcatFixForMembersWithMultipleParents
             (LevelDO parentLevelDO, LevelDO levelDO,
                                                   String concatString)
  {
    // Builds an UPDATE that appends a separator and the parent value to each member key that has
    // more than one parent. Paris under FR and TX with separator _ becomes Paris_FR and Paris_TX.
    String sql = null;
    boolean isSnowFlakeMapping = false;
    
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String keyColumn = levelMapDO.getColumnName();
    String parentColumnInChildTable = levelMapDO.getParentColumnName();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    
    LevelMapDO parentLevelMapDO = parentLevelDO.getLevelMapDO();   
    String parentTableName = parentLevelMapDO.getTableName();
    String parentKeyColumn = parentLevelMapDO.getColumnName();    
    
    // A null or empty separator is replaced by one space, so the key and the parent value always
    // stay apart in the new key.
    if(concatString == null || concatString.length() == 0)
    {
      concatString = " ";
    }
    concatString = escapeQuotes(concatString);
    
    if(!tableName.equalsIgnoreCase(parentTableName))
      isSnowFlakeMapping = true;
    
    if(!isSnowFlakeMapping)
    {
      // Single table: the parent key column of the same row is appended, and the target keys come
      // from a subquery counting distinct parents per key on the same table.
      sql = "UPDATE " + owner + "."+ tableName + "\r\n" +
            "  SET " + keyColumn + " = " + keyColumn + " || "
                     +  "'" + concatString + "' || " +
             parentKeyColumn + "\r\n" +
            "  WHERE " + keyColumn + " IN " + "\r\n" 
                     + "    (SELECT " + keyColumn + " FROM " + "\r\n" 
                     + "      (SELECT " + keyColumn + ", COUNT(*) FROM " + "\r\n" 
                     + "        (SELECT DISTINCT " + keyColumn + 
                     ", " + parentKeyColumn + "\r\n" 
                     + "         FROM " + owner + "."+ tableName + "\r\n"
                     + "         GROUP BY " + keyColumn + 
                     ", " + parentKeyColumn + ") " + "\r\n" 
                     + "       HAVING COUNT(*) > 1 GROUP BY " + keyColumn + "))";
    }
    else //Snowflake mapping
    {
      // Snowflake: the child's own parent column is appended. Detection joins child T11 to parent
      // T21, so only parents present in the parent table are counted.
      sql = "UPDATE " + owner + "."+ tableName + "\r\n" +
            "  SET " + keyColumn + " = " + keyColumn + " || "
            +  "'" + concatString + "' || " +
            parentColumnInChildTable + "\r\n" +
            "  WHERE " + keyColumn + " IN " + "\r\n" 
                     + "    (SELECT " + keyColumn + " FROM " + "\r\n" 
                     + "      (SELECT Q1." + keyColumn + ", COUNT(*) FROM " + "\r\n" 
                     + "        (SELECT DISTINCT T11." + keyColumn + ", T21." + parentKeyColumn + "\r\n" 
                     + "         FROM " + owner + "."+ tableName + " T11, " + owner + "."+ parentTableName + " T21 " + "\r\n"
                     + "         WHERE " + "T11." + parentColumnInChildTable + " = " 
                       + "T21." + parentKeyColumn + "\r\n"
                     + "         GROUP BY T11." + keyColumn + ", T21." + 
                     parentKeyColumn + ") Q1 " + "\r\n" 
                     + "       HAVING COUNT(*) > 1 GROUP BY Q1." + keyColumn + "))";
    }
    
    return sql;
  }
  
  /**
   * Returns the SQL text needed for fixing members that have multiple parents
   * @param parentLevelDO, levelDO
   * @return
   */
  public  String getSQLTextForMembersWithMultipleParents
             (LevelDO parentLevelDO, LevelDO levelDO)
  {
    // Builds a MERGE that sets every row of a multi-parent member to one parent, chosen by
    // FIRST_VALUE within each key over the inner view sorted by key and descending row count. The
    // parent level is passed in by the caller, not read from levelDO.
    String sql = null;
    boolean isSnowFlakeMapping = false;
        
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String keyColumn = levelMapDO.getColumnName();
    levelMapDO.getLongDescriptionColumnName();
    String parentColumnInChildTable = levelMapDO.getParentColumnName();
    
    LevelMapDO parentLevelMapDO = parentLevelDO.getLevelMapDO();   
    String parentTableName = parentLevelMapDO.getTableName();
    String parentKeyColumn = parentLevelMapDO.getColumnName();    
    String parentDescColumn = parentLevelMapDO.getLongDescriptionColumnName();
    
    if(!tableName.equalsIgnoreCase(parentTableName))
      isSnowFlakeMapping = true;

    if(!isSnowFlakeMapping)
    {
      // Single table: the parent key and parent description are both taken from the chosen row and
      // written together. DISTINCT over key and the two first_value columns gives one source row
      // per key, which MERGE requires.
      sql = "MERGE INTO " + owner + "."+ tableName + " a USING " + "\r\n"  + 
          " (SELECT DISTINCT " + keyColumn + ", " + "\r\n" + 
          " first_value(" + parentKeyColumn + ") " + "\r\n" + 
          "    OVER (PARTITION BY " + keyColumn + ") AS " + 
                     parentKeyColumn + ", " + "\r\n" +
          " first_value(" + parentDescColumn + ") " + "\r\n" + 
          "    OVER (PARTITION BY " + keyColumn + ") AS " + 
                     parentDescColumn + "\r\n" +
          "  FROM "  + "\r\n" + 
          "  (SELECT " + keyColumn + ", " + parentKeyColumn + 
                ", " + parentDescColumn + ", COUNT (*) COUNT "  + "\r\n" + 
          "  FROM " + owner + "."+ tableName + "\r\n" +
          "  WHERE " + keyColumn + " IN " + "\r\n" + 
          "    (SELECT " + keyColumn + "\r\n" +
          "     FROM " + "\r\n" +
          "       (SELECT " + keyColumn + ", COUNT (*) " + "\r\n" +
          "        FROM " + "\r\n" +
          "          (SELECT DISTINCT " + keyColumn + ", " + 
              parentKeyColumn + "\r\n" +
          "            FROM " + owner + "."+ tableName + "\r\n" +
          "            GROUP BY " + keyColumn + ", " + parentKeyColumn + ") " + "\r\n" +
          "        HAVING COUNT (*) > 1 " + "\r\n" +
          "        GROUP BY " + keyColumn + "))" + "\r\n" +
          "   GROUP BY " + keyColumn + ", " + parentKeyColumn + ", " + parentDescColumn + "\r\n" +
          "   ORDER BY " + keyColumn + ", COUNT DESC) " + "\r\n" +
          " ORDER BY " + keyColumn + ") b " + "\r\n" +
          " ON (a." + keyColumn + " = b." + keyColumn + ") " + "\r\n" +
          " WHEN MATCHED THEN " + "\r\n" +
          " UPDATE SET a." + parentKeyColumn + " = b." + parentKeyColumn +
            ", " + "\r\n" +
          "            a." + parentDescColumn + " = b." + parentDescColumn;
      
    }
    else //Snowflake mapping
    {
      // Snowflake: only the child's own parent column is rewritten. The parent description is
      // joined in only to group the candidate rows.
      sql = "MERGE INTO " + owner + "."+ tableName + " a USING " + "\r\n"  + 
          " (SELECT DISTINCT " + keyColumn + ", " + "\r\n" + 
          " first_value(" + parentColumnInChildTable + ") " + "\r\n" + 
          "    OVER (PARTITION BY " + keyColumn + ") AS " + 
                     parentColumnInChildTable + "\r\n" +          
          "  FROM "  + "\r\n" + 
          "  (SELECT T21." + keyColumn + ", T21." + parentColumnInChildTable + 
                ", T22." + parentDescColumn + ", COUNT (*) COUNT "  + "\r\n" + 
          "  FROM " + owner + "."+ tableName + " T21, " + owner + "."+ parentTableName + " T22 " + "\r\n" +
          "  WHERE " + "T21." + parentColumnInChildTable + " = " + "T22." + parentKeyColumn + "\r\n" +
          "  AND " + "T21." + keyColumn + " IN " + "\r\n" + 
          "    (SELECT " + keyColumn + "\r\n" +
          "     FROM " + "\r\n" +
          "       (SELECT Q1." + keyColumn + ", COUNT (*) " + "\r\n" +
          "        FROM " + "\r\n" +
          "          (SELECT DISTINCT T1." + keyColumn + ", T1." + 
              parentColumnInChildTable + "\r\n" +
          "            FROM " + owner + "."+ tableName + " T1, " + owner + "."+ parentTableName + " T2 " + "\r\n" +
          "            WHERE " + "T1." + parentColumnInChildTable + 
              " = " + "T2." + parentKeyColumn + "\r\n" +
          "            GROUP BY T1." + keyColumn + ", T1." + 
              parentColumnInChildTable + ") Q1 " + "\r\n" +
          "        HAVING COUNT (*) > 1 " + "\r\n" +
          "        GROUP BY Q1." + keyColumn + "))" + "\r\n" +
          "   GROUP BY T21." + keyColumn + ", T21." + parentColumnInChildTable + ", T22." + 
              parentDescColumn + "\r\n" +
          "   ORDER BY T21." + keyColumn + ", COUNT DESC) " + "\r\n" +
              " ORDER BY " + keyColumn + ") b " + "\r\n" +
              " ON (a." + keyColumn + " = b." + keyColumn + ") " + "\r\n" +
              " WHEN MATCHED THEN " + "\r\n" +
              " UPDATE SET a." + parentColumnInChildTable + " = b." + parentColumnInChildTable;      
    }
                  
    return sql;
  }
  
  /**
   * Returns the SQL text needed for fixing descriptions that have multiple parent descs
   * Replaces value of the incorrect parent desc with the correct parent desc
   * for the specified child descriptor.
   * @param parentLevelDO, levelDO
   * @return
   */
  public  String getSQLTextForMemberFixForDescriptionsWithMultipleParentDescriptions
             (LevelDO parentLevelDO, LevelDO levelDO,
                                                   String correctParentDescriptionValue,
                                                   String descValue)
  {
    // Builds an UPDATE that sets the parent description to the chosen value on every row with the
    // given description. Both columns are used on the child table, which fits a mapping where
    // child and parent descriptions share one table.
    String sql = null;
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    String descColumn = levelMapDO.getLongDescriptionColumnName();
    
    LevelMapDO parentLevelMapDO = parentLevelDO.getLevelMapDO(); 
    String parentDescColumn = parentLevelMapDO.getLongDescriptionColumnName();
    
    correctParentDescriptionValue = escapeQuotes(correctParentDescriptionValue);
    descValue = escapeQuotes(descValue);
      
    // Both values are escaped above and always written as quoted literals, so rows are matched by
    // the text of the description.
    sql = "UPDATE " + owner + "."+ tableName + " SET "  +  parentDescColumn + " = '" 
          + correctParentDescriptionValue + "'" + "\r\n" +
          "WHERE " + descColumn + " = " + "'" + 
          descValue + "'";                          
    
    return sql;
  }
  

  /**
   * Returns the SQL text needed for fixing descriptions that have multiple parents
   * Appends a string of characters and the parent description to each
   * description that has more than one parent description.
   * @param levelDO
   * @return
   */
  public  String getSQLTextForConcatFixForDescriptionsWithMultipleParentDescriptions
             (LevelDO levelDO, String concatString)
  {
    // Builds an UPDATE that appends a separator and the parent description to each description
    // having more than one parent description. The parent level must exist, and the statement
    // reads both columns from the child table.
    String sql = null;
   
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String descColumn = levelMapDO.getLongDescriptionColumnName();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    
    LevelDO parentLevelDO = levelDO.getParentLevelDO();
    LevelMapDO parentLevelMapDO = parentLevelDO.getLevelMapDO();   
    String parentDescColumn = parentLevelMapDO.getLongDescriptionColumnName();
    
    // As in the member version, a null or empty separator becomes one space before escaping. Shoes
    // under Apparel therefore becomes Shoes Apparel.
    if(concatString == null || concatString.length() == 0)
    {
      concatString = " ";
    }
    concatString = escapeQuotes(concatString);
    
    sql = "UPDATE " + owner + "."+ tableName + "\r\n" +
          "  SET " + descColumn + " = " + descColumn + " || "
                   +  "'" + concatString + "' || " +
                   parentDescColumn + "\r\n" +
          "  WHERE " + descColumn + " IN " + "\r\n" 
                   + "    (SELECT " + descColumn + " FROM " + "\r\n" 
                   + "      (SELECT " + descColumn + ", COUNT(*) FROM " + "\r\n" 
                   + "        (SELECT DISTINCT " + descColumn + 
                      ", " + parentDescColumn + "\r\n" 
                   + "         FROM " + owner + "."+ tableName + "\r\n"
                   + "         GROUP BY " + descColumn + ", " + 
                   parentDescColumn + ") " + "\r\n" 
                   + "       HAVING COUNT(*) > 1 GROUP BY " + descColumn + "))";
    
    return sql;
  }
    
  /**
   * Returns the SQL text needed for fixing descriptions that have multiple parents
   * @param parentLevelDO, levelDO
   * @return
   */
  public  String getSQLTextForDescriptionsWithMultipleParentDescriptions
             (LevelDO parentLevelDO, LevelDO levelDO)
  {
    // Builds a MERGE that gives each description with several parent descriptions the one chosen
    // by FIRST_VALUE over rows sorted by description and descending count. The parent level is
    // supplied by the caller.
    String sql = null;
    boolean isSnowFlakeMapping = false;
        
    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
    String owner = levelMapDO.getOwner();
    String tableName = levelMapDO.getTableName();
    levelMapDO.getColumnName();
    String descColumn = levelMapDO.getLongDescriptionColumnName();
    
    LevelMapDO parentLevelMapDO = parentLevelDO.getLevelMapDO();   
    String parentTableName = parentLevelMapDO.getTableName();
    parentLevelMapDO.getColumnName();
    String parentDescColumn = parentLevelMapDO.getLongDescriptionColumnName();
    
    
    if(!tableName.equalsIgnoreCase(parentTableName))
      isSnowFlakeMapping = true;

    //For snow flake mapping, we cannot determine which is the best
    //option, so no SQL is returned.
    if(isSnowFlakeMapping)
      return null;

    // The source view yields one row per description through DISTINCT with first_value. The ON
    // clause matches on the description, and the UPDATE rewrites only the parent description
    // column of the child table.
    sql = "MERGE INTO " + owner + "."+ tableName + " a USING " + "\r\n"  + 
          " (SELECT DISTINCT " + descColumn + ", " + "\r\n" + 
          " first_value(" + parentDescColumn + ") " + "\r\n" + 
          "    OVER (PARTITION BY " + descColumn + ") AS " + 
                     parentDescColumn + "\r\n" +          
          "  FROM "  + "\r\n" + 
          "  (SELECT " + descColumn + ", " + parentDescColumn + 
                ", COUNT (*) COUNT "  + "\r\n" + 
          "  FROM " + owner + "."+ tableName + "\r\n" +
          "  WHERE " + descColumn + " IN " + "\r\n" + 
          "    (SELECT " + descColumn + "\r\n" +
          "     FROM " + "\r\n" +
          "       (SELECT " + descColumn + ", COUNT (*) " + "\r\n" +
          "        FROM " + "\r\n" +
          "          (SELECT DISTINCT " + descColumn + ", " + 
              parentDescColumn + "\r\n" +
          "            FROM " + owner + "."+ tableName + "\r\n" +
          "            GROUP BY " + descColumn + ", " + parentDescColumn + ") " + "\r\n" +
          "        HAVING COUNT (*) > 1 " + "\r\n" +
          "        GROUP BY " + descColumn + "))" + "\r\n" +
          "   GROUP BY " + descColumn + ", " + parentDescColumn + "\r\n" +
          "   ORDER BY " + descColumn + ", COUNT DESC) " + "\r\n" +
          " ORDER BY " + descColumn + ") b " + "\r\n" +
          " ON (a." + descColumn + " = b." + descColumn + ") " + "\r\n" +
          " WHEN MATCHED THEN " + "\r\n" +
          " UPDATE SET a." + parentDescColumn + " = b." + parentDescColumn;
                    
    return sql;
  }

}
