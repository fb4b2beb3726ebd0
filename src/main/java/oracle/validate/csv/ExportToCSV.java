package oracle.validate.csv;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import oracle.validate.olap.model.DimensionDO;
import oracle.validate.olap.model.HierarchyDO;
import oracle.validate.olap.model.LevelDO;
import oracle.validate.olap.model.LevelMapDO;
import oracle.validate.olap.model.ValidateModelDO;
import oracle.validate.util.Logger;

/**
 * Writes one CSV row per level, across every hierarchy of every dimension in the model.
 */
public class ExportToCSV {

	/*
	 * The core model object
	 */
	private ValidateModelDO m_validateModelDO;
	
	/**
	 * Null means no file is open. The writer is opened on first use and reset to null when closed.
	 */
	private FileWriter csvWriter = null;

    private String m_fileName;
    
	public ExportToCSV(ValidateModelDO validateModelDO) {
		m_validateModelDO = validateModelDO;
	}
	
	/*
	 * Create the CSV file from the model and name given
	 */
	public void createCSVFileFromModel(String fileName) {
        // This must be set before the first write, because getCsvWriter opens this name.
        m_fileName = fileName;
        ArrayList<DimensionDO> dimList = m_validateModelDO.getDimensionDOs();

        // Start iterating through the dimensions
        for (DimensionDO dimDO: dimList) {
            // Get all the hierarchies of the dimension
            ArrayList<HierarchyDO> hierList = dimDO.getHierarchyDOs();
           
            // Iterate through all the hierarchies of the dimension
            for (HierarchyDO hierDO : hierList) {
                // get of the levels for a hierarchy
                ArrayList<LevelDO> levelList = hierDO.getLevelDOs();
               
                // iterate through the levels for a hierarchy
                for (LevelDO levelDO : levelList) {
                    // Get the level map for a level, the level map object is used to get the info
                    // for the CSV file.
                    LevelMapDO levelMapDO = levelDO.getLevelMapDO();
                    
                    String modelName = m_validateModelDO.getName();
                    String dimensionName = dimDO.getName(); 
                    String hierarchyName = hierDO.getName();
                    String levelName = levelDO.getName();
                    String depth = Integer.toString(levelDO.getDepth());
                    String tableOwner = levelMapDO.getOwner();
                    String tableName = levelMapDO.getTableName();
                    String keyColumnName = levelMapDO.getColumnName();
                    String descColumnName = levelMapDO.getLongDescriptionColumnName();
                    String parentColumnName = levelMapDO.getParentColumnName();
                    String endDateColumnName = levelMapDO.getEndDateColumnName();
                    String timeSpanColumnName = levelMapDO.getTimeSpanColumnName();
 
                    // The nine fixed fields are joined without quoting. Optional columns are
                    // omitted rather than left blank, so a row has 9, 10, 11 or 12 fields. For
                    // example, with no parent column but both time columns, the end date is field
                    // 10 of 11.
                    String outputLine = modelName + "," + dimensionName + "," + hierarchyName + "," +
                                        levelName + "," + depth + "," + tableOwner + "," + tableName + "," +
                                        keyColumnName + "," +   descColumnName;

                    // Check for PC level columns and if it exists add it to the output line.
                    if (parentColumnName != null && parentColumnName.length() > 0) {
                        outputLine = outputLine + "," + parentColumnName;            
                    }

                    // Check for time span and end date column names for the level and if it exists,
                    // add it to the output line.
                    if (endDateColumnName != null && endDateColumnName.length() > 0 &&
                        timeSpanColumnName != null && timeSpanColumnName.length() > 0) {
                        // Both time columns are written only as a pair; if either is missing,
                        // neither is written.
                        outputLine = outputLine + "," + endDateColumnName + "," + timeSpanColumnName;
                    }

                    // Get the CSV writer, if it is open, the one that is returned else,
                    // a new one and write the output line to the CSV file.
                    write(outputLine);           
                }
            }
        }
                    
        // Flush the write.
        flush();
        // Close the CSV writer and set it to null.
        closeCsvWriter();
	}
    
    /*
     * Method that returns the CSV writer
     */
    private FileWriter getCsvWriter() {
        if (csvWriter == null) {
            try {
                // Append is false, so any existing file is overwritten. On failure the error is
                // logged, null is returned, and the next call tries to open the file again.
                csvWriter = new FileWriter(m_fileName, false);
            }
            catch (IOException ioe) {
                Logger.logError("getCsvWriter",
                                "File I/O Error: " + ioe);
            }
        }
        return csvWriter;
    }

    /*
     * Method that uses the writer and write the output to the file.
     */
    private void write(String outputLine) {
        
        FileWriter fileWriter = getCsvWriter();
        // The writer is null when the file could not be opened; that error was already logged.
        if (fileWriter == null) {
            return;
        }
        
        try {
            // Rows end with CRLF whatever the platform, and each row is flushed as soon as it is
            // written.
            fileWriter.write(outputLine + "\r\n");
            this.flush();
        } catch (IOException ior) {
            Logger.logError("write",
                                "File I/O Error: " + ior);
        }
    }
    
    /*
     * Flush the writer
     */    
    private void flush() {
        FileWriter fileWriter= getCsvWriter();
        if (fileWriter == null) {
            return;
        }
        
        try {
            fileWriter.flush();
        } catch (IOException ioe){
            Logger.logError("flush",
                            "File I/O Error: " + ioe);            
        }
    }
    
    /*
     * Close the CSV writer.
     */
    private void closeCsvWriter() {
        if (csvWriter != null) {
            try {
                csvWriter.close();
            }
            catch (IOException ioe) {
                Logger.logError("closeCsvWriter",
                                "File I/O Error: " + ioe);                
            }
        }
        // Resetting to null lets a later export open its file afresh.
        csvWriter = null;
    }   
}
