/*
 * Runs html_to_exampleset through Host on pages read from disk or served by LocalSite. It checks
 * the resulting columns, value types, cells and annotations, and the UserError codes for bad
 * sources. assertPriceTable and assertUnreadableSourcesAreUserErrors are package-visible so that
 * the bulk operator's test holds both operators to the same expectations.
 */
package com.solrevex.extension.webtableextraction.operator;

import static com.solrevex.extension.Host.only;
import static com.solrevex.extension.Host.run;
import static com.solrevex.extension.Host.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.solrevex.example.Attribute;
import com.solrevex.example.ExampleSet;
import com.solrevex.extension.LocalSite;
import com.solrevex.operator.UserError;
import com.solrevex.tools.Ontology;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class HTMLToExampleSetOperatorTest {

    /**
     * The path is relative to the working directory, so the tests must run from the project root.
     */
    static final String PAGE = LocalSite.RESOURCES.resolve("pages/tables.html").toString();

    /** The captioned price table of pages/tables.html; the one-row layout table is left out. */
    static void assertPriceTable(ExampleSet table) {
        List<String> names = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
        // Attributes iterate in column order, so names and types are compared by position.
        for (Attribute attribute : table.getAttributes()) {
            names.add(attribute.getName());
            types.add(attribute.getValueType());
        }
        assertEquals(List.of("Name", "Price", "Price-1"), names);
        assertEquals(List.of(Ontology.STRING, Ontology.INTEGER, Ontology.REAL), types);
        assertEquals(List.of("Oak Chair", "Pine Stool"), values(table, "Name"));
        // Cells are read back as text, so integer 49 reads as "49" and real 52.5 as "52.5".
        assertEquals(List.of("49", "19"), values(table, "Price"));
        assertEquals(List.of("52.5", "21.25"), values(table, "Price-1"));
        assertEquals("Chair prices", table.getAnnotations().get("Table or Page Title"));
        assertEquals("Furniture Shop", table.getAnnotations().get("Document Title"));
    }

    @Test
    void fileGivesItsDataTable() throws Exception {
        assertPriceTable(only(run("html_to_exampleset", null, "resource_type=file", "file name=" + PAGE)));
    }

    @Test
    void urlGivesItsDataTable() throws Exception {
        try (LocalSite site = new LocalSite()) {
            assertPriceTable(only(run("html_to_exampleset", null, "url=" + site.url("pages/tables.html"))));
        }
    }

    @Test
    void tableWithoutHeaderKeepsItsFirstRowAndGetsNumberedAttributes() throws Exception {
        ExampleSet table = only(run("html_to_exampleset", null, "resource_type=file",
                "file name=" + LocalSite.RESOURCES.resolve("pages/plain.html")));
        assertEquals(List.of("Oak Chair", "Pine Stool"), values(table, "Attribute 1"));
        assertEquals(List.of("12", "30"), values(table, "Attribute 2"));
        assertEquals("Stock list", table.getAnnotations().get("Table or Page Title"));
    }

    @Test
    void missingFileAndMalformedUrlAreUserErrors() {
        UserError missing = assertThrows(UserError.class,
                () -> run("html_to_exampleset", null, "resource_type=file", "file name=pages/none.html"));
        // The expected codes are 301 for a file that does not exist and 313 for a URL without a
        // protocol. The helper below expects 302 for a directory and 313 again for a 404 page.
        assertEquals("301", missing.getCode());
        UserError malformed = assertThrows(UserError.class, () -> run("html_to_exampleset", null, "url=no protocol"));
        assertEquals("313", malformed.getCode());
    }

    /** A file or page that cannot be read fails the operator instead of giving no tables. */
    static void assertUnreadableSourcesAreUserErrors(String key) throws Exception {
        UserError unreadable = assertThrows(UserError.class,
                () -> run(key, null, "resource_type=file", "file name=" + LocalSite.RESOURCES.resolve("pages")));
        assertEquals("302", unreadable.getCode());
        try (LocalSite site = new LocalSite()) {
            // LocalSite answers 404 here, which must fail the operator rather than give zero
            // tables.
            UserError notFound = assertThrows(UserError.class, () -> run(key, null, "url=" + site.url("pages/none.html")));
            assertEquals("313", notFound.getCode());
        }
    }

    @Test
    void unreadableFileAndPageAreUserErrors() throws Exception {
        assertUnreadableSourcesAreUserErrors("html_to_exampleset");
    }
}
