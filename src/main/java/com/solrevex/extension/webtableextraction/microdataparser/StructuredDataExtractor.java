/*
 * Fetches web pages with jsoup and turns the microdata in them into a table of string columns.
 * Either createConnection variant fetches a page into the document field, and
 * getExampleSetFromSchemaOfInterest then finds each product container, reads its name, price and
 * organization, and passes the container to one of two node visitors whose findings become extra
 * columns. All columns are gathered across every product before any row is built, so a product
 * lacking a column gets a missing value there. parseUsingAnchorTag and parseUsingSelection instead
 * tally links into mapOfSearchCounts, which keeps growing across calls.
 */
package com.solrevex.extension.webtableextraction.microdataparser;

import com.solrevex.example.Attribute;
import com.solrevex.example.ExampleSet;
import com.solrevex.example.table.AttributeFactory;
import com.solrevex.example.table.DoubleArrayDataRow;
import com.solrevex.example.utils.ExampleSetBuilder;
import com.solrevex.example.utils.ExampleSets;
import com.solrevex.operator.Annotations;
import com.solrevex.tools.LogService;
import com.solrevex.tools.Ontology;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

/**
 * This is the utility class which contains the logic for extracting structured data from the HTML.
 */
public class StructuredDataExtractor {

    /**
     * parseUsingAnchorTag matches this itemtype exactly, so an itemtype written with https or a
     * trailing slash is not counted.
     */
    public static final String PRODUCT_ITEM_TYPE = "http://schema.org/Product";
    public static final String AGGREGATE_RATING_ITEM_TYPE = "http://schema.org/AggregateRating";
    public static final String OFFER_RATING_ITEM_TYPE = "http://schema.org/Offer";
    public static final String BRAND_RATING_ITEM_TYPE = "http://schema.org/Brand";
    public static final String IN_STOCK_ITEM_TYPE = "http://schema.org/InStock";
    public static final String PRICE_SPECIFICATION_ITEM_TYPE = "http://schema.org/PriceSpecification";
    public static final String OFFER_ITEM_CONDITION_ITEM_TYPE = "http://schema.org/OfferItemCondition";
    /**
     * Matched as a substring of itemtype, so an element whose itemtype has this text plus more
     * still counts as an organization.
     */
    public static final String ORGANIZATION_ITEM_TYPE = "http://schema.org/Organization";
    /**
     * The itemprop values read for a product's name and price.
     */
    public static final String ITEM_TITLE = "name";
    /**
     * Looked up as an itemprop value inside each product container; the text of every match is
     * joined into one cell.
     */
    public static final String ITEM_PRICE = "price";
    /**
     * Fixed column names created for the first product; a visitor key that equals one of them
     * shares that column and overwrites its value.
     */
    public static final String PRODUCT_NAME = "productName";
    public static final String PRODUCT_PRICE = "productPrice";
    public static final String PRODUCT_ORGANIZATION = "organization";

    /**
     * Handed to the corner case visitor; null or blank leaves that visitor on its default
     * attribute, class.
     */
    private String targetAttributeValue = null;
    /**
     * Written by both createConnection variants and both parse methods;
     * getExampleSetFromSchemaOfInterest uses its own document argument instead.
     */
    private Document document = null;
    private Logger LOGGER = LogService.getRoot();

    // read timeout in milliseconds, defaults to 5 minutes
    public int jSoupConnectionReadTimeout = 300000;

    /**
     * Holds the row of the last product handled by getExampleSetFromSchemaOfInterest; it stays
     * null until a page with at least one product has been read.
     */
    private Map<String, String> mapOfAttributeValues;

    /**
     * Used by the no-argument createConnection and by the "Document Source" annotation;
     * createConnection(String) replaces it before fetching, even if that fetch then fails.
     */
    private String urlString = "https://www.digikey.de/products/de/rf-if-and-rfid/rf-amplifiers/860";

    private Connection connection = null;
    /**
     * Sent as the User-Agent header on each request made by either createConnection variant.
     */
    private String userAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/45.0.2454.101 Safari/537.36";

    /**
     * Insertion order is kept, so logging or reading the keys follows the order in which links
     * were first seen.
     */
    private LinkedHashMap<String, Integer> mapOfSearchCounts = new LinkedHashMap<>();

    /**
     * Plain old test main for standalone Java. Ignore this method and do not use.
     *
     * @param args
     */
    public static void main(String[] args) {
        // Standalone manual check, not used by the other methods; it uses a fixed 5 second timeout
        // instead of jSoupConnectionReadTimeout.
        String url = "https://www.amazon.de/s/ref=nb_sb_noss_1?__mk_de_DE=%C3%85M%C3%85%C5%BD%C3%95%C3%91&url=search-alias%3Daps&field-keywords=chairs";

        try {
            Connection con = Jsoup.connect(url);
            Document document = con.timeout(5000).get();
            // First anchor element in document order, or null when the page has none, which leads
            // to the NOTHING branch.
            Element link = document.select("a").first();
            if (link != null) {
                System.out.println(document.body().text());
                System.out.println(link.text());
            } else {
                System.out.println("NOTHING");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches urlString and stores the parsed page in document. On IOException the error is
     * printed, document is cleared, and the connection is still returned.
     */
    public Connection createConnection() {
        try {
            // A fresh connection is built per call, so a changed timeout or user agent takes
            // effect on the next fetch.
            connection = Jsoup.connect(urlString);
            connection.timeout(jSoupConnectionReadTimeout);
            connection.userAgent(userAgent);
            document = connection.get();
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing document keeps a page from an earlier call from being mistaken for this
            // one; callers must check document, since the connection is returned either way.
            document = null;
        }
        return connection;
    }

    /**
     * Connects to the given URL and fetches its document.
     *
     * @param urlStringParameter URL parameter given as a String
     * @throws IOException if the page cannot be fetched
     */
    public Document createConnection(String urlStringParameter) throws IOException {
        try {
            // Assigned before fetching, so the source annotation later names this URL even when
            // the fetch throws.
            this.urlString = urlStringParameter;
            connection = Jsoup.connect(urlString);
            connection.timeout(jSoupConnectionReadTimeout);
            connection.userAgent(userAgent);
            document = connection.get();
        } catch (IOException e) {
            e.printStackTrace();
            // Unlike the no-argument variant, the failure reaches the caller, and document keeps
            // whatever an earlier call left in it.
            throw e;
        }
        return document;
    }

    /**
     * Builds one row per element whose attributeKey attribute equals attributeValue exactly, with
     * specialCase choosing the corner case visitor instead of the itemprop visitor. A null
     * document yields null.
     */
    public ExampleSet getExampleSetFromSchemaOfInterest(Document document, boolean specialCase, String attributeKey, String attributeValue) {
        ExampleSet exampleSet = null;

        if (document != null) {

            // Each match is treated as one product container; nested matches are each handled
            // again as their own product.
            Elements productElements = document.getElementsByAttributeValue(attributeKey, attributeValue);
            int productCounter = 0;
            // Column name to table attribute, shared by all products so that columns found in any
            // product end up in the header.
            Map<String, Attribute> mapOfAttributes = new HashMap<>();
            Map<String, String> mapOfAttributeValues = new HashMap<>();
            // Rows are kept as maps until every product is read, because the full header must
            // exist before value arrays can be sized.
            List<Map<String, String>> listOfRows = new ArrayList<>();

            // multiple products
            for (Element element : productElements) {

                String productName = element.getElementsByAttributeValue(BaseNodeVisitor.ITEM_PROP_ATTRIBUTE, ITEM_TITLE).text();
                LOGGER.log(Level.INFO, "Product Name = \n" + productName);

                String productPrice = element.getElementsByAttributeValue(BaseNodeVisitor.ITEM_PROP_ATTRIBUTE, ITEM_PRICE).text();
                LOGGER.log(Level.INFO, "Product Price = \n" + productPrice);

                // Text of all elements whose itemtype contains the organization type, including
                // any nested text such as name and address.
                String organization = element.getElementsByAttributeValueContaining(BaseNodeVisitor.ITEM_TYPE_ATTRIBUTE, ORGANIZATION_ITEM_TYPE).text();
                LOGGER.log(Level.INFO, "Organization = \n" + organization);


                // The three fixed columns are created only once; later products reuse them through
                // the shared map.
                if (productCounter == 0) {
                    Attribute tableAttribute = AttributeFactory.createAttribute(PRODUCT_NAME, Ontology.STRING);
                    mapOfAttributes.put(PRODUCT_NAME, tableAttribute);

                    tableAttribute = AttributeFactory.createAttribute(PRODUCT_PRICE, Ontology.STRING);
                    mapOfAttributes.put(PRODUCT_PRICE, tableAttribute);

                    tableAttribute = AttributeFactory.createAttribute(PRODUCT_ORGANIZATION, Ontology.STRING);
                    mapOfAttributes.put(PRODUCT_ORGANIZATION, tableAttribute);
                }
                mapOfAttributeValues.put(PRODUCT_NAME, productName);
                mapOfAttributeValues.put(PRODUCT_PRICE, productPrice);
                mapOfAttributeValues.put(PRODUCT_ORGANIZATION, organization);


                System.out.println("******** Starting Product Extraction ******** Attributes Before [" + productCounter + "] =" + mapOfAttributes.size());
                if (!specialCase) {
                    // Both extraction methods add unseen keys to mapOfAttributes and write every
                    // key into this product's row map.
                    this.extractAttributesByIterativeNodeParsing(element, mapOfAttributes, mapOfAttributeValues);
                } else {
                    this.extractAttributesByIterativeNodeParsingCornerCase1(element, mapOfAttributes, mapOfAttributeValues);
                }

                Set<String> keys = mapOfAttributes.keySet();
                for (String key : keys) {
                    System.out.println("Header: Attribute[" + key + "] = " + mapOfAttributes.get(key).getName());
                }

                Set<String> keysForRowValues = mapOfAttributeValues.keySet();
                for (String key : keysForRowValues) {
                    System.out.println("Row: Attribute[" + key + "] = " + mapOfAttributeValues.get(key));
                }

                System.out.println("******* Ending Product Extraction ****** Attributes After:" + mapOfAttributes.size()
                        + " Row Values = " + mapOfAttributeValues.size());
                productCounter++;

                // The row map goes into the list and a new map is made next, so rows never share
                // one map.
                listOfRows.add(mapOfAttributeValues);
                // the getter hands out the values of the last product read
                this.mapOfAttributeValues = mapOfAttributeValues;
                // re-init the mapOfAttributeValues
                mapOfAttributeValues = new HashMap<>();
            }

            LOGGER.log(Level.INFO, "Total Products retrieved from Page = " + productCounter);

            // Column order follows the iteration order of the HashMap keys, so it is not tied to
            // the order columns were found.
            List<Attribute> listOfAttributes = new LinkedList<>();
            Set<String> attributeKeys = mapOfAttributes.keySet();

            for (String key : attributeKeys) {
                Attribute attribute = mapOfAttributes.get(key);
                listOfAttributes.add(attribute);
            }

            // The builder is given the full header; rows added below must have one slot per column
            // in this order.
            ExampleSetBuilder exampleSetBuilder = ExampleSets.from(listOfAttributes);

            double[] doubleArray;
            for (Map<String, String> row : listOfRows) {
                Set<String> rowKeys = row.keySet();
                // A column that a row lacks stays missing (NaN).
                doubleArray = new double[listOfAttributes.size()];
                Arrays.fill(doubleArray, Double.NaN);
                for (String attributeName : rowKeys) {
                    Attribute attribute = mapOfAttributes.get(attributeName);
                    int indexOfAttributeInTableHeader = listOfAttributes.indexOf(attribute);
                    String rowAttributeValue = row.get(attributeName);
                    // mapString stores the text in the column's nominal mapping and returns its
                    // index, which is what the double row holds.
                    doubleArray[indexOfAttributeInTableHeader] = attribute.getMapping().mapString(rowAttributeValue);
                }
                DoubleArrayDataRow dataRow = new DoubleArrayDataRow(doubleArray);
                exampleSetBuilder.addDataRow(dataRow);
            }

            //Resolve Document Level Annotations
            Annotations annotations = new Annotations();
            annotations.setAnnotation("Document Title", document.title());
            annotations.setAnnotation("Document Location", document.location());
            annotations.setAnnotation("Document Id", document.id());
            annotations.setAnnotation("Document Character Set", document.charset().displayName());
            // Taken from the urlString field, which names the last URL set on this extractor and
            // not necessarily the document passed in.
            annotations.setAnnotation("Document Source", urlString);
            exampleSet = exampleSetBuilder.build();
            // Built even when no product matched, then it has no rows and no columns but still
            // carries the document annotations.
            exampleSet.getAnnotations().addAll(annotations);
        } else {
            LOGGER.log(Level.INFO, "Could not retrieve HTML document!");
        }
        return exampleSet;
    }

    /**
     * Walks the subtree depth first, logging the tag name of every descendant element in document
     * order. Recursion depth equals the depth of the subtree, and nothing is collected or
     * returned.
     */
    public void getTupleByNestedKeywordSearch(Element containerElementForProduct) {
        // Stops at nodes with no child nodes; an element holding only text has a child node but no
        // child elements, so its loop below simply does not run.
        if (containerElementForProduct.childNodeSize() == 0) {
            LOGGER.log(Level.INFO, "Reached End of Graph - Returning");
            return;
        }

        for (Element element : containerElementForProduct.children()) {
            LOGGER.log(Level.INFO, "Nested Element Added = \n" + element.nodeName());
            getTupleByNestedKeywordSearch(element);
        }

    }

    public void parseUsingAnchorTag() {
        try {
            // createConnection has already fetched the page; the get call on the returned
            // connection runs the request again and replaces document.
            connection = createConnection();
            document = connection.get();

        } catch (IOException e) {
            // If only the second fetch fails, document still holds the page from createConnection
            // and parsing goes on.
            e.printStackTrace();
        }

        if (document != null) {

            // Only elements whose itemtype equals the product type exactly are counted.
            Elements links = document.getElementsByAttributeValue(BaseNodeVisitor.ITEM_TYPE_ATTRIBUTE, PRODUCT_ITEM_TYPE);
            for (Element link : links) {
                String linkBaseURI = link.baseUri();
                LOGGER.log(Level.INFO, "HREF URI = " + linkBaseURI);

                String linkHref = link.attr("href");
                LOGGER.log(Level.INFO, "HREF = " + linkHref);

                String linkText = link.text();
                LOGGER.log(Level.INFO, "HREF Text = " + linkText);

                // if key exists increment the count, otherwise set the key to count to 1
                if (mapOfSearchCounts.containsKey(linkBaseURI.trim())) {
                    int count = mapOfSearchCounts.get(linkBaseURI.trim());
                    count++;
                    mapOfSearchCounts.put(linkBaseURI.trim(), count);
                } else {
                    mapOfSearchCounts.put(linkBaseURI.trim(), 1);
                }

            }
            LOGGER.log(Level.INFO, "Unique URL links found = " + mapOfSearchCounts.size());
        } else {
            LOGGER.log(Level.INFO, "Could not retrieve HTML document!");
        }

    }

    public void parseUsingSelection() {
        try {
            connection = createConnection();
            document = connection.get();

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (document != null) {
            String documentTitle = document.title();
            LOGGER.log(Level.INFO, "Document Title = " + documentTitle);

            document.text();

            // Only anchors that carry an href attribute are selected, so plain anchors without a
            // target are skipped.
            Elements links = document.select("a[href]");
            for (Element link : links) {
                String absHref = link.attr("href");
                if (absHref.startsWith("http") || absHref.startsWith("https")) {
                    LOGGER.log(Level.INFO, "Found HREF = " + absHref);
                    // Each distinct href is stored with count 1; a repeated link does not add to
                    // its count, so the logged size is the number of distinct links, plus any kept
                    // from earlier calls.
                    mapOfSearchCounts.put(absHref, 1);
                }
            }
            LOGGER.log(Level.INFO, "Total Count of URL links found = " + mapOfSearchCounts.size());
        } else {
            LOGGER.log(Level.INFO, "Could not retrieve HTML document!");
        }

    }

    /**
     * Extracts themap of attributes and their type i.e. key-value tuple of interest for the given element. The
     * element is the node of interest which should refer to the container for the product id.
     */
    public void extractAttributesByIterativeNodeParsing(Element productElement, Map<String, Attribute> mapOfAttributes, Map<String, String> mapOfAttributeValues) {
        //map of attributes and their values
        Map<String, String> mapOfHtmlAttributeValues = new HashMap<>();

        // The default visitor only records nodes with no child nodes that carry itemprop or
        // itemtype. Example: <meta itemprop="priceCurrency" content="EUR"> first stores key
        // priceCurrency with null, then the content attribute sets it to EUR; a key whose node has
        // no later attribute keeps null.
        NodeVisitor defaultNodeVisitor = new StructuredDataDefaultNodeVisitor(mapOfHtmlAttributeValues);
        NodeTraversor traversor = new NodeTraversor(defaultNodeVisitor);


        if (productElement == null) {
            System.err.println("xxx Unable to find Product node. xxx");
        } else {
            // Traversal fills mapOfHtmlAttributeValues; keys are itemprop values, so two nodes
            // with the same itemprop leave only the value read last.
            traversor.traverse(productElement);

            Set<String> keySet = mapOfHtmlAttributeValues.keySet();
            for (String key : keySet) {
                String value = mapOfHtmlAttributeValues.get(key);
                System.out.println("Attribute: " + key + " = " + value);
                // A column is created the first time a key appears in any product, and the value
                // is written into this product's row either way.
                if (!mapOfAttributes.containsKey(key)) {
                    Attribute tableAttribute = AttributeFactory.createAttribute(key, Ontology.STRING);
                    mapOfAttributes.put(key, tableAttribute);
                    mapOfAttributeValues.put(key, value);
                } else {
                    mapOfAttributeValues.put(key, value);
                }
            }
        }
    }

    /**
     * Same merge as extractAttributesByIterativeNodeParsing, but keys come from the value of the
     * target attribute. Example with class: <div class="spec"><span class="weight">2
     * kg</span></div> gives the span the key spec_weight with value 2 kg; an element with no text
     * falls back to its src, title or href value.
     */
    public void extractAttributesByIterativeNodeParsingCornerCase1(Element productElement, Map<String, Attribute> mapOfAttributes, Map<String, String> mapOfAttributeValues) {
        //map of attributes and their values
        Map<String, String> mapOfHtmlAttributeValues = new HashMap<>();

        // the additional target attribute determines the table header attribute i.e. the name for the attribute
        NodeVisitor specialNodeVisitor = new StructuredDataCornerCaseNodeVisitor(getTargetAttributeValue(), mapOfHtmlAttributeValues);
        // The visitor is built anew for each product, so the current target attribute value is
        // read each time this method runs.
        NodeTraversor traversor = new NodeTraversor(specialNodeVisitor);

        if (productElement == null) {
            System.err.println("xxx Unable to find Product node. xxx");
        } else {
            traversor.traverse(productElement);

            Set<String> keySet = mapOfHtmlAttributeValues.keySet();
            for (String key : keySet) {
                String value = mapOfHtmlAttributeValues.get(key);
                System.out.println("Attribute: " + key + " = " + value);
                if (!mapOfAttributes.containsKey(key)) {
                    Attribute tableAttribute = AttributeFactory.createAttribute(key, Ontology.STRING);
                    mapOfAttributes.put(key, tableAttribute);
                    mapOfAttributeValues.put(key, value);
                } else {
                    mapOfAttributeValues.put(key, value);
                }
            }
        }
    }

    //SETTERS AND GETTERS
    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public Map<String, String> getMapOfAttributeValues() {
        // The same map object that became the last row, not a copy; changes to it also change that
        // row's map.
        return mapOfAttributeValues;
    }


    /**
     * If the value is 0 then the read will block indefinitely
     *
     * @return this read timeout value of the jSoup connection
     */
    public int getjSoupConnectionReadTimeout() {
        // The value is read when a connection is created, so a change affects only later fetches.
        return jSoupConnectionReadTimeout;
    }

    /**
     * If the value is 0 then read will block indefinitely
     *
     * @param jSoupConnectionReadTimeout read timeout value of the jSoup connection
     */
    public void setjSoupConnectionReadTimeout(int jSoupConnectionReadTimeout) {
        // Takes effect on the next call to either createConnection variant, not on a connection
        // that already exists.
        this.jSoupConnectionReadTimeout = jSoupConnectionReadTimeout;
    }

    public String getTargetAttributeValue() {
        return targetAttributeValue;
    }

    /**
     * The target attribute which should be utilized for the node visitor in the event a StructuredDataCornerCaseNodeVisitor is used
     *
     * @param targetAttributeValue
     */
    public void setTargetAttributeValue(String targetAttributeValue) {
        // Read on each corner case extraction, so setting it between two calls to
        // getExampleSetFromSchemaOfInterest changes the columns the second call finds.
        this.targetAttributeValue = targetAttributeValue;
    }


}
