/*
 * Keeps a lazily created application log that appends each message to validaterun.log in the
 * working directory and also gathers a short copy in memory for display. write and
 * writeSummaryInformation both go to the file and the buffer, but only write is capped. The file
 * opens on first use and I/O errors are silently dropped. shutDown closes the file and discards
 * the singleton, so the next getInstance starts with a fresh buffer.
 */
package oracle.validate.app;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class AppLog  
{
   private static AppLog applicationLog = null;
   private FileWriter appWriter;
   private StringBuffer m_messageBuffer;   
   private int          m_messageCount;    
   private boolean      m_countThreshold;
   private boolean      m_firstWrite;


   private AppLog()
   {
      initFields();
   }

   public static AppLog getInstance()
   {
      if (applicationLog == null)
      {
          applicationLog = new AppLog();
      }
      return applicationLog;
   }  

   public void shutDown()
   {
      closeAppWriter();
   }


   public void write(String messageLine)
   {
      FileWriter fileWriter = getAppWriter(); 
      try 
      {
         if (fileWriter != null)
         {
            // Each instance stamps a dated banner line before its first message in the file.
            if (m_firstWrite)
            {
               fileWriter.write("-------------------  "+new Date().toString()+"  --------------------\r\n");
               m_firstWrite = false;
            }
            fileWriter.write(messageLine+"\r\n");
         }
      }
      catch (IOException ior)
      {
      }

      // The count rises before the test, so messages 1 to 19 are buffered; the 20th adds the
      // two-line notice instead of itself, and later messages reach only the file.
      m_messageCount++;
      if (m_messageCount < 20)
      {
         m_messageBuffer.append(messageLine+"\n");
      }
      else if (!m_countThreshold) 
      {
         m_countThreshold = true;
         m_messageBuffer.append("Additional messages not shown...\n");
         m_messageBuffer.append("Review application log file validaterun.log for complete details\n");
      }
   }

   public void writeSummaryInformation(String summaryLine)
   {
      FileWriter fileWriter = getAppWriter(); 
      try 
      {
         if (fileWriter != null)
         {
            fileWriter.write(summaryLine+"\r\n");
         }
      }
      catch (IOException ioe)
      {
      }

      // Summary lines skip the count and cap, so they are buffered even after the notice.
      m_messageBuffer.append(summaryLine+"\n");
   }


   public void flush()
   {
      FileWriter fileWriter = getAppWriter(); 
      try 
      {
         if (fileWriter != null)
         {
            fileWriter.flush();
         }
      }
      catch (IOException ioe)
      {
      }
   }

   /**
    * Opens in append mode so earlier runs stay in the file; if opening fails, null is returned and
    * the next call tries again.
    */
   private FileWriter getAppWriter()
   {
      //NOTE: hardcoding file name; 
      if (appWriter == null)
      {
         try 
         {
             appWriter = new FileWriter("validaterun.log",true);
         }
         catch (IOException ioe)
         {
         }
      }
      return appWriter;
   }

   /**
    * Returns the live buffer, so later writes show up in it.
    */
   public StringBuffer getMessageBuffer()
   {
      return m_messageBuffer;
   }

   private void closeAppWriter()
   {
       if (appWriter != null)
       {
          try 
          {
             appWriter.close();
          }
          catch (IOException ioe)
          {
          }
       }
       appWriter = null;
       // Clearing the singleton makes the next getInstance build a new instance; the resets below
       // affect only this discarded one.
       applicationLog = null;
       m_messageCount = 0;   
       m_countThreshold = false;
       m_messageBuffer = new StringBuffer();
   }

   private void initFields()
   {
      appWriter = null;
      m_messageBuffer = new StringBuffer();   
      m_messageCount  = 0;         
      m_countThreshold = false;   
      m_firstWrite = true;
   }

}
