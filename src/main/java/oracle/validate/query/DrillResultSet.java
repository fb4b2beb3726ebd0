package oracle.validate.query;

import java.util.ArrayList;

public class DrillResultSet {
  
  private ArrayList<Object[]> m_resultSetData; 
  private Object[][] m_resultsData;
  private int m_numCols;
  
  public DrillResultSet (int numberOfColumns){
    m_numCols = numberOfColumns;
    m_resultSetData = new ArrayList<Object[]>();
    
  }
  
  /**
   * Copies only the first m_numCols values, so extra values are dropped and a shorter row throws
   * ArrayIndexOutOfBoundsException.
   */
  public void addRow(Object[] dataRow){
    //Copy the row into a new array...
    Object[] nextDataRow = new Object[m_numCols];
    for (int i=0;i<m_numCols; i++) {
      nextDataRow[i] = dataRow[i];
    }
    m_resultSetData.add(nextDataRow);
  }
  
  /**
   * Buffered rows are drained by this call, so calling it again before new addRow calls returns a
   * zero-row array.
   */
  public Object[][] getObjectData(){
    int rowCount = 0;
    m_resultsData = new Object[m_resultSetData.size()][m_numCols];
    
    for (Object[] nextDataRow:m_resultSetData){
      for (int i=0;i<m_numCols;i++){
        m_resultsData[rowCount][i]=nextDataRow[i];
      }
      rowCount++;
    }
    //Clear out the resultSetData since we have the Data (as a 2D array) now
    m_resultSetData.clear();
    return m_resultsData;
  }
  
  public void clearResultData(){
    if (m_resultsData != null){
      m_resultsData = null;
    }
  }

}
