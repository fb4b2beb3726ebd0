/*
 * Exercises the hierarchy viewer against the sample GLOBAL workspace: the metadata readers that
 * build the Schema, the star loader that fills a Tree, and the dialog's JTreeV expanding,
 * searching and filtering. It also covers the bare node and search-option classes and the JDBC
 * Database wrapper. Tests that touch the database first make sure the sample model exists through
 * TestDatabase, then open their own connection as GLOBAL. The visibility test also connects as SYS
 * to add catalog rows, which it rolls back. Swing work runs on the event thread through
 * invokeAndWait.
 */
package oracle.olap.hierviewerapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import oracle.olap.hierviewerapp.db.Database;
import oracle.olap.hierviewerapp.db.DatabaseUtils;
import oracle.olap.hierviewerapp.hierarchyviewer.HierarchyStarLoader;
import oracle.olap.hierviewerapp.hierarchyviewer.HierarchyViewerDialog;
import oracle.olap.hierviewerapp.olapmetadata.Cube;
import oracle.olap.hierviewerapp.olapmetadata.DataValidationMetadataReader;
import oracle.olap.hierviewerapp.olapmetadata.Dimension;
import oracle.olap.hierviewerapp.olapmetadata.DimensionHierarchy;
import oracle.olap.hierviewerapp.olapmetadata.DimensionHierarchyLevel;
import oracle.olap.hierviewerapp.olapmetadata.OLAPMetadataReader;
import oracle.olap.hierviewerapp.olapmetadata.Schema;
import oracle.olap.hierviewerapp.searchbar.SearchOptions;
import oracle.olap.hierviewerapp.tree.model.DefaultNode;
import oracle.olap.hierviewerapp.tree.model.HierarchyNodeData;
import oracle.olap.hierviewerapp.tree.model.Node;
import oracle.olap.hierviewerapp.tree.model.Tree;
import oracle.olap.hierviewerapp.tree.model.VirtualTreeModel;
import oracle.olap.hierviewerapp.tree.view.JTreeV;
import oracle.olap.hierviewerapp.util.jdbc.DatabaseImpl;
import oracle.validate.TestDatabase;

class HierarchyViewerTest
{
    /**
     * sampleModel must run first so that the program's tables and the GLOBAL model exist; the
     * returned Database then connects as GLOBAL itself.
     */
    private static Database database() throws Exception
    {
        TestDatabase.sampleModel();
        Database db = new DatabaseImpl();
        db.getConnection("GLOBAL", "global", TestDatabase.CONNECT_STRING);
        return db;
    }

    /**
     * Returns the level names in the hierarchy's level order, top level first, as the PRODUCT case
     * shows.
     */
    private static List<String> levelNames(DimensionHierarchy hier)
    {
        List<String> names = new ArrayList<String>();
        for (DimensionHierarchyLevel hla : hier.getHierarchyLevels())
            names.add(hla.getDimensionLevel().getName());
        return names;
    }

    @Test
    void viewerShowsSearchesExpandsAndFiltersAStarHierarchy() throws Exception
    {
        Database db = database();
        Schema schema = new Schema("GLOBAL");
        DataValidationMetadataReader reader = new DataValidationMetadataReader(db, schema, "GLOBAL");
        reader.loadMetadata();
        DimensionHierarchy hier = schema.findDimension("PRODUCT").findHierarchy("PRIMARY");
        List<String> levels = levelNames(hier);
        assertEquals(List.of("TOTAL_PRODUCT", "CLASS", "ITEM"), levels);
        HierarchyStarLoader loader = new HierarchyStarLoader(db, levels, reader.getDataSQL(hier));
        HierarchyViewerDialog[] dialog = new HierarchyViewerDialog[1];
        // The dialog is built on the event thread. The one-slot array carries it out of the
        // lambda, and the constructor's checked exception is rethrown unchecked so that
        // invokeAndWait reports it.
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                dialog[0] = new HierarchyViewerDialog((Frame)null, db, "Data Viewer", loader, levels);
            }
            catch (Exception e)
            {
                throw new IllegalStateException(e);
            }
        });
        JTreeV tree = dialog[0].getTree();
        SwingUtilities.invokeAndWait(() -> {
            // TOTAL; HW, SW; ten item rows (MOUSE under both classes, GAME twice, the null key left out)
            tree.expandAll();
            assertEquals(13, tree.getRowCount());
            SearchOptions options = new SearchOptions();
            options.set("Match Case", false);
            // With case matching off and whole-word matching left at its default, "games" matches
            // the description Games as a whole word.
            assertTrue(tree.find("DESC", "games", options));
            assertEquals("GAME (Games)", tree.getSelectionPath().getLastPathComponent().toString());
            // the item HW hangs under the class HW, not under itself
            Node itemHW = ((VirtualTreeModel)tree.getModel()).getTree().findNode("HW", 2);
            assertEquals("HW (Hardware)", itemHW.getParent().toString());
            tree.collapseAll();
            // Only the root row is left after collapsing.
            assertEquals(1, tree.getRowCount());

            VirtualTreeModel model = (VirtualTreeModel)tree.getModel();
            // With the filter at depth 1, the two classes become the model's roots, so the model
            // has several roots and the synthetic root is hidden.
            model.setFilterDepth(1);
            // Going through null makes the next call a real model change, so JTree rebuilds its
            // rows and the setModel override recomputes root visibility for the filtered model.
            tree.setModel(null);
            tree.setModel(model);
            assertFalse(tree.isRootVisible());
            assertEquals(2, model.getChildCount(model.getRoot()));
            dialog[0].dispose();
        });
    }

    @Test
    void loaderWaitsForADepthStillLoadingInTheBackground() throws Exception
    {
        Database db = database();
        Schema schema = new Schema("GLOBAL");
        DataValidationMetadataReader reader = new DataValidationMetadataReader(db, schema, "GLOBAL");
        reader.loadMetadata();
        DimensionHierarchy hier = schema.findDimension("CUSTOMER").findHierarchy("MARKET");
        HierarchyStarLoader loader = new HierarchyStarLoader(db, levelNames(hier), reader.getDataSQL(hier));
        loader.loadData();
        // the third level loads on the background thread; asking for it waits for it
        loader.waitTillDepthLoaded(2);
        // FR sits at depth 1 of the MARKET hierarchy and has a single child, shown as its key
        // followed by its description in brackets.
        Node fr = loader.getTree().findNode("FR", 1);
        assertEquals(List.of("C3 (Acme)"), fr.getChildren().stream().map(Object::toString).toList());
    }

    @Test
    void nodesLinkUnderTheirParentAndFindNodeHonoursDepth()
    {
        Tree tree = new Tree();
        HierarchyNodeData top = new HierarchyNodeData(tree);
        top.dimKey = "A";
        // Made with a null parent, so it stays at depth 0 and has to be registered with the tree
        // as a root explicitly.
        DefaultNode<HierarchyNodeData> root = new DefaultNode<HierarchyNodeData>(tree, null, top);
        tree.addRoot(root);
        HierarchyNodeData childData = new HierarchyNodeData(tree);
        childData.dimKey = "A";
        // Passing root as the parent both sets the depth and appends the child to root's list.
        DefaultNode<HierarchyNodeData> child = new DefaultNode<HierarchyNodeData>(tree, root, childData);
        assertEquals(0, root.getDepth());
        assertEquals(1, child.getDepth());
        assertSame(root, child.getParent());
        assertEquals(List.of(child), root.getChildren());

        // the same key at two depths: the cached hit of one depth is not the answer for the other
        assertSame(root, tree.findNode("A", 0));
        assertSame(child, tree.findNode("A", 1));
        assertSame(root, tree.findNode("A", 0));
        // An absent key gives null rather than a node.
        assertNull(tree.findNode("B", 1));

        // a synthetic root lists real roots without becoming their parent
        DefaultNode<String> dummy = new DefaultNode<String>(tree, null, "DUMMY_ROOT");
        dummy.addChild(root);
        assertNull(root.getParent());
    }

    @Test
    void searchOptionsMatchWholeWordAndCase()
    {
        // By default, matching is by whole word and by case, as the first two checks show; each
        // set call changes one option for the checks that follow it.
        SearchOptions options = new SearchOptions();
        assertTrue(options.match("Sales", "Sales"));
        assertFalse(options.match("Sales", "ale"));
        options.set("Match Whole Word", false);
        assertTrue(options.match("Sales", "ale"));
        assertFalse(options.match("Sales", "ALE"));
        options.set("Match Case", false);
        assertTrue(options.match("Sales", "ALE"));
        options.set("Match Whole Word", true);
        assertTrue(options.match("Sales", "SALES"));
        assertFalse(options.match("Sales", "ALE"));
    }

    @Test
    void olapMetadataReaderReadsTheSampleWorkspaceFromTheCatalog() throws Exception
    {
        Database db = database();
        Schema schema = new Schema("GLOBAL");
        new OLAPMetadataReader(db, schema).loadMetadata();
        assertEquals(List.of("CALENDAR_YEAR", "CALENDAR_QUARTER", "MONTH"),
                     levelNames(schema.findDimension("TIME").findHierarchy("CALENDAR")));
        assertEquals("MARKET", schema.findDimension("CUSTOMER").getDefaultHierarchy().getName());
        assertEquals("LONG_DESCRIPTION", schema.findDimension("PRODUCT").findAttribute("LONG_DESCRIPTION").getName());
        Cube cube = schema.findCube("UNITS_CUBE");
        assertEquals("SALES", cube.findMeasure("SALES").getName());
        assertEquals(3, cube.getDimensions().size());
    }

    @Test
    void dataValidationReaderListsEachHierarchyOnce() throws Exception
    {
        Schema schema = new Schema("GLOBAL");
        new DataValidationMetadataReader(database(), schema, "GLOBAL").loadMetadata();
        // PRODUCT has a single hierarchy, so listing it more than once would make the count exceed
        // one.
        assertEquals(1, schema.findDimension("PRODUCT").getHierarchies().size());
    }

    @Test
    void olapMetadataReaderKeepsVisibilityOnHierarchiesAndLevels() throws Exception
    {
        database();
        // the catalog's owner adds the rows and reads them before rolling them back
        Database db = new DatabaseImpl();
        db.getConnection("SYS", "sys", TestDatabase.CONNECT_STRING);
        try
        {
            // Three rows, one for each visibility kind: a hierarchy attribute, a dimension-level
            // attribute and a hierarchy-level attribute, each expected on the matching metadata
            // object below.
            db.executeSQL("INSERT INTO ALL_CUBE_ATTR_VISIBILITY VALUES "
                + "('GLOBAL', 'TIME', 'END_DATE', 'CALENDAR', NULL, 'DIMENSION', 'HIERARCHY'), "
                + "('GLOBAL', 'TIME', 'TIME_SPAN', NULL, 'MONTH', 'DIMENSION', 'DIM_LEVEL'), "
                + "('GLOBAL', 'TIME', 'LONG_DESCRIPTION', 'CALENDAR', 'CALENDAR_YEAR', 'DIMENSION', 'HIER_LEVEL')");
            Schema schema = new Schema("GLOBAL");
            new OLAPMetadataReader(db, schema).loadMetadata();
            Dimension time = schema.findDimension("TIME");
            assertEquals("[TIME.END_DATE]", time.findHierarchy("CALENDAR").getVisibileAttributes().toString());
            assertEquals("[TIME.TIME_SPAN]", time.findLevel("MONTH").getVisibileAttributes().toString());
            assertEquals("[TIME.LONG_DESCRIPTION]",
                         time.findHierarchy("CALENDAR").findHierarchyLevel("CALENDAR_YEAR").getVisibileAttributes().toString());
        }
        finally
        {
            // Placed in finally so the inserted catalog rows are undone even when an assertion
            // fails, before the connection is closed.
            db.getConnection().rollback();
            db.close();
        }
    }

    @Test
    void executeSplHandsBackTheEngineOutput() throws Exception
    {
        // Attaching the workspace prints nothing, so the returned engine output is empty.
        assertEquals("", DatabaseUtils.ExecuteSPL(database().getConnection(), "aw attach global"));
    }

    @Test
    void databaseImplConnectsListsQueriesAndCallsProcedures() throws Exception
    {
        Database db = database();
        assertTrue(db.getSchemas().contains("GLOBAL"));
        assertTrue(db.getTables("GLOBAL").contains("PRODUCT_DIM"));
        assertEquals(6, db.getColumns("GLOBAL", "PRODUCT_DIM").size());
        // Positional ? parameters are bound from the array in order; GAME appears in two rows, so
        // the result holds two one-cell rows.
        assertEquals(List.of(List.of("GAME"), List.of("GAME")),
                     db.executeSQL("select item_id from product_dim where item_id = ?", new Object[] { "GAME" }));
        // The named :item and :dsc parameters are bound from the map by name, and the inequality
        // leaves only one of the two GAME rows.
        assertEquals(List.of(List.of("Games")), ((DatabaseImpl)db).executeSQL(
            "select item_dsc from product_dim where item_id = :item and item_dsc <> :dsc", Map.of("item", "GAME", "dsc", "Game")));
        // The procedure gets the cube name as its only argument; the test passes if the call
        // throws nothing.
        db.executeStoredProc("dbms_cube.build", List.of("UNITS_CUBE"));
    }
}
