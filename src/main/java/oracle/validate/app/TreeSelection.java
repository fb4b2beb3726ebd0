/*
 * Routes selection and deletion events from the model tree to the right-hand side of the data
 * validate split panel, choosing which viewer to show and reloading it for the model named by the
 * selected node. The viewers, panels and top-level data object are supplied through setters and
 * shared by every handler, and no handler checks them for null, so all of them must be set before
 * any tree event arrives. A selected node is classed by the height of the subtree below it: report
 * leaves, model nodes whose children are leaves, and the root above them. For a report leaf, the
 * matching report becomes active, its table, buttons and messages are reloaded, and editing of the
 * message column is started after the current event has been handled.
 */
package oracle.validate.app;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.validate.olap.model.ValidateModelDO;
import oracle.validate.olap.model.ValidateTopDO;

public class TreeSelection {
    
    /**
     * Holds every opened model. Handlers look models up in it by a tree node's text, so node
     * labels must match the model names it stores.
     */
    private ValidateTopDO m_validateTopDO;
    private DataValidatePanel m_dataValidatePanel;
    private ModelViewer m_modelViewer;
    private ValidateViewer m_validateViewer;
    private AllReportViewer m_allReportViewer;
    private ValidatePanel m_validatePanel;
    private RootNodeViewer m_rootNodeViewer;
    
    /**
     * Wiring setters. Each collaborator must be supplied before the first tree event or call
     * reaches the handlers below, because they dereference these fields directly.
     */
    public void setDataValidatePanel(DataValidatePanel dataValidatePanel){
        m_dataValidatePanel = dataValidatePanel;
    }
    
    public void setModelViewer(ModelViewer modelViewer){
        m_modelViewer = modelViewer;
    }
    
    public void setValidateViewer(ValidateViewer validateViewer){
        m_validateViewer = validateViewer;
    }
    
    public void setAllReportViewer(AllReportViewer allReportViewer){
        m_allReportViewer = allReportViewer;
    }
    
    public void setValidatePanel(ValidatePanel validatePanel){
        m_validatePanel = validatePanel;
    }
    
    public void setRootNodeViewer(RootNodeViewer rootNodeViewer){
        m_rootNodeViewer = rootNodeViewer;
    }
    
    public void refreshRootNodePanel(){
        m_rootNodeViewer.refreshModelInformation();
    }
    
    /**
     * The root viewer is refreshed before it is swapped into the right pane, so it shows current
     * model information when it appears.
     */
    public void setRootNodeSelected(){
        m_rootNodeViewer.refreshModelInformation();
        m_dataValidatePanel.setRightComponent(m_rootNodeViewer);
    }
    
    public void setTopValidateModelDO(ValidateTopDO validateTopDO){
        m_validateTopDO = validateTopDO;
    }
    
    /**
     * Only the shared top object is updated here. No viewer is refreshed, so the right pane
     * reflects the new model only after a later selection or refresh.
     */
    public void addNewModelToValidateModel(ValidateModelDO validateModelDO){
        m_validateTopDO.addNewValidateModel(validateModelDO);
    }
    
    /**
     * Called with the node to show after a deletion. Its user object is used as a model name, so
     * the node passed must be a model node. When the last model has gone, the root viewer is shown
     * instead.
     */
    public void refreshTreeAfterNodeDelete(DefaultMutableTreeNode treeNode) {
        String nodeValue = (String)treeNode.getUserObject();
        int nodeDepth = treeNode.getDepth();
        
        // A node has been deleted so if no models are left display the ROOT panel.  Otherwise refresh the viewers for the selected model.
        if(m_validateTopDO.getModels().size() == 0){
            m_rootNodeViewer.refreshModelInformation();
            m_dataValidatePanel.setRightComponent(m_rootNodeViewer);
        }else{
                // Unlike a selection, this branch reloads the model and report viewers but leaves
                // whatever component is already in the right pane.
                String modelNodeName = nodeValue;
                ValidateModelDO validateModelDO = m_validateTopDO.getValidateModelDO(modelNodeName); 
                
                m_modelViewer.refreshModelViewPanel(validateModelDO);
                m_modelViewer.setAppyRevertButtonsEnabled(validateModelDO.getModelChangesPending());
                
                //We need to refresh each report viewer table to load in the current data from each report.
                m_validateViewer.refreshValidateViewPanels(validateModelDO);
                m_allReportViewer.refreshAllReportPanel(validateModelDO); 
        }        

    }
    
    /**
     * Drives the right pane from a tree selection. The validate panel's level object and report
     * filter are reset on every call, before the branch is chosen, so reselecting the same node
     * still starts from a cleared state.
     */
    public void treeNodeSelected(DefaultMutableTreeNode treeNode) {
        String nodeValue = (String)treeNode.getUserObject();
        // getDepth is the height of the subtree below the node, not its distance from the root. In
        // root, model, report, the report leaf gives 0, the model gives 1 and the root gives 2,
        // and the branches below rely on that numbering.
        int nodeDepth = treeNode.getDepth();
    
        // Current level DO is cleared as we reselect a model over and over
        resetLevelDOInValidatePanel();
        
        // Refresh to remove "Report Filter:" 
        updateReportFilterDisplay();
        
        // With no models open, every node leads to the root viewer whatever its depth.
        if(m_validateTopDO.getModels().size() == 0){
            m_rootNodeViewer.refreshModelInformation();
            m_dataValidatePanel.setRightComponent(m_rootNodeViewer);
        }
        else
        {
            // Depth 2 is the root, which still has model and report nodes beneath it.
            if(nodeDepth == 2){
                //Display the root panel
                m_rootNodeViewer.refreshModelInformation();
                m_dataValidatePanel.setRightComponent(m_rootNodeViewer);      
            }
            // Depth 1 is a model node, whose label is the model name. Its model viewer is shown,
            // and both report viewers are reloaded for the same model.
            if(nodeDepth == 1){ 
                String modelNodeName = nodeValue;    
                // Pull out the correct ValidateModelDO from ValidateTopDO since ValidateTopDO can contain many models when we open many models
                ValidateModelDO validateModelDO = m_validateTopDO.getValidateModelDO(modelNodeName);
                m_modelViewer.refreshModelViewPanel(validateModelDO);
                // Enable the Apply and Revert buttons if model has pending changes
                m_modelViewer.setAppyRevertButtonsEnabled(validateModelDO.getModelChangesPending());
                // Enable Apply and Validate Button if model has a pending validate report
                m_modelViewer.setApplyValidateAndRevertButtonsEnabled(validateModelDO.getValidateReportPending());
                
                m_validateViewer.refreshValidateViewPanels(validateModelDO);
                m_allReportViewer.refreshAllReportPanel(validateModelDO); 
                
                //Load ModelViewer
                m_dataValidatePanel.setRightComponent(m_modelViewer);
            }
            // Depth 0 is a report leaf. The model is named by the parent node, so both user
            // objects must be Strings for these casts. Both report viewers are reloaded for that
            // model before one of them is chosen for display.
            if(nodeDepth == 0){ 
                DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)treeNode.getParent();
                String modelNodeName = (String)parentNode.getUserObject();
                ValidateModelDO validateModelDO = m_validateTopDO.getValidateModelDO(modelNodeName);
                m_validateViewer.refreshValidateViewPanels(validateModelDO);
                m_allReportViewer.refreshAllReportPanel(validateModelDO);

                // Labels are compared ignoring case. The combined messages table keeps its message
                // column at index 3, while the single-report message table below uses index 2.
                if(nodeValue.equalsIgnoreCase("All Messages")) {
                    //Make sure data is ready to display
                    m_allReportViewer.getAllReportPanel().refreshMessageData();
                    m_dataValidatePanel.setRightComponent(m_allReportViewer);
                    AllReportPanel allReportPanel = m_allReportViewer.getAllReportPanel();
                    JTable jTable = allReportPanel.getJTable();
                    // The edit is deferred by setMessageCell, so it starts after the viewer swap
                    // above has been handled on the event thread.
                    setMessageCell(jTable, 3);
                }
                else {
                    //Load ValidatePanel
                    m_dataValidatePanel.setRightComponent(m_validateViewer);  
                    //change drill to detail button
                    m_validatePanel.disableDrillToDetailButton();
                }
                    
                //Set active report
                if(nodeValue.equalsIgnoreCase("Distinct Members")) {
                    // Every report leaf below repeats one sequence: set the active report on both
                    // the panel and the viewer, set the title, show the last run time, reload the
                    // table, update the validate button and messages, then start editing the
                    // message column. These are independent ifs on distinct labels, so at most one
                    // matches. A label matching none still shows the validate viewer but sets no
                    // active report.
                    m_validatePanel.setActiveReport(ValidatePanel.MEMBER_COUNT);
                    m_validateViewer.setActiveReport(ValidatePanel.MEMBER_COUNT);
                    m_validatePanel.setReportTitle("Distinct Members");
                    updateLastTimeValidatedDisplay(validateModelDO.getReportLastTimeValidated("Distinct Members"));
                    // Runs after setActiveReport, so the table reload and button update apply to
                    // the report just chosen.
                    m_validatePanel.refreshTableData();
                    m_validatePanel.updateValidateButtonState();
                    // Get Dimension Messages From ValidateModelDO into ValidateMessagePanel
                    m_validateViewer.refreshMessages(validateModelDO);
                    
                    // Setup the Message Cells for proper displays and editors
                    ValidateMessagePanel validateMessagePanel = m_validateViewer.getValidateMessagePanel();
                    JTable jTable = validateMessagePanel.getJTable();
                    // Column 2 is the message column of the single-report message table.
                    setMessageCell(jTable, 2);
                } 
            
                if(nodeValue.equalsIgnoreCase("Distinct Members and Descriptions")) {
                    m_validatePanel.setActiveReport(ValidatePanel.DISTINCT_DESCRIPTION_COUNT);
                    m_validateViewer.setActiveReport(ValidatePanel.DISTINCT_DESCRIPTION_COUNT);
                    m_validatePanel.setReportTitle("Distinct Members and Descriptions");
                    // The key passed to getReportLastTimeValidated is typed separately from the
                    // tree label and differs from it in capitalization. Renaming a report
                    // therefore means updating the label, the title and this key together.
                    updateLastTimeValidatedDisplay(validateModelDO.getReportLastTimeValidated("Distinct Members And Descriptions"));
                    m_validatePanel.refreshTableData();
                    m_validatePanel.updateValidateButtonState();
                    // Get Dimension Messages From ValidateModelDO into ValidateMessagePanel
                    m_validateViewer.refreshMessages(validateModelDO);

                    // Setup the Message Cells for proper displays and editors
                    ValidateMessagePanel validateMessagePanel = m_validateViewer.getValidateMessagePanel();
                    JTable jTable = validateMessagePanel.getJTable();
                    setMessageCell(jTable, 2);
                }
                
                // Tree label, title and last-run key must stay matched here as in the blocks
                // above. Only the constant passed to setActiveReport changes which report the
                // panel and viewer use.
                if(nodeValue.equalsIgnoreCase("Duplicate Members across Levels")) {
                    m_validatePanel.setActiveReport(ValidatePanel.NONUNIQUE_MEMBERS_ACROSS_LEVEL_COUNT);
                    m_validateViewer.setActiveReport(ValidatePanel.NONUNIQUE_MEMBERS_ACROSS_LEVEL_COUNT);
                    m_validatePanel.setReportTitle("Duplicate Members across Levels");
                    updateLastTimeValidatedDisplay(validateModelDO.getReportLastTimeValidated("Duplicate Members Across Levels"));
                    m_validatePanel.refreshTableData();
                    m_validatePanel.updateValidateButtonState();
                    // Get Dimension Messages From ValidateModelDO into ValidateMessagePanel
                    m_validateViewer.refreshMessages(validateModelDO);
                    
                    // Setup the Message Cells for proper displays and editors
                    ValidateMessagePanel validateMessagePanel = m_validateViewer.getValidateMessagePanel();
                    JTable jTable = validateMessagePanel.getJTable();
                    setMessageCell(jTable, 2);
                }
                
                // Same sequence for the null member rows report. The active report constant is set
                // on both objects so the panel and the viewer agree.
                if(nodeValue.equalsIgnoreCase("Rows with Null Members")) {
                    m_validatePanel.setActiveReport(ValidatePanel.NULL_MEMBER_ROW_COUNT);
                    m_validateViewer.setActiveReport(ValidatePanel.NULL_MEMBER_ROW_COUNT);
                    m_validatePanel.setReportTitle("Rows with Null Members");
                    updateLastTimeValidatedDisplay(validateModelDO.getReportLastTimeValidated("Rows With Null Members"));
                    m_validatePanel.refreshTableData();
                    m_validatePanel.updateValidateButtonState();
                    // Get Dimension Messages From ValidateModelDO into ValidateMessagePanel
                    m_validateViewer.refreshMessages(validateModelDO);
                    
                    // Setup the Message Cells for proper displays and editors
                    ValidateMessagePanel validateMessagePanel = m_validateViewer.getValidateMessagePanel();
                    JTable jTable = validateMessagePanel.getJTable();
                    setMessageCell(jTable, 2);
                }
                
                // Same sequence for the null description report. The last-run key again differs in
                // case from the label.
                if(nodeValue.equalsIgnoreCase("Members with Null Descriptions")) {
                    m_validatePanel.setActiveReport(ValidatePanel.NULL_DESCRIPTION_COUNT);
                    m_validateViewer.setActiveReport(ValidatePanel.NULL_DESCRIPTION_COUNT);
                    m_validatePanel.setReportTitle("Members with Null Descriptions");
                    updateLastTimeValidatedDisplay(validateModelDO.getReportLastTimeValidated("Members With Null Descriptions"));
                    m_validatePanel.refreshTableData();
                    m_validatePanel.updateValidateButtonState();
                    // Get Dimension Messages From ValidateModelDO into ValidateMessagePanel
                    m_validateViewer.refreshMessages(validateModelDO);
                    
                    // Setup the Message Cells for proper displays and editors
                    ValidateMessagePanel validateMessagePanel = m_validateViewer.getValidateMessagePanel();
                    JTable jTable = validateMessagePanel.getJTable();
                    setMessageCell(jTable, 2);
                }
                
                // Same sequence for members with several descriptions.
                if(nodeValue.equalsIgnoreCase("Members with Multiple Descriptions")) {
                    m_validatePanel.setActiveReport(ValidatePanel.MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT);
                    m_validateViewer.setActiveReport(ValidatePanel.MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT);
                    m_validatePanel.setReportTitle("Members with Multiple Descriptions");
                    updateLastTimeValidatedDisplay(validateModelDO.getReportLastTimeValidated("Members With Multiple Descriptions"));
                    m_validatePanel.refreshTableData();
                    m_validatePanel.updateValidateButtonState();
                    // Get Dimension Messages From ValidateModelDO into ValidateMessagePanel
                    m_validateViewer.refreshMessages(validateModelDO);
                    
                    // Setup the Message Cells for proper displays and editors
                    ValidateMessagePanel validateMessagePanel = m_validateViewer.getValidateMessagePanel();
                    JTable jTable = validateMessagePanel.getJTable();
                    setMessageCell(jTable, 2);
                }
                
                // Same sequence for descriptions shared by several members.
                if(nodeValue.equalsIgnoreCase("Descriptions with Multiple Members")) {
                    m_validatePanel.setActiveReport(ValidatePanel.DESCRIPTION_WITH_MULTIPLE_MEMBER_COUNT);
                    m_validateViewer.setActiveReport(ValidatePanel.DESCRIPTION_WITH_MULTIPLE_MEMBER_COUNT);
                    m_validatePanel.setReportTitle("Descriptions with Multiple Members");
                    updateLastTimeValidatedDisplay(validateModelDO.getReportLastTimeValidated("Descriptions With Multiple Members"));
                    m_validatePanel.refreshTableData();
                    m_validatePanel.updateValidateButtonState();
                    // Get Dimension Messages From ValidateModelDO into ValidateMessagePanel
                    m_validateViewer.refreshMessages(validateModelDO);
                    
                    // Setup the Message Cells for proper displays and editors
                    ValidateMessagePanel validateMessagePanel = m_validateViewer.getValidateMessagePanel();
                    JTable jTable = validateMessagePanel.getJTable();
                    setMessageCell(jTable, 2);
                }
                
                // Same sequence for members with several parents.
                if(nodeValue.equalsIgnoreCase("Members with Multiple Parents")) {
                    m_validatePanel.setActiveReport(ValidatePanel.MEMBER_WITH_MULTIPLE_PARENT_COUNT);
                    m_validateViewer.setActiveReport(ValidatePanel.MEMBER_WITH_MULTIPLE_PARENT_COUNT);
                    m_validatePanel.setReportTitle("Members with Multiple Parents");
                    updateLastTimeValidatedDisplay(validateModelDO.getReportLastTimeValidated("Members With Multiple Parents"));
                    m_validatePanel.refreshTableData();
                    m_validatePanel.updateValidateButtonState();
                    // Get Dimension Messages From ValidateModelDO into ValidateMessagePanel
                    m_validateViewer.refreshMessages(validateModelDO);
                    
                    // Setup the Message Cells for proper displays and editors
                    ValidateMessagePanel validateMessagePanel = m_validateViewer.getValidateMessagePanel();
                    JTable jTable = validateMessagePanel.getJTable();
                    setMessageCell(jTable, 2);
                }
                
                // Same sequence for the last report label. A new report leaf needs another block
                // like this, with a new constant, title and last-run key.
                if(nodeValue.equalsIgnoreCase("Descriptions with Multiple Parent Descriptions")) {
                    m_validatePanel.setActiveReport(ValidatePanel.DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT);
                    m_validateViewer.setActiveReport(ValidatePanel.DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT);
                    m_validatePanel.setReportTitle("Descriptions with Multiple Parent Descriptions");
                    updateLastTimeValidatedDisplay(validateModelDO.getReportLastTimeValidated("Descriptions With Multiple Parent Descriptions"));
                    m_validatePanel.refreshTableData();
                    m_validatePanel.updateValidateButtonState();
                    // Get Dimension Messages From ValidateModelDO into ValidateMessagePanel
                    m_validateViewer.refreshMessages(validateModelDO);
                    
                    // Setup the Message Cells for proper displays and editors
                    ValidateMessagePanel validateMessagePanel = m_validateViewer.getValidateMessagePanel();
                    JTable jTable = validateMessagePanel.getJTable();
                    setMessageCell(jTable, 2);
                }
            }
        }
    }
    
    /**
     * Opens row 0 of the given column for editing. The work is posted with
     * SwingUtilities.invokeLater, which runs it on the event thread after the events already
     * queued, such as the current selection handling. The final copies let the anonymous Runnable
     * capture the arguments.
     */
    private void setMessageCell(JTable jTable, int messageColumn) {
        // Setup the message cells for proper editing
        final JTable table = jTable;
        final int column = messageColumn;
        
        Runnable runCellEdit = new Runnable()
        {
            public void run()
            {
                // Only start editing when the table has rows
                int count = table.getRowCount();
                // Row 0 exists only when the count is positive, so an empty message table is left
                // without an editor.
                if (count > 0) {
                    table.editCellAt(0,column);
                }
            }
        };

        SwingUtilities.invokeLater(runCellEdit);
    }
    
    /**
     * Delegates the run to the validate panel and acts only when it reports completion. After
     * completion, the All Messages data is reloaded so it includes the new results.
     */
    public void runValidationOnAllReports(int nodeDepth, boolean isAllReports, String dimensionNameForValidation){   
            boolean isCompleted = m_validatePanel.runValidationOnAllReports(dimensionNameForValidation, isAllReports);
            if(isCompleted){
                //Final validate messages into All Messages
                m_allReportViewer.getAllReportPanel().refreshMessageData();  
                // nodeDepth has the same meaning as in treeNodeSelected, so the Apply, Validate
                // and Revert buttons are enabled only when the caller passes 1, a model node.
                if(nodeDepth == 1){
                    m_modelViewer.setApplyValidateAndRevertButtonsEnabled(true);
                }     
            }
    }

    public void resetDividerLocation () {
        m_dataValidatePanel.resetDividerLocation();
    }
    
    /**
     * This helper and those below reach the validate panel through the viewer's getValidatePanel,
     * not through the m_validatePanel field.
     */
    public void setReportTitle(String reportTitle) {
        m_validateViewer.getValidatePanel().setReportTitle(reportTitle);
    }
    
    //Need to clear Report Filter field when user selects a node in the tree
    public void updateReportFilterDisplay() {
        // Called at the start of every tree selection, before the displayed report is chosen.
        m_validateViewer.getValidatePanel().showReportFilter();
    }
    
    public void updateLastTimeValidatedDisplay(String lastTimeValidated) {
        m_validateViewer.getValidatePanel().showLastTimeRun(lastTimeValidated);
    }
    
    public void updateValidateButtonState() {
        m_validateViewer.getValidatePanel().updateValidateButtonState();
    }

    // When reselecting a node we clear out the level DO in the validate panel
    public void resetLevelDOInValidatePanel() {
        // Called first in treeNodeSelected, so no level object carries over from the previous
        // selection.
        m_validateViewer.getValidatePanel().resetLevelDO();
    }
    
    public void maximizeDialog() {
            // Delegates to the model viewer, which owns the dialog being maximized.
            m_modelViewer.maximizeDialog();
    }
    
}
