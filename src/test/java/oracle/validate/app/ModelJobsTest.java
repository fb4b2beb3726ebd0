/*
 * Drives the model commands of the tree popup and the model panel in the order set by @Order.
 * EMPTYMODEL, made in test 1, gets levels in test 2 and is edited in tests 3 and 10. Each step
 * starts a command with Gui.command, which returns a latch at once because the command opens modal
 * dialogs. The test then finds each dialog by title, types into its fields by index and clicks its
 * buttons. Gui.await follows, so assertions run only after the handler has returned and the event
 * queue has drained. Models are read back by name from the ValidateTopDO singleton.
 */
package oracle.validate.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import oracle.olap.hierviewerapp.tree.view.JTreeV;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import oracle.validate.olap.model.LevelDO;
import oracle.validate.olap.model.ValidateModelDO;
import oracle.validate.olap.model.ValidateTopDO;

/** The model jobs in the order a user takes them: the empty model made first gets levels next. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ModelJobsTest
{
    /**
     * A null here means the model is not, or no longer, known to ValidateTopDO, and the polling
     * loops below wait on that null.
     */
    private static ValidateModelDO model(String name)
    {
        return ValidateTopDO.getInstance().getValidateModelDO(name);
    }

    // column 2 of the model table shows the level name
    private static ModelPanel selectRow(String model, String level) throws Exception
    {
        // Selecting the model first makes its ModelPanel the showing one that showingPart returns.
        Gui.select(model);
        ModelPanel panel = Gui.showingPart(ModelPanel.class);
        // The first table of the panel is the model table. An empty level name picks its blank
        // row, where new levels are added.
        Gui.selectRow(Gui.find(panel, JTable.class).get(0), 2, level);
        return panel;
    }

    /**
     * A null entry skips its field, so whatever the dialog already shows there stays. Index i
     * counts text components in the depth-first order of Gui.find.
     */
    private static void fill(Dialog dialog, String... fields) throws Exception
    {
        for (int i = 0; i < fields.length; i++)
            if (fields[i] != null)
                Gui.type(dialog, i, fields[i]);
    }

    private static void createLike(String model, String copy) throws Exception
    {
        Gui.select(model);
        // CREATE_LIKE copies the model selected in the tree, whose name ends the dialog title.
        CountDownLatch done = Gui.command("CREATE_LIKE");
        Dialog like = Gui.showing("Create Model Like " + model);
        Gui.type(like, 0, copy);
        Gui.click(like, "OK");
        Gui.await(done);
    }

    /** Exports the model over the (existing) file. */
    private static void export(String model, File csv) throws Exception
    {
        // The file exists because createTempFile made it, so a Confirm Overwrite prompt is
        // expected; Gui.showing throws if it never appears.
        Gui.select(model);
        CountDownLatch done = Gui.command("EXPORT_TO_CSV");
        Dialog export = Gui.showing("Export CSV File");
        Gui.type(export, 0, csv.getPath());
        Gui.click(export, "OK");
        Gui.click(Gui.showing("Confirm Overwrite"), "Yes");
        Gui.click(Gui.showing("Export Complete"), "OK");
        Gui.await(done);
    }

    /** Starts creating a model from a file of these rows; the latch opens when the command has returned. */
    private static CountDownLatch importCsv(File csv, String... rows) throws Exception
    {
        // Files.write replaces the file's content with one line per row.
        Files.write(csv.toPath(), List.of(rows));
        // With no labels, Gui.select selects the root, where CREATE_FROM_CSV is offered.
        Gui.select();
        CountDownLatch done = Gui.command("CREATE_FROM_CSV");
        Dialog importCsv = Gui.showing("Import Comma Separated Values Filename");
        Gui.type(importCsv, 0, csv.getPath());
        Gui.click(importCsv, "OK");
        // The latch is returned unawaited, so callers can still answer the dialogs the import
        // opens, such as the error and overwrite prompts.
        return done;
    }

    /** Creates the model from a file of these rows; gives the file. */
    private static File createFromCsv(String model, String... rows) throws Exception
    {
        // The model name serves as the temp-file prefix, so it needs at least three characters or
        // createTempFile throws.
        File csv = File.createTempFile(model, ".csv");
        Gui.await(importCsv(csv, rows));
        // This waits up to 100 × 100 ms = 10 s for the model to appear, and ends without failing;
        // a model that never appears surfaces later as a null.
        for (int i = 0; i < 100 && model(model) == null; i++)
            Thread.sleep(100);
        return csv;
    }

    /** Deletes the model whose node is selected. */
    private static void delete() throws Exception
    {
        // DELETE acts on the selected tree node. Its confirmation must be answered before the
        // latch can open.
        CountDownLatch done = Gui.command("DELETE");
        Gui.click(Gui.showing("Confirm Delete"), "Yes");
        Gui.await(done);
    }

    @Test
    @Order(1)
    void createNewModelRefusesADuplicateName() throws Exception
    {
        // This starts the program if no earlier test has, then selects the root to offer CREATE.
        Gui.app();
        Gui.select();
        CountDownLatch done = Gui.command("CREATE");
        Dialog create = Gui.showing("Create Model");
        // GLOBAL already exists, so the first OK brings up Duplicate Model Name. The create dialog
        // stays open and takes a second name.
        Gui.type(create, 0, "GLOBAL");
        Gui.click(create, "OK");
        Gui.click(Gui.showing("Duplicate Model Name"), "OK");
        Gui.type(create, 0, "EMPTYMODEL");
        Gui.click(create, "OK");
        Gui.await(done);
        assertNotNull(model("EMPTYMODEL"));
        assertEquals("EMPTYMODEL", Gui.select("EMPTYMODEL").getUserObject());
    }

    @Test
    @Order(2)
    void createNewLevelsThenEditAndDeleteOne() throws Exception
    {
        ModelPanel panel = selectRow("EMPTYMODEL", "");
        CountDownLatch done = Gui.command(panel, "INSERT");
        Dialog add = Gui.showing("Add New Levels");
        // The eight values follow the order of a CSV row after its model name: dimension,
        // hierarchy, level, depth, owner, table, key column, description column.
        fill(add, "PROD", "STD", "CLASS", "1", "GLOBAL", "PRODUCT_DIM", "CLASS_ID", "CLASS_DSC");
        Gui.click(add, "Apply");
        // The nulls keep PROD, STD, GLOBAL and PRODUCT_DIM from the previous Apply, so ITEM joins
        // PROD.STD at depth 2.
        fill(add, null, null, "ITEM", "2", null, null, "ITEM_ID", "ITEM_DSC");
        Gui.click(add, "Apply");
        // a level of another dimension, then a second hierarchy of the first one
        fill(add, "CUST", "STD", "REGION", "1", null, "REGION_TBL", "REGION_ID", "REGION_DSC");
        Gui.click(add, "Apply");
        // Reusing PROD with hierarchy ALT adds a hierarchy to the existing dimension rather than a
        // new dimension.
        fill(add, "PROD", "ALT", "TOTAL", "1", null, "PRODUCT_DIM", "TOTAL_PRODUCT_ID", "TOTAL_PRODUCT_DSC");
        Gui.click(add, "Apply");
        Gui.click(add, "Close");
        Gui.await(done);
        // Dimensions keep the order in which they were first applied, and the second PROD row adds
        // none.
        assertEquals(List.of("PROD", "CUST"), model("EMPTYMODEL").getDimensionDOs().stream().map(d -> d.getName()).toList());
        assertEquals(2, model("EMPTYMODEL").getDimensionDOFromName("PROD").getHierarchyDOs().size());
        // The first hierarchy, STD, holds CLASS and ITEM.
        assertEquals(2, model("EMPTYMODEL").getDimensionDOFromName("PROD").getHierarchyDOs().get(0).getLevelDOs().size());

        panel = selectRow("EMPTYMODEL", "ITEM");
        done = Gui.command(panel, "EDIT");
        Dialog edit = Gui.showing("Edit Level ITEM");
        // The third field renames ITEM to PRODUCT, and the eighth changes its description column.
        fill(edit, null, null, "PRODUCT", null, null, null, null, "TOTAL_PRODUCT_DSC");
        Gui.click(edit, "OK");
        Gui.await(done);
        // Finding the level under its new name proves the rename was stored.
        LevelDO edited = model("EMPTYMODEL").getLevelDOFromDimHierLevel("PROD", "STD", "PRODUCT");
        assertEquals("TOTAL_PRODUCT_DSC", edited.getLevelMapDO().getLongDescriptionColumnName());

        panel = selectRow("EMPTYMODEL", "CLASS");
        done = Gui.command(panel, "DELETE");
        Gui.click(Gui.showing("Confirm Delete"), "Yes");
        Gui.await(done);
        assertNull(model("EMPTYMODEL").getLevelDOFromDimHierLevel("PROD", "STD", "CLASS"));
        // Deleting CLASS leaves its sibling PRODUCT in place.
        assertNotNull(model("EMPTYMODEL").getLevelDOFromDimHierLevel("PROD", "STD", "PRODUCT"));
    }

    @Test
    @Order(3)
    void checkSourceMappingsReportsABadColumn() throws Exception
    {
        // GLOBAL's mappings are valid, so the check ends with the results dialog and not the
        // errors dialog.
        ModelPanel panel = selectRow("GLOBAL", "");
        CountDownLatch done = Gui.command(panel, "VALIDATE_MAPPINGS");
        Gui.click(Gui.showing("Consistency Check Results"), "OK");
        Gui.await(done);

        panel = selectRow("EMPTYMODEL", "PRODUCT");
        done = Gui.command(panel, "EDIT");
        Dialog edit = Gui.showing("Edit Level PRODUCT");
        // The seventh field is the key column, set here to a column PRODUCT_DIM lacks.
        fill(edit, null, null, null, null, null, null, "NO_SUCH_ID");
        Gui.click(edit, "OK");
        Gui.await(done);
        done = Gui.command(panel, "VALIDATE_MAPPINGS");
        Dialog errors = Gui.showing("Consistency Check Errors for Model EMPTYMODEL");
        String text = Gui.find(errors, JTextComponent.class).get(0).getText();
        // The message names the column and the owner-qualified table.
        assertTrue(text.contains("Key Column NO_SUCH_ID is not valid in table GLOBAL.PRODUCT_DIM"), text);
        // Disposing the modal dialog lets the command return and open the latch.
        errors.dispose();
        Gui.await(done);
    }

    @Test
    @Order(4)
    void createLikeExportCreateFromCsvAndDelete() throws Exception
    {
        createLike("GLOBAL", "COPYMODEL");
        // The copy has the same nine level rows as GLOBAL.
        assertEquals(9, model("COPYMODEL").getModelRowCount());

        File csv = File.createTempFile("copymodel", ".csv");
        export("COPYMODEL", csv);
        // Each exported line starts with the model name and a comma.
        assertTrue(Files.readAllLines(csv.toPath()).get(0).startsWith("COPYMODEL,"));

        // There is no new selection here. The file names COPYMODEL, which already exists, so the
        // import asks to overwrite it.
        CountDownLatch done = Gui.command("CREATE_FROM_CSV");
        Dialog importCsv = Gui.showing("Import Comma Separated Values Filename");
        Gui.type(importCsv, 0, csv.getPath());
        Gui.click(importCsv, "OK");
        Gui.click(Gui.showing("Overwrite Existing Model COPYMODEL"), "Yes");
        Gui.await(done);
        for (int i = 0; i < 100 && model("COPYMODEL") == null; i++)
            Thread.sleep(100);
        assertEquals(9, model("COPYMODEL").getModelRowCount());

        delete();
        assertNull(model("COPYMODEL"));
        // GLOBAL survives the delete and can still be selected.
        assertEquals("GLOBAL", Gui.select("GLOBAL").getUserObject());
    }

    @Test
    @Order(5)
    void csvFileWithADimensionTwiceOrANameTooLongIsReported() throws Exception
    {
        File csv = File.createTempFile("twice", ".csv");
        // PROD comes back after CUST, and the import refuses this with an error naming the
        // dimension.
        CountDownLatch done = importCsv(csv,
            "TWICE,PROD,STD,CLASS,1,GLOBAL,PRODUCT_DIM,CLASS_ID,CLASS_DSC",
            "TWICE,CUST,STD,REGION,1,GLOBAL,REGION_TBL,REGION_ID,REGION_DSC",
            "TWICE,PROD,STD,ITEM,2,GLOBAL,PRODUCT_DIM,ITEM_ID,ITEM_DSC");
        Dialog error = Gui.showing("Error");
        // The message may span several labels, so their texts are joined before the search.
        String text = Gui.find(error, JLabel.class).stream().map(JLabel::getText).reduce("", (a, b) -> a + b);
        assertTrue(text.contains("The PROD dimension is already referenced."), text);
        Gui.click(error, "OK");
        Gui.await(done);

        // a level name longer than the model table's column: its row can't be written
        done = importCsv(csv, "LONGNAME,PROD,STD,CLASS_OF_EVERY_PRODUCT_WE_SELL_TODAY,1,GLOBAL,PRODUCT_DIM,CLASS_ID,CLASS_DSC");
        // The insert error is reported, yet the model still appears, so the test waits for it and
        // deletes it for the later tests.
        Gui.click(Gui.showing("SQL Insert Error"), "OK");
        Gui.await(done);
        for (int i = 0; i < 100 && model("LONGNAME") == null; i++)
            Thread.sleep(100);
        Gui.select("LONGNAME");
        delete();
    }

    @Test
    @Order(6)
    void synchronizeRereadsTheWorkspace() throws Exception
    {
        Gui.select("GLOBAL");
        CountDownLatch done = Gui.command("SYNCH");
        Gui.await(done);
        // SYNCH reads GLOBAL's nine level rows again from the workspace.
        assertEquals(9, model("GLOBAL").getModelRowCount());
        // the model table shows the nine levels read again, and its blank row
        assertEquals(10, Gui.find(Gui.showingPart(ModelPanel.class), JTable.class).get(0).getRowCount());
    }

    @Test
    @Order(7)
    void maximizeFillsTheScreen() throws Exception
    {
        Gui.select("GLOBAL");
        Gui.await(Gui.command("MAXIMIZE"));
        Window frame = SwingUtilities.getWindowAncestor(Gui.app());
        // After MAXIMIZE, the frame is as wide as the screen less 50 pixels.
        assertEquals(Toolkit.getDefaultToolkit().getScreenSize().width - 50, frame.getWidth());
    }

    @Test
    @Order(8)
    void hierarchyViewerOpensForStarSnowflakeAndTime() throws Exception
    {
        Gui.select("GLOBAL");
        // Each pair holds the dimension,hierarchy suffix of a VIEWER command and the expected
        // start of the viewer tree's first row.
        for (String[] hier : new String[][] {{"PRODUCT,PRIMARY", "TOTAL"}, {"CUSTOMER,MARKET", "AMER"}, {"TIME,CALENDAR", "2024"}})
        {
            CountDownLatch done = Gui.command("VIEWER" + hier[0]);
            Dialog viewer = Gui.showing("Data Viewer");
            JTreeV tree = Gui.find(viewer, JTreeV.class).get(0);
            // The tree can fill after the dialog shows, so this waits up to 50 × 100 ms for a
            // second row.
            for (int i = 0; i < 50 && tree.getRowCount() < 2; i++)
                Thread.sleep(100);
            String top = String.valueOf(tree.getPathForRow(0).getLastPathComponent());
            // The dialog is disposed before the assertion, so a failing check never leaves a modal
            // viewer open.
            SwingUtilities.invokeAndWait(viewer::dispose);
            Gui.await(done);
            assertTrue(top.startsWith(hier[1]), hier[0] + " shows " + top);
        }
    }

    @Test
    @Order(9)
    void csvRowWithParentAndTimeColumnsKeepsItsParent() throws Exception
    {
        // Besides the nine usual fields, the row carries a parent key column and two time columns.
        String row = "TIMECSV,TIME,CALENDAR,MONTH,1,GLOBAL,TIME_DIM,MONTH_ID,MONTH_DSC,QUARTER_ID,MONTH_END_DATE,MONTH_TIME_SPAN";
        File csv = createFromCsv("TIMECSV", row);

        export("TIMECSV", csv);
        // Export rewrites the same file, and the single line must come back unchanged, extra
        // columns included.
        assertEquals(List.of(row), Files.readAllLines(csv.toPath()));
    }

    @Test
    @Order(10)
    void checkSourceMappingsSelectsTheLevelWithAnInvalidOwner() throws Exception
    {
        ModelPanel panel = selectRow("EMPTYMODEL", "PRODUCT");
        CountDownLatch done = Gui.command(panel, "EDIT");
        Dialog edit = Gui.showing("Edit Level PRODUCT");
        // The fifth field is the owner, set to one that does not exist.
        fill(edit, null, null, null, null, "NOSUCH");
        Gui.click(edit, "OK");
        Gui.await(done);
        JTable table = Gui.find(panel, JTable.class).get(0);
        // Moving the selection to the blank row forces the check itself to select the faulty
        // level.
        Gui.selectRow(table, 2, "");
        done = Gui.command(panel, "VALIDATE_MAPPINGS");
        Dialog errors = Gui.showing("Consistency Check Errors for Model EMPTYMODEL");
        assertTrue(Gui.find(errors, JTextComponent.class).get(0).getText().contains("Owner NOSUCH is not valid"));
        errors.dispose();
        Gui.await(done);
        // After the check, the selected row is the level whose owner failed.
        assertEquals("PRODUCT", table.getValueAt(table.getSelectedRow(), 2));
    }

    @Test
    @Order(11)
    void hierarchyViewerShowsOnlyTheModelOfItsPopup() throws Exception
    {
        // A copy with the same hierarchies would add rows if the viewer mixed in other models.
        createLike("GLOBAL", "GLOBAL_COPY");
        Gui.select("GLOBAL");
        CountDownLatch done = Gui.command("VIEWERPRODUCT,PRIMARY");
        Dialog viewer = Gui.showing("Data Viewer");
        JTreeV tree = Gui.find(viewer, JTreeV.class).get(0);
        int[] rows = new int[1];
        // Expanding, counting and disposing all run in one event-thread task, so the count is read
        // with every node expanded.
        SwingUtilities.invokeAndWait(() -> {
            tree.expandAll();
            rows[0] = tree.getRowCount();
            viewer.dispose();
        });
        Gui.await(done);
        // Thirteen rows is the fully expanded PRODUCT.PRIMARY of GLOBAL alone.
        assertEquals(13, rows[0]);

        Gui.select("GLOBAL_COPY");
        delete();
    }

    @Test
    @Order(12)
    void csvFileInTheDocumentedFormatKeepsEveryRowAndFindsColumnTypes() throws Exception
    {
        // a space after each comma, names in lower case, a first row without a description column
        createFromCsv("SPACED",
            "SPACED, prod, std, total, 1, global, product_dim, total_product_id,",
            "SPACED, prod, std, class, 2, global, product_dim, class_id, class_dsc");
        // The first dimension's first hierarchy holds both rows, and the trailing comma of the
        // first row still yields a level.
        List<LevelDO> levels = model("SPACED").getDimensionDOs().get(0).getHierarchyDOs().get(0).getLevelDOs();
        assertEquals(2, levels.size());
        assertEquals(2, levels.get(1).getDepth());
        // The key column's type is filled in from the table and not from the file.
        assertEquals("VARCHAR2", levels.get(1).getLevelMapDO().getColumnDataType());

        Gui.select("SPACED");
        delete();
    }
}
