package com.solrevex.extension.webtableextraction.microdataparser;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

/**
 * This is a default node visitor to be used for extracting attributes and their values from pages which are using
 * structured markup using itemprop and itemtype.
 */
public class StructuredDataDefaultNodeVisitor extends BaseNodeVisitor implements NodeVisitor {


    Map<String, String> mapOfAttributeValues = new HashMap<>();

    /**
     * The only constructor of the StructuredDataDefaultNodeVisitor
     *
     * @param mapOfAttributeValues map which receives the extracted attribute values
     */
    public StructuredDataDefaultNodeVisitor(Map<String, String> mapOfAttributeValues) {
        this.mapOfAttributeValues = mapOfAttributeValues;
    }

    @Override
    public void head(Node node, int depth) {
        // Only leaf nodes with itemprop or itemtype are read, e.g. <meta itemprop="price"
        // content="9.99">. A node with any child, including a text node, is skipped.
        if (node != null && node.childNodeSize() == 0 && (node.hasAttr(ITEM_PROP_ATTRIBUTE) || node.hasAttr(ITEM_TYPE_ATTRIBUTE))) {
            Attributes nodeAttributes = node.attributes();
            String key = "";
            String value = "";
            String actualKey = "";
            for (Attribute nodeAttribute : nodeAttributes) {
                key = nodeAttribute.getKey().trim();
                value = nodeAttribute.getValue().trim();
                // put a default null value for the key, will be updated when value attribute is encountered
                if (key.trim().equalsIgnoreCase(ITEM_PROP_ATTRIBUTE)) {
                    actualKey = value;
                    mapOfAttributeValues.put(value, null);
                } else {
                    // Attributes seen before itemprop have no key yet and are not stored. After
                    // it, each further attribute overwrites the value, so the last one wins. With
                    // itemprop alone, the value stays null.
                    if (mapOfAttributeValues.containsKey(actualKey)) {
                        mapOfAttributeValues.put(actualKey, value);
                    }
                }
            }
            System.out.println("END of Node Attributes, Adding Node");
        }


    }

    @Override
    public void tail(Node node, int depth) {

    }
}
