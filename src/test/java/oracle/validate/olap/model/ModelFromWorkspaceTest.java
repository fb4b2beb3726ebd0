/*
 * Builds the metadata model of the GLOBAL workspace, writes its dimensions and the cube UNITS_CUBE
 * into the validation tables, and checks the exact rows. It then reads the model back, checks nine
 * data-quality counts for each level through QueryManager, and runs a CSV round trip: export,
 * import, export again, then compare. The steps must run in this order. The schema objects have to
 * exist before the writer inserts, the metadata model is populated before the writer reads it, and
 * the CSV round trip starts from the model read back.
 */
package oracle.validate.olap.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.jdbc.OracleConnection;
import oracle.validate.TestDatabase;
import oracle.validate.csv.ExportToCSV;
import oracle.validate.csv.ImportFromCSV;
import oracle.validate.query.QueryManager;
import oracle.validate.reader.ModelReader;
import oracle.validate.writer.CreateSchemaObjects;
import oracle.validate.writer.ModelWriter;

class ModelFromWorkspaceTest
{
    @Test
    void writesReadsCountsAndRoundTripsTheSampleWorkspace(@TempDir File dir) throws Exception
    {
        Connection conn = TestDatabase.connect();
        // Creates the validation tables and sequences that the writer inserts into; the
        // CreateSchemaObjects test shows that a repeat call also returns true.
        new CreateSchemaObjects().create();
        AWDO aw = new AWDO(new DatabaseDO((OracleConnection)conn), "GLOBAL", "GLOBAL");
        aw.populateMetadataModel();
        ModelWriter writer = new ModelWriter(aw, null);
        assertTrue(writer.writeDimensionsToDataValidationTable(true));
        assertTrue(writer.writeCubesToDataValidationTable());
        // Each row is the selected columns joined by a bar, with SQL NULL shown as null. CUSTOMER
        // levels each have their own table and join to their parent through PARENT_JOIN_COLUMN, so
        // CUSTOMER_TBL.COUNTRY_ID leads to COUNTRY. PRODUCT and TIME levels share one table and
        // have no join column. Only TIME levels carry attributes, written as NAME=COLUMN pairs
        // separated by commas.
        assertEquals(List.of(
            "CUSTOMER|MARKET|REGION|null|REGION_TBL|REGION_ID|REGION_DSC|null|null",
            "CUSTOMER|MARKET|COUNTRY|REGION|COUNTRY_TBL|COUNTRY_ID|COUNTRY_DSC|REGION_ID|null",
            "CUSTOMER|MARKET|CUSTOMER|COUNTRY|CUSTOMER_TBL|CUSTOMER_ID|CUSTOMER_DSC|COUNTRY_ID|null",
            "PRODUCT|PRIMARY|TOTAL_PRODUCT|null|PRODUCT_DIM|TOTAL_PRODUCT_ID|TOTAL_PRODUCT_DSC|null|null",
            "PRODUCT|PRIMARY|CLASS|TOTAL_PRODUCT|PRODUCT_DIM|CLASS_ID|CLASS_DSC|null|null",
            "PRODUCT|PRIMARY|ITEM|CLASS|PRODUCT_DIM|ITEM_ID|ITEM_DSC|null|null",
            "TIME|CALENDAR|CALENDAR_YEAR|null|TIME_DIM|YEAR_ID|YEAR_DSC|null|END_DATE=YEAR_END_DATE,TIMESPAN=YEAR_TIME_SPAN",
            "TIME|CALENDAR|CALENDAR_QUARTER|CALENDAR_YEAR|TIME_DIM|QUARTER_ID|QUARTER_DSC|null|END_DATE=QUARTER_END_DATE,TIMESPAN=QUARTER_TIME_SPAN",
            "TIME|CALENDAR|MONTH|CALENDAR_QUARTER|TIME_DIM|MONTH_ID|MONTH_DSC|null|END_DATE=MONTH_END_DATE,TIMESPAN=MONTH_TIME_SPAN"),
            TestDatabase.rows(conn, "|", "SELECT DIMENSION_NAME, HIERARCHY_NAME, LEVEL_NAME, PARENT_LEVEL_NAME, DIMENSION_TABLE, "
                + "MEMBER_COLUMN, DESCRIPTION_COLUMN, PARENT_JOIN_COLUMN, ATTRIBUTES FROM OLAP_DIM_DATA_VALIDATION "
                + "WHERE MODEL_NAME = 'GLOBAL' ORDER BY ROW_KEY"));
        // UNITS_CUBE maps three dimensions at their lowest levels, plus two measures. TIME and
        // PRODUCT key straight on UNITS_FACT. CUSTOMER keys on CUSTOMER_TBL, so its row also
        // carries the join from the fact table. Measure rows leave the dimension columns null.
        assertEquals(List.of(
            "TIME|CUBE_DIMENSIONALITY_MAP|TIME.MONTH|null|UNITS_FACT|MONTH_ID|SUM|null",
            "PRODUCT|CUBE_DIMENSIONALITY_MAP|PRODUCT.ITEM|null|UNITS_FACT|ITEM_ID|SUM|null",
            "CUSTOMER|CUBE_DIMENSIONALITY_MAP|CUSTOMER.CUSTOMER|null|CUSTOMER_TBL|CUSTOMER_ID|SUM|"
                + "GLOBAL.UNITS_FACT.CUSTOMER_ID = GLOBAL.CUSTOMER_TBL.CUSTOMER_ID",
            "null|MEASURE_MAP|null|SALES|UNITS_FACT|null|null|null",
            "null|MEASURE_MAP|null|UNITS|UNITS_FACT|null|null|null"),
            TestDatabase.rows(conn, "|", "SELECT DIMENSION_NAME, MAP_TYPE, MAPPED_DIMENSION, MEASURE_NAME, TABLE_NAME, KEY_COLUMN, "
                + "AGGREGATION_OPERATOR, JOIN_CONDITION FROM OLAP_CUBE_DATA_VALIDATION "
                + "WHERE MODEL_NAME = 'GLOBAL' AND CUBE_NAME = 'UNITS_CUBE' ORDER BY ROW_KEY"));

        // The nine counts of each level read back: members, descriptions, members repeated across
        // levels, null members, null descriptions, members with several descriptions, descriptions
        // with several members, members with several parents, descriptions with several parent
        // descriptions.
        ValidateModelDO model = new ModelReader().populateDataValidationObjectModel(null, conn, "", "GLOBAL");
        QueryManager qm = new QueryManager();
        List<String> counts = new ArrayList<String>();
        for (DimensionDO dim : model.getDimensionDOs())
            for (HierarchyDO hier : dim.getHierarchyDOs())
                for (LevelDO level : hier.getLevelDOs())
                    counts.add(level.getName() + " " + qm.countMembers(level) + " " + qm.countDescriptions(level)
                        + " " + qm.countNonUniqueMembersAcrossLevels(level) + " " + qm.countNullMembers(level)
                        + " " + qm.countNullDescriptions(level) + " " + qm.countMembersWithMultipleDescriptions(level)
                        + " " + qm.countDescriptionsAssignedToMultipleMembers(level)
                        + " " + qm.countMembersWithMultipleParents(level)
                        + " " + qm.countDescriptionsWithMultipleParentDescriptions(level));
        // Each entry is the level name and then the nine counts in the order above. COUNTRY 3 4 0
        // 0 0 1 0 0 0 has three members but four descriptions, and one member holds more than one
        // description. ITEM 8 8 1 1 1 1 1 1 1 counts 1 for every check after members and
        // descriptions.
        assertEquals(List.of("REGION 2 2 0 0 0 0 0 0 0", "COUNTRY 3 4 0 0 0 1 0 0 0", "CUSTOMER 4 3 0 1 1 0 1 0 1",
                             "TOTAL_PRODUCT 1 1 0 0 0 0 0 0 0", "CLASS 2 2 1 0 0 0 0 0 0", "ITEM 8 8 1 1 1 1 1 1 1",
                             "CALENDAR_YEAR 1 1 0 0 0 0 0 0 0", "CALENDAR_QUARTER 2 2 0 0 0 0 0 0 0",
                             "MONTH 4 4 0 0 0 0 0 0 0"), counts);

        File csv = new File(dir, "model.csv");
        File again = new File(dir, "again.csv");
        new ExportToCSV(model).createCSVFileFromModel(csv.getPath());
        ValidateModelDO back = new ImportFromCSV().createModelFromCSVFile(csv.getPath(), null);
        assertEquals("GLOBAL", back.getName());
        new ExportToCSV(back).createCSVFileFromModel(again.getPath());
        // A second export equal to the first shows that importing keeps everything the export
        // writes.
        assertEquals(Files.readAllLines(csv.toPath()), Files.readAllLines(again.toPath()));
        assertEquals(9, Files.readAllLines(again.toPath()).size());
    }
}
