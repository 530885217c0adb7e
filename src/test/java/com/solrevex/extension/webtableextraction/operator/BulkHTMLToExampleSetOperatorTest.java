/*
 * Runs bulk_html_to_exampleset through Host on the same pages as the single-page operator's test
 * and reuses its assertions. The cases are a file, a URL, a column of sources in an example set,
 * and unreadable sources.
 */
package com.solrevex.extension.webtableextraction.operator;

import static com.solrevex.extension.Host.column;
import static com.solrevex.extension.Host.run;
import static com.solrevex.extension.Host.only;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solrevex.example.ExampleSet;
import com.solrevex.extension.LocalSite;
import com.solrevex.operator.IOObjectCollection;

import org.junit.jupiter.api.Test;

class BulkHTMLToExampleSetOperatorTest {

    @Test
    void fileAndUrlSourcesGiveTheTable() throws Exception {
        try (LocalSite site = new LocalSite()) {
            HTMLToExampleSetOperatorTest.assertPriceTable(only(run("bulk_html_to_exampleset", null,
                    "resource_type=file", "file name=" + HTMLToExampleSetOperatorTest.PAGE)));
            HTMLToExampleSetOperatorTest.assertPriceTable(only(run("bulk_html_to_exampleset", null,
                    "url=" + site.url("pages/tables.html"))));
        }
    }

    @Test
    void unreadableFileAndPageAreUserErrors() throws Exception {
        HTMLToExampleSetOperatorTest.assertUnreadableSourcesAreUserErrors("bulk_html_to_exampleset");
    }

    @Test
    void exampleSetColumnGivesTheTablesOfEachReadablePage() throws Exception {
        try (LocalSite site = new LocalSite()) {
            // The column mixes a file path, a URL and a path with no file behind it. Expecting two
            // tables means the missing page is skipped here, whereas a missing file given as the
            // file parameter fails the single-page operator.
            ExampleSet input = column("page", HTMLToExampleSetOperatorTest.PAGE, site.url("pages/tables.html"),
                    "pages/none.html");
            IOObjectCollection<ExampleSet> tables = run("bulk_html_to_exampleset", input,
                    "resource_type=example set", "attribute=page");
            assertEquals(2, tables.getObjects().size());
            tables.getObjects().forEach(HTMLToExampleSetOperatorTest::assertPriceTable);
        }
    }
}
