/*
 * Stand-in for the org.webdatacommons.webtables table extractor, written from this plug-in's
 * callers: one data table of a page.
 */
package org.webdatacommons.webtables.tools.data;

public class Dataset {

    /** Column-major cells: relation[column][row], rectangular. */
    public String[][] relation;

    private final int headerRowIndex;
    private final int keyColumnIndex;
    private final String title;
    private final String pageTitle;

    public Dataset(String[][] relation, int headerRowIndex, int keyColumnIndex, String title, String pageTitle) {
        this.relation = relation;
        this.headerRowIndex = headerRowIndex;
        this.keyColumnIndex = keyColumnIndex;
        this.title = title;
        this.pageTitle = pageTitle;
    }

    public boolean getHasHeader() {
        return headerRowIndex >= 0;
    }

    /** The first header row, -1 when there is none. */
    public int getHeaderRowIndex() {
        return headerRowIndex;
    }

    public boolean getHasKeyColumn() {
        return keyColumnIndex >= 0;
    }

    /** The first column whose values under the header are all non-empty, distinct and not numbers; -1 when none. */
    public int getKeyColumnIndex() {
        return keyColumnIndex;
    }

    /** The table's caption, or "". */
    public String getTitle() {
        return title;
    }

    public String getPageTitle() {
        return pageTitle;
    }
}
