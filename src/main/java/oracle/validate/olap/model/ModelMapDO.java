package oracle.validate.olap.model;

import java.util.StringTokenizer;

/**
 * ModelMapDO is the base class for model maps such as 
 * LevelMapDO and MeasureMapDO. Its main purpose is to  
 * provide static methods which are useful when creating or working 
 * with model map objects. 
 */
public class ModelMapDO
{
    public static final int MAP_TYPE_AW    = 1;
    public static final int MAP_TYPE_TABLE = 2;

    private int m_mapType;

    /**
     * The default map type is MAP_TYPE_AW.
     */
    public ModelMapDO()
    {
        m_mapType = MAP_TYPE_AW;
    }

	public ModelMapDO(int mapType)
    {
        m_mapType = mapType;
    }


    /**
     * Input: A String containing fields separated by periods, 
     *        for example: Owner.Table.Column
     * Output: An array of Strings containing just the last 3 fields.
     *         Empty strings are added in the array if there were fewer
     *         than 3 input strings.  If null is passed in all empty
     *         strings are added.
     */
	public static String[] parseColumnName(String column)
    {
		if (column == null)
            return new String[] { "", "", "" };
		
        // StringTokenizer drops empty fields, so "A..B" splits the same as "A.B". Example:
        // "A.B.C.D" gives {"B","C","D"}, and "COL" gives {"","","COL"}.
        StringTokenizer st = new StringTokenizer(column, ".");
        String[] se = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens())
            se[i++] = st.nextToken();
		String[] se2 = new String[3];
        for (int j = 0; j < 3; j++){
            se2[2-j] = "";
            if (se.length > j){
                se2[2-j] = se[se.length-j-1];
            }
        }
        return se2;
	}
	
    public void setMapType(int mapType)
    {
        m_mapType = mapType;
    }
    
    public int getMapType()
    {
        return m_mapType;
    }
}
