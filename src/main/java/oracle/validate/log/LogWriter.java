/*
 * Appends lines to the text file logName + ".log", opening the FileWriter lazily in append mode on
 * first use. The first write of a session puts a "Log Start" REM banner first, tracked by
 * m_firstWrite; clearLog truncates the file and writes that banner itself. shutDown writes an end
 * banner, closes the writer and nulls it, so a later write reopens the file in append mode.
 * m_firstWrite is not reset there, so that later write gets no new start banner. Each IOException
 * is caught and ignored, so if the file cannot be opened, write and flush return without doing
 * anything.
 */
package oracle.validate.log;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class LogWriter {
    private FileWriter appWriter;
    private boolean m_firstWrite;
    
    private String logName;
    
    public LogWriter(String name) {
        initFields();
        logName = name;
    }
    
    public String getName() {
        return logName;
    }
    
    public void shutDown() {
        closeAppWriter();
    }
    
    
    /**
     * Each line gets a CRLF ending and is flushed at once, so the file shows every line as soon as
     * it is written.
     */
    public void write(String string) {
        FileWriter fileWriter = getAppWriter();
        if (fileWriter == null) {
            return;
        }

        try {
            if (m_firstWrite) {
                fileWriter.write("REM --------------------------------------------------------------------------\r\n");
                fileWriter.write("REM   Log Start For New Session For model " + logName + "\r\n");
                fileWriter.write("REM   " + (new Date()).toString() + "\r\n");
                fileWriter.write("REM --------------------------------------------------------------------------\r\n");
                m_firstWrite = false;
            }
            
            fileWriter.write( string + "\r\n" );
            flush();
        }
        catch ( IOException ior ) {
            // do nothing for now
        }
    }
    
    public void flush() {
        FileWriter fileWriter = getAppWriter();
        if (fileWriter == null) {
            return;
        }

        try {
            fileWriter.flush();
        }
        catch ( IOException ioe ) {
        }
    }
    
    /**
     * Reopening with append set to false truncates the file; a start banner is then written and
     * m_firstWrite cleared so the next write does not repeat it.
     */
    public void clearLog() {
        try {
            if (appWriter != null) {
                appWriter.close();            
            }
            // Clear the existing file
            appWriter = new FileWriter(logName + ".log" , false);
            // appWriter was just assigned, so getAppWriter returns it without opening a second
            // writer.
            FileWriter fileWriter = getAppWriter();

            fileWriter.write("REM --------------------------------------------------------------------------\r\n");
            fileWriter.write("REM   Log Start For New Session For model " + logName + "\r\n");
            fileWriter.write("REM   " + (new Date()).toString() + "\r\n");
            fileWriter.write("REM --------------------------------------------------------------------------\r\n");
            flush();
            m_firstWrite = false;
        }
        catch ( IOException ioe ) {
        }
    }
    

    private FileWriter getAppWriter() {
        if ( appWriter == null ) {
            try {
                appWriter = new FileWriter(logName + ".log" , true);
            }
            catch ( IOException ioe ) {
            }
        }
        return appWriter;
    }

    /**
     * The end banner is written only when a writer is already open, so shutDown before any write
     * leaves the file untouched.
     */
    private void closeAppWriter() {
        if ( appWriter != null ) {
            try {
                FileWriter fileWriter = getAppWriter();

                fileWriter.write("\r\n");
                fileWriter.write("REM --------------------------------------------------------------------------\r\n");
                fileWriter.write("REM   Log End For Session For Model " + logName + "\r\n");
                fileWriter.write("REM   " + (new Date()).toString() + "\r\n");
                fileWriter.write("REM --------------------------------------------------------------------------\r\n");
                fileWriter.write("\r\n");
                appWriter.close();
            }
            catch ( IOException ioe ) {
            }
        }
        // Nulling the field lets getAppWriter reopen the file in append mode on the next write or
        // flush.
        appWriter = null;
    }


    private void initFields() {
        appWriter = null;
        m_firstWrite = true;
    }
}
