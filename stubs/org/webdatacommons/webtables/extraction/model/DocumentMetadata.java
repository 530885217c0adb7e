/*
 * Stand-in for the org.webdatacommons.webtables table extractor, written from this plug-in's
 * callers: where a document came from, held with it.
 */
package org.webdatacommons.webtables.extraction.model;

public class DocumentMetadata {

    private final long start;
    private final long end;
    private final String source;
    private final String uri;
    private final String lastModified;

    public DocumentMetadata(long start, long end, String source, String uri, String lastModified) {
        this.start = start;
        this.end = end;
        this.source = source;
        this.uri = uri;
        this.lastModified = lastModified;
    }
}
