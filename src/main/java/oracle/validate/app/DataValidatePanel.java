package oracle.validate.app;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JSplitPane;

import oracle.validate.olap.model.ValidateModelDO;
import oracle.validate.olap.model.ValidateTopDO;

/**
* DataValidatePanel is a JSplitPane that is inserted
* into DataValidateApp.java.
*
* Since it is a JSplitPane, we can have two components
* within (these are on the left and right).
* 
* On the left, we display a TreePanel. 
* On the right, we display either a ModelViewer
* or a ValidateViewer, depending on the tree
* selection.
*
* All of the data for the tree is contained within
* the ValidateTopDO.
*
*/
public class DataValidatePanel extends JSplitPane
{
   private TreePanel m_treePanel;
   private TreeSelection m_treeSelection;
   private ModelViewer m_modelViewer;
   private ValidateViewer m_validateViewer;
   private AllReportViewer m_allReportViewer;
   private RootNodeViewer m_rootNodeViewer;
   private DataValidateApp m_validateApp;
   private Component m_parentComponent;

   /**
    * Stays null when the two-argument constructor is used, so getParentFrame returns null for
    * panels built that way.
    */
   private Frame m_frameComponent;

   
   /**
    * The constructor for this class
    * @param parentComponent - the parent component
    */
   public DataValidatePanel(Component parentComponent, DataValidateApp validateApp)
   {
      this.initFields();
      
      m_parentComponent = parentComponent;   
      m_validateApp = validateApp;
      this.jbinit();
   }   
      
   /**
    * The constructor for this class
    * @param parentComponent - the parent component
    */
   public DataValidatePanel(Component parentComponent,
                            Frame frameComponent, 
                            DataValidateApp validateApp)
   {
      this.initFields();
      
      m_parentComponent = parentComponent;  
      m_frameComponent = frameComponent;
      m_validateApp = validateApp;
      
      this.jbinit();
   }
   
   /**
    * This method has the responsibility of setting up
    * the layout for this panel.
    */
   private void jbinit()
   {
      GridBagConstraints c = new GridBagConstraints();     
      c.gridx = 0;
      c.gridy = 0;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.weightx = 1;
      c.weighty = 0;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(5, 5, 5, 5);
      c.fill = GridBagConstraints.HORIZONTAL;
      
      // Launch type 1 starts on the first model. Other launch types use the model named by the
      // plug-in AW name, or the first model when that name is null or empty.
      ValidateTopDO validateTopDO = ValidateTopDO.getInstance();
      
      m_treeSelection = new TreeSelection();
      ValidateModelDO validateModelDO = null;
      
      //validation from tree, gets first model in the tree
      if (m_validateApp.getLaunchType() == DataValidateApp.STANDALONE)
         validateModelDO = validateTopDO.getFirstValidateModelDO();
      
      //launch from OLAP is called with plug-in AW
      else
      {
         String plugInAWName = m_validateApp.getPlugInAWName();
         
         if (plugInAWName != null && 
             plugInAWName.length() > 0)
         {
            validateModelDO = validateTopDO.getValidateModelDO(plugInAWName);            
         }
         else
            validateModelDO = validateTopDO.getFirstValidateModelDO();
      }
           
      //create tree panel
      String defaultNodeName = null;
      // validateModelDO can still be null. The tree then gets no default node name, and every
      // viewer below is built with null.
      if (validateModelDO != null)
         defaultNodeName = validateModelDO.getName();
      
      m_treePanel =
         new TreePanel(validateTopDO, m_parentComponent, defaultNodeName);    
           
      m_modelViewer =
         new ModelViewer(m_parentComponent, 
                         validateTopDO, validateModelDO,
                         m_validateApp);   
      m_validateViewer =
         new ValidateViewer(m_parentComponent, 
                            validateModelDO, m_validateApp);
      m_allReportViewer = new AllReportViewer(m_parentComponent, 
                                              validateModelDO, m_validateApp);
      m_rootNodeViewer = new RootNodeViewer(m_parentComponent, m_validateApp);
           
      // All viewers and this panel are set on the TreeSelection before it is handed to the tree
      // panel, so the tree never holds a partly wired selection.
      m_modelViewer.setValidateViewer(m_validateViewer);
      
      m_treeSelection.setModelViewer(m_modelViewer); 
      m_treeSelection.setValidateViewer(m_validateViewer);
      m_treeSelection.setAllReportViewer(m_allReportViewer);
      m_treeSelection.setValidatePanel(m_validateViewer.getValidatePanel());
      m_treeSelection.setTopValidateModelDO(validateTopDO);
      m_treeSelection.setDataValidatePanel(this);
      m_treeSelection.setRootNodeViewer(m_rootNodeViewer);
     
      m_treePanel.setTreeSelection(m_treeSelection);    
            
      this.setLeftComponent(m_treePanel);

      // Launch type 1 opens on the root-node viewer; every other launch type opens on the model
      // viewer for the chosen model.
      if (m_validateApp.getLaunchType() == DataValidateApp.STANDALONE)
         this.setRightComponent(m_rootNodeViewer);        
      else
         this.setRightComponent(m_modelViewer);        
      
      // 325 is the divider position in pixels. resetDividerLocation uses the same value, so change
      // both together.
      this.setDividerLocation(325);
   }
   
   /**
    * This method should get called so
    * that the divider location is reset.
    */
   public void resetDividerLocation()
   {
      this.setDividerLocation(325);
   }

   /**
    * A getter method for m_treePanel 
    * 
    * @return TreePanel
    */
   public TreePanel getTreePanel()
   {
      return m_treePanel;
   }
   
   /**
    * A getter method for m_treeSelection
    * 
    * @return TreeSelection
    */
   public TreeSelection getTreeSelection()
   {
      return m_treeSelection;
   }
   
   /**
    * A getter method for the parent frame component
    * @return Frame
    */
   public Frame getParentFrame()
   {
      return m_frameComponent;
   }
   
   /**
    * This resets the validateTopDO for the ModelViewer
    * object.
    * 
    * @param validateTopDO - the new top level object
    */
   public void refreshModelViewerWithValidateTopDO(ValidateTopDO validateTopDO) 
   {    
      // Only the model viewer gets the new top object. The other viewers and the TreeSelection
      // keep the instance given at construction.
      m_modelViewer.setValidateTopDO(validateTopDO);
   }
   
   /**
    * This method causes the top label of the
    * ModelViewer's model panel to get refreshed.
    */
   public void refreshModelPanelTopLabel()
   {
      m_modelViewer.refreshModelPanelTopLabel();  
   }
   
   /**
    * Initializes the fields for this class.
    */    
   private void initFields()
   {
      m_parentComponent = null;
   }  
}
