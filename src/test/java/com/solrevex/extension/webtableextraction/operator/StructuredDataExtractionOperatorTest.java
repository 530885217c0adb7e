/*
 * Runs structured_data_extraction through Host on products.html. It checks the extracted columns
 * by name, the row values, the Document Source annotation and manual node selection. It also
 * covers one result set per source for an example-set input, UserError codes and an empty input.
 */
package com.solrevex.extension.webtableextraction.operator;

import static com.solrevex.extension.Host.column;
import static com.solrevex.extension.Host.only;
import static com.solrevex.extension.Host.run;
import static com.solrevex.extension.Host.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrevex.example.ExampleSet;
import com.solrevex.extension.LocalSite;
import com.solrevex.operator.IOObjectCollection;
import com.solrevex.operator.UserError;

import java.util.List;

import org.junit.jupiter.api.Test;

class StructuredDataExtractionOperatorTest {

    static final String PAGE = LocalSite.RESOURCES.resolve("pages/products.html").toString();

    /**
     * Passing null as input leaves the operator's input port without data.
     */
    static IOObjectCollection<ExampleSet> extract(ExampleSet input, String... parameters) throws Exception {
        return run("structured_data_extraction", input, parameters);
    }

    static void assertProducts(ExampleSet products) {
        assertEquals(List.of("Oak Chair", "Pine Stool"), values(products, "productName"));
        // Prices come back as text, "49.9" and "19.5", and columns are looked up by name, so
        // column order is not checked.
        assertEquals(List.of("49.9", "19.5"), values(products, "productPrice"));
        assertEquals(List.of("Woodworks", "Acme"), values(products, "organization"));
        assertEquals(List.of("InStock", "OutOfStock"), values(products, "availability"));
    }

    @Test
    void productMicrodataOfAFileBecomesRows() throws Exception {
        ExampleSet products = only(extract(null, "resource_type=file", "file name=" + PAGE));
        assertProducts(products);
        // For this run the annotation equals the file name parameter as given, the relative path
        // in PAGE.
        assertEquals(PAGE, products.getAnnotations().get("Document Source"));
    }

    @Test
    void valueNodeAttributeNamesColumnsByParentAndChild() throws Exception {
        // With this setting the expected columns are named from class values (product_title,
        // maker_label), not from the property names that assertProducts uses.
        ExampleSet products = only(extract(null, "resource_type=file", "file name=" + PAGE,
                "specify value node's attribute=true", "attribute name=class"));
        assertEquals(List.of("Oak Chair", "Pine Stool"), values(products, "product_title"));
        assertEquals(List.of("Woodworks", "Acme"), values(products, "maker_label"));
    }

    @Test
    void manuallyEnteredNodesAreExtractedAndALackingValueIsMissing() throws Exception {
        ExampleSet offers = only(extract(null, "resource_type=file", "file name=" + PAGE,
                "schema item=enter manually", "encapsulator node's attribute=data-kind", "attribute value=offer"));
        assertEquals(List.of("Gift Card", "Voucher"), values(offers, "productName"));
        // The second offer has no sku, so its cell is missing and reads as "?".
        assertEquals(List.of("GC-1", "?"), values(offers, "sku"));
    }

    @Test
    void exampleSetOfUrlAndFileGivesASetForEach() throws Exception {
        try (LocalSite site = new LocalSite()) {
            // Both sources hold the same page, so each of the two sets must pass assertProducts.
            IOObjectCollection<ExampleSet> pages = extract(column("page", site.url("pages/products.html"), PAGE),
                    "resource_type=example set", "attribute=page");
            assertEquals(2, pages.getObjects().size());
            pages.getObjects().forEach(StructuredDataExtractionOperatorTest::assertProducts);
        }
    }

    @Test
    void missingOrUnreadableFileAndUnreachableUrlAreUserErrors() throws Exception {
        UserError missing = assertThrows(UserError.class,
                () -> extract(null, "resource_type=file", "file name=pages/none.html"));
        assertEquals("301", missing.getCode());
        UserError unreadable = assertThrows(UserError.class,
                () -> extract(null, "resource_type=file", "file name=" + LocalSite.RESOURCES.resolve("pages")));
        assertEquals("302", unreadable.getCode());
        // The server stops when the try block ends, so the saved URL points at a port with no
        // listener and the connection is refused; that must surface as code 313.
        String unreachable;
        try (LocalSite site = new LocalSite()) {
            unreachable = site.url("pages/products.html");
        }
        UserError refused = assertThrows(UserError.class, () -> extract(null, "url=" + unreachable));
        assertEquals("313", refused.getCode());
    }

    @Test
    void emptyExampleSetGivesAnEmptyCollection() throws Exception {
        // column("page") builds a page column with no rows, and an input with no sources must give
        // an empty collection, not an error.
        assertTrue(extract(column("page"), "resource_type=example set", "attribute=page").getObjects().isEmpty());
    }
}
