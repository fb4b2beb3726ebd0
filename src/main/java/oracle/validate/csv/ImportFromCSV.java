/*
 * Builds a ValidateModelDO of dimensions, hierarchies and levels from a comma-separated text file
 * in which each row describes one level. createModelFromCSVFile reads the whole file through
 * readInputFile and passes the text to parseInputFile. parseInputFile walks the rows in order and
 * groups consecutive rows into the current dimension and hierarchy. It also looks up each mapped
 * column's data type in ALL_TAB_COLUMNS through getColumnDataType. Duplicate dimensions,
 * hierarchies or levels are reported in modal dialogs through showErrorMessage and left out. Every
 * dialog uses the parent component field, which only createModelFromCSVFile sets.
 */
package oracle.validate.csv;

import java.awt.Component;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.jdbc.OracleResultSet;
import oracle.sql.NUMBER;
import oracle.validate.connection.ConnectionManager;
import oracle.validate.olap.model.DimensionDO;
import oracle.validate.olap.model.HierarchyDO;
import oracle.validate.olap.model.LevelDO;
import oracle.validate.olap.model.LevelMapDO;
import oracle.validate.olap.model.ValidateModelDO;
import oracle.validate.util.Logger;
import oracle.validate.util.MiscUtils;
import oracle.validate.util.jdbc.SQLParam;
import oracle.validate.util.jdbc.SQLWrapper;

public class ImportFromCSV
{
  /**
   * Owner of every dialog this class shows; it is still null if getModelNameFromCSVFile runs
   * before createModelFromCSVFile, and JOptionPane then falls back to its default frame.
   */
  private Component m_parentComponent;
  
  /**
   * Zero-based field positions in a row. Fields 0 to 8 are in every accepted row. A 10-field row
   * adds a parent column at 9. An 11-field row adds end date and time span at 9 and 10. A 12-field
   * row has the parent at 9, then end date and time span at 10 and 11.
   */
  private final static int MODEL_INDEX = 0;
  private final static int DIMENSION_INDEX = 1;
  private final static int HIERARCHY_INDEX = 2;
  private final static int LEVEL_INDEX = 3;
  private final static int DEPTH_INDEX = 4;
  private final static int OWNER_INDEX = 5;
  private final static int TABLE_INDEX = 6;
  private final static int COLUMN_INDEX = 7;
  private final static int DESCRIPTION_INDEX = 8;
  private final static int PARENT_INDEX = 9;
  /**
   * Reuses index 9 because an 11-field row has no parent column, so the end date takes its place.
   */
  private final static int STAR_END_DATE_INDEX = 9;
  private final static int STAR_TIME_SPAN_INDEX = 10;
  /**
   * Shares index 10 with STAR_TIME_SPAN_INDEX. For a 12-field row the end date and time span sit
   * one column later, after the parent column at index 9.
   */
  private final static int SNOW_END_DATE_INDEX = 10;
  private final static int SNOW_TIME_SPAN_INDEX = 11;
  
  public ImportFromCSV()
  {
  }
  
  /**
   * Returns null when the file is missing or cannot be read; otherwise it returns parseInputFile's
   * result, which is itself null when the first row does not have 9 to 12 fields.
   */
  public ValidateModelDO createModelFromCSVFile(String fileName, Component parentComponent)
  {
    // Stored before reading so that the file-not-found dialog and the duplicate warnings are owned
    // by this component.
    m_parentComponent = parentComponent;
    ValidateModelDO validateModelDO = null;
    
    //-----------------------------------------------------------------------
    // Read in the entire input file into a String.
    //-----------------------------------------------------------------------
    
    String fileText = readInputFile(fileName);
    
    if ( fileText != null )
    {
      //---------------------------------------------------------------------
      //  Now parse out the file to get the model, since the file is in the
      //  format:
      //  
      //     sh, sh_values, products, item, 1, sh, products, prod_id, prod_name
      //     sh, sh_values, products, item, 1, sh, products, prod_id, prod_name
      //     sh, sh_values, products, item, 1, sh, products, prod_id, prod_name
      //     sh, sh_values, products, item, 1, sh, products, prod_id, prod_name
      //     sh, sh_values, products, item, 1, sh, products, prod_id, prod_name
      //     
      //---------------------------------------------------------------------
      
      validateModelDO = parseInputFile( fileText );
    }
    
    return validateModelDO;
  }
    
  /**
   * Get just the model name from the file.
   */
  public String getModelNameFromCSVFile(String fileName)
  {
    String modelNameInFile = null;

    int currentIndex = 0;
    String nextReadLine = null;
    String[] components;


    //-----------------------------------------------------------------------
    // Read in the entire input file into a String.
    //-----------------------------------------------------------------------

    String fileContents = readInputFile( fileName );

    if (fileContents != null)
    {
      //---------------------------------------------------------------------
      //
      // Now retrieve the first line of the file -- it should have a model name.
      //
      //---------------------------------------------------------------------

      int nextLineFeedIndex = fileContents.indexOf("\n", currentIndex);

      // A file with a single line and no line feed is taken whole; readInputFile has already
      // trimmed any trailing line feed.
      if (nextLineFeedIndex == -1)
      {
        nextReadLine = fileContents.substring(currentIndex);
      }
      else
      {
        nextReadLine = fileContents.substring(currentIndex, nextLineFeedIndex);
      }

      // With no limit, split drops trailing empty fields, but the model name is field 0 and is
      // returned untrimmed; for example, "sh, sh_values, ..." gives "sh".
      components = nextReadLine.split(",");
      modelNameInFile = components[ImportFromCSV.MODEL_INDEX];
    }
    
    return modelNameInFile;
  }



  //--------------------------------------------------------------------------
  // Private methods
  //--------------------------------------------------------------------------

  private ValidateModelDO parseInputFile(String fileText)
  {
    // Stays null until the first accepted row creates the model; isEmpty records whether that has
    // happened.
    ValidateModelDO                     validateModelDO = null;
    Connection                          conn = null;

    // Declared outside the loop, so these values carry over between rows, but each one is copied
    // into a LevelMapDO only when the current row's field count includes it.
    String                              parentColumnName = null;
    String                              endDateColumnName = null;
    String                              timeSpanColumnName = null;

    // Names from the previous row. A change in either one starts a new object, so the rows of one
    // hierarchy must be consecutive.
    String                              previousDimension = null;
    String                              previousHierarchy = null;

    int                                 currentIndex = 0;
    boolean                             done = false;

    // The dimension and hierarchy now being filled; the dimension joins the model only when the
    // dimension name changes or after the last row.
    DimensionDO                         dimensionDO = null;
    HierarchyDO                         hierarchyDO = null;

    boolean                             isEmpty = true;
    boolean                             firstRow = true;
    boolean                             isTimeDimension = false;

    try
      {
        // One connection serves every data-type lookup; if getting it fails, the error is only
        // logged and parsing goes on.
        conn = ConnectionManager.getInstance().getConnection();
      }
    catch (SQLException se)
      {
        Logger.logError("parseInputFile", "SQLException " + se);
      }
    

    //-----------------------------------------------------------------------
    // Iterate through all lines in the file.
    //-----------------------------------------------------------------------

    while (!done)
    {
      int                               nextLineFeedIndex;
      String                            nextReadLine = null;
      String[]                          components;
      int                               componentCount;
      LevelDO                           levelDO;
      LevelMapDO                        levelMapDO;
      String                            depthValue;

      String                            owner;
      String                            tableName;
      String                            columnName;
      String                            descColumnName;
      DataTypeInfo                      dataTypeInfo;

      
      //---------------------------------------------------------------------
      //
      // Get a line of the file and parse it into its components.
      //
      // NOTE:  The format of the file is as follows:
      //
      //     <model>, <dimension>, <hierarchy>, <level>, <depth>, <owner>, <table>, <column>, <desc>
      //     
      //---------------------------------------------------------------------
      
      nextLineFeedIndex = fileText.indexOf("\n", currentIndex);

      if ( nextLineFeedIndex == -1)
      {
        // No line feed follows, so this pass handles the final line.
        nextReadLine = fileText.substring(currentIndex);
        done = true;
      }
      else
      {
        nextReadLine = fileText.substring(currentIndex, nextLineFeedIndex);
      }

      Logger.logDebug("parseInputFile", nextReadLine);

      // Moves past the line feed; after the last line this becomes 0, but done already ends the
      // loop.
      currentIndex = nextLineFeedIndex + 1;
      // Fields are not trimmed, so " sh" keeps its leading space. Trailing empty fields are kept,
      // so a row ending in empty columns still counts all its fields.
      components = nextReadLine.split(",", -1);
      componentCount = components.length;

      // If bad count, it probably means we've reached the end of the file.
      if ((componentCount != 9) && (componentCount != 10) && (componentCount != 11) && (componentCount != 12))
      {
        // Any row with fewer than 9 or more than 12 fields ends parsing, for example a blank line,
        // which splits into one field. Rows after it are ignored even if they are well formed.
        done = true;
        continue;
      }


      //---------------------------------------------------------------------
      //
      // If first time, create the model object.
      //
      //---------------------------------------------------------------------

      if (isEmpty)
      {
        // The model name comes from the first row only; the model field of later rows goes only
        // into each LevelDO.
        validateModelDO = new ValidateModelDO("", components[ImportFromCSV.MODEL_INDEX]);
      }

      isEmpty = false;
      // Reset for every row, so only this row's field count decides whether it is treated as a
      // time level.
      isTimeDimension = false;


      //---------------------------------------------------------------------
      //
      // Create a LevelDO for this level.
      //
      //---------------------------------------------------------------------

      levelDO = new LevelDO(components[ImportFromCSV.LEVEL_INDEX]);
      levelDO.setModelName(components[ImportFromCSV.MODEL_INDEX]);
      depthValue = components[ImportFromCSV.DEPTH_INDEX].trim();
      // Depth is the only field that is trimmed; a non-numeric value throws NumberFormatException,
      // which this method does not catch.
      levelDO.setDepth(Integer.parseInt(depthValue));


      //---------------------------------------------------------------------
      //
      // Create a LevelMapDO representing the relationship between the level
      // and a column in the database.
      //
      //---------------------------------------------------------------------

      levelMapDO = new LevelMapDO(2);
      owner = components[ImportFromCSV.OWNER_INDEX];
      tableName = components[ImportFromCSV.TABLE_INDEX];
      columnName = components[ImportFromCSV.COLUMN_INDEX];
      descColumnName = components[ImportFromCSV.DESCRIPTION_INDEX];

      // Rows with 10 or 12 fields carry a parent column at index 9.
      if (componentCount == 10 || componentCount == 12)
      {
        parentColumnName = components[ImportFromCSV.PARENT_INDEX];                
      }

      if (componentCount == 11)
      {
        // With 11 fields, for example "..., prod_name, end_date, time_span", the end date and time
        // span are at 9 and 10.
        endDateColumnName = components[ImportFromCSV.STAR_END_DATE_INDEX];                
        timeSpanColumnName = components[ImportFromCSV.STAR_TIME_SPAN_INDEX];
        isTimeDimension = true;
      }
      
      if (componentCount == 12)
      {
        // With 12 fields the parent column is at 9, which pushes these two columns to 10 and 11.
        endDateColumnName = components[ImportFromCSV.SNOW_END_DATE_INDEX];                
        timeSpanColumnName = components[ImportFromCSV.SNOW_TIME_SPAN_INDEX];
        isTimeDimension = true;
      }

      levelMapDO.setTableOwner(owner);
      levelMapDO.setTableName(tableName);
      levelMapDO.setColumnName(columnName);
      levelMapDO.setLongDescColumnName(descColumnName);

      if (componentCount == 10)
      {
        levelMapDO.setParentColumnName(parentColumnName);
      }
      else if (componentCount == 11)
      {
        levelMapDO.setEndDateColumnName(endDateColumnName);
        levelMapDO.setTimeSpanColumnName(timeSpanColumnName);
      }
      else if (componentCount == 12)
      {
        levelMapDO.setParentColumnName(parentColumnName);
        levelMapDO.setEndDateColumnName(endDateColumnName);
        levelMapDO.setTimeSpanColumnName(timeSpanColumnName);
      }
            
      dataTypeInfo = null;

      // Lookups need a table name; an empty table field skips both lookups and leaves the map's
      // data types unset.
      if ((tableName != null) && (tableName.length() > 0))
      {
        if ((columnName != null) && (columnName.length() > 0))
        {
          // getColumnDataType always returns an object, but its type is null and its length 0 when
          // the dictionary has no matching column.
          dataTypeInfo = getColumnDataType(conn, owner, tableName, columnName);
          levelMapDO.setColumnDataType( dataTypeInfo.getDataType() );
          levelMapDO.setColumnDataTypeLength( dataTypeInfo.getDataTypeLength() );
        }
        
        if ((descColumnName != null) && (descColumnName.length() > 0))
        {
          dataTypeInfo = getColumnDataType(conn, owner, tableName, descColumnName);
          levelMapDO.setDescColumnDataTypeLength( dataTypeInfo.getDataTypeLength() );
          levelMapDO.setLongDescDataType( dataTypeInfo.getDataType() );
        }
      }

      levelDO.setLevelMapDO(levelMapDO);


      //---------------------------------------------------------------------
      //
      // If we have reached a new dimension/hierarchy, then go ahead and
      // create the Dimension/Hierarchy objects.
      //
      //---------------------------------------------------------------------

      if (firstRow)
      {
        // The first row opens both a hierarchy and a dimension. The dimension type is TIME when
        // this row has 11 or 12 fields, and STANDARD otherwise.
        hierarchyDO = new HierarchyDO(components[ImportFromCSV.HIERARCHY_INDEX]);
        hierarchyDO.addLevelDO(levelDO);
        levelDO.setHierarchyDO(hierarchyDO);
        
        dimensionDO = new DimensionDO(components[ImportFromCSV.DIMENSION_INDEX]);
        dimensionDO.addHierarchyDO(hierarchyDO);

        if (isTimeDimension)
        {
          dimensionDO.setDimensionType("TIME");
        }
        else
        {
          dimensionDO.setDimensionType("STANDARD");
        }
        
        levelDO.setDimensionDO(dimensionDO);

        previousDimension = components[ImportFromCSV.DIMENSION_INDEX];
        previousHierarchy = components[ImportFromCSV.HIERARCHY_INDEX];
        
        levelDO.setOwningDimensionName(previousDimension);
        levelDO.setOwningHierarchyName(previousHierarchy);
        
        firstRow = false;
      }

      else
      {
        String                              currentDimension;
        String                              currentHierarchy;


        currentDimension = components[ImportFromCSV.DIMENSION_INDEX];
        currentHierarchy = components[ImportFromCSV.HIERARCHY_INDEX];
        
        levelDO.setOwningDimensionName(currentDimension);
        levelDO.setOwningHierarchyName(currentHierarchy);

        // Names compare case-insensitively, so "Products" after "products" continues the same
        // dimension.
        if (!currentDimension.equalsIgnoreCase(previousDimension))
        {
          // Closes the previous dimension. It joins the model only if no dimension with that name
          // is already there, so a dimension that reappears after another one is reported and
          // dropped.
          if ( ! validateModelDO.isDimensionNameAlreadyPresent(dimensionDO) )
          {
            validateModelDO.addDimensionDO(dimensionDO);
          }
          else
          {
            String errorMsg = "The " + dimensionDO.getName() + " dimension is already referenced.\n"
                         + "All duplicate metadata for the " + dimensionDO.getName()
                         + " dimension will not be included in the model.";

            showErrorMessage(errorMsg);
          }


          dimensionDO = new DimensionDO(currentDimension);

          // The type comes from the row that opens the dimension; later rows of the same dimension
          // do not change it.
          if (isTimeDimension)
          {
            dimensionDO.setDimensionType("TIME");
          }
          else
          {
            dimensionDO.setDimensionType("STANDARD");
          }

          hierarchyDO = new HierarchyDO(currentHierarchy);
          hierarchyDO.addLevelDO(levelDO);
          levelDO.setHierarchyDO(hierarchyDO);
          dimensionDO.addHierarchyDO(hierarchyDO);
          levelDO.setDimensionDO(dimensionDO);
        }
        else if (!currentHierarchy.equalsIgnoreCase(previousHierarchy))
        {
          // A new hierarchy within the same dimension. If it is a duplicate it is not attached,
          // yet hierarchyDO still points to it. This row and any following rows of that hierarchy
          // therefore stay out of the model, as the message says.
          hierarchyDO = new HierarchyDO(currentHierarchy);
          hierarchyDO.addLevelDO(levelDO);
          levelDO.setHierarchyDO(hierarchyDO);
          
          if ( ! dimensionDO.isHierarchyAlreadyPresent(hierarchyDO) )
          {
            dimensionDO.addHierarchyDO(hierarchyDO);
          }
          else
          {
            String errorMsg = "The " + hierarchyDO.getName() + " hierarchy is already referenced " +
                              "by dimension " + dimensionDO.getName() + ".\n" +
                              "All duplicate metadata for the " + hierarchyDO.getName() + 
                              " hierarchy will not be included in the model.";

            showErrorMessage(errorMsg);
          }
          
          levelDO.setDimensionDO(dimensionDO);
        }
        else
        {
          // Same dimension and hierarchy as the previous row: the level is added unless the
          // hierarchy already holds one that counts as the same.
          if ( ! hierarchyDO.isLevelAlreadyPresent(levelDO) )
          {
            hierarchyDO.addLevelDO(levelDO);
            levelDO.setHierarchyDO(hierarchyDO);
            levelDO.setDimensionDO(dimensionDO);
          }
          else
          {
            String errorMsg = 
              "The " + levelDO.getName() + " level is already referenced in hierarchy " +
              hierarchyDO.getName() + " in dimension " + dimensionDO.getName() + ".\n" +
              "All duplicate metadata for the " + levelDO.getName() + " level will not be included " + 
              "in the model.";
              
            showErrorMessage(errorMsg);
          }
        }
        
        // Recorded from every row, so the next row compares against this one.
        previousDimension = components[ImportFromCSV.DIMENSION_INDEX];
        previousHierarchy = components[ImportFromCSV.HIERARCHY_INDEX];
      }
     
      //---------------------------------------------------------------------
      //
      // If we have reached the end of the file, then we are done.
      //
      //---------------------------------------------------------------------
      
      if ( currentIndex >= fileText.length() )
      {
        // Stops once the offset passes the end of the text; for example, text of length 20 with
        // its last line feed at 19 gives offset 20.
        done = true;
      }
    }

    if ( ! isEmpty )
    {
      // The last dimension is still pending after the loop and gets the same duplicate check as at
      // a dimension change.
      if ( ! validateModelDO.isDimensionNameAlreadyPresent(dimensionDO) )
      {
        validateModelDO.addDimensionDO(dimensionDO);
      }
      else
      {
        String errorMsg = "The " + dimensionDO.getName() + " dimension is already referenced.\n"
                     + "All duplicate metadata for the " + dimensionDO.getName()
                     + " dimension will not be included in the model.";

        showErrorMessage(errorMsg);
      }
    }

    // Null when no row was accepted.
    return validateModelDO;
  }


  //------------------------------------------------------------------------------
  /**
   *  This routine will take a filename, read the entire file and return all text
   *  as a String.
   */
  //------------------------------------------------------------------------------
  private String readInputFile(String fileName)
  {
    String                              fileText = null;

    try
    {
      File  file = new File(fileName);
      if (!file.exists())
      {
        // A missing file is reported to the user and gives null; any other read error is only
        // logged and also gives null.
        JOptionPane.showMessageDialog(m_parentComponent,
            "Comma Separated file " + fileName + " not found",
            "File Not Found",
            JOptionPane.ERROR_MESSAGE);
  
        return null;
      }
      
      long size = file.length();
      // Leaves 100 spare slots beyond the file's byte length. Unused slots stay '\0', and trim()
      // removes them because it strips every leading and trailing character up to U+0020.
      size += 100;

      char[] buffer = new char[(int)size];
      FileReader inputFile = new FileReader(fileName);

      int readChar = 0;
      int bufferPos = 0;

      // Reads one character per call. At end of input read returns -1 and the loop stops, though
      // bufferPos has already moved past that slot, which stays '\0'.
      while (readChar >= 0 && bufferPos < size)
      {
          readChar = inputFile.read(buffer, bufferPos, 1);
          bufferPos++;
      }
      inputFile.close();

      String inputString = new String(buffer);
      fileText = inputString.trim();
      // The text is passed through MiscUtils.StripCarriageReturnCharacters before both callers
      // split it on line feeds.
      fileText = MiscUtils.StripCarriageReturnCharacters(fileText);
    }
    catch (Exception e)
    {
      Logger.logError("readInputFile", "Exception: " + e );
      return null;
    }

    return fileText;
  }

  /**
   * Holds the data type name and length from one dictionary lookup; as a non-static inner class it
   * is created from an ImportFromCSV instance.
   */
  protected class DataTypeInfo
  {
    protected String  m_dataType;
    protected int     m_dataTypeLength;
    
    protected void  setDataType(String dataType)
    {
      m_dataType = dataType;
    }
    
    protected String getDataType()
    {
      return m_dataType;
    }
    
    protected void  setDataTypeLength(int dataLength)
    {
      m_dataTypeLength = dataLength;
    }
    
    protected int getDataTypeLength()
    {
      return m_dataTypeLength;
    }
  }
  
  /**
   * Queries ALL_TAB_COLUMNS for the column's DATA_TYPE and DATA_LENGTH and returns them in a new
   * DataTypeInfo.
   */
  private DataTypeInfo getColumnDataType(Connection conn, String owner, String tableName, String columnName)
  {
    SQLParam                          outParam = null;
    DataTypeInfo                      dataTypeInfo = new DataTypeInfo();

    // The dictionary holds unquoted names in upper case, so the names are trimmed and upper-cased.
    // Single quotes are doubled so the values stay inside the SQL literals.
    String                            sql = "SELECT DATA_TYPE, DATA_LENGTH FROM ALL_TAB_COLUMNS  " +
                                        "WHERE OWNER = '" + owner.trim().toUpperCase().replace("'", "''") + "' AND " +
                                        "TABLE_NAME = '" + tableName.trim().toUpperCase().replace("'", "''") + "' AND " +
                                        "COLUMN_NAME = '" + columnName.trim().toUpperCase().replace("'", "''") + "'";
    try
    {
      outParam = SQLWrapper.execute(conn, sql);
      OracleResultSet rset = outParam.getResultSet();

      // With several matching rows the last one wins; with none, the result keeps a null type and
      // length 0.
      while( rset.next() )
      {
        dataTypeInfo.setDataType(rset.getString("DATA_TYPE"));
        NUMBER        len = rset.getNUMBER("DATA_LENGTH");

        dataTypeInfo.setDataTypeLength(len.intValue());
      }
    }
    catch (SQLException se)
    {
      // The error is only logged, and the partly filled or empty result is still returned, so
      // parsing carries on.
      Logger.logError("getColumnDataType", se);
      se.fillInStackTrace();
      Logger.logError("getColumnDataType", "Message = " + se.getMessage());
      Logger.logError("getColumnDataType", "Error Code = " + se.getErrorCode());
      Logger.logError("getColumnDataType", "SQL State = " + se.getSQLState());
    }
    finally
    {
      // outParam stays null if execute threw, so only a result that was actually obtained is
      // closed.
      if (outParam != null)
      {
        outParam.closeResultSet();
      }
    }
    
    return dataTypeInfo;
  }

  private void showErrorMessage(String errorMsg)
  {
    // The anonymous Runnable reads this final copy of the message.
    final String errorMsg2 = errorMsg;
    Runnable showError = new Runnable()
    {
      public void run()
      {
        JOptionPane.showMessageDialog(m_parentComponent, "The following error occurred reading the comma separated values file:\n" + errorMsg2,
                                      "Error",
                                      JOptionPane.ERROR_MESSAGE);
      }
    };

    try
    {
      // Show the dialog on the event dispatch thread and wait until it is closed.
      SwingUtilities.invokeAndWait(showError);
    }
    catch (InterruptedException ie)
    {
      // If the wait is interrupted, the interruption is only logged and the method returns without
      // knowing whether the dialog was shown.
      Logger.logError("showErrorMessage", "InterruptedException " + ie);
    }
    catch (InvocationTargetException ite)
    {
      // If we get a invocation target exception, we should log it.
      Logger.logError("showErrorMessage", "InvocationTargetException " + ite);
    }
  }
}
