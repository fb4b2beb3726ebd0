/*
 * Builds the body of the Import CSV dialog: a file name text field prefilled with a default path,
 * a "..." button that opens a file chooser, and OK and Cancel buttons. OK passes the text field
 * contents to the TreePanel's setImportCSVFileName, Cancel passes null, and both then dispose the
 * owning ImportCSVDialog. The field m_fullPathAndName is shared between the default computed in
 * jbinit and the chooser listener, which reads and updates it. Every separator choice comes from
 * getOSPathType, which calls a path Unix if it holds any "/" and DOS otherwise.
 */
package oracle.validate.app;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class has the responsibility of creating/displaying the
 * "Import CSV" dialog box and then returning the appropriate result
 * based on user input.
 *
 */
public class ImportCSVPanel extends JPanel
{
   /**
    * Disposed by the OK and Cancel listeners, so it must be set before jbinit wires the buttons.
    */
   private ImportCSVDialog m_importCSVDialog;
   private TreePanel m_treePanel;
   private JTextField m_fileNameTextField; 
   private JFileChooser m_fileChooser;
   
   /**
    * Path the file chooser opens at; it starts as the default built in jbinit and is replaced by a
    * chooser selection, or by the text field contents when their directory exists.
    */
   private String m_fullPathAndName;
   /**
    * Holds this panel so the anonymous listeners, where "this" is the listener, can pass it as the
    * chooser's parent and focus target.
    */
   private ImportCSVPanel m_thisPanel;
   
   /**
    * The two values returned by getOSPathType; they pick the separator for the default path and
    * for getDirectoryNameFromFullPath.
    */
   private static final int UNIX_TYPE = 1;
   private static final int DOS_TYPE = 2;

   /**
    * The Constructor for this class
    * 
    * @param importCSVDialog - the dialog (needed so that the importCSVPanel knows what 
    *                   to close when done
    * @param treePanel - the TreePanel object
    */
   public ImportCSVPanel(ImportCSVDialog importCSVDialog, TreePanel treePanel)
   {
      // Runs before the constructor's assignments, so jbinit sees the dialog and tree panel
      // already set.
      this.initFields();
      
      m_importCSVDialog = importCSVDialog;
      m_treePanel = treePanel;
      
      this.jbinit();
   }
   
   /**
    * This method has the responsibility of setting up the layout
    */
   private void jbinit()
   {
      this.setLayout(new GridBagLayout());
      this.setBackground(Color.WHITE);

      m_fileChooser = new JFileChooser();
      
      String workingDirectory = null;
      // Scans every property name case-insensitively for "user.dir"; if none matches,
      // workingDirectory stays null and the file system's default directory is used instead.
      Properties p = System.getProperties();
      Enumeration e = p.propertyNames();
      
      while(e.hasMoreElements())
      {
         String name = (String) e.nextElement();
         if(name.equalsIgnoreCase("user.dir"))
         {
            workingDirectory = System.getProperty(name);
         }
      }
      
      File defaultDirectoryFile = m_fileChooser.getFileSystemView().getDefaultDirectory();
      String defaultDirectoryName = defaultDirectoryFile.getAbsolutePath();
      String defaultFullPath = null;

      if(workingDirectory != null)
         defaultFullPath = workingDirectory;
      else
         defaultFullPath = defaultDirectoryName;

      // Appends the placeholder file name with a matching separator, e.g. "/home/u" becomes
      // "/home/u/Choose_A_CSV_File.csv", while "C:\work" gets a backslash.
      if (this.getOSPathType(defaultFullPath) == UNIX_TYPE)
         defaultFullPath = defaultFullPath + "/Choose_A_CSV_File.csv";         
      else
         defaultFullPath = defaultFullPath + "\\Choose_A_CSV_File.csv";
      
      m_fullPathAndName = defaultFullPath;
      m_thisPanel = this;

      GridBagConstraints c = new GridBagConstraints();
      
      c.gridx = 0;
      c.gridy = 0;
      c.gridheight = 1;
      c.weightx = 1;
      c.weighty = 0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(5, 5, 5, 5);

      // gridy goes from 0 to 1 before the first add, so row 0 is left empty; the heading label
      // spans all three columns.
      c.gridy++;
      c.gridwidth = 3;
      this.add(new JLabel("Enter the file name for the CSV file"), c);
      
      // Row 2 holds the "File Name:" label, the text field and the "..." button; only the field
      // stretches horizontally.
      c.gridy++;
      c.insets = new Insets(10, 5, 5, 5);
      c.gridwidth = 1;
      c.weightx = 0;
      c.fill = GridBagConstraints.NONE;
      c.gridx = 0;
      this.add(new JLabel("File Name:"), c);
      
      c.gridx = 1;
      c.weightx = 0.9;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(10, 2, 5, 1);
      m_fileNameTextField = new JTextField(m_fullPathAndName);
      this.add(m_fileNameTextField, c);

      //... button 
      c.weightx = 0.1;
      c.gridx = 2;
      c.insets = new Insets(10, 1, 5, 5);
      JButton fileChooserButton = new JButton("...");
      this.add(fileChooserButton, c);
      
      //this is a spacer label -- to keep
      //the rest of the layout looking nice
      c.weightx = 1;
      // The spacer is the only component with weighty 1, so it absorbs spare height and keeps the
      // button row at the bottom of the dialog.
      c.weighty = 1;
      c.gridx = 0;
      c.insets = new Insets(5, 5, 5, 5);
      c.gridy++;
      JPanel spacerPanel = new JPanel();  
      spacerPanel.setBackground(Color.WHITE);
      c.gridwidth = 3;      
      this.add(spacerPanel, c);
      
      //reset GridBagConstraints for next row
      c.anchor = GridBagConstraints.SOUTHEAST;
      c.weighty = 0;
      c.weightx = 1;           
      c.fill = GridBagConstraints.NONE;
      c.gridy++;
      
      JButton okButton = new JButton("  OK  ");
      JButton cancelButton = new JButton("Cancel");
      
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new GridBagLayout());
      buttonPanel.setBackground(Color.WHITE);
      
      GridBagConstraints c1 = new GridBagConstraints();     
      c1.gridx = 0;
      c1.gridy = 0;
      c1.gridheight = 5;
      c1.weightx = 1;
      c1.weighty = 0;
      c1.anchor = GridBagConstraints.WEST;
      c1.fill = GridBagConstraints.HORIZONTAL;
      c1.insets = new Insets(0, 5, 0, 5);
      
      // Three blank labels with weightx 1 take up the spare width, and OK and Cancel get weightx
      // 0, which pushes the two buttons to the right edge.
      c1.gridy++;
      c1.gridx = 0;
      buttonPanel.add(new JLabel("     "), c1);
      c1.gridx = 1;
      buttonPanel.add(new JLabel("     "), c1);
      c1.gridx = 2;
      buttonPanel.add(new JLabel("     "), c1);
      
      c1.gridx = 3;
      c1.weightx = 0;
      buttonPanel.add(okButton, c1);
      c1.gridx = 4;
      buttonPanel.add(cancelButton, c1);

      c.gridx = 0;
      c.gridwidth = 3;
      c.weightx = 1;
      c.anchor = GridBagConstraints.WEST;
      c.fill=GridBagConstraints.HORIZONTAL;
      this.add(buttonPanel, c);
      
      okButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            //set the CSV file name into the model,
           //if "OK"
           m_treePanel.setImportCSVFileName(
               m_fileNameTextField.getText());
            
           m_importCSVDialog.dispose();
         } 
      });
      
      cancelButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // Null is what the tree panel receives when the user cancels, as opposed to a file
            // name on OK.
            m_treePanel.setImportCSVFileName(null);
            
            m_importCSVDialog.dispose(); 
         } 
      });
     
      fileChooserButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // A fresh chooser is built on each click, starting at the current m_fullPathAndName.
            m_fileChooser = new JFileChooser(m_fullPathAndName);
            m_fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY); 
                
            //see if there is a directory name given 
            String textBoxFilePath = m_fileNameTextField.getText();
            
            // A typed path that differs from m_fullPathAndName replaces it only if its directory
            // part exists; e.g. "/tmp/x.csv" is adopted when /tmp exists, while a path in a
            // missing directory is ignored and the chooser opens at the previous path.
            if (textBoxFilePath != null && textBoxFilePath.length() > 0 &&
                !textBoxFilePath.equalsIgnoreCase(
                     m_fullPathAndName))
            {
               String directoryNameGiven = 
                  getDirectoryNameFromFullPath(textBoxFilePath);
                
               if (directoryNameGiven != null &&
                   directoryNameGiven.length() > 0)
               {
                   File checkDirectory = new File(directoryNameGiven);
                   if (checkDirectory.exists())
                      m_fullPathAndName = m_fileNameTextField.getText();
               } 
            }
           
            // Preselects the file so the chooser opens in its folder with that name filled in.
            m_fileChooser.setSelectedFile(new File(m_fullPathAndName));
            int returnVal = m_fileChooser.showOpenDialog(m_thisPanel);

            // On cancel or error, both m_fullPathAndName and the text field keep their previous
            // values.
            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                File selectedDirectoryFile =
                   m_fileChooser.getSelectedFile();
                m_fullPathAndName = selectedDirectoryFile.getAbsolutePath();
              
                m_fileNameTextField.setText(m_fullPathAndName);
            }
            
            m_thisPanel.requestFocus();
            m_fileNameTextField.requestFocus();
            
         } 
      });
   } 
   
   /**
    * This method is used to break down a full path name
    * such as "\\this\\is\\a\\test\\file.txt" and 
    * return the directory name (if one exists).
    * In this case, returning "\\this\\is\\a\\test\\".
    * 
    * @param fullPath - the full path name
    * 
    * @return String - the directory name.  If none exists,
    *                  return null.
    */
   private String getDirectoryNameFromFullPath(String fullPath)
   {
      // Stays null for an empty or null path, or for a DOS-type path that contains no backslash,
      // such as "data.csv".
      String directoryName = null;
       
      if (fullPath != null && fullPath.length() > 0)
      {        
         if(this.getOSPathType(fullPath) == DOS_TYPE)
         {      
            //get last occurance of "\\"
            if (fullPath.indexOf("\\") != -1)
            {
               // Walks forward from the first backslash, moving lastIndex to each later one until
               // indexOf returns -1, then keeps everything up to and including the last one; e.g.
               // "C:\data\in.csv" has backslashes at 2 and 7, giving "C:\data\".
               int indexOfBackSlash = fullPath.indexOf("\\");
               
               int lastIndex = indexOfBackSlash;
               
               while (indexOfBackSlash != -1)
               {
                  if (indexOfBackSlash < fullPath.length())     
                  {
                     indexOfBackSlash = 
                        fullPath.indexOf("\\", lastIndex + 1);
                     
                     if (indexOfBackSlash != -1)
                         lastIndex = indexOfBackSlash;
                     else
                         directoryName = 
                            fullPath.substring(0, lastIndex) + "\\";
                  }
                  else
                  {                     
                      indexOfBackSlash = -1;
                      directoryName = fullPath.substring(0,
                                                         fullPath.length());
                     
                      if (!directoryName.substring(
                             fullPath.length(), 
                             fullPath.length()).equalsIgnoreCase("\\") )
                         directoryName = directoryName + "\\";
                  }
               } 
            }
            else
            {
               //no directory name
               directoryName = null;
            }
         }
         else
         {
            //get last occurance of "/"
            if (fullPath.indexOf("/") != -1)
            {
               // Same walk using "/": for "/home/u/a.csv" lastIndex moves 0, 5, 7, and the result
               // is substring(0, 7) plus "/", i.e. "/home/u/".
               int indexOfBackSlash = fullPath.indexOf("/");
               
               int lastIndex = indexOfBackSlash;
               
               while (indexOfBackSlash != -1)
               {
                  if (indexOfBackSlash < fullPath.length())                 
                  {
                     indexOfBackSlash = 
                        fullPath.indexOf("/", lastIndex + 1);
                     
                     if (indexOfBackSlash != -1)
                         lastIndex = indexOfBackSlash;
                     else
                         directoryName = 
                            fullPath.substring(0, lastIndex) + "/";
                  }
                  else
                  {                     
                     indexOfBackSlash = -1;
                     directoryName = fullPath.substring(0,
                                                        fullPath.length());
                     
                     if (!directoryName.substring(
                            fullPath.length(), 
                            fullPath.length()).equalsIgnoreCase("/") )
                        directoryName = directoryName + "/";
                  }
               } 
            }
            else
            {
               //no directory name
               directoryName = null;
            }
         } 
      }
        
      return directoryName;
   }
   
   /**
    * Return type of OS path (Unix or DOS).
    */
   private int getOSPathType(String defaultDirectory)
   {
      // A single "/" anywhere makes the path Unix type, so "C:\a/b" is treated as Unix and only
      // its "/" counts as a separator.
      int pathType = 0;

      //no "/" in the path means a DOS/Windows path,
      //otherwise a Unix path
      if (defaultDirectory.indexOf("/") == -1)
      {
         pathType = DOS_TYPE;
      }
      else
         pathType = UNIX_TYPE;

      return pathType;
   }
   
   /**
    * Initializes the fields for this class.
    */    
   private void initFields()
   {
      // The chooser is created in jbinit and created again on each "..." click.
      m_fileChooser = null;
   }  
}
