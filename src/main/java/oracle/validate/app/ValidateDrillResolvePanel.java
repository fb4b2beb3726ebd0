/*
 * Builds the Swing panel where a user picks how to correct the rows flagged by one validation
 * report for a dimension level, and records that choice for the owning drill panel. The
 * constructor stores the owner, the level and the report code. jbinit then creates placeholder
 * controls, lets one report-specific builder replace the ones it shows, adds that builder's panel,
 * picks a default option, and only then attaches listeners to whatever controls the fields hold.
 * Each option change and each text edit calls updateSQLQueryText on the owner, and the confirm
 * check box drives the owner's apply button. The owner reads the result back through
 * getCurrentRadioSelection, getConcatenationString and getPrefixString.
 */
package oracle.validate.app;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.validate.olap.model.LevelDO;

/**
 * The option buttons are not in a ButtonGroup. Each listener clears its sibling buttons itself.
 * When a button is clicked while already on, the listener re-selects it, so a click never leaves
 * the clicked option cleared.
 */
public class
    ValidateDrillResolvePanel
extends JPanel
{

    /**
     * Option codes returned by getCurrentRadioSelection. Codes 1 to 3 are set by the most-common,
     * selected and concatenate buttons. Code 3 is also reused by the
     * concatenate-description-with-parent-description button in the
     * description-with-multiple-members report.
     */
    protected final static int MOST_COMMON_PARENT = 1;
    protected final static int SELECTED_MEMBER = 2;
    protected final static int CONCAT_MEMBER = 3;

    /**
     * Codes for the two null-member options. jbinit starts the null-member report at 4.
     */
    protected final static int SET_NULL_MEMBER_TO_PARENT = 4;
    protected final static int SET_NULL_MEMBER_WITH_DESCRIPTION = 5;

    /**
     * 6 is the starting code for the description-with-multiple-members report and is set whenever
     * the member-plus-text button is chosen; 7 is set by the most-common-member button of that
     * report.
     */
    protected final static int CONCAT_DESCRIPTION_AND_MEMBER = 6;
    protected final static int MOST_COMMON_MEMBER = 7;

    /**
     * Owner that every listener notifies. The constructor sets it before jbinit because the
     * listeners created there call it.
     */
    private ValidateDrillPanel m_validateDrillPanel;
    /**
     * Level whose mapped column data types decide which options are enabled. The builders read it
     * during jbinit, so the constructor must set it first.
     */
    private LevelDO m_levelDO;
    /**
     * Report code compared against the ValidatePanel constants, both to choose the builder and to
     * pick the default option.
     */
    private int m_activeReport;
    /**
     * Code of the option now selected, one of the constants above. The listeners update it before
     * notifying the owner.
     */
    private int m_currentRadioSelection;

    // check box
    private JCheckBox m_confirmUpdateCheckBox;

    // labels
    private JLabel m_chooseHowToFixLabel;

    /**
     * Shared by three reports: the multiple-parent, multiple-parent-description and
     * multiple-description builders each put their own buttons, with report-specific labels, into
     * these fields.
     */
    private JRadioButton m_updateMostCommonRadioButton;
    private JRadioButton m_updateSelectMemberRadioButton;
    private JRadioButton m_concatMemberWithParentRadioButton;

    /**
     * Created only by the null-description, description-with-multiple-members and null-member
     * builders. For any other report these fields keep the unattached placeholders that jbinit
     * made.
     */
    private JRadioButton m_memberPlusAppendedTextRadioButton;
    private JRadioButton m_descFix_concatDescWithParentDescRadioButton;
    private JRadioButton m_descFix_mostCommonRadioButton;
    private JRadioButton m_updateNullMemberWithDescription;
    private JRadioButton m_setNullMemberToParent;

    /**
     * Label for the separator or suffix field. It stays null when the active builder creates none,
     * for example in the multiple-description report, which is why the most-common and selected
     * listeners test it for null.
     */
    private JLabel m_separatorLabel;
    /**
     * Never null after jbinit's placeholder assignment. A builder that shows a separator replaces
     * it with the field on screen.
     */
    private RestrictedTextField m_concatTextField;
    /**
     * Cached separator or suffix text. Builders set it by hand because their setText runs before
     * the document listener exists. It stays null for reports whose builder sets no default, until
     * the text is edited.
     */
    private String m_concatTextValue;

    /**
     * Created only by the null-description builder. Otherwise it stays null and enableRadioButtons
     * skips it.
     */
    private JLabel m_prefixLabel;
    private RestrictedTextField m_prefixTextField;

    /**
     * Set to true by panelForNullMembers when a numeric member has a character parent. It then
     * stops enableRadioButtons from re-enabling the check box and the common option buttons.
     */
    private boolean m_noFixAvailable;

    /**
     * Field order matters here: the owner, level and report code must be stored before jbinit,
     * because the builders and listeners read them.
     */
    public ValidateDrillResolvePanel(ValidateDrillPanel validateDrillPanel,
                                     LevelDO levelDO, int activeReport) {
        super();

        // Resets the no-fix flag. The assignment below repeats this, and panelForNullMembers may
        // later set the flag to true during jbinit.
        initDefaults();

        m_validateDrillPanel = validateDrillPanel;
        m_levelDO = levelDO;
        m_activeReport = activeReport;
        m_noFixAvailable = false;

        // Called last so that every field it and the builders read is already set.
        jbinit();
    }

    /**
     * Assembles the whole panel. The step order is load-bearing: placeholders first, then the
     * builder that swaps in visible controls, then defaults, and listeners last. Attaching
     * listeners earlier would bind them to the placeholders instead of to the buttons on screen.
     */
    private void jbinit() {

        // This top-level grid holds a single cell, the report panel, which is placed at row 1
        // after the increment below.
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 5, 5, 5);

        // Stays null for a report code that matches none of the branches, in which case nothing is
        // added to this panel.
        JPanel resolvePanelForReport = null;

        // Default controls; the report-specific panel replaces the ones it uses
        m_updateMostCommonRadioButton = new JRadioButton();
        // Every control gets a placeholder, so the listener setup below never meets a null field,
        // even for controls the active builder does not show.
        m_updateSelectMemberRadioButton =  new JRadioButton();
        m_concatMemberWithParentRadioButton =  new JRadioButton();
        m_updateNullMemberWithDescription = new JRadioButton();
        m_setNullMemberToParent = new JRadioButton();
        m_memberPlusAppendedTextRadioButton = new JRadioButton();
        m_descFix_concatDescWithParentDescRadioButton = new JRadioButton();
        m_descFix_mostCommonRadioButton = new JRadioButton();
        m_concatTextField = new RestrictedTextField();
        m_confirmUpdateCheckBox = new JCheckBox();

        // Created before the builders because each builder adds this same label instance to its
        // own panel.
        m_chooseHowToFixLabel = new JLabel("Data Correction Method:");

        // Placeholder so that getPrefixString returns the empty text of an unshown field instead
        // of failing, for any report other than null descriptions.
        m_prefixTextField = new RestrictedTextField();

        // pick the resolution panel for the active report
        if (m_activeReport == ValidatePanel.NULL_DESCRIPTION_COUNT) { // member descriptions must all be non-null
            // Exactly one builder runs. It replaces the check box and whichever option fields it
            // displays.
            resolvePanelForReport = panelForMembersWithNullDescriptions();
        }
        else if (m_activeReport == ValidatePanel.NULL_MEMBER_ROW_COUNT) // member keys must be non-null in all parent's children
            resolvePanelForReport = panelForNullMembers();
        else if (m_activeReport == ValidatePanel.MEMBER_WITH_MULTIPLE_DESCRIPTION_COUNT) // a member must only have one description in the Dimension Table
            resolvePanelForReport = panelForMembersWithMultipleDescriptions();
        else if (m_activeReport == ValidatePanel.DESCRIPTION_WITH_MULTIPLE_MEMBER_COUNT) { // a description must only have one member in the Dimension Table
            resolvePanelForReport = panelForDescriptionsWithMultipleMembers();
        } else if (m_activeReport == ValidatePanel.MEMBER_WITH_MULTIPLE_PARENT_COUNT) // a member must only have one parent in the Dimension Table
            resolvePanelForReport = panelForMembersWithMultipleParents();
        else if (m_activeReport == ValidatePanel.DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT) // a description must only have one parent description in the Dimension Table
            resolvePanelForReport = panelForDescriptionWithMultipleParentDescriptions();

        // Moves the report panel to row 1. The grid has no row 0 component, and GridBagLayout
        // gives no height to empty rows.
        c.gridy++;

        // must be added to panel or else won't be on UI (it's up to underlying
        // methods here to decide that problem isn't fixeable).
        if (resolvePanelForReport != null)
            add(resolvePanelForReport, c);

        // provide default fixer.
        m_currentRadioSelection = MOST_COMMON_PARENT;
        // Baseline default, code 1. The two reports below override it. For the null-description
        // report the code stays 1 while its member-plus-text button is shown selected.
        m_updateMostCommonRadioButton.setSelected(true);

        // For the null-member report this selects set-to-parent even where panelForNullMembers
        // left it unselected, which happens when both column types are known and compatible.
        if (m_activeReport == ValidatePanel.NULL_MEMBER_ROW_COUNT) {
            m_setNullMemberToParent.setSelected(true);
            m_currentRadioSelection = SET_NULL_MEMBER_TO_PARENT;
        } else if (m_activeReport == ValidatePanel.DESCRIPTION_WITH_MULTIPLE_MEMBER_COUNT){
            m_memberPlusAppendedTextRadioButton.setSelected(true);
            m_currentRadioSelection = CONCAT_DESCRIPTION_AND_MEMBER;
        }

        // Most-common option: clears the other two shared buttons and disables the separator
        // controls, since only concatenation uses them.
        m_updateMostCommonRadioButton.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent e) {

                // With no ButtonGroup, clicking the selected button toggles it off; the else
                // branch turns it back on so one option stays chosen.
                if (m_updateMostCommonRadioButton.isSelected()) {
                    m_currentRadioSelection = MOST_COMMON_PARENT;

                    m_updateSelectMemberRadioButton.setSelected(false);
                    m_concatMemberWithParentRadioButton.setSelected(false);

                    // The code is stored before this call so the owner reads the new option when
                    // it rebuilds its SQL.
                    m_validateDrillPanel.updateSQLQueryText();

                    // The null test covers builders that make no separator label. The text field
                    // needs no test because jbinit gave it a placeholder.
                    if (m_separatorLabel != null) {
                        m_separatorLabel.setEnabled(false);
                        m_concatTextField.setEnabled(false);
                    }

                } else
                    m_updateMostCommonRadioButton.setSelected(true);

            }
        });

        // Selected-member option: same pattern as the most-common listener, but it stores code 2.
        m_updateSelectMemberRadioButton.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent e) {

                if (m_updateSelectMemberRadioButton.isSelected()) {
                    m_currentRadioSelection = SELECTED_MEMBER;

                    m_updateMostCommonRadioButton.setSelected(false);
                    m_concatMemberWithParentRadioButton.setSelected(false);

                    m_validateDrillPanel.updateSQLQueryText();

                    if (m_separatorLabel != null) {
                        m_separatorLabel.setEnabled(false);
                        m_concatTextField.setEnabled(false);
                    }

                } else
                    m_updateSelectMemberRadioButton.setSelected(true);

            }
        });

        // Concatenate option: stores code 3 and enables the separator only when the member column
        // holds characters.
        m_concatMemberWithParentRadioButton.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent e) {

                if (m_concatMemberWithParentRadioButton.isSelected()) {
                    m_currentRadioSelection = CONCAT_MEMBER;

                    m_updateMostCommonRadioButton.setSelected(false);
                    m_updateSelectMemberRadioButton.setSelected(false);

                    m_validateDrillPanel.updateSQLQueryText();

                    // For example, a member column typed NUMBER matches neither prefix, so the
                    // separator stays disabled; NVARCHAR2 or VARCHAR2 enables it. For any other
                    // report the type stays null and nothing is enabled.
                    String memberDataType = null;
                    if (m_activeReport == ValidatePanel.MEMBER_WITH_MULTIPLE_PARENT_COUNT)
                        memberDataType = m_levelDO.getLevelMapDO().getColumnDataType();
                    else if (m_activeReport == ValidatePanel.DESCRIPTION_WITH_MULTIPLE_PARENT_DESC_COUNT) {
                        // Descriptions are treated as character data, so in this report choosing
                        // concatenate always enables the separator.
                        memberDataType = "VARCHAR2";
                    }

                    if (memberDataType != null &&
                        (memberDataType.startsWith("VARCHAR") ||
                         memberDataType.startsWith("NVARCHAR"))) {
                        // Only the two reports above reach this line, and both builders create the
                        // separator label, so it is not null here.
                        m_separatorLabel.setEnabled(true);
                        m_concatTextField.setEnabled(true);
                    }

                } else
                    m_concatMemberWithParentRadioButton.setSelected(true);

            }
        });

        // Member-plus-text option, shown by the null-description and
        // description-with-multiple-members builders. Both builders create the separator controls
        // this enables.
        m_memberPlusAppendedTextRadioButton.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent e) {

                if (m_memberPlusAppendedTextRadioButton.isSelected()) {
                    m_descFix_concatDescWithParentDescRadioButton.setSelected(false);
                    m_descFix_mostCommonRadioButton.setSelected(false);
                    m_currentRadioSelection = CONCAT_DESCRIPTION_AND_MEMBER;

                    m_validateDrillPanel.updateSQLQueryText();

                    m_separatorLabel.setEnabled(true);
                    m_concatTextField.setEnabled(true);
                } else
                    m_memberPlusAppendedTextRadioButton.setSelected(true);

            }
        });

        // Concatenate-with-parent-description option. It stores code 3, the same code as the
        // shared concatenate button, and enables the separator.
        m_descFix_concatDescWithParentDescRadioButton.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent e) {

                if (m_descFix_concatDescWithParentDescRadioButton.isSelected()) {
                    m_memberPlusAppendedTextRadioButton.setSelected(false);
                    m_descFix_mostCommonRadioButton.setSelected(false);

                    m_currentRadioSelection = CONCAT_MEMBER;
                    m_validateDrillPanel.updateSQLQueryText();

                    m_separatorLabel.setEnabled(true);
                    m_concatTextField.setEnabled(true);
                } else
                    m_descFix_concatDescWithParentDescRadioButton.setSelected(true);

            }
        });


        // Most-common-member option: stores code 7 and disables the separator, which this fix does
        // not use.
        m_descFix_mostCommonRadioButton.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent e) {

                if (m_descFix_mostCommonRadioButton.isSelected()) {
                    m_descFix_concatDescWithParentDescRadioButton.setSelected(false);
                    m_memberPlusAppendedTextRadioButton.setSelected(false);

                    m_currentRadioSelection = MOST_COMMON_MEMBER;
                    m_validateDrillPanel.updateSQLQueryText();

                    m_separatorLabel.setEnabled(false);
                    m_concatTextField.setEnabled(false);

                } else
                    m_descFix_mostCommonRadioButton.setSelected(true);

            }
        });

        // The two null-member options clear each other. Neither touches the separator controls,
        // because the null-member builder creates none.
        m_setNullMemberToParent.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent e) {

                if (m_setNullMemberToParent.isSelected()) {
                    m_currentRadioSelection = SET_NULL_MEMBER_TO_PARENT;
                    m_updateNullMemberWithDescription.setSelected(false);

                    m_validateDrillPanel.updateSQLQueryText();
                } else
                    m_setNullMemberToParent.setSelected(true);

            }
        });

        m_updateNullMemberWithDescription.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent e) {

                if (m_updateNullMemberWithDescription.isSelected()) {
                    m_currentRadioSelection = SET_NULL_MEMBER_WITH_DESCRIPTION;
                    m_setNullMemberToParent.setSelected(false);

                    m_validateDrillPanel.updateSQLQueryText();
                } else
                    m_updateNullMemberWithDescription.setSelected(true);

            }
        });

        // Every insert, remove or attribute change recaches the text and asks the owner to
        // rebuild. Typing two characters fires insertUpdate twice, so the owner refreshes twice.
        m_concatTextField.getDocument().addDocumentListener(
          new DocumentListener() {
            // Shared body of the three DocumentListener callbacks, so every kind of edit is
            // handled the same way.
            public void common() {
              m_concatTextValue = m_concatTextField.getText();
              m_validateDrillPanel.updateSQLQueryText();
            }

            public void changedUpdate(DocumentEvent e) {
              common();
            }

            public void insertUpdate(DocumentEvent e) {
              common();
            }

            public void removeUpdate(DocumentEvent e) {
              common();
            }

          });

        // On any prefix edit this recaches the separator field's text and notifies the owner.
        // getPrefixString reads the prefix straight from its field rather than from a cache.
        m_prefixTextField.getDocument().addDocumentListener(
          new DocumentListener() {
            public void common() {
              m_concatTextValue = m_concatTextField.getText();
              m_validateDrillPanel.updateSQLQueryText();
            }

            public void changedUpdate(DocumentEvent e) {
              common();
            }

            public void insertUpdate(DocumentEvent e) {
              common();
            }

            public void removeUpdate(DocumentEvent e) {
              common();
            }

          });


        // The owner's apply button follows the check box: checking enables it, unchecking disables
        // it.
        m_confirmUpdateCheckBox.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent e) {

                if (m_confirmUpdateCheckBox.isSelected())
                    m_validateDrillPanel.setApplyButtonState(true);
                else
                    m_validateDrillPanel.setApplyButtonState(false);

            }
        });

    }
    
    /**
     * Null-description report: an update check box, one option that sets null descriptions from
     * the member, and a prefix row and a suffix row. Only the suffix is cached in
     * m_concatTextValue.
     */
    private JPanel panelForMembersWithNullDescriptions() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        // ----------------------------------------------------------------
        // conditionally enable update dimension table
        c.gridy++;
        // Replaces the placeholder check box. Its listener is attached later by jbinit, which
        // reads the field after this method returns.
        m_confirmUpdateCheckBox = new JCheckBox("Update Dimension Table");
        m_confirmUpdateCheckBox.setMnemonic(KeyEvent.VK_Y);
        c.insets = new Insets(5, 5, 5, 5);
        panel.add(m_confirmUpdateCheckBox, c);

        // ----------------------------------------------------------------
        c.gridy++;
        panel.add(m_chooseHowToFixLabel, c);
        // Changed after the label is added, so the option and separator rows get tighter vertical
        // insets than the check box and label.
        c.insets = new Insets(3, 5, 3, 5);

        // ----------------------------------------------------------------                
        c.gridy++;
        m_memberPlusAppendedTextRadioButton = new JRadioButton("Set Null Descriptions to Member");
        m_memberPlusAppendedTextRadioButton.setSelected(true);
        panel.add(m_memberPlusAppendedTextRadioButton, c);
     
        // ----------------------------------------------------------------
        c.gridy++;

        // Nested grid with a label column that keeps its width and a field column that stretches
        // (weightx 1.0).
        JPanel separatorPanel = new JPanel();
        separatorPanel.setLayout(new GridBagLayout());

        // add label
        c.gridwidth = 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        m_prefixLabel = new JLabel("     Prefix:");
        separatorPanel.add(m_prefixLabel, c);

        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        m_prefixTextField = new RestrictedTextField();
        m_prefixTextField.setMaximumLength(30);
        c.insets = new Insets(5, 3, 5, 5);
        separatorPanel.add(m_prefixTextField, c);

        // suffix row
        c.gridy++;

        c.gridwidth = 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        m_separatorLabel = new JLabel("     Suffix:");
        separatorPanel.add(m_separatorLabel, c);

        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        m_concatTextField = new RestrictedTextField();
        m_concatTextField.setMaximumLength(30);
        c.insets = new Insets(5, 3, 5, 5);
        separatorPanel.add(m_concatTextField, c);

        // Default suffix built from the level name; a level named City gives " - City". The cache
        // is set by hand because the document listener is not yet attached, so setText does not
        // update it.
        m_concatTextField.setText(" - " + m_levelDO.getName());
        m_concatTextValue = " - " + m_levelDO.getName();

        // Spans two columns and resets the insets for the separatorPanel row in the outer grid.
        c.gridx = 0;
        c.gridy++;
        c.insets = new Insets(3, 5, 3, 5);
        c.gridwidth = 2;

        panel.add(separatorPanel, c);

        return panel;
    }
    
    /**
     * Null-member report: an update check box, set-to-parent and set-to-description options, and a
     * hidden notice. When the member and parent types cannot be reconciled, the panel is disabled.
     */
    private JPanel panelForNullMembers() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 5, 5, 5);

        // ----------------------------------------------------------------
        // conditionally enable update dimension table
        c.gridy++;
        m_confirmUpdateCheckBox = new JCheckBox("Update Dimension Table");
        m_confirmUpdateCheckBox.setMnemonic(KeyEvent.VK_Y);
        c.insets = new Insets(5, 5, 5, 5);
        panel.add(m_confirmUpdateCheckBox, c);

        // ----------------------------------------------------------------
        c.gridy++;
        panel.add(m_chooseHowToFixLabel, c);
        c.insets = new Insets(3, 5, 3, 5);

        // ----------------------------------------------------------------
        c.gridy++;
        m_setNullMemberToParent = new JRadioButton("Set Null Members to Parent Member");
        panel.add(m_setNullMemberToParent, c);

        // ----------------------------------------------------------------
        c.gridy++;
        m_updateNullMemberWithDescription = new JRadioButton("Set Null Members to Description");
        panel.add(m_updateNullMemberWithDescription, c);

        // Disabled by default and re-enabled just below only for character member columns.
        m_updateNullMemberWithDescription.setEnabled(false);
        // ----------------------------------------------------------------
        c.gridy++;
        // Hidden unless the type check below finds a numeric member under a character parent.
        JLabel informationLabel = new JLabel("There is no fix for a null numeric member key whose parent key is not numeric.");
        informationLabel.setVisible(false);
        panel.add(informationLabel, c);

        // ----------------------------------------------------------------
        String memberDataType = m_levelDO.getLevelMapDO().getColumnDataType();

        // A member typed VARCHAR2 or NVARCHAR2 can take its description, so that option is
        // enabled. A NUMBER member leaves it disabled.
        if (memberDataType != null &&
                (memberDataType.startsWith("VARCHAR") ||
                 memberDataType.startsWith("NVARCHAR"))) {
            m_updateNullMemberWithDescription.setEnabled(true);
        }

        // check the parent for data type compatibility
        String parentMemberDataType = m_levelDO.getParentLevelDO().getLevelMapDO().getColumnDataType();

        if (memberDataType != null && parentMemberDataType != null) {
            // For example, member NUMBER (matched case-insensitively) with parent VARCHAR2 means
            // no fix: the label, set-to-parent and the check box are disabled, the notice is
            // shown, and the flag is raised. Other known pairs leave the controls as built.
            if (memberDataType.equalsIgnoreCase("NUMBER") &&
                    (parentMemberDataType.startsWith("VARCHAR") ||
                     parentMemberDataType.startsWith("NVARCHAR"))) {
                m_chooseHowToFixLabel.setEnabled(false);
                m_setNullMemberToParent.setEnabled(false);
                m_confirmUpdateCheckBox.setEnabled(false);
                informationLabel.setVisible(true);
                // enableRadioButtons checks this flag so it does not re-enable the check box or
                // shared buttons later.
                m_noFixAvailable = true;
            }
        } else { // this is a valid condition - set parent is enabled by default.
            m_setNullMemberToParent.setEnabled(true);
            m_setNullMemberToParent.setSelected(true);
        }

        // Also set by jbinit after this returns. Setting it here keeps the value right if the
        // builder is called from elsewhere.
        m_currentRadioSelection = SET_NULL_MEMBER_TO_PARENT;
        return panel;

    } // end panelForNullMembers()

    
    /**
     * Description-with-multiple-members report: the check box, three options and an always-enabled
     * separator row. Member-plus-text starts selected.
     */
    private JPanel panelForDescriptionsWithMultipleMembers() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        c.gridy++;
        m_confirmUpdateCheckBox = new JCheckBox("Update Dimension Table");
        m_confirmUpdateCheckBox.setMnemonic(KeyEvent.VK_Y);
        c.insets = new Insets(5, 5, 5, 5);
        panel.add(m_confirmUpdateCheckBox, c);

        c.gridy++;
        panel.add(m_chooseHowToFixLabel, c);
        c.insets = new Insets(3, 5, 3, 5);

              
        // ----------------------------------------------------------------
        c.gridy++;
        m_memberPlusAppendedTextRadioButton = new JRadioButton("Concatenate Description with Member");
        // Matches the code 6 that jbinit assigns for this report.
        m_memberPlusAppendedTextRadioButton.setSelected(true);
        panel.add(m_memberPlusAppendedTextRadioButton, c);

        // ----------------------------------------------------------------        
        c.gridy++;
        m_descFix_concatDescWithParentDescRadioButton = new JRadioButton("Concatenate Description with Parent Description");
        m_descFix_concatDescWithParentDescRadioButton.setSelected(false);
        panel.add(m_descFix_concatDescWithParentDescRadioButton, c);
        
        // ----------------------------------------------------------------
        c.gridy++;
        m_descFix_mostCommonRadioButton = new JRadioButton("Set Member to Most Common Member");
        m_descFix_mostCommonRadioButton.setSelected(false);
        panel.add(m_descFix_mostCommonRadioButton, c);

        // ----------------------------------------------------------------
        c.gridy++;

        JPanel separatorPanel = new JPanel();
        separatorPanel.setLayout(new GridBagLayout());

        // add label
        c.gridwidth = 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        m_separatorLabel = new JLabel("     Separator:");
        separatorPanel.add(m_separatorLabel, c);

        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        m_concatTextField = new RestrictedTextField();
        m_concatTextField.setMaximumLength(30);
        c.insets = new Insets(5, 3, 5, 5);
        separatorPanel.add(m_concatTextField, c);

        // Default separator " - ". The cache is set here because the document listener does not
        // exist yet.
        m_concatTextField.setText(" - ");
        m_concatTextValue = " - ";

        c.gridx = 0;
        c.gridy++;
        c.insets = new Insets(3, 5, 3, 5);
        c.gridwidth = 2;

        panel.add(separatorPanel, c);

        // Without a parent level there is no parent description to join, so that option is
        // disabled.
        if (m_levelDO.getParentLevelDO() == null) {
            m_descFix_concatDescWithParentDescRadioButton.setEnabled(false);
        }


        return panel;

    } // end panelForDescriptionsWithMultipleMembers()


    /**
     * Multiple-parent report: most-common, selected and concatenate options for the parent member,
     * plus a separator row.
     */
    private JPanel panelForMembersWithMultipleParents() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        c.gridy++;
        m_confirmUpdateCheckBox = new JCheckBox("Update Dimension Table");
        m_confirmUpdateCheckBox.setMnemonic(KeyEvent.VK_Y);
        c.insets = new Insets(5, 5, 5, 5);
        panel.add(m_confirmUpdateCheckBox, c);

        c.gridy++;
        panel.add(m_chooseHowToFixLabel, c);
        c.insets = new Insets(3, 5, 3, 5);

        // ----------------------------------------------------------------
        c.gridy++;
        m_updateMostCommonRadioButton = new JRadioButton("Update Parent Member with Most Common Parent");
        panel.add(m_updateMostCommonRadioButton, c);

        // ----------------------------------------------------------------
        c.gridy++;
        m_updateSelectMemberRadioButton = new JRadioButton("Update Parent Member with Selected Parent");
        panel.add(m_updateSelectMemberRadioButton, c);

        // ----------------------------------------------------------------
        c.gridy++;
        m_concatMemberWithParentRadioButton = new JRadioButton("Concatenate Member and Parent");
        panel.add(m_concatMemberWithParentRadioButton, c);

        // ----------------------------------------------------------------
        c.gridy++;

        JPanel separatorPanel = new JPanel();
        separatorPanel.setLayout(new GridBagLayout());

        // add label
        c.gridwidth = 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        m_separatorLabel = new JLabel("     Separator:");
        separatorPanel.add(m_separatorLabel, c);

        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        m_concatTextField = new RestrictedTextField();
        m_concatTextField.setMaximumLength(30);
        c.insets = new Insets(5, 3, 5, 5);
        separatorPanel.add(m_concatTextField, c);

        // Default separator ", ", cached by hand for the same reason as in the other builders.
        m_concatTextField.setText(", ");
        m_concatTextValue = ", ";

        c.gridx = 0;
        c.gridy++;
        c.insets = new Insets(3, 5, 3, 5);
        c.gridwidth = 2;

        panel.add(separatorPanel, c);

        // Everything for concatenation starts disabled. The type check re-enables only the button;
        // the separator waits until the concatenate listener runs.
        m_concatMemberWithParentRadioButton.setEnabled(false);
        m_separatorLabel.setEnabled(false);
        m_concatTextField.setEnabled(false);

        String memberDataType = m_levelDO.getLevelMapDO().getColumnDataType();

        // A VARCHAR or NVARCHAR member column can hold a joined value such as member, separator
        // and parent, so concatenation is offered. Numeric columns keep it disabled.
        if (memberDataType != null &&
                (memberDataType.startsWith("VARCHAR") ||
                 memberDataType.startsWith("NVARCHAR"))) {
            m_concatMemberWithParentRadioButton.setEnabled(true);
        }


        return panel;

    } // end panelForMembersWithMultipleParents()

    /**
     * Multiple-description report: the check box and two options only. No separator controls are
     * created, so m_separatorLabel stays null.
     */
    private JPanel panelForMembersWithMultipleDescriptions() {
        // Data Resolution Panels
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        c.gridy++;
        m_confirmUpdateCheckBox = new JCheckBox("Update Dimension Table");
        m_confirmUpdateCheckBox.setMnemonic(KeyEvent.VK_Y);
        c.insets = new Insets(5, 5, 5, 5);
        panel.add(m_confirmUpdateCheckBox, c);

        // ----------------------------------------------------------------
        c.gridy++;
        panel.add(m_chooseHowToFixLabel, c);
        c.insets = new Insets(3, 5, 3, 5);

        // ----------------------------------------------------------------
        c.gridy++;
        m_updateMostCommonRadioButton = new JRadioButton("Set Description to Most Common Description");
        panel.add(m_updateMostCommonRadioButton, c);

        // ----------------------------------------------------------------
        c.gridy++;

        m_updateSelectMemberRadioButton = new JRadioButton("Set Description to Selected Description");
        panel.add(m_updateSelectMemberRadioButton, c);

        return panel;

    } // end panelForMembersWithMultipleDescriptions()

    /**
     * Multiple-parent-description report. The layout is the same as the multiple-parent builder,
     * but the concatenate option is offered without a type check.
     */
    private JPanel panelForDescriptionWithMultipleParentDescriptions() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        c.gridy++;
        m_confirmUpdateCheckBox = new JCheckBox("Update Dimension Table");
        m_confirmUpdateCheckBox.setMnemonic(KeyEvent.VK_Y);
        c.insets = new Insets(5, 5, 5, 5);
        panel.add(m_confirmUpdateCheckBox, c);

        c.gridy++;
        panel.add(m_chooseHowToFixLabel, c);
        c.insets = new Insets(3, 5, 3, 5);

        // ----------------------------------------------------------------
        c.gridy++;
        m_updateMostCommonRadioButton = new JRadioButton("Update Parent Description with Most Common Parent Description");
        panel.add(m_updateMostCommonRadioButton, c);

        // ----------------------------------------------------------------
        c.gridy++;
        m_updateSelectMemberRadioButton = new JRadioButton("Update Parent Description with Selected Parent Description");
        panel.add(m_updateSelectMemberRadioButton, c);

        // ----------------------------------------------------------------
        c.gridy++;
        m_concatMemberWithParentRadioButton = new JRadioButton("Concatenate Description with Parent Description");
        panel.add(m_concatMemberWithParentRadioButton, c);

        // ----------------------------------------------------------------
        c.gridy++;

        JPanel separatorPanel = new JPanel();
        separatorPanel.setLayout(new GridBagLayout());

        // add label
        c.gridwidth = 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        m_separatorLabel = new JLabel("     Separator:");
        separatorPanel.add(m_separatorLabel, c);

        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        m_concatTextField = new RestrictedTextField();
        m_concatTextField.setMaximumLength(30);
        c.insets = new Insets(5, 3, 5, 5);
        separatorPanel.add(m_concatTextField, c);

        m_concatTextField.setText(", ");
        m_concatTextValue = ", ";

        c.gridx = 0;
        c.gridy++;
        // Zero vertical insets, so the separator row sits directly under the concatenate button.
        c.insets = new Insets(0, 5, 0, 5);
        c.gridwidth = 2;

        panel.add(separatorPanel, c);

        // The net effect of these lines is that the concatenate button is enabled, while the
        // separator label and field stay disabled until the concatenate listener enables them.
        m_concatMemberWithParentRadioButton.setEnabled(false);
        m_separatorLabel.setEnabled(false);
        m_concatTextField.setEnabled(false);

        m_concatMemberWithParentRadioButton.setEnabled(true);


        return panel;

    } // end panelForDescriptionWithMultipleParentDescriptions()

    /**
     * Enables or disables the fix controls together. Passing false disables every control that
     * exists. Passing true re-enables only the check box, the two shared buttons and
     * member-plus-text; the other controls keep their current state. The check box and shared
     * buttons are left alone when no fix is available.
     */
    protected void enableRadioButtons(boolean enabled) {

        // happens to catch all cases because of grouping.
        if (m_confirmUpdateCheckBox != null && !m_noFixAvailable)
            m_confirmUpdateCheckBox.setEnabled(enabled);

        if (m_updateSelectMemberRadioButton != null && !m_noFixAvailable)
            m_updateSelectMemberRadioButton.setEnabled(enabled);

        if (m_updateMostCommonRadioButton != null && !m_noFixAvailable)
            m_updateMostCommonRadioButton.setEnabled(enabled);

        // Only the disabling path touches the rest, so enabling does not turn on controls that a
        // builder disabled because of column types.
        if (!enabled) {
            if (m_chooseHowToFixLabel != null)
                m_chooseHowToFixLabel.setEnabled(false);

            if (m_concatMemberWithParentRadioButton != null)
                m_concatMemberWithParentRadioButton.setEnabled(false);

            if (m_separatorLabel != null)
                m_separatorLabel.setEnabled(false);

            if (m_concatTextField != null)
                m_concatTextField.setEnabled(false);

            if (m_prefixLabel != null)
                m_prefixLabel.setEnabled(false);

            if (m_prefixTextField != null)
                m_prefixTextField.setEnabled(false);

            if (m_updateNullMemberWithDescription != null)
                m_updateNullMemberWithDescription.setEnabled(false);

            if (m_setNullMemberToParent != null)
                m_setNullMemberToParent.setEnabled(false);

            if (m_descFix_concatDescWithParentDescRadioButton != null)
                m_descFix_concatDescWithParentDescRadioButton.setEnabled(false);

            if (m_descFix_mostCommonRadioButton != null)
                m_descFix_mostCommonRadioButton.setEnabled(false);
        }

        // This button follows the argument in both directions and is not gated by the no-fix flag.
        if (m_memberPlusAppendedTextRadioButton != null)
            m_memberPlusAppendedTextRadioButton.setEnabled(enabled);

    }

    /**
     * Returns the shared selected-option button. It is the one on screen for the multiple-parent,
     * multiple-parent-description and multiple-description reports, and the unattached placeholder
     * for the others.
     */
    protected JRadioButton getMemberSelectedRadioButton() {
        return m_updateSelectMemberRadioButton;
    }

    /**
     * One of the option constants, as set by jbinit, a builder or the latest listener.
     */
    protected int getCurrentRadioSelection() {
        return m_currentRadioSelection;
    }

    /**
     * Returns the cached separator or suffix text, not a fresh read of the field. It is null when
     * neither a builder default nor an edit has set it.
     */
    protected String getConcatenationString() {
        return m_concatTextValue;
    }

    /**
     * Reads the field directly. For reports other than null descriptions this is jbinit's
     * placeholder, which holds no text.
     */
    protected String getPrefixString() {
        return m_prefixTextField.getText();
    }

    /**
     * Called by the constructor before jbinit, so the flag starts false before panelForNullMembers
     * can raise it.
     */
    private void initDefaults() {
        m_noFixAvailable = false;
    }

}
