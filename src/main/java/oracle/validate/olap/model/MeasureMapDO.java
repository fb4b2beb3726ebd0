/*
 * Finds the mapping expression of one measure by scanning every cube map of the measure's cube,
 * then splits that expression's syntax into owner, table and column with parseColumnName. Nothing
 * is cached, so each getter searches the cube maps again.
 */
package oracle.validate.olap.model;

import java.util.List;

import oracle.olapi.metadata.mapping.CubeMap;
import oracle.olapi.metadata.mapping.MeasureMap;
import oracle.olapi.metadata.mdm.MdmCube;
import oracle.olapi.metadata.mdm.MdmMeasure;
import oracle.olapi.syntax.Expression;

public class MeasureMapDO extends ModelMapDO
{

    public MeasureMapDO(MdmMeasure measure)
    {
        // The implicit no-argument ModelMapDO constructor runs first, so the map type defaults to
        // MAP_TYPE_AW.
        m_measure = measure;        
    }

    public MdmMeasure getMeasure()
    {
        return m_measure;        
    }
    
    public Expression getExpression()
    {
        MdmCube cube = m_measure.getCube();

        List<CubeMap> cubeMaps = cube.getCubeMaps();
        Expression measMapExp = null;
        for (CubeMap cubeMap : cubeMaps)
        {
            List<MeasureMap> measureMaps = cubeMap.getMeasureMaps();
            // Take the first matching measure map of each cube map; a later cube map overrides
            for (MeasureMap measureMap : measureMaps)
            {
                // Measures are matched by identity, not by name, so the measure passed in must be
                // the same MdmMeasure object the cube map holds.
                if (measureMap.getMeasure() == m_measure) 
                {
                    measMapExp = measureMap.getExpression();
                    break;
                }
           }
        }
        
        // Null when no cube map of the cube maps this measure.
        return measMapExp;
    }

    public String getExpressionSyntax()
    {
        Expression measMapExp = getExpression();
        if (measMapExp != null) 
        {
            return measMapExp.toSyntax();
        }
        return null;    
    }

    public String getOwner()
    {            
        String expressionValue = null;
        String owner = null;
        expressionValue = getExpressionSyntax();
        if (expressionValue != null) 
        {
            // For OWNER.TABLE.COL the array is OWNER, TABLE, COL; an expression with fewer dotted
            // fields leaves the leading slots as empty strings rather than null.
            String[] mappingInfo = parseColumnName(expressionValue);
            owner   = mappingInfo[0]; 
        }
        return owner;
    }

    /**
     * Returns the table name for a measure from the measure map expression
     * @return the table name
     */    
    public String getTableName()
    {            
        String expressionValue = null;
        String tableName = null;
        expressionValue = getExpressionSyntax();
        if (expressionValue != null) 
        {
            String[] mappingInfo = parseColumnName(expressionValue);
            tableName   = mappingInfo[1]; 
        }
        return tableName;
    }

    /**
     * Returns the column name for a measure from the measure map expression
     * @return the column name
     */    
    public String getColumnName()
    {            
        String expressionValue = null;
        String columnName = null;
        expressionValue = getExpressionSyntax();
        if (expressionValue != null) 
        {
            String[] mappingInfo = parseColumnName(expressionValue);
            columnName  = mappingInfo[2]; 
        }
        return columnName;
    }

    /**
     * Set in the constructor; getExpression dereferences it, so it must not be null.
     */
    private MdmMeasure m_measure;
}
