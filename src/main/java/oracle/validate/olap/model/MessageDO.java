/*
 * Collects validation messages in insertion order and returns them as row arrays for display.
 * addMessage stores severity, dimension and text, and addAllReportMessage also stores a report
 * name. getMessages gives one three-column row per stored message and getAllReportMessages one
 * four-column row. Both read the same list, so a message added with addMessage shows a null report
 * column in the four-column form.
 */
package oracle.validate.olap.model;

import java.util.ArrayList;

/**
 * MessageDO is a container object that stores the textual validation messages
 * into an ArrayList. 
**/
public class MessageDO 
{
    public MessageDO() 
    {
        initFields();
    }
    
    public void addMessage(String severity, String dimensionName, String message)
    {
        MessageDetails messageDetails = new MessageDetails(severity, dimensionName, message);
        m_messageDetails.add(messageDetails);
    }
    
    public Object[][] getMessages()
    {
        // Rows follow insertion order; with no messages the result is a zero-length array.
        Object[][] messageContent = new Object[m_messageDetails.size()][3];    
        int messageCount = 0;        
        for (MessageDetails messageDetail : m_messageDetails)
        {
            messageContent[messageCount][0] = messageDetail.getSeverity();
            messageContent[messageCount][1] = messageDetail.getDimName();
            messageContent[messageCount][2] = messageDetail.getMessage();            
            messageCount++;
        }
        return messageContent;
    }

    public void addAllReportMessage(String severity, String dimName, String report, String message)
    {
        MessageDetails messageDetails = new MessageDetails(severity, dimName, report, message);
        m_messageDetails.add(messageDetails);    
    }
    
    public Object[][] getAllReportMessages()
    {
        // Columns are severity, dimension, report and message, which differs from the getMessages
        // layout, so callers must index each form on its own terms.
        Object[][] messageContent = new Object[m_messageDetails.size()][4];    
        int messageCount = 0;
        
        for (MessageDetails messageDetail : m_messageDetails)
        {
            messageContent[messageCount][0] = messageDetail.getSeverity();
            messageContent[messageCount][1] = messageDetail.getDimName();
            messageContent[messageCount][2] = messageDetail.getReport();
            messageContent[messageCount][3] = messageDetail.getMessage();            
            messageCount++;
        }
        return messageContent;
    }

    private void initFields()
    {
        m_messageDetails = new ArrayList<MessageDetails>();    
    }
    /**
     * Shared by both add methods; it is created in the constructor and never replaced, so it is
     * not null.
     */
    private ArrayList<MessageDetails> m_messageDetails;
    
    /**
     * Holds one message; m_report stays null when the three-argument constructor is used.
     */
    protected class MessageDetails
    {
        protected MessageDetails(String severity, String dimName, String message)
        {
            m_severity = severity;
            m_dimName = dimName;
            m_message = message;    
        }

        protected MessageDetails(String severity, String dimName, String report, String message)
        {
            m_severity = severity;
            m_dimName = dimName;
            m_report = report;
            m_message = message;
        }
        
        protected String getSeverity()
        {
            return m_severity;            
        }
        
        protected String getReport()
        {
            return m_report;            
        }
        
        protected String getMessage()
        {
            return m_message;
        }    

        protected String getDimName()
        {
            return m_dimName;       
        }
        
        private String m_message;
        private String m_severity;    
        private String m_report;
        private String m_dimName;
    }
}
