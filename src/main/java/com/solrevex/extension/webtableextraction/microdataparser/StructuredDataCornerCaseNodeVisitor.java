package com.solrevex.extension.webtableextraction.microdataparser;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

/**
 * This is a corner case node visitor to be used for extracting attributes and their values from pages which are complex
 * or are not using structured markup using itemprop and itemtype.
 * <p>
 * The strategy for this node visitor is to use an additional html attribute to select the node of interest which can be
 * used for extracting the attribute name and values.
 * This additional attribute can be specified by the user and defaults to `class`
 */
public class StructuredDataCornerCaseNodeVisitor extends BaseNodeVisitor implements NodeVisitor {

    /**
     * The constructor replaces this initial map, so results are written into the caller's map.
     */
    Map<String, String> mapOfAttributeValues = new HashMap<>();

    /**
     * The only constructor of the StructuredDataCornerCaseNodeVisitor
     *
     * @param targetAttribute target HTML attribute which should be used for visiting the node
     */
    public StructuredDataCornerCaseNodeVisitor(String targetAttribute, Map<String, String> mapOfAttributeValues) {
        // A null or blank argument keeps the inherited default "class".
        if (targetAttribute != null && targetAttribute.trim().length() > 0) {
            super.targetAttribute = targetAttribute;
            System.out.println("sNode **HtmlAttribute set = " + super.targetAttribute);
        }
        this.mapOfAttributeValues = mapOfAttributeValues;
    }


    @Override
    public void head(Node node, int depth) {
        // Only nodes that carry the target attribute are read. The cast below assumes such a node
        // is an Element.
        if (node != null && node.hasAttr(super.targetAttribute)) {
            Attributes myNodeAttributes = node.attributes();
            String attributeNameParentClass = "";
            String fullAttributeName = "";
            String value = "";

            // text() includes all descendants, so a container that carries the target attribute
            // gets the combined text of its children.
            value = ((Element) node).text();

            for (Attribute nodeAttribute : myNodeAttributes) {
                if (nodeAttribute.getKey().trim().equalsIgnoreCase(super.targetAttribute)) {
                            /*
                            Additional check to see if the nodeAttribute has a parent tag with the target attribute
                            */

                    attributeNameParentClass = "";
                    // verify that this node has a parent with the target attribute
                    if (node.parent().hasAttr(super.targetAttribute)) {
                        attributeNameParentClass = node.parent().attr(super.targetAttribute);
                    }

                    if (attributeNameParentClass.trim().length() > 0) {
                        fullAttributeName = attributeNameParentClass + "_";
                    }

                    fullAttributeName = fullAttributeName + nodeAttribute.getValue();
                }

                // Fallback for elements without text, such as images or links. The first of src,
                // title or href in attribute order wins, because value is then no longer blank.
                if (value.trim().length() == 0
                        && (nodeAttribute.getKey().trim().equalsIgnoreCase(VALUE_EXTRACTION_ATTRIBUTE_SRC)
                        || nodeAttribute.getKey().trim().equalsIgnoreCase(VALUE_EXTRACTION_ATTRIBUTE_TITLE)
                        || nodeAttribute.getKey().trim().equalsIgnoreCase(VALUE_EXTRACTION_ATTRIBUTE_HREF))) {
                    value = nodeAttribute.getValue();
                }
            }

            // An entry needs both a name and a value. A later node with the same name overwrites
            // the earlier one.
            if (fullAttributeName.trim().length() > 0 && value.trim().length() > 0) {
                System.out.println("sNode Final Attribute = " + fullAttributeName + " Value = " + value);
                mapOfAttributeValues.put(fullAttributeName, value);
            }
        }

    }

    @Override
    public void tail(Node node, int depth) {

    }

}
