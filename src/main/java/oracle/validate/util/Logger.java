/*
 * Writes timestamped trace messages, filtered by severity, to a fixed log file and to standard
 * output. A separate optional session file collects PL/SQL text when a session is started. XML
 * given to logSessionXML is rebuilt there as a block that loads it into a temporary CLOB in chunks
 * of at most 200 characters and then imports it. All state is static and is set once at class
 * load. The log methods are synchronized, but the session methods are not.
 */
package oracle.validate.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

public class Logger {

  // log levels
  public static final int DEBUG = 3;
  public static final int WARNING = 2;
  public static final int ERROR = 1;
  public static final int NONE = 0;
  /**
   * A message is written only when this value is at least its severity, so higher values are more
   * verbose. At WARNING (2), errors (1) and warnings (2) are written and debug (3) is skipped.
   */
  private static int s_logLevel = NONE;

  /**
   * When null, writeToLogFile does nothing.
   */
  private static String s_logFile = null;
  /**
   * A null value means no session is open, and session writes are skipped.
   */
  private static String s_sessionLogFile = null;
  private static String s_sessionLevel = null;
  private static int s_xmlImportCounter = 0;


  static {
    // Runs once at class load; if it throws, the stack trace is printed and the level stays NONE.
    try {
      initialiseFromPreferences();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // used internally to avoid format cost if DEBUG
  public static boolean isLogging() {
    // True only at exactly DEBUG, whereas logDebug accepts any level of DEBUG or higher.
    return s_logLevel == DEBUG;
  }


  public static void logSessionBuild(String transaction) {
        // The text is appended as given, with no timestamp or severity prefix.
        writeToSessionLogFile(transaction, null,true);
  }

  /**
   * Turns the XML into a PL/SQL import block and appends it to the session file. Nothing is
   * written if no session is open, though the counter still advances. &apos; is restored to an
   * apostrophe first so that the block builder can double it.
   */
  public static void logSessionXML(String xml) {
	
	String xml2 = null;
	String varCLOB = "xmlCLOB";
    xml = xml.replaceAll("&apos;", "'");
       
        // The block is built even when no session is open.
        xml2 = convertToClobAndImportXML(varCLOB, xml);
        writeToSessionLogFile(xml2, null,true);
        s_xmlImportCounter++;
      
  }

  public static synchronized void logDebug(String function, Object o) {
    if (s_logLevel >= DEBUG) {
      // Concatenating with "" turns a null object into the text "null" instead of throwing.
      writeToLogFile(format(DEBUG, function, "" + o), null);
    }
  }

  public static synchronized void logWarning(String function, Object o) {
    if (s_logLevel >= WARNING) {
      writeToLogFile(format(WARNING, function, "" + o), null);
      writeToStderr(format(WARNING, function, "" + o), null);
      writeToStdout(format(WARNING, function, "" + o), null);
    }
  }

  public static synchronized void logError(String function, Throwable e) {
    if (s_logLevel >= ERROR) {
      writeToLogFile(format(ERROR, function, "Exception:"), e);
      writeToStderr(format(ERROR, function, "Exception:"), e);
      writeToStdout(format(ERROR, function, "Exception:"), e);
    }
  }
  public static synchronized void logError(String function, Object o) {
    if (s_logLevel >= ERROR) {
      writeToLogFile(format(ERROR, function, "" + o), null);
      writeToStderr(format(ERROR, function, "" + o), null);
      writeToStdout(format(ERROR, function, "" + o), null);
    }
  }

  public static synchronized void logError(String function, String text,
      Throwable e) {
    if (s_logLevel >= ERROR) {
      writeToLogFile(format(ERROR, function, text), e);
      writeToStderr(format(ERROR, function, text), e);
      writeToStdout(format(ERROR, function, text), e);
    }
  }

  /**
   * Private, so the class is used only through its static methods.
   */
  private Logger() {
    super();
  }

  private static void initialiseFromPreferences() {
    // Fixed values, so the file name is always set and the level always ends as WARNING.
    s_logFile = "DataValidate_Trace.log";
    s_logFile = (s_logFile.length() == 0) ? null : s_logFile;
    String levelStr = "warning";
    levelStr =
        (levelStr.length() == 0) ? "none" : levelStr.toLowerCase();
    s_sessionLevel = "none";
    // A string that matches none of these branches leaves the level unchanged.
    if (levelStr.equals("none")) {
      s_logLevel = NONE;
    } else if (levelStr.equals("debug")) {
      s_logLevel = DEBUG;
    } else if (levelStr.equals("warning")) {
      s_logLevel = WARNING;
    } else if (levelStr.equals("error")) {
      s_logLevel = ERROR;
    }
  }

  public static void setLoggingLevel(int loggingLevel) {
    // Not range-checked; any value above DEBUG still lets every message through.
    s_logLevel = loggingLevel;
  }

  public static boolean IsSessionLoggingOn() {
  return (s_sessionLogFile != null);
}

public static String GetSessionLogFile() {
  return s_sessionLogFile;
}


public static String StartSessionLog() {
      // The one-argument overload also returns the path, so this second return only repeats it.
      StartSessionLog(null);
return s_sessionLogFile;
}

public static String StartSessionLog(String fileName) {
    Date theDate = new Date();
    if (fileName == null) {
      // hh is a 12-hour clock, so the trailing AM/PM marker keeps morning and evening names apart.
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss_SSSS_aaa");
      String date = dateFormat.format(theDate);      
      String sessionFilePrefix = "";
      String sessionFileLocation ="";
      // An empty location leaves the generated path relative to the working directory.
      if (sessionFileLocation.trim().length() > 0
          && !sessionFileLocation.trim().endsWith(java.io.File.separator)) {
          sessionFileLocation = sessionFileLocation + java.io.File.separator;
      }
      // The prefix and location are both empty, so the name is just the timestamp plus ".sql".
      s_sessionLogFile =  sessionFileLocation + sessionFilePrefix + date + ".sql";
    }
    else {
      // The name is used as given, and the file is not created until the first session write.
      s_sessionLogFile = fileName;
    }
        System.out.println(s_sessionLogFile);
        SimpleDateFormat dateFormatForHeader = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSSS aaa");
        String dateStr =dateFormatForHeader.format(theDate);
        
return s_sessionLogFile;
}
  
  public static void StopSessionLog() {
      s_sessionLogFile = null;
  }

  private static String format(int severity, String function, String text) {
    //Get Date
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyy.MMMMM.dd GGG hh:mm:ss:SSSS aaa");
    long time = System.currentTimeMillis();
    Date aDate = new Date();
    String date = dateFormat.format(aDate);

    if (function == null || function.equals("")) {
      // A missing function name still keeps the prefix aligned; "load" becomes "load() ".
      function = "??? ";
    } else {
      function = function + "() ";
    }

    String level = "";
    if (severity == DEBUG) {
      level = "[DBG]";
    } else if (severity == WARNING) {
      level = "[WRN]";
    } else {
      level = "[ERR]";
    }

    StringBuffer result = new StringBuffer(256);
    result.append(date).append(" ").append(level).append(" ").
        append(function).append(text);
    return result.toString();
  }


  private static void writeToSessionLogFile(String text, Throwable e, boolean append) {

    PrintWriter out = null;
    if (s_sessionLogFile != null) {
      try {
        // The file is reopened and closed on every call, so each write reaches the disk before the
        // method returns.
        out = new PrintWriter(new BufferedWriter(new FileWriter(s_sessionLogFile, append)));
        if (text != null) {
          out.println(text);
        }
        if (e != null) {
          e.printStackTrace(out);
        }
      } catch (Throwable e2) {
        // A failed session write is reported on standard output and never thrown to the caller.
        System.out.println (e2);
        
      } finally {
        if (out != null) {
          out.close();
        }
      }
    }
  }
  
  private static void writeToLogFile(String text, Throwable e) {

    PrintWriter out = null;
    if (s_logFile != null) {
      try {
        // Always opened in append mode, so the trace accumulates across runs.
        out = new PrintWriter(new BufferedWriter(new FileWriter(s_logFile, true)));
        if (text != null) {
          out.println(text);
        }
        if (e != null) {
          e.printStackTrace(out);
        }
      } catch (Throwable e2) {

      } finally {
        if (out != null) {
          out.close();
        }
      }
    }
  }

  private static void writeToStderr(String text, Throwable e) {
  }


  private static void writeToStdout(String text, Throwable e) {
      if (text != null) {
        System.out.println(text);
      }
      if (e != null) {
        try {
          e.printStackTrace();

        }
        catch (Exception ex) {}
      }
  }


/**
 * This routine is created for converting clob.
 * @param varClob name of the CLOB variable
 * @param xml the XML to import
 * @return String PL/SQL block that loads the XML into the CLOB and imports it
 */
private static String convertToClobAndImportXML(String varClob, String xml) {

  StringBuffer buf = new StringBuffer();
  StringBuffer arg = new StringBuffer();
  int offset = 0;
  int l = 0;
  // Returning the delimiters makes each newline and each apostrophe its own token, so quotes can
  // be doubled and lines split.
  java.util.StringTokenizer st = new java.util.StringTokenizer(xml, "\n'", true);
 
    buf.append("declare\n");
    buf.append(varClob + " clob;\n");
    buf.append("begin\n");
  buf.append("dbms_lob.createtemporary(" + varClob + ",TRUE);\n");
  buf.append("dbms_lob.open(" + varClob + ", DBMS_LOB.LOB_READWRITE);\n");
  while (st.hasMoreElements()) {
    String tk = (String) st.nextElement();
    // The newline itself is never copied, so the CLOB receives the lines without line breaks.
    if (tk.equals("\n")) {
      offset = 0;
      if (l > 0) {
        // The variable l counts characters as they will be stored, with a doubled quote counted
        // once. For example, a 230-character line gives one 200-character write and then one
        // 30-character write. A line of exactly 200 gives a single write.
        while (l > 200) {
          // Finds the end of the next 200 stored characters in the escaped buffer, so the cut
          // never splits a doubled quote.
          int end = escapedEnd(arg, offset, 200);
          buf.append("dbms_lob.writeappend(" + varClob + ", " + 200 + ", '"
                     + arg.substring(offset, end) + "');\n");
          l -= 200;
          offset = end;
        }
         buf.append("dbms_lob.writeappend(" + varClob + ", " + l + ", '" +
                      arg.substring(offset) + "');\n");
      }
      arg = new StringBuffer();
      l = 0;
    }
    else if (tk.equals("'")) {
      // The doubled quote fits inside a PL/SQL literal but adds only one character to the stored
      // length.
      arg.append("''");
      l++;
    }
    else {
      arg.append(tk);
      l += tk.length();
    }
  }
  // Flushes the last line when the XML does not end with a newline.
  if (arg.length() > 0) {
    offset = 0;
    if (l > 0) {
      while (l > 200) {
        int end = escapedEnd(arg, offset, 200);
        buf.append("dbms_lob.writeappend(" + varClob + ", " + 200 + ", '"
                   + arg.substring(offset, end) + "');\n");
        l -= 200;
        offset = end;
      }
        buf.append("dbms_lob.writeappend(" + varClob + ", " + l + ", '" +
                      arg.substring(offset) + "');\n");
    }
  }
  
  buf.append("dbms_lob.close("+ varClob +");\n");
  // The CLOB is closed before it is imported.
  buf.append("dbms_cube.import_xml("+ varClob +");\n");
  buf.append("end;\n");
  // The lone slash ends the block for SQL*Plus-style script runners.
  buf.append("/\n");
 
  return buf.toString();

}

/**
 * Returns the index in the escaped buffer just past count characters, keeping doubled quotes
 * together.
 */
private static int escapedEnd(StringBuffer arg, int offset, int count) {
  int i = offset;
  while (count > 0 && i < arg.length()) {
    // Every apostrophe in the buffer is the first of a doubled pair, so stepping two keeps the
    // pair whole.
    i += (arg.charAt(i) == '\'') ? 2 : 1;
    count--;
  }
  return i;
}

}
