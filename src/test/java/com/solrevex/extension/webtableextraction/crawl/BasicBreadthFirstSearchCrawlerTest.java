/*
 * Crawls a small served site from index.html and checks both the server's request log and the
 * crawler's count of connected links, which also counts links that fail.
 */
package com.solrevex.extension.webtableextraction.crawl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrevex.extension.LocalSite;

import java.util.List;

import org.junit.jupiter.api.Test;

class BasicBreadthFirstSearchCrawlerTest {

    @Test
    void fetchesEveryLinkedPageAndSkipsALinkWhereNothingAnswersOrTheReadBreaksOff() throws Exception {
        try (LocalSite site = new LocalSite()) {
            BasicBreadthFirstSearchCrawler crawler = new BasicBreadthFirstSearchCrawler();
            crawler.breadthFirstSearch(site.url("site/index.html"));
            // The message supplier shows the actual request log only when the assertion fails.
            assertTrue(site.requested.containsAll(List.of("/site/a.html", "/site/b.html")), site.requested::toString);
            // a.html, b.html, index.html (linked back from b.html), the dead link and cut.html, whose
            // broken read adds nothing
            assertEquals(5, crawler.sizeOfConnectedLinks());
        }
    }
}
