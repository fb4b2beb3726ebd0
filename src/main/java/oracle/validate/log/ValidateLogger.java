package oracle.validate.log;

import java.util.ArrayList;

/**
 * Activity Log singleton object for the Validate application.
 * Keeps one log writer per model name, so independent log files can be
 * created for different models.
 */

public class ValidateLogger {
    /**
     * Created on the first getInstance call.
     */
    private static ValidateLogger m_instance = null;
    
    private ArrayList<LogWriter> logFiles;
    
    
    public static ValidateLogger getInstance() {
        if (m_instance == null) {
            m_instance = new ValidateLogger();
        }
        return m_instance;
    }
    
    /**
     * Names match case-insensitively, so "Sales" and "sales" share one writer and one file. If no
     * name matches, a new writer is created and kept.
     */
    public LogWriter getLogWriter(String modelName) {
        LogWriter logWriter = null;
        for (LogWriter nextLogWriter: logFiles) {
            if (nextLogWriter.getName().equalsIgnoreCase(modelName)) {
                logWriter = nextLogWriter;
                break;
            }
        }
        
        if (logWriter == null) {
            logWriter = new LogWriter(modelName);
            logFiles.add(logWriter);
        }
        return logWriter;
    }
    
    /**
     * Each open file gets a footer and is closed. After clear(), a later getLogWriter starts a new
     * writer that appends to the same file.
     */
    public void closeDown() {
        for (LogWriter nextLogWriter: logFiles) {
            nextLogWriter.flush();
            nextLogWriter.shutDown();
        }
        logFiles.clear();
    }
    
    
    private void initFields() {
        logFiles = new ArrayList<LogWriter>();
    }

    public ValidateLogger() {
        initFields();
    }
}
