package oracle.validate.util;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import oracle.validate.log.LogWriter;
import oracle.validate.log.ValidateLogger;
import oracle.validate.log.ViewLogDialog;
import oracle.validate.olap.model.ValidateTopDO;

/* This class is used for common functionalities required routinely by different
 * UI classes.
*/
public class MiscUtils {
  /**
   * Loads an icon from a classpath resource; a name without a leading slash resolves against this
   * class's package. On IOException the error is logged and null is returned.
   */
  public ImageIcon getImage(String iconFile){
    ImageIcon imageIcon = null ;
    try{
      InputStream is = getClass().getResourceAsStream(iconFile);
      BufferedImage bi = ImageIO.read( is );
      is.close();
      imageIcon = new ImageIcon(bi);
    }catch(IOException io){
      Logger.logError("getImage",io);
    }
    return imageIcon;
 }

 /*============================================================================
  * centerWindow :
  * This method returns  Rectangle object which can be used to set the
  * bounds of the child window using setBounds method of that child window, so that
  * the child window is centered with respect to the parent window.
  * Parameters :
  * parent : Window reference of the parent window (current window)
  * childWidth  : width to be set for the child window
  * childHeight : height to be set for the child window
 *============================================================================ */
  public static Rectangle centerWindow(Component parent, int childWidth, int childHeight) {
    // For example, a parent at x 100 that is 800 wide, with a 650-wide child, gives x = 100 + 75 =
    // 175. A child wider than the parent starts left of it.
    double px = parent.getX();
    double py = parent.getY();
    double pWidth = parent.getWidth();
    double pHeight = parent.getHeight();
    int boundx = (int)(px + (pWidth - (childWidth))/ 2.0);
    int boundy = (int)(py + (pHeight - (childHeight))/ 2.0);
    // A negative origin is moved to 10, not 0, leaving a small margin.
    if (boundx < 0)
      boundx = 10;
    if (boundy < 0)
      boundy = 10;

    return new Rectangle(boundx, boundy, childWidth, childHeight);
 }

 /*============================================================================
  * StripCarriageReturnCharacters :
  * This method returns a string with the carriage return character stripped
  * off from the string that is passed as a parameter. In case there is no carriage
  * return character, the string is returned as is.
  * Parameters :
  * inputString : String reference for the original string
  * OUTPUT   : String reference of the output string with carriage return char.
  * stripped off from the same.
  *============================================================================ */
  public static String StripCarriageReturnCharacters(String inputString) {

    StringBuffer outputStringBuffer = new StringBuffer();
    // Null in gives null out. Any other input yields a new string, which is empty for empty input.
    if (inputString != null) {
    int lengthOfInputString = inputString.length();
    String nextChar = null;
    for (int i = 0; i < lengthOfInputString; i++) {
      nextChar = inputString.substring(i, i+1);
      if (!(nextChar.equalsIgnoreCase("\r")))
        outputStringBuffer.append(nextChar);
    }
    return outputStringBuffer.toString();
        }
    else {
              return null;
        }
  }

  /*============================================================================
   * StripCarriageReturnAndLineFeedCharacters :
   * This method returns a string with the carriage return and line feed
   * characters stripped off from the string that is passed as a parameter.
   * In case there are no such characters, the string is returned as is.
   * Parameters :
   * inputString : String reference for the original string
   * OUTPUT   : String reference of the output string with carriage return and
   * line feed chars stripped off from the same.
   *============================================================================ */
   public static String StripCarriageReturnAndLineFeedCharacters(String inputString) {

     StringBuffer outputStringBuffer = new StringBuffer();
     if (inputString != null) {
     int lengthOfInputString = inputString.length();
     String nextChar = null;
     for (int i = 0; i < lengthOfInputString; i++) {
       nextChar = inputString.substring(i, i+1);
       // Removes both CR and LF, so lines are joined with no separator: "a\r\nb" becomes "ab".
       if (!(nextChar.equalsIgnoreCase("\r")) && !(nextChar.equalsIgnoreCase("\n")))
         outputStringBuffer.append(nextChar);
     }
     return outputStringBuffer.toString();
         }
     else {
               return null;
         }
   }



  /**
   * Returns true when nothing is pending or the user chooses Yes. No or closing the dialog returns
   * false. It never commits anything itself.
   */
  public boolean verifyCommitOnPendingSQL(Component parentComponent) {
      ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
    // Make sure that there are no SQL updates that should be committed
    if (validateTopDO.getPendingSQLUpdates() == true) {
      // SQL updates pending ...

      int userSelection = 
        JOptionPane.showConfirmDialog(parentComponent, "There are pending SQL updates. Your current action will commit the SQL updates. Continue?", 
        "Commit SQL Updates", JOptionPane.YES_NO_OPTION);

      boolean ret;
      if (userSelection == JOptionPane.YES_OPTION)
        ret = true;
      else
        ret = false;

      return ret;
    }
    else
      // No SQL updates pending.
      // Return true.
      return true;
  }
  
  /**
   * parentComponent must be a JFrame or a JDialog. The dialog is fixed at 650 by 600 and centred
   * on it.
   */
  public static void showLogInformation(String modelName, Component parentComponent) {
      // The log is read from <modelName>.log relative to the working directory.
      String fileName = modelName + ".log";
      try {
        File file = new File(fileName);
          
          // For a missing file, one space is written through the model's LogWriter before the file
          // is read.
          if (!file.exists()) {
            // get the logger object
            ValidateLogger validateLogger = ValidateLogger.getInstance();
            // get the log object
            LogWriter logWriter = validateLogger.getLogWriter(modelName);
            logWriter.write(" ");
          
            file = new File(fileName); 
          }
        long size = file.length();
        // The buffer is 100 chars larger than the byte length, and a charset using several bytes
        // per char only adds slack.
        size = size + 100;
        // Create a char array slightly larger than the file
        char[] buffer = new char[(int)size];
        
        // Read from file into the char buffer
        FileReader inputFile = new FileReader (fileName); 
        int readChar = 0;
        int bufferPos = 0;
        // Reads one char at a time until end of file or until the buffer is full. A file that grew
        // by more than 100 chars since its length was taken is cut off.
        while ((readChar >= 0)&&
                (bufferPos < size)) {
          readChar = inputFile.read (buffer, bufferPos, 1);
          bufferPos++;
        }
        inputFile.close ();
        
        String inputString = new String (buffer);
        String logText = inputString.trim();
        
        // CR is removed so that CRLF line ends show as single breaks.
        logText = MiscUtils.StripCarriageReturnCharacters(logText);
        
        // Create a ViewLogDialog window to show the log
        ViewLogDialog viewLogDialog = null;
          
        // If the parent component is an instance of JFrame then pass the JFrame
        // to the constructor of ViewLogDialog else pass the Dialog as parameter
        // to the constructor of ViewLogDialog.
        if (parentComponent instanceof JFrame)
            viewLogDialog = new ViewLogDialog((JFrame)parentComponent, fileName, logText,modelName);
          else
            viewLogDialog = new ViewLogDialog((JDialog)parentComponent, fileName, logText,modelName);
                           
          // Obtain the bounds for the ViewLogDialog and set the bounds to centre the dialog
          // with respect to the parent window/dialog.
          Rectangle viewLogBounds = centerWindow(parentComponent, 650, 600);
                          
          // Set the bounds for the ViewLogDialog.
          viewLogDialog.setBounds(viewLogBounds);
          // The dialog is modal, so setVisible blocks until the user closes it.
          viewLogDialog.setModal(true);
          viewLogDialog.setVisible(true);
      }catch (IOException ioe){
        // Only IOException is caught; it is logged and also reported to the user.
        Logger.logError("ViewLogButton", "IOException = " + ioe);
        JOptionPane.showMessageDialog(parentComponent, "IOException " + ioe, "Error", JOptionPane.ERROR_MESSAGE);
        
      }
    }

}
