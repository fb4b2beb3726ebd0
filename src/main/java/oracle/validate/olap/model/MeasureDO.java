/*
 * Wraps one measure under a given object name, and creates its MeasureMapDO the first time it is
 * asked for, then reuses that same object.
 */
package oracle.validate.olap.model;

import oracle.olapi.metadata.mdm.MdmMeasure;

/**
 * MeasureDO is a container object which maintains 
 * relevant attributes and relationships of a single measure.
 */
public class MeasureDO extends DataObject
{
    private MdmMeasure m_measure;
    private MeasureMapDO m_measureMapDO;

    public MeasureDO(MdmMeasure measure, String objectName)
    {
        super(objectName);
        initFields();
        
        m_measure = measure;
    }

    public MdmMeasure getMeasure()
    {
        return m_measure;
    }
    
    public MeasureMapDO getMeasureMapDO()
    {
        // Built from m_measure on the first call; later calls return the same instance.
        if (m_measureMapDO == null)
            m_measureMapDO = new MeasureMapDO(m_measure);
        
        return m_measureMapDO;
    }
    
    private void initFields()
    {
        m_measureMapDO = null;        
    }     
}
