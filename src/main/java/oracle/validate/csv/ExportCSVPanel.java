package oracle.validate.csv;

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
import javax.swing.filechooser.FileSystemView;

import oracle.validate.app.TreePanel;

/**
 * Proposes a full path for the exported CSV file and reports the user's choice to the tree panel.
 * OK passes the text field's contents and Cancel passes null, then both dispose the dialog.
 */
public class ExportCSVPanel extends JPanel {
    /*
     * The export CSV dialog
     */
    private ExportCSVDialog m_exportCSVDialog;
    
    /*
     * Tree panel
     */
    private TreePanel m_treePanel;
    /*
     * Reference to the file name text box
     */
    private JTextField m_fileNameTextField;
    /*
     * Name of the CSV file i.e default name that will be used for the dialog box.
     */
    private String m_fileName;
    /*
     * File chooser for selecting the file to be exported
     */
    private JFileChooser m_fileChooser = null;
    
    /*
     * Full path to the file to be exported i.e default name that will be used for the dialog box.
     */
    private String m_fullPathAndName;
    
    /*
     * Reference to the this object
     */
    private ExportCSVPanel m_thisPanel;
   
    // Type of OS
    private static final int UNIX_TYPE = 1;
    /**
     * The path type is decided only by whether a path contains a forward slash; see getOSPathType.
     */
    private static final int DOS_TYPE = 2;
    
    /*
     * Constructs a panel
     */
    public ExportCSVPanel(ExportCSVDialog exportCSVDialog, 
                          TreePanel treePanel,String fileName) {
        m_exportCSVDialog = exportCSVDialog;
        m_treePanel = treePanel;
        m_fileName = fileName;
        // Initialize the dialog
        jbinit();
    }

    private void jbinit() {
        setLayout(new GridBagLayout());
        setBackground(Color.WHITE);
        
        m_fileChooser = new JFileChooser();
        
        // current directory, from where the tool was invoked.
        String workingDirectory = null;
        
        // Get all the properties from the system and iterate and look for user.dir.
        Properties p = System.getProperties();
        // Property names are matched ignoring case, and the last match wins. If no name matches,
        // the chooser's default directory is used instead.
        Enumeration e = p.propertyNames();
        
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            if (name.equalsIgnoreCase("user.dir")) {
                workingDirectory = System.getProperty(name);
            }
        }
        // Default directory that will be used if the user.dir is null.
        FileSystemView fsv = m_fileChooser.getFileSystemView();
        File defaultDirectoryFile = fsv.getDefaultDirectory();
        String defaultDirectoryName = defaultDirectoryFile.getAbsolutePath();
        String defaultFullPath = null;
        if (workingDirectory != null) {
            defaultFullPath = workingDirectory;
        } else {
            defaultFullPath = defaultDirectoryName;
            
        }
        // The separator follows the base directory. For example, "/home/u" gives
        // "/home/u/out.csv", and "C:\work" gives "C:\work\out.csv".
        if (getOSPathType(defaultFullPath) == UNIX_TYPE) {
            defaultFullPath = defaultFullPath + "/" + m_fileName;
        } else  {
            defaultFullPath = defaultFullPath + "\\" + m_fileName;
        }

        m_fullPathAndName = defaultFullPath;     
        // The anonymous listeners below need this reference, because inside them "this" is the
        // listener.
        m_thisPanel = this;
        
        GridBagConstraints c = new GridBagConstraints();
        
        c.gridx=0;
        c.gridy=0;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 5, 5, 5);

        // Row 0 is left empty, so the heading goes on row 1 and spans all three columns: label,
        // text field and button.
        c.gridy++;
        c.gridwidth = 3;
        
        add(new JLabel("Enter the file name for the exported CSV file"), c);
        c.gridy++;
        c.insets = new Insets(10, 5, 5, 5);

        c.gridwidth = 1;
        c.weightx = 0.0;
        c.fill=GridBagConstraints.NONE;
        c.gridx = 0;
        add(new JLabel("File Name:"),c);
        c.gridx = 1;
        // Of the spare width, the text field takes 0.9 and the chooser button takes 0.1.
        c.weightx = 0.9;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(10, 2, 5, 1);

        m_fileNameTextField = new JTextField(m_fullPathAndName);
        add(m_fileNameTextField, c);
        
        c.weightx = 0.1;
        c.gridx=2;
        c.insets = new Insets(10, 1, 5, 5);

        JButton fileChooserButton = new JButton("...");
        add(fileChooserButton,c);
        
        c.weightx = 1.0;
        // The spacer's vertical weight takes up the spare height, which keeps the button row at
        // the bottom.
        c.weighty = 1.0;
        c.gridx=0;
        c.insets = new Insets(5, 5, 5, 5);
        c.gridy++;
        JPanel spacerPanel = new JPanel();
        spacerPanel.setBackground(Color.WHITE);
        c.gridwidth = 3;
        add(spacerPanel,c);
        
        c.anchor = GridBagConstraints.SOUTHWEST;
        c.weighty = 0.0;
        c.weightx = 1.0;
        c.fill=GridBagConstraints.NONE;
        c.gridy++;
        JButton okButton = new JButton("  OK  ");
        JButton cancelButton = new JButton("Cancel");
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());
        buttonPanel.setBackground(Color.WHITE);
        
        GridBagConstraints c1 = new GridBagConstraints();
        
        c1.gridx=0;
        c1.gridy=0;
        c1.gridheight = 5;
        c1.weightx = 1.0;
        c1.weighty = 0.0;
        c1.anchor = GridBagConstraints.WEST;
        c1.fill=GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(0, 5, 0, 5);
        c1.gridy++;
        
        // The three blank labels share the spare width, so the OK and Cancel buttons, with zero
        // weight, sit at the right.
        c1.gridx=0;
        buttonPanel.add(new JLabel("     "),c1);
        c1.gridx=1;
        buttonPanel.add(new JLabel("     "),c1);
        c1.gridx=2;
        buttonPanel.add(new JLabel("     "),c1);
        c1.gridx=3;
        c1.weightx = 0.0;
        buttonPanel.add(okButton,c1);
        c1.gridx=4;
        buttonPanel.add(cancelButton,c1);
        
        c.gridx=0;
        c.gridwidth = 3;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill=GridBagConstraints.HORIZONTAL;
        
        add(buttonPanel,c);
        
        // Add action listeners to the OK, Cancel and JFileChooser buttons.
        okButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // The text is passed on unchecked and may be empty.
                m_treePanel.setExportCSVFileName(m_fileNameTextField.getText());        
                m_exportCSVDialog.dispose();
            }      
        });
        
        cancelButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // Null tells the tree panel that the export was cancelled.
                m_treePanel.setExportCSVFileName(null);        
                m_exportCSVDialog.dispose();
            }      
        });
        
        fileChooserButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // A new chooser is built on each click, starting from the last accepted path.
                m_fileChooser = new JFileChooser(m_fullPathAndName);
                m_fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
         
                // Get the current text from the CVS file text box and
                // if it is not equal to the default m_fullPathAndName,
                // set the m_fullPathAndName as the one in the text box.
                String textBoxFilePath = m_fileNameTextField.getText();
                
                // Typed text replaces the remembered path only if it is non-empty, differs
                // ignoring case, and its directory prefix exists. Otherwise the chooser opens at
                // the previous path.
                if (textBoxFilePath != null && textBoxFilePath.length() > 0 
                    && !textBoxFilePath.equalsIgnoreCase(m_fullPathAndName)) {
                    String directoryNameGiven = getDirectoryNameFromFullPath(textBoxFilePath);
                    
                    // Check to see whether the directory exists and if so
                    // set the text in the m_fullPathAndName
                    if (directoryNameGiven != null && directoryNameGiven.length() > 0) {
                        
                        File checkDirectory = new File(directoryNameGiven);
                        if (checkDirectory.exists()) {
                            m_fullPathAndName = m_fileNameTextField.getText();
                        }
                    }
                }
                
                m_fileChooser.setSelectedFile(new File(m_fullPathAndName));
                // The selection mode is files only, so approval always yields a file.
                int returnVal = m_fileChooser.showOpenDialog(m_thisPanel);
                
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File selectedDirectoryFile = m_fileChooser.getSelectedFile();
                    // The chosen file becomes the starting point for the next click.
                    m_fullPathAndName = selectedDirectoryFile.getAbsolutePath();
                    m_fileNameTextField.setText(m_fullPathAndName);
                }
               
                // Focus goes back to the text field so the user can edit the chosen path.
                m_thisPanel.requestFocus();
                m_fileNameTextField.requestFocus();
            }
      });
       
    }
    
    /*
     * Private method that parses out the directory name from the full path and returns it.
     */
    private String getDirectoryNameFromFullPath(String fullPath) {
        
        // Returns the prefix up to and including the last separator. For example, "C:\a\b.csv"
        // gives "C:\a\" and "/tmp/x.csv" gives "/tmp/". Returns null for null or empty input, or
        // when there is no separator.
        String directoryName = null;
        if (fullPath != null && fullPath.length() > 0) {
            int indexOfBackSlash;
            int lastIndex = 0;
            
            // A path holding any forward slash takes the "/" branch, even if it also contains
            // backslashes.
            if (getOSPathType(fullPath) == DOS_TYPE) {
                if (fullPath.indexOf("\\") != -1) { 
                    indexOfBackSlash = fullPath.indexOf("\\");
                    lastIndex = indexOfBackSlash;

                    while (indexOfBackSlash != -1) {
                        if (indexOfBackSlash < fullPath.length()) {
                            indexOfBackSlash = fullPath.indexOf("\\",lastIndex + 1);
                            // When no further separator is found, the directory is built and the
                            // loop ends.
                            if (indexOfBackSlash != -1) {
                                lastIndex = indexOfBackSlash;
                            } else {
                                directoryName = fullPath.substring(0, lastIndex) + "\\";
                            }
                        } else {
                            indexOfBackSlash = -1;
                            directoryName =  fullPath.substring(0, fullPath.length());
        // Check to see if the name does contain a slash.  If not, then append one.
                            if (!directoryName.substring(fullPath.length(), fullPath.length()).equalsIgnoreCase("\\")) {
                                directoryName = directoryName + "\\";
                            }
                        }
                    }            
                } else {
                    directoryName = null;
                }
            } else {
                if (fullPath.indexOf("/") != -1) {
                    indexOfBackSlash = fullPath.indexOf("/");
                    lastIndex = indexOfBackSlash;

                    while (indexOfBackSlash != -1) {
                        if (indexOfBackSlash < fullPath.length()) {
                            indexOfBackSlash = fullPath.indexOf("/",lastIndex + 1);
                            if (indexOfBackSlash != -1) {
                                lastIndex = indexOfBackSlash;
                            } else {
                                directoryName = fullPath.substring(0, lastIndex) + "/";
                            }
                        } else {
                            indexOfBackSlash = -1;
                            directoryName = fullPath.substring(0, fullPath.length());

        // Check to see if the name does contain a slash.  If not, then append one.
                            if (!directoryName.substring(fullPath.length(), fullPath.length()).equalsIgnoreCase("/")) {
                                directoryName = directoryName + "/";
                            }
                        }
                    }            
                } else {
                    directoryName = null;
                }
            }
        }
        return directoryName;
    }
    
    /*
     * Private method that returns the type of OS from the current directory
     * and returns a symbol nemeric that represents the OS.
     */
    private int getOSPathType(String defaultDirectory) {
        int pathType;
        // Any "/" means UNIX_TYPE. Anything else, including a bare "out.csv" with no separator at
        // all, means DOS_TYPE.
        if (defaultDirectory.indexOf("/") == -1) {
            pathType = DOS_TYPE;
        } else {
            pathType = UNIX_TYPE;
        }
        return pathType;
    }
}
