/*
 * Runs the nine validation reports on GLOBAL and the corrections offered by their drill dialogs,
 * in @Order order. Each result is checked both in the object model, through counts(), and in the
 * tables and dialogs the panels show. Every test shares one program session and one set of sample
 * rows, so each change is undone: test 7 compares the source rows after every Rollback, test 8
 * restores its committed update over a second connection, and tests 11 and 12 restore their tables
 * in finally blocks. A report not yet run in the session reads -1, as test 1 asserts.
 */
package oracle.validate.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import oracle.validate.TestDatabase;
import oracle.validate.olap.model.DimensionDO;
import oracle.validate.olap.model.HierarchyDO;
import oracle.validate.olap.model.LevelDO;
import oracle.validate.olap.model.ValidateTopDO;

/** The validation jobs on model GLOBAL, whose sample rows trip all nine reports. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ValidationJobsTest
{
    /**
     * These are the report names getValidateReport takes, in the position order of every count
     * string below.
     */
    private static final String[] REPORTS = {"Distinct Members", "Distinct Members And Descriptions",
        "Duplicate Members Across Levels", "Rows With Null Members", "Members With Null Descriptions",
        "Members With Multiple Descriptions", "Descriptions With Multiple Members",
        "Members With Multiple Parents", "Descriptions With Multiple Parent Descriptions"};

    /** Per level, the nine report counts in the order above. */
    private static final Map<String, String> SAMPLE_COUNTS = new TreeMap<String, String>(Map.of(
        "REGION", "2 2 0 0 0 0 0 0 0", "COUNTRY", "3 4 0 0 0 1 0 0 0", "CUSTOMER", "4 3 0 1 1 0 1 0 1",
        "TOTAL_PRODUCT", "1 1 0 0 0 0 0 0 0", "CLASS", "2 2 1 0 0 0 0 0 0", "ITEM", "8 8 1 1 1 1 1 1 1",
        "CALENDAR_YEAR", "1 1 0 0 0 0 0 0 0", "CALENDAR_QUARTER", "2 2 0 0 0 0 0 0 0", "MONTH", "4 4 0 0 0 0 0 0 0"));

    private static Map<String, String> counts(String model)
    {
        // The map is keyed by level name alone, so a name that appears in two hierarchies keeps
        // the last one visited.
        Map<String, String> counts = new TreeMap<String, String>();
        for (DimensionDO dim : ValidateTopDO.getInstance().getValidateModelDO(model).getDimensionDOs())
            for (HierarchyDO hier : dim.getHierarchyDOs())
                for (LevelDO level : hier.getLevelDOs())
                {
                    List<String> values = new ArrayList<String>();
                    for (String report : REPORTS)
                        values.add(String.valueOf(level.getValidateReport(report)));
                    counts.put(level.getName(), String.join(" ", values));
                }
        return counts;
    }

    /** The rows of the showing panel's table, cells joined by " | ". */
    private static List<String> rows(Class<? extends java.awt.Container> panel) throws Exception
    {
        return rows(Gui.find(Gui.showingPart(panel), JTable.class).get(0));
    }

    private static List<String> rows(JTable table) throws Exception
    {
        List<String> rows = new ArrayList<String>();
        // Cells are read on the event thread, and a null cell becomes the text "null".
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < table.getRowCount(); row++)
            {
                List<String> cells = new ArrayList<String>();
                for (int column = 0; column < table.getColumnCount(); column++)
                    cells.add(String.valueOf(table.getValueAt(row, column)));
                rows.add(String.join(" | ", cells));
            }
        });
        return rows;
    }

    private static JTable reportTable() throws Exception
    {
        return Gui.find(Gui.showingPart(ValidatePanel.class), JTable.class).get(0);
    }

    /** Selects the row of a level in the report table; column 3 shows the level name. */
    private static void selectLevel(String level) throws Exception
    {
        // Column 3 of the report table holds the level name.
        Gui.selectRow(reportTable(), 3, level);
    }

    private static String text(Dialog dialog)
    {
        return Gui.find(dialog, JTextComponent.class).get(0).getText();
    }

    @Test
    @Order(1)
    void runOneReportFromThePopupAndWithItsButton() throws Exception
    {
        Gui.app();
        // This selects the report node under GLOBAL. VALIDATE2_PRODUCT then runs just that report
        // for PRODUCT, so ITEM's sixth count turns to 1 while COUNTRY of CUSTOMER stays unrun.
        Gui.select("GLOBAL", "Members with Multiple Descriptions");
        Gui.await(Gui.command("VALIDATE2_PRODUCT"));
        assertEquals("-1 -1 -1 -1 -1 1 -1 -1 -1", counts("GLOBAL").get("ITEM"));
        assertEquals("-1 -1 -1 -1 -1 -1 -1 -1 -1", counts("GLOBAL").get("COUNTRY"));

        // The panel's button runs the same report beyond PRODUCT, which is why COUNTRY now has its
        // count.
        Gui.await(Gui.click(Gui.showingPart(ValidatePanel.class), "Run Validation for Report"));
        assertEquals("-1 -1 -1 -1 -1 1 -1 -1 -1", counts("GLOBAL").get("COUNTRY"));
        assertTrue(rows(ValidatePanel.class).stream().anyMatch(r -> r.endsWith("| COUNTRY | 2 | 1")), rows(ValidatePanel.class).toString());
    }

    @Test
    @Order(2)
    void disabledDuplicateMembersReportIsSkippedUntilEnabled() throws Exception
    {
        Gui.select("GLOBAL", "Duplicate Members across Levels");
        // DISABLE_REPORT applies to the selected report node, which greys out its Run button and
        // marks its label.
        Gui.await(Gui.command("DISABLE_REPORT"));
        ValidatePanel panel = Gui.showingPart(ValidatePanel.class);
        javax.swing.AbstractButton run = Gui.find(panel, javax.swing.AbstractButton.class).stream()
            .filter(b -> "Run Validation for Report".equals(b.getText())).findFirst().get();
        assertTrue(!run.isEnabled());
        assertTrue(Gui.find(panel, javax.swing.JLabel.class).stream().anyMatch(l -> "Duplicate Members across Levels - Disabled".equals(l.getText())));
        // Running every report for PRODUCT skips the disabled one, so CLASS's third count stays
        // -1.
        Gui.await(Gui.command("VALIDATE1_PRODUCT"));
        assertEquals("-1", counts("GLOBAL").get("CLASS").split(" ")[2]);

        // Re-enabling keeps all nine reports running in the later tests.
        Gui.await(Gui.command("ENABLE_REPORT"));
        assertTrue(run.isEnabled());
    }

    @Test
    @Order(3)
    void runAllReportsForOneDimensionThenForAll() throws Exception
    {
        Gui.select("GLOBAL");
        // Only CUSTOMER runs here, so MONTH in TIME is still unrun.
        Gui.await(Gui.command("VALIDATE1_CUSTOMER"));
        Map<String, String> counts = counts("GLOBAL");
        assertEquals(SAMPLE_COUNTS.get("CUSTOMER"), counts.get("CUSTOMER"));
        assertEquals("-1", counts.get("MONTH").split(" ")[0]);

        // This suffix runs every dimension, after which all counts equal the sample.
        Gui.await(Gui.command("VALIDATE1__ALL_DIMENSIONS_"));
        assertEquals(SAMPLE_COUNTS, counts("GLOBAL"));
    }

    @Test
    @Order(4)
    void allMessagesFilteredByDimension() throws Exception
    {
        Gui.select("GLOBAL", "All Messages");
        // Each row reads severity | dimension | report | message.
        List<String> messages = rows(AllReportPanel.class);
        assertTrue(messages.contains("ERROR | PRODUCT | Members With Multiple Parents | DV-0009: Level ITEM in hierarchy PRODUCT.PRIMARY "
            + "has 1 members with multiple parents. Correct this condition before building the dimension."), messages.toString());
        assertTrue(messages.stream().anyMatch(m -> m.startsWith("WARNING | CUSTOMER | Distinct Members | DV-0001: Top Level REGION")));
        JComboBox<?> filter = Gui.find(Gui.showingPart(AllReportPanel.class), JComboBox.class).get(0);
        SwingUtilities.invokeAndWait(() -> filter.setSelectedItem("PRODUCT"));
        messages = rows(AllReportPanel.class);
        // Filtered to PRODUCT, eight messages remain.
        assertEquals(8, messages.size(), String.join("\n", messages));
        assertTrue(messages.stream().allMatch(m -> m.contains(" | PRODUCT | ")), messages.toString());
        // Resetting the filter leaves All Messages unfiltered for test 8.
        SwingUtilities.invokeAndWait(() -> filter.setSelectedItem("All Dimensions"));
    }

    @Test
    @Order(5)
    void showSqlOfAReport() throws Exception
    {
        Gui.select("GLOBAL", "Members with Multiple Descriptions");
        selectLevel("ITEM");
        Gui.click(Gui.showingPart(ValidatePanel.class), "Show SQL...");
        Dialog sql = Gui.showing("SQL");
        String text = text(sql);
        SwingUtilities.invokeAndWait(sql::dispose);
        // The SQL names the level's table and key column.
        assertTrue(text.contains("PRODUCT_DIM") && text.contains("ITEM_ID"), text);
    }

    @Test
    @Order(6)
    void drillToDetailsFindAndItsSql() throws Exception
    {
        Gui.select("GLOBAL", "Members with Multiple Descriptions");
        selectLevel("ITEM");
        Gui.click(Gui.showingPart(ValidatePanel.class), "Drill to Details...");
        Dialog drill = Gui.showing("Details for");
        JTable details = Gui.find(drill, JTable.class).get(0);
        assertEquals("Details for Members with Multiple Descriptions at Level ITEM (3) in PRODUCT.PRIMARY", drill.getTitle());
        // GAME appears with two descriptions, one per row.
        assertEquals(List.of("GAME | Game | 1 | 50", "GAME | Games | 1 | 50"), rows(details));
        Gui.type(drill, 0, "Games");
        // Go selects the row that holds the typed text. The empty invokeAndWait then waits for
        // that click to finish.
        Gui.click(drill, "Go");
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, details.getSelectedRow());
        Gui.click(drill, "Show Drill to Detail SQL...");
        Dialog sql = Gui.showing("SQL For Drill To Detail For Level ITEM");
        String text = text(sql);
        SwingUtilities.invokeAndWait(sql::dispose);
        assertTrue(text.startsWith("SELECT DISTINCT ITEM_ID AS member") && text.contains("FROM GLOBAL.PRODUCT_DIM"), text);
        Gui.click(drill, "Close");

        // the button in the report cell drills too
        JTable table = reportTable();
        // editCellAt puts column 5's editor, a button, into the table, so Gui.click can find it
        // there.
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < table.getRowCount(); row++)
                if ("ITEM".equals(table.getValueAt(row, 3)))
                    table.editCellAt(row, 5);
        });
        Gui.click(table, "...");
        drill = Gui.showing("Details for Members with Multiple Descriptions at Level ITEM");
        assertEquals(2, Gui.find(drill, JTable.class).get(0).getRowCount());
        Gui.click(drill, "Close");
    }

    private static List<String> sourceRows() throws Exception
    {
        // Each source row joins class or country, class description, member and description with
        // "/"; the customer and country tables supply NULL for the second.
        return TestDatabase.rows(oracle.validate.connection.ConnectionManager.getInstance().getConnection(), "/",
            "SELECT CLASS_ID, CLASS_DSC, ITEM_ID, ITEM_DSC FROM PRODUCT_DIM UNION ALL "
            + "SELECT COUNTRY_ID, NULL, CUSTOMER_ID, CUSTOMER_DSC FROM CUSTOMER_TBL UNION ALL "
            + "SELECT REGION_ID, NULL, COUNTRY_ID, COUNTRY_DSC FROM COUNTRY_TBL");
    }

    /** The rows gone, prefixed "-", and the rows come, prefixed "+", counting repeats. */
    private static List<String> changes(List<String> before, List<String> after)
    {
        // remove(Object) drops one occurrence per call, so repeats count. Example: before [A, A,
        // B], after [A, C] leaves gone [A, B] and come [C], giving "-A -B +C".
        List<String> gone = new ArrayList<String>(before);
        List<String> come = new ArrayList<String>(after);
        for (String row : after)
            gone.remove(row);
        for (String row : before)
            come.remove(row);
        List<String> changes = new ArrayList<String>();
        gone.stream().sorted().forEach(r -> changes.add("-" + r));
        come.stream().sorted().forEach(r -> changes.add("+" + r));
        return changes;
    }

    /**
     * Drills on a level of a report, applies a correction method and closes the drill dialog;
     * gives the title of the message that answered Apply.
     */
    private static String correct(String report, String level, String method, int detailRow) throws Exception
    {
        Gui.select("GLOBAL", report);
        selectLevel(level);
        Gui.click(Gui.showingPart(ValidatePanel.class), "Drill to Details...");
        Dialog drill = Gui.showing("Details for");
        // A null method keeps the correction method the dialog starts with.
        if (method != null)
            Gui.await(Gui.click(drill, method));
        // A negative row leaves the detail table's selection untouched.
        if (detailRow >= 0)
        {
            JTable details = Gui.find(drill, JTable.class).get(0);
            SwingUtilities.invokeAndWait(() -> details.changeSelection(detailRow, 0, false, false));
        }
        Gui.await(Gui.click(drill, "Update Dimension Table"));
        // Apply is not awaited yet, because it opens a modal message that must be answered first.
        CountDownLatch applied = Gui.click(drill, "Apply");
        // Either title is accepted. The caller tells success from failure by the returned title.
        Dialog message = Gui.showing("Confirmation Message", "SQL Update Error");
        Gui.click(message, "OK");
        Gui.await(applied);
        // Close is awaited, so the counts read afterwards come from the validation it runs.
        Gui.await(Gui.click(drill, "Close"));
        return message.getTitle();
    }

    @Test
    @Order(7)
    void correctEveryMethodThenRollBack() throws Exception
    {
        // report, level, correction method (null: the one chosen first), detail row picked, the
        // report's count for the level once Close has validated again, the rows changed (class or
        // country / class desc / member / desc) or the error shown
        String[][] cases = {
            {"Rows with Null Members", "ITEM", null, "-1", "0", "-SW/Software/null/Unknown Item +SW/Software/ITEM_SW/Unknown Item"},
            {"Rows with Null Members", "ITEM", "Set Null Members to Description", "-1", "0", "-SW/Software/null/Unknown Item +SW/Software/Unknown Item/Unknown Item"},
            {"Members with Null Descriptions", "ITEM", null, "-1", "0", "-HW/Hardware/CABLE/null +HW/Hardware/CABLE/CABLE - ITEM"},
            {"Members with Multiple Descriptions", "ITEM", null, "-1", "0", "-SW/Software/GAME/Games +SW/Software/GAME/Game"},
            {"Members with Multiple Descriptions", "ITEM", "Set Description to Selected Description", "1", "0", "-SW/Software/GAME/Game +SW/Software/GAME/Games"},
            {"Descriptions with Multiple Members", "ITEM", null, "-1", "0", "-HW/Hardware/LAPTOP/Laptop PC -HW/Hardware/TAB/Laptop PC +HW/Hardware/LAPTOP/Laptop PC - LAPTOP +HW/Hardware/TAB/Laptop PC - TAB"},
            {"Descriptions with Multiple Members", "ITEM", "Concatenate Description with Parent Description", "-1", "1", "-HW/Hardware/LAPTOP/Laptop PC -HW/Hardware/TAB/Laptop PC +HW/Hardware/LAPTOP/Laptop PC - Hardware +HW/Hardware/TAB/Laptop PC - Hardware"},
            {"Descriptions with Multiple Members", "ITEM", "Set Member to Most Common Member", "-1", "0", "-HW/Hardware/TAB/Laptop PC +HW/Hardware/LAPTOP/Laptop PC"},
            {"Members with Multiple Parents", "ITEM", null, "-1", "0", "-SW/Software/MOUSE/Mouse +HW/Hardware/MOUSE/Mouse"},
            {"Members with Multiple Parents", "ITEM", "Update Parent Member with Selected Parent", "1", "0", "-HW/Hardware/MOUSE/Mouse +SW/Software/MOUSE/Mouse"},
            {"Members with Multiple Parents", "ITEM", "Concatenate Member and Parent", "-1", "0", "-HW/Hardware/MOUSE/Mouse -SW/Software/MOUSE/Mouse +HW/Hardware/MOUSE, HW/Mouse +SW/Software/MOUSE, SW/Mouse"},
            {"Descriptions with Multiple Parent Descriptions", "ITEM", null, "-1", "0", "-SW/Software/MOUSE/Mouse +SW/Hardware/MOUSE/Mouse"},
            {"Descriptions with Multiple Parent Descriptions", "ITEM", "Update Parent Description with Selected Parent Description", "1", "0", "-HW/Hardware/MOUSE/Mouse +HW/Software/MOUSE/Mouse"},
            {"Descriptions with Multiple Parent Descriptions", "ITEM", "Concatenate Description with Parent Description", "-1", "0", "-HW/Hardware/MOUSE/Mouse -SW/Software/MOUSE/Mouse +HW/Hardware/MOUSE/Mouse, Hardware +SW/Software/MOUSE/Mouse, Software"},
            {"Rows with Null Members", "CUSTOMER", null, "-1", "0", "-DE/null/null/Nobody +DE/null/CUSTOMER_DE/Nobody"},
            {"Members with Null Descriptions", "CUSTOMER", null, "-1", "0", "-US/null/C4/null +US/null/C4/C4 - CUSTOMER"},
            {"Members with Multiple Descriptions", "COUNTRY", "Set Description to Selected Description", "1", "0", "-EMEA/null/FR/France +EMEA/null/FR/French Republic"},
            {"Descriptions with Multiple Members", "CUSTOMER", "Set Member to Most Common Member", "-1", "0", "-FR/null/C3/Acme +FR/null/C1/Acme"},
            {"Descriptions with Multiple Members", "CUSTOMER", "Concatenate Description with Parent Description", "-1", "1", "SQL Update Error"}
        };
        List<String> before = sourceRows();
        // Positions line up with the count strings. The first three reports have no correction
        // case and are left blank, so indexOf gives 3 to 8.
        List<String> reports = Arrays.asList("", "", "", "Rows with Null Members", "Members with Null Descriptions",
            "Members with Multiple Descriptions", "Descriptions with Multiple Members", "Members with Multiple Parents",
            "Descriptions with Multiple Parent Descriptions");
        for (String[] c : cases)
        {
            String message = correct(c[0], c[1], c[2], Integer.parseInt(c[3]));
            // Example: "Members with Multiple Descriptions" is at index 5, the sixth count of the
            // level.
            String count = counts("GLOBAL").get(c[1]).split(" ")[reports.indexOf(c[0])];
            assertEquals(c[4], count, c[0] + " " + c[2]);
            // On success the changed source rows are compared; on failure, the message title.
            assertEquals(c[5], message.equals("Confirmation Message") ? String.join(" ", changes(before, sourceRows())) : message, c[0] + " " + c[2]);
            // Rolling back after every case makes each one start from the same rows, which the
            // next line checks.
            Gui.await(Gui.click(Gui.showingPart(ValidateViewer.class), "Rollback"));
            assertEquals(before, sourceRows());
        }
    }

    @Test
    @Order(8)
    void commitStoresTheDataAndTheReportsForTheNextStart() throws Exception
    {
        // All Messages rolls back too
        List<String> before = sourceRows();
        // The rollback offered under All Messages must undo the same pending update.
        correct("Members with Null Descriptions", "ITEM", null, -1);
        Gui.select("GLOBAL", "All Messages");
        Gui.await(Gui.click(Gui.showingPart(AllReportViewer.class), "Rollback"));
        assertEquals(before, sourceRows());

        correct("Members with Null Descriptions", "ITEM", null, -1);
        Gui.await(Gui.click(Gui.showingPart(ValidateViewer.class), "Commit"));
        // Commit leaves no SQL updates pending.
        assertTrue(!ValidateTopDO.getInstance().getPendingSQLUpdates());

        // A second session sees only what has been committed.
        oracle.jdbc.pool.OracleDataSource source = new oracle.jdbc.pool.OracleDataSource();
        source.setURL("jdbc:oracle:thin:@" + TestDatabase.CONNECT_STRING);
        source.setUser("GLOBAL");
        source.setPassword("global");
        try (java.sql.Connection other = source.getConnection())
        {
            assertEquals(List.of("CABLE - ITEM"), TestDatabase.rows(other, " ", "SELECT ITEM_DSC FROM PRODUCT_DIM WHERE ITEM_ID = 'CABLE'"));
            assertEquals(List.of("8 9 1 0 1 1 1 1 1"), TestDatabase.rows(other, " ", "SELECT COUNT_DIST_MBR, COUNT_DIST_DESC, COUNT_NULL_MBR_ROWS, "
                + "COUNT_NULL_DESC_ROWS, COUNT_NONUNIQUE_MBR, COUNT_MBR_WITH_MULT_DESC, COUNT_DESC_WITH_MULT_MBR, COUNT_MP_MBR, COUNT_MP_DESC "
                + "FROM OLAP_DIM_DATA_VALIDATION WHERE MODEL_NAME = 'GLOBAL' AND LEVEL_NAME = 'ITEM'"));
            assertEquals(9, TestDatabase.rows(other, " ", "SELECT REPORT_NAME FROM OLAP_DIM_VALIDATE_LAST_RUN WHERE MODEL_NAME = 'GLOBAL'").size());

            // as the next start reads the model
            oracle.validate.olap.model.ValidateModelDO read = new oracle.validate.reader.ModelReader()
                .populateDataValidationObjectModel(null, other, "", "GLOBAL");
            LevelDO item = read.getLevelDOFromDimHierLevel("PRODUCT", "PRIMARY", "ITEM");
            assertEquals(0, item.getValidateReport("Members With Null Descriptions"));
            assertEquals(ValidateTopDO.getInstance().getValidateModelDO("GLOBAL").getReportLastTimeValidated("Members With Null Descriptions"),
                read.getReportLastTimeValidated("Members With Null Descriptions"));

            // the sample row back as it was, for the other tests
            other.createStatement().executeUpdate("UPDATE PRODUCT_DIM SET ITEM_DSC = NULL WHERE ITEM_ID = 'CABLE'");
            other.commit();
        }
    }

    @Test
    @Order(9)
    void viewAndClearTheLog() throws Exception
    {
        Gui.select("GLOBAL", "Members with Null Descriptions");
        CountDownLatch done = Gui.click(Gui.showingPart(ValidateViewer.class), "View Log...");
        Dialog log = Gui.showing("GLOBAL.log");
        // The log records the update committed in test 8.
        assertTrue(text(log).contains("REM 1 Rows Updated"), text(log));
        // Clear Log is awaited before Close, so the second opening must show no updates.
        Gui.await(Gui.click(log, "Clear Log"));
        Gui.click(log, "Close");
        Gui.await(done);
        done = Gui.click(Gui.showingPart(ValidateViewer.class), "View Log...");
        log = Gui.showing("GLOBAL.log");
        assertTrue(!text(log).contains("Rows Updated"), text(log));
        Gui.click(log, "Close");
        Gui.await(done);
    }

    @Test
    @Order(10)
    void closeAsksAboutPendingSqlAndAboutShows() throws Exception
    {
        // A pending correction makes each close path ask about saving.
        correct("Rows with Null Members", "ITEM", null, -1);
        DataValidateFrame frame = (DataValidateFrame)SwingUtilities.getWindowAncestor(Gui.app());
        // closing the prompt with its close box keeps the changes and the program, as Cancel does
        CountDownLatch done = Gui.click(Gui.showingPart(ValidateViewer.class), "Close");
        Dialog prompt = Gui.showing("Save Pending SQL Changes");
        // WINDOW_CLOSING is posted through invokeLater, because its handler may open a modal
        // prompt.
        SwingUtilities.invokeLater(() -> prompt.dispatchEvent(new java.awt.event.WindowEvent(prompt, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        Gui.await(done);
        assertTrue(frame.isShowing() && ValidateTopDO.getInstance().getPendingSQLUpdates());
        // closing the main window asks as File > Close does
        SwingUtilities.invokeLater(() -> frame.dispatchEvent(new java.awt.event.WindowEvent(frame, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        Gui.click(Gui.showing("Save Pending SQL Changes"), "Cancel");
        // The empty task waits until the Cancel click has been handled.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(frame.isShowing() && ValidateTopDO.getInstance().getPendingSQLUpdates());
        done = Gui.command(frame, "CLOSE");
        Gui.click(Gui.showing("Save Pending SQL Changes"), "Cancel");
        Gui.await(done);
        assertTrue(frame.isShowing() && ValidateTopDO.getInstance().getPendingSQLUpdates());
        // Rolling back clears the pending update before the About check.
        Gui.await(Gui.click(Gui.showingPart(ValidateViewer.class), "Rollback"));
        assertTrue(!ValidateTopDO.getInstance().getPendingSQLUpdates());

        done = Gui.command(frame, "ABOUT");
        Dialog about = Gui.showing("About Data Validation");
        assertTrue(Gui.find(about, javax.swing.JLabel.class).stream().anyMatch(l -> "Version 11.2.0.2.0A".equals(l.getText())));
        Gui.click(about, "Close");
        Gui.await(done);
    }

    /** Runs statements on the program's connection and commits them. */
    private static void execute(String... statements) throws Exception
    {
        java.sql.Connection conn = oracle.validate.connection.ConnectionManager.getInstance().getConnection();
        try (java.sql.Statement st = conn.createStatement())
        {
            for (String sql : statements)
                st.executeUpdate(sql);
        }
        // The commit makes these statements outlast any rollback the program performs later.
        conn.commit();
    }

    @Test
    @Order(11)
    void drillOnDuplicateMembersOfASnowflakeLevel() throws Exception
    {
        // A customer whose ID EMEA equals a region ID is a duplicate member across levels of
        // REGION. The finally block deletes it.
        execute("INSERT INTO CUSTOMER_TBL VALUES ('EMEA', 'Emea Shop', 'US')");
        try
        {
            Gui.select("GLOBAL", "Duplicate Members across Levels");
            Gui.await(Gui.command("VALIDATE2_CUSTOMER"));
            selectLevel("REGION");
            Gui.click(Gui.showingPart(ValidatePanel.class), "Drill to Details...");
            Dialog drill = Gui.showing("Details for");
            assertEquals(List.of("EMEA | Europe"), rows(Gui.find(drill, JTable.class).get(0)));
            Gui.click(drill, "Show Drill to Detail SQL...");
            Dialog sql = Gui.showing("SQL For Drill To Detail For Level REGION");
            String text = text(sql);
            SwingUtilities.invokeAndWait(sql::dispose);
            Gui.click(drill, "Close");
            // Running the shown SQL returns the dialog's rows, so the SQL displayed is the query
            // the drill ran.
            assertEquals(List.of("EMEA | Europe"),
                         TestDatabase.rows(oracle.validate.connection.ConnectionManager.getInstance().getConnection(), " | ", text));
        }
        finally
        {
            execute("DELETE FROM CUSTOMER_TBL WHERE CUSTOMER_ID = 'EMEA'");
        }
    }

    @Test
    @Order(12)
    void nullMembersSetToParentWidenANarrowKeyColumn() throws Exception
    {
        // ITEM_ID becomes 6 wide, too narrow for ITEM_SW at 7 characters, so the correction has to
        // widen the column.
        execute("ALTER TABLE PRODUCT_DIM MODIFY (ITEM_ID VARCHAR2(6))");
        try
        {
            // the model reads the narrow column again
            Gui.select("GLOBAL");
            // SYNCH makes the model read the new column width.
            Gui.await(Gui.command("SYNCH"));
            Gui.select("GLOBAL", "Rows with Null Members");
            Gui.await(Gui.command("VALIDATE2_PRODUCT"));
            assertEquals("Confirmation Message", correct("Rows with Null Members", "ITEM", null, -1));
            // Index 3 is Rows With Null Members, now 0.
            assertEquals("0", counts("GLOBAL").get("ITEM").split(" ")[3]);
            assertTrue(sourceRows().contains("SW/Software/ITEM_SW/Unknown Item"), sourceRows().toString());
        }
        finally
        {
            // The rollback undoes the correction, then the column is put back to 30 wide for the
            // later tests.
            Gui.await(Gui.click(Gui.showingPart(ValidateViewer.class), "Rollback"));
            execute("ALTER TABLE PRODUCT_DIM MODIFY (ITEM_ID VARCHAR2(30))");
        }
    }
}
