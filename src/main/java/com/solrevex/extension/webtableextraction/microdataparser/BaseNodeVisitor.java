package com.solrevex.extension.webtableextraction.microdataparser;

/**
 * Shared attribute names for the jsoup node visitors. targetAttribute defaults to "class" and is
 * read by the corner-case visitor to pick nodes.
 */
public class BaseNodeVisitor {
    public static String ITEM_PROP_ATTRIBUTE = "itemprop";
    public static String ITEM_TYPE_ATTRIBUTE = "itemtype";
    public static final String VALUE_EXTRACTION_ATTRIBUTE_SRC = "src";
    public static final String VALUE_EXTRACTION_ATTRIBUTE_TITLE = "title";
    public static final String VALUE_EXTRACTION_ATTRIBUTE_HREF = "href";

    public String targetAttribute = "class";


    /**
     * Return the HTML attribute on whose value the special corner case node visitor has to operate
     */
    public String getTargetAttribute() {
        return targetAttribute;
    }

    /**
     * Additional HTML attribute which should be used for parsing the structured data
     */
    public void setTargetAttribute(String targetAttribute) {
        this.targetAttribute = targetAttribute;
    }
}
