/*
 * Checks only that the nested keyword search completes without throwing on a div, section, p and b
 * nesting; its result is not examined.
 */
package com.solrevex.extension.webtableextraction.microdataparser;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.jupiter.api.Test;

class StructuredDataExtractorTest {

    @Test
    void nestedWalkOverThreeLevelsReturns() {
        Element outer = Jsoup.parse("<div><section><p><b>deep</b> text</p></section></div>").select("div").first();
        assertDoesNotThrow(() -> new StructuredDataExtractor().getTupleByNestedKeywordSearch(outer));
    }
}
