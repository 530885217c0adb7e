/*
 * Stand-in for the org.webdatacommons.webtables table extractor, written from this plug-in's
 * callers: the store for extraction statistics, which nothing here reads, so it keeps none.
 */
package org.webdatacommons.webtables.extraction.stats;

public class HashMapStatsData {
}
