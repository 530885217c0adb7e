/*
 * Reads HTML from a local file, from a URL, or from each row of an input example set whose chosen
 * column holds file paths or URLs. It then turns the page's structured item data into example
 * sets. doWork first stores the value-node choice in specialCase and targetAttributeValue, then
 * sends the work to one of two collection builders, which read those fields. Each builder
 * configures the single shared StructuredDataExtractor before every extraction: user agent, read
 * timeout, target attribute and source string. It parses the page with jsoup, asks the extractor
 * for an example set, and runs GuessValueTypes on any non-empty result. The collected sets are
 * delivered on the output port.
 */
package com.solrevex.extension.webtableextraction.operator;

import com.solrevex.example.Attribute;
import com.solrevex.example.Attributes;
import com.solrevex.example.Example;
import com.solrevex.example.ExampleSet;
import com.solrevex.extension.webtableextraction.microdataparser.BaseNodeVisitor;
import com.solrevex.extension.webtableextraction.microdataparser.StructuredDataExtractor;
import com.solrevex.operator.IOObjectCollection;
import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.UserError;
import com.solrevex.operator.ports.InputPort;
import com.solrevex.operator.ports.OutputPort;
import com.solrevex.operator.preprocessing.GuessValueTypes;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeAttribute;
import com.solrevex.parameter.ParameterTypeBoolean;
import com.solrevex.parameter.ParameterTypeCategory;
import com.solrevex.parameter.ParameterTypeFile;
import com.solrevex.parameter.ParameterTypeInt;
import com.solrevex.parameter.ParameterTypeString;
import com.solrevex.parameter.ParameterTypeStringCategory;
import com.solrevex.parameter.UndefinedParameterError;
import com.solrevex.parameter.conditions.BooleanParameterCondition;
import com.solrevex.parameter.conditions.EqualTypeCondition;
import com.solrevex.tools.LogService;
import com.solrevex.tools.ParameterService;
import com.solrevex.tools.io.Encoding;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.validator.routines.UrlValidator;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Operator with one optional example-set input and one collection output; its parameters choose
 * the source, the item to extract and how each value node is found.
 */
public class StructuredDataExtractionOperator extends Operator {

    /** Parameter constants. */
    public static final String PARAMETER_FILENAME = "file name";

    /**
     * Name of the text parameter used when the source type is "url".
     */
    public static final String PARAMETER_URL = "url";
    /**
     * Name of the parameter that selects which column of the input example set holds the path or
     * URL of each document.
     */
    public static final String PARAMETER_EXAMPLESET = "attribute";

    /**
     * Category labels for the source-type parameter; their positions match SOURCE_TYPE_FILE,
     * SOURCE_TYPE_URL and SOURCE_TYPE_EXAMPLESET (0, 1, 2).
     */
    public static final String[] SOURCE_TYPES = {"file", "url", "example set"};

    /**
     * The source type is read as an int index into SOURCE_TYPES, so the three int constants below
     * must keep the same order as that array.
     */
    public static final String PARAMETER_SOURCE_TYPE = "resource_type";

    public static final int SOURCE_TYPE_FILE = 0;

    public static final int SOURCE_TYPE_URL = 1;

    public static final int SOURCE_TYPE_EXAMPLESET = 2;

    /**
     * Text put before the URL in UserError 313 when fetching or parsing a single URL fails.
     */
    private final String ERROR_PREFIX =
            "Please check that the URL is not malformed i.e. the protocol is specified in the URL "
                    + "and the address is correct.";

    /**
     * Category parameter choosing the item to extract: the predefined Product item type, or a
     * key/value pair entered by hand.
     */
    public static final String PARAMETER_SCHEMA_ITEM = "schema item";
    /**
     * The first entry is used both as a category label and as the attribute value passed to the
     * extractor for the Product case, so changing its text changes what is matched.
     */
    public static final String[] SCHEMA_ITEMS = {"http://schema.org/Product", "enter manually"};

    /**
     * Used only when "enter manually" is chosen: the attribute key that marks the element
     * enclosing one item.
     */
    public static final String ATTRIBUTE_KEY_OF_ENCAPSULATING_NODE =
            "encapsulator node's attribute";
    /**
     * The attribute value paired with the key above, also used only for the manual schema item.
     */
    public static final String ATTRIBUTE_VALUE_OF_ENCAPSULATING_NODE = "attribute value";

    /**
     * Indices into SCHEMA_ITEMS; they must follow that array's order.
     */
    public static final int SCHEMA_ITEM_PRODUCT = 0;
    public static final int SCHEMA_ITEM_OTHER = 1;

    /**
     * Optional parameter; an empty or whitespace-only value falls back to DEFAULT_USER_AGENT in
     * both collection builders.
     */
    public static final String PARAMETER_USER_AGENT = "user agent";
    /**
     * Browser-style user agent string sent when the parameter is blank.
     */
    public static final String DEFAULT_USER_AGENT =
            "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) "
                    + "Chrome/45.0.2454.101 Safari/537.36";

    /**
     * Parameter holding the read timeout in milliseconds that is passed to the extractor before
     * each fetch.
     */
    public static final String PARAMETER_CONNECTION_TIMEOUT = "connection timeout (ms)";
    /**
     * Default timeout of 300,000 ms, which is 300 seconds or five minutes; it is set on the
     * extractor in the constructor and is also the parameter's default value.
     */
    public int CONNECTION_TIMEOUT = 300_000;

    /**
     * Boolean parameter; when true, doWork sets specialCase and picks the value-node attribute
     * from the parameters below.
     */
    public static final String PARAMETER_SPECIFY_ATTRIBUTE_OF_VALUE_NODE =
            "specify value node's attribute";

    /**
     * Category parameter naming the attribute used to find value nodes; it is shown only while the
     * boolean above is true.
     */
    public static final String PARAMETER_VALUE_NODE_ATTRIBUTE = "attribute name";
    /**
     * The labels are read back as the attribute name, except the last one, which sends doWork to
     * the free-text parameter ATTRIBUTE_KEY_OF_VALUE_NODE.
     */
    public static final String[] VALUE_NODE_ATTRIBUTES = {"class", "id", "label", "title", "href",
            "src", "enter manually"};

    /**
     * Indices into VALUE_NODE_ATTRIBUTES; they must stay in step with the array order.
     */
    public static final int VALUE_NODE_ATTRIBUTE_CLASS = 0;
    public static final int VALUE_NODE_ATTRIBUTE_ID = 1;
    public static final int VALUE_NODE_ATTRIBUTE_LABEL = 2;
    public static final int VALUE_NODE_ATTRIBUTE_TITLE = 3;
    public static final int VALUE_NODE_ATTRIBUTE_HREF = 4;
    public static final int VALUE_NODE_ATTRIBUTE_SRC = 5;
    /**
     * Index of "enter manually"; doWork compares against it to decide whether to read the
     * free-text attribute name.
     */
    public static final int VALUE_NODE_ATTRIBUTE_OTHER = 6;


    /**
     * Free-text attribute name, shown only when "enter manually" is selected for the value-node
     * attribute.
     */
    public static final String ATTRIBUTE_KEY_OF_VALUE_NODE = "value node's attribute";

    /**
     * Expert category parameter whose charset is set on each parsed document's output settings.
     */
    public static final String ENCODING = "encoding";

    /**
     * Set on every doWork run and passed unchanged to each getExampleSetFromSchemaOfInterest call,
     * so both builders see the value from the current run.
     */
    boolean specialCase = false; // if true then use a custom attribute for extracting rather than
                                 // the default 'class'

    private String targetAttributeValue = null; // custom attribute

    /**
     * Shared root logger used for all progress, timing and error messages.
     */
    private static Logger LOGGER = LogService.getRoot();

    // input port for example set
    private InputPort exampleSetInputPort = getInputPorts().createPort("input example set");

    // output port for example set collection
    private OutputPort exampleSetCollectionOutput = getOutputPorts()
            .createPort("collection of product data as example sets");

    /**
     * A single extractor instance serves every document; its user agent, timeout, URL string and
     * target attribute are overwritten before each use, so these settings carry over from one call
     * to the next.
     */
    private StructuredDataExtractor extractor = new StructuredDataExtractor();

    /**
     * Sets the default timeout on the extractor and declares that the output port produces an
     * IOObjectCollection, so downstream operators know the output type before execution.
     */
    public StructuredDataExtractionOperator(OperatorDescription description) {
        super(description);
        extractor.setjSoupConnectionReadTimeout(CONNECTION_TIMEOUT);
        getTransformer().addGenerationRule(exampleSetCollectionOutput, IOObjectCollection.class);
    }

    /**
     * Resolves the value-node settings, dispatches on the source type and delivers the resulting
     * collection.
     */
    @Override
    public void doWork() throws OperatorException {
        IOObjectCollection<ExampleSet> collection = null;
        String urlString = null;
        URL url = null;
        File file = null;
        String attributeName = null;
        // TO TIME
        long startTime = System.nanoTime();

        try {
            // This must run before any builder method, because those methods read specialCase and
            // targetAttributeValue instead of the parameters.
            if (getParameterAsBoolean(PARAMETER_SPECIFY_ATTRIBUTE_OF_VALUE_NODE)) {
                specialCase = true;
                // For a listed attribute, the selected category is read as a string; for "enter
                // manually" (index 6), the free-text parameter is read instead.
                if (getParameterAsInt(PARAMETER_VALUE_NODE_ATTRIBUTE) != VALUE_NODE_ATTRIBUTE_OTHER)
                    targetAttributeValue = getParameterAsString(PARAMETER_VALUE_NODE_ATTRIBUTE);
                else
                    targetAttributeValue = getParameterAsString(ATTRIBUTE_KEY_OF_VALUE_NODE);

                LOGGER.log(Level.INFO,
                        "** Special Case: Value Node Attribute Name = " + targetAttributeValue);
            } else {
                // Cleared explicitly because the field outlives a single run; otherwise an earlier
                // true value would persist.
                specialCase = false;
            }

            // File source: the path is checked here, so the builder's file branch only deals with
            // read or parse failures.
            if (getParameterAsInt(PARAMETER_SOURCE_TYPE) == SOURCE_TYPE_FILE) {

                urlString = getParameterAsString(PARAMETER_FILENAME);
                LOGGER.log(Level.INFO, "Got File Name = " + urlString);

                // A missing file raises UserError 301 and an unreadable one 302; both stop the run
                // before any parsing.
                file = new File(urlString);
                if (!file.exists()) {
                    throw new UserError(this, "301", new Object[] {file});
                }
                if (!file.canRead()) {
                    throw new UserError(this, "302", new Object[] {file, ""});
                }
                // A non-null file makes the builder parse locally; urlString is still passed so
                // the extractor receives the path.
                collection = createCollectionFromFileOrUrl(urlString, file);

            } else if (getParameterAsInt(PARAMETER_SOURCE_TYPE) == SOURCE_TYPE_URL) {

                // URL source: file is still null here, which makes the builder fetch urlString
                // over the network.
                urlString = getParameterAsString(PARAMETER_URL);
                collection = createCollectionFromFileOrUrl(urlString, file);

            } else if (getParameterAsInt(PARAMETER_SOURCE_TYPE) == SOURCE_TYPE_EXAMPLESET) {
                // Example-set source: the parameter value is the name of the column to read paths
                // or URLs from, looked up in the input example set.
                attributeName = getParameterAsString(PARAMETER_EXAMPLESET);
                collection = createCollectionFromExampleSet(attributeName);

            }

        } catch (UndefinedParameterError e) {
            // A missing required parameter is logged and rethrown, so the operator still fails
            // with the framework's own error.
            LOGGER.log(Level.WARNING, "UndefinedParameterError : " + e.getMessage());
            e.printStackTrace();
            throw e;
        }

        // Elapsed nanoseconds are divided by 1e9 as a float, so 2,500,000,000 ns logs as 2.5
        // seconds.
        long endTime = System.nanoTime();
        LOGGER.log(Level.INFO, "Total processing time (sec): " + ((endTime - startTime) / 1e9f));
        // If the source-type index matches none of the three branches, collection is still null
        // when it is delivered here.
        exampleSetCollectionOutput.deliver(collection);
    }

    /**
     * A null file means urlString is fetched over the network; otherwise the file is parsed and
     * urlString is only handed to the extractor. The result holds at most one example set. URL
     * errors raise UserError 313, file read errors UserError 302.
     */
    public IOObjectCollection<ExampleSet> createCollectionFromFileOrUrl(String urlString,
                                                                        File file) throws UserError {
        IOObjectCollection<ExampleSet> collection = new IOObjectCollection<>();
        ExampleSet exampleSet = null;

        // Whitespace counts as empty: a value of "   " trims to length 0 and the default user
        // agent is used.
        String userAgentParameterValue = getParameter(PARAMETER_USER_AGENT);
        String userAgent = (userAgentParameterValue != null
                && userAgentParameterValue.trim().length() > 0)
                        ? userAgentParameterValue
                        : DEFAULT_USER_AGENT;
        extractor.setUserAgent(userAgent);

        // The parameter value replaces the constructor's default on the shared extractor for this
        // and later calls.
        int connectionTimeout = getParameterAsInt(PARAMETER_CONNECTION_TIMEOUT);

        extractor.setjSoupConnectionReadTimeout(connectionTimeout);
        // Gives the extractor the source string; in the file branch, this is the file path.
        extractor.setUrlString(urlString);
        extractor.setTargetAttributeValue(targetAttributeValue);

        String itemAttributeKey = null;
        String itemAttributeValue = null;
        // Product case: the key is BaseNodeVisitor.ITEM_TYPE_ATTRIBUTE and the value is the first
        // SCHEMA_ITEMS entry; the manual case reads both from parameters.
        if (getParameterAsInt(PARAMETER_SCHEMA_ITEM) == SCHEMA_ITEM_PRODUCT) {
            itemAttributeKey = BaseNodeVisitor.ITEM_TYPE_ATTRIBUTE;
            itemAttributeValue = SCHEMA_ITEMS[SCHEMA_ITEM_PRODUCT];
            LOGGER.log(Level.INFO, "WILL EXTRACT " + itemAttributeKey);
        } else if (getParameterAsInt(PARAMETER_SCHEMA_ITEM) == SCHEMA_ITEM_OTHER) {
            itemAttributeKey = getParameterAsString(ATTRIBUTE_KEY_OF_ENCAPSULATING_NODE);
            itemAttributeValue = getParameterAsString(ATTRIBUTE_VALUE_OF_ENCAPSULATING_NODE);
            LOGGER.log(Level.INFO, "WILL EXTRACT " + itemAttributeKey);

        }

        long startTimeInMilliseconds = System.currentTimeMillis();
        // A null file selects the network branch; any non-null file selects the local-parse
        // branch.
        if (file == null) {
            try {
                LOGGER.log(Level.INFO, "++ 1) Must get data from URL = " + urlString);

                // get page as Document from the URL
                Document document = extractor.createConnection(urlString);

                String encoding = getParameterAsString(ENCODING);
                LOGGER.log(Level.INFO, "** Encoding = " + encoding);
                // In jsoup, the output charset affects how the document is serialized later, not
                // how it was decoded.
                document.outputSettings().charset(encoding);

                LOGGER.log(Level.INFO, "++ 2) Document loaded from URL");

                // specialCase and the item key/value decide which enclosing elements and value
                // nodes become rows and columns.
                exampleSet = extractor.getExampleSetFromSchemaOfInterest(document, specialCase,
                        itemAttributeKey, itemAttributeValue);

                // Type guessing runs only on a non-empty set; if it throws, the warning is logged
                // and the untyped string set is kept.
                if (exampleSet != null && exampleSet.size() > 0) {
                    GuessValueTypes valueGuesser = new GuessValueTypes(getOperatorDescription());
                    try {
                        exampleSet = valueGuesser.apply(exampleSet);
                    } catch (OperatorException e) {
                        LOGGER.log(Level.WARNING, "Error : " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                // The set is added as returned, so the collection gets exactly one entry from this
                // branch.
                collection.add(exampleSet);
            } catch (MalformedURLException e) {
                LOGGER.log(Level.WARNING,
                        "Error accessing the given url. Please check internet connection." + e);
                e.printStackTrace();
                throw new UserError(this, e, "313", ERROR_PREFIX + urlString);

            } catch (IOException e) {
                LOGGER.log(Level.WARNING,
                        "Error accessing the given url. Please check internet connection." + e);
                e.printStackTrace();
                throw new UserError(this, e, "313", ERROR_PREFIX + urlString);
            }
        } else if (file != null) {
            LOGGER.log(Level.INFO, "++ 1) Must get data from File = " + file.getAbsolutePath());
            try {
                // With a null charset, jsoup detects the encoding from a byte-order mark or meta
                // tag and otherwise uses UTF-8; the empty base URI leaves relative links
                // unresolved.
                Document document = Jsoup.parse(file, null, "");

                String encoding = getParameterAsString(ENCODING);
                LOGGER.log(Level.INFO, "** Encoding = " + encoding);
                document.outputSettings().charset(encoding);

                LOGGER.log(Level.INFO,
                        "++ 2) Document loaded from File. Document Title = " + document.title());

                exampleSet = extractor.getExampleSetFromSchemaOfInterest(document, specialCase,
                        itemAttributeKey, itemAttributeValue);

                if (exampleSet != null && exampleSet.size() > 0) {
                    GuessValueTypes valueGuesser = new GuessValueTypes(getOperatorDescription());
                    try {
                        exampleSet = valueGuesser.apply(exampleSet);
                    } catch (OperatorException e) {
                        LOGGER.log(Level.WARNING, "Error : " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                collection.add(exampleSet);

            } catch (IOException e) {
                e.printStackTrace();
                LOGGER.log(Level.WARNING,
                        "Error accessing the given url. Please check internet connection."
                                + e.getMessage());
                throw new UserError(this, e, "302", new Object[] {file, e.getMessage()});
            }
        }

        // Integer division truncates, so 2,500 ms is logged as 2 seconds and anything under 1,000
        // ms as 0.
        long endTimeInMilliseconds = System.currentTimeMillis();
        long duration = (endTimeInMilliseconds - startTimeInMilliseconds);
        LOGGER.log(Level.INFO,
                "+Time for loading, parsing and extracting data = " + duration / 1000
                        + " seconds");

        return collection;
    }

    /**
     * Builds one collection entry for each usable row of the input example set; rows that fail are
     * logged and skipped instead of stopping the run.
     */
    private IOObjectCollection<ExampleSet> createCollectionFromExampleSet(String attributeName)
            throws UserError {

        LOGGER.log(Level.INFO, "++ Must get data from ExampleSet ");

        IOObjectCollection<ExampleSet> collection = new IOObjectCollection<>();

        ExampleSet inputExampleSet = null;

        String userAgentParameterValue = getParameter(PARAMETER_USER_AGENT);
        String userAgent = (userAgentParameterValue != null
                && userAgentParameterValue.trim().length() > 0)
                        ? userAgentParameterValue
                        : DEFAULT_USER_AGENT;
        extractor.setUserAgent(userAgent);

        int connectionTimeout = getParameterAsInt(PARAMETER_CONNECTION_TIMEOUT);
        extractor.setjSoupConnectionReadTimeout(connectionTimeout);

        extractor.setTargetAttributeValue(targetAttributeValue);

        String itemAttributeKey = null;
        String itemAttributeValue = null;
        if (getParameterAsInt(PARAMETER_SCHEMA_ITEM) == SCHEMA_ITEM_PRODUCT) {
            itemAttributeKey = BaseNodeVisitor.ITEM_TYPE_ATTRIBUTE;
            itemAttributeValue = SCHEMA_ITEMS[SCHEMA_ITEM_PRODUCT];
            LOGGER.log(Level.INFO, "WILL EXTRACT " + itemAttributeKey);
        } else if (getParameterAsInt(PARAMETER_SCHEMA_ITEM) == SCHEMA_ITEM_OTHER) {
            itemAttributeKey = getParameterAsString(ATTRIBUTE_KEY_OF_ENCAPSULATING_NODE);
            itemAttributeValue = getParameterAsString(ATTRIBUTE_VALUE_OF_ENCAPSULATING_NODE);
            LOGGER.log(Level.INFO, "WILL EXTRACT " + itemAttributeKey);

        }

        try {
            // Returns null instead of throwing when nothing is connected to the input port.
            inputExampleSet = exampleSetInputPort.getDataOrNull(ExampleSet.class);

            // This UserError is caught by the catch at the end of this method, so a missing or
            // empty input gives a logged warning and an empty collection.
            if (inputExampleSet == null || inputExampleSet.size() == 0) {
                LOGGER.log(Level.WARNING, "Provided ExampleSet was null ");
                throw new UserError(this, 313, "The provided table is invalid or empty.");
            }

            File file = null;
            URL url = null;
            String urlString = null;

            Attributes attributes = inputExampleSet.getAttributes();
            // Looks up the column chosen in the "attribute" parameter by name.
            Attribute selectedAttribute = attributes.get(attributeName);

            long startTimeInMilliseconds = System.currentTimeMillis();

            for (Example example : inputExampleSet) {
                ExampleSet exampleSet = null;
                urlString = example.getValueAsString(selectedAttribute).trim();

                extractor.setUrlString(urlString);

                // With no arguments, the commons-validator UrlValidator accepts only the http,
                // https and ftp schemes; any other string goes to the file-path branch.
                UrlValidator urlValidator = new UrlValidator();

                if (urlValidator.isValid(urlString)) {
                    System.out.println("URL is valid, connecting and extracting.");
                    try {
                        url = new URL(urlString);
                        if (url != null) {
                            LOGGER.log(Level.INFO, "++ 1) Must get data from URL = " + urlString);

                            // Same fetch, encoding and extraction sequence as the single-URL path
                            // in createCollectionFromFileOrUrl, run once for each row.
                            Document document = extractor.createConnection(urlString);

                            String encoding = getParameterAsString(ENCODING);
                            LOGGER.log(Level.INFO, "** Encoding = " + encoding);
                            document.outputSettings().charset(encoding);

                            exampleSet = extractor.getExampleSetFromSchemaOfInterest(document,
                                    specialCase, itemAttributeKey, itemAttributeValue);

                            if (exampleSet != null && exampleSet.size() > 0) {
                                GuessValueTypes valueGuesser =
                                        new GuessValueTypes(getOperatorDescription());
                                try {
                                    exampleSet = valueGuesser.apply(exampleSet);
                                } catch (OperatorException e) {
                                    LOGGER.log(Level.WARNING, "Error : " + e.getMessage());
                                    e.printStackTrace();
                                }
                            }

                            // Each successful row adds one entry, so the collection size equals
                            // the number of rows that fetched and parsed without an exception.
                            collection.add(exampleSet);
                        }

                    } catch (MalformedURLException e) {
                        LOGGER.log(Level.WARNING,
                                "Error accessing the given url. Please check internet connection."
                                        + e);
                        e.printStackTrace();

                    } catch (IOException e) {
                        LOGGER.log(Level.WARNING,
                                "Error accessing the given url. Please check internet connection."
                                        + e);
                        e.printStackTrace();
                    }

                } else {
                    // A string that fails URL validation is treated as a local path; missing or
                    // unreadable files are skipped with continue.
                    LOGGER.log(Level.INFO, "++ Treating path as a File path");
                    file = new File(urlString);
                    if (!file.exists()) {
                        LOGGER.log(Level.INFO, "File does not exist");
                        continue;
                    }
                    if (!file.canRead()) {
                        LOGGER.log(Level.INFO, "File does not readable");
                        continue;
                    } else {
                        System.out.println("Treating URL as file path!");
                    }

                    if (file != null) {
                        try {
                            // The file is parsed with charset detection and an empty base URI, as
                            // in the single-file branch.
                            Document document = Jsoup.parse(file, null, "");

                            String encoding = getParameterAsString(ENCODING);
                            LOGGER.log(Level.INFO, "** Encoding = " + encoding);
                            document.outputSettings().charset(encoding);

                            // Sets the same trimmed string given to the extractor at the top of
                            // this iteration.
                            extractor.setUrlString(urlString);

                            LOGGER.log(Level.INFO, "++ 2) Document loaded from File. Document Title = "
                                    + document.title());

                            exampleSet = extractor.getExampleSetFromSchemaOfInterest(document,
                                    specialCase, itemAttributeKey, itemAttributeValue);

                            if (exampleSet != null && exampleSet.size() > 0) {
                                GuessValueTypes valueGuesser =
                                        new GuessValueTypes(getOperatorDescription());
                                try {
                                    exampleSet = valueGuesser.apply(exampleSet);
                                } catch (OperatorException e) {
                                    LOGGER.log(Level.WARNING, "Error : " + e.getMessage());
                                    e.printStackTrace();
                                }
                            }

                            collection.add(exampleSet);

                        } catch (IOException e) {
                            e.printStackTrace();
                            LOGGER.log(Level.WARNING,
                                    "Error accessing the given url. Please check internet connection."
                                            + e.getMessage());
                        }
                    }
                }
            }

            long endTimeInMilliseconds = System.currentTimeMillis();
            long duration = (endTimeInMilliseconds - startTimeInMilliseconds);
            LOGGER.log(Level.INFO,
                    "+Time for loading, parsing and extracting data = " + duration / 1000
                            + " seconds");

        } catch (UserError e1) {
            LOGGER.log(Level.WARNING, "Error : " + e1.getMessage());
            e1.printStackTrace();
        }
        return collection;
    }


    /**
     * Declares the parameters and the conditions under which the framework shows each one; the
     * index-based defaults rely on the constant arrays above.
     */
    @Override
    public List<ParameterType> getParameterTypes() {

        List<ParameterType> types = super.getParameterTypes();

        // The source type defaults to "url" (index 1), and its category labels come from
        // SOURCE_TYPES.
        ParameterTypeCategory resourceTypeParameter =
                new ParameterTypeCategory(PARAMETER_SOURCE_TYPE,
                        "Open html document from a file, a URL or pass in an ExampleSet "
                                + "contining file or URL paths",
                        SOURCE_TYPES, SOURCE_TYPE_URL, false);

        types.add(resourceTypeParameter);

        ParameterTypeFile parameterTypeFile = new ParameterTypeFile(PARAMETER_FILENAME,
                "File to open", null, true, false);
        // The file parameter is shown only when the source type equals SOURCE_TYPE_FILE; the URL
        // and attribute parameters follow with their own source types.
        parameterTypeFile.registerDependencyCondition(new EqualTypeCondition(this,
                PARAMETER_SOURCE_TYPE, SOURCE_TYPES, true, SOURCE_TYPE_FILE));
        types.add(parameterTypeFile);

        ParameterTypeString parameterTypeUrl = new ParameterTypeString(PARAMETER_URL, "URL to open",
                true, false);
        parameterTypeUrl.registerDependencyCondition(new EqualTypeCondition(this,
                PARAMETER_SOURCE_TYPE, SOURCE_TYPES, true, SOURCE_TYPE_URL));
        types.add(parameterTypeUrl);

        // Bound to the input port so the framework can offer the incoming example set's column
        // names.
        ParameterTypeAttribute resourceAttribute =
                new ParameterTypeAttribute(PARAMETER_EXAMPLESET,
                        "The attribute having the path of html document. "
                                + "It could be a file path or a URL.",
                        exampleSetInputPort, true, false);
        resourceAttribute.registerDependencyCondition(new EqualTypeCondition(this,
                PARAMETER_SOURCE_TYPE, SOURCE_TYPES, true, SOURCE_TYPE_EXAMPLESET));
        types.add(resourceAttribute);

        // Defaults to the Product item (index 0); the two free-text parameters below appear only
        // for "enter manually".
        ParameterTypeCategory targetSchemaItemAttribute = new ParameterTypeCategory(
                PARAMETER_SCHEMA_ITEM, "Select the schema.org item to extract its microdata.",
                SCHEMA_ITEMS, SCHEMA_ITEM_PRODUCT, false);
        types.add(targetSchemaItemAttribute);

        ParameterTypeString userSchemaItemKey =
                new ParameterTypeString(ATTRIBUTE_KEY_OF_ENCAPSULATING_NODE,
                        "Attribute key of the encapsulating element", true, false);
        userSchemaItemKey.registerDependencyCondition(new EqualTypeCondition(this,
                PARAMETER_SCHEMA_ITEM, SCHEMA_ITEMS, true, SCHEMA_ITEM_OTHER));
        types.add(userSchemaItemKey);


        ParameterTypeString userSchemaItemValue =
                new ParameterTypeString(ATTRIBUTE_VALUE_OF_ENCAPSULATING_NODE,
                        "Attribtue value of the encapsulating element ", true, false);
        userSchemaItemValue.registerDependencyCondition(new EqualTypeCondition(this,
                PARAMETER_SCHEMA_ITEM, SCHEMA_ITEMS, true, SCHEMA_ITEM_OTHER));
        types.add(userSchemaItemValue);

        // Defaults to DEFAULT_USER_AGENT, and the builders still fall back to that value when the
        // parameter is blank.
        ParameterTypeString userAgentType =
                new ParameterTypeString(PARAMETER_USER_AGENT, "user agent", DEFAULT_USER_AGENT,
                        true);
        types.add(userAgentType);

        // Accepts 1 to Integer.MAX_VALUE milliseconds and defaults to the instance field
        // CONNECTION_TIMEOUT, which is 300,000.
        ParameterTypeInt connectionTimeout = new ParameterTypeInt(PARAMETER_CONNECTION_TIMEOUT,
                "Connection timeout in milliseconds", 1, Integer.MAX_VALUE, CONNECTION_TIMEOUT);

        types.add(connectionTimeout);

        // Off by default; doWork then leaves specialCase false and does not set
        // targetAttributeValue.
        ParameterTypeBoolean specialCaseProcessing = new ParameterTypeBoolean(
                PARAMETER_SPECIFY_ATTRIBUTE_OF_VALUE_NODE,
                "Custom attribute based extraction (default = class)", false, false);
        types.add(specialCaseProcessing);

        // Shown only while the custom-attribute boolean is true; it defaults to "class" (index 0).
        ParameterTypeCategory valueNodeAttributeName = new ParameterTypeCategory(
                PARAMETER_VALUE_NODE_ATTRIBUTE,
                "Name of attribute in the value-containing node. "
                        + "The data will be extracted from this node.",
                VALUE_NODE_ATTRIBUTES, VALUE_NODE_ATTRIBUTE_CLASS, false);
        valueNodeAttributeName.registerDependencyCondition(new BooleanParameterCondition(this,
                PARAMETER_SPECIFY_ATTRIBUTE_OF_VALUE_NODE, true, true));
        types.add(valueNodeAttributeName);

        ParameterTypeString valueNodeManualAttributeName =
                new ParameterTypeString(ATTRIBUTE_KEY_OF_VALUE_NODE,
                        "Name of attribute in the value-containing node. "
                                + "The data will be extracted from its node.",
                        true, false);
        // Shown only when the category above is set to "enter manually" (index 6).
        valueNodeManualAttributeName.registerDependencyCondition(new EqualTypeCondition(this,
                PARAMETER_VALUE_NODE_ATTRIBUTE, VALUE_NODE_ATTRIBUTES, true,
                VALUE_NODE_ATTRIBUTE_OTHER));
        types.add(valueNodeManualAttributeName);

        // The default comes from a fixed position in Encoding.CHARSETS, unless the global encoding
        // setting in ParameterService is set, in which case that value wins.
        String encoding = Encoding.CHARSETS[81];
        String encodingProperty = ParameterService.getParameterValue("solrevex.general.encoding");
        if (encodingProperty != null) {
            encoding = encodingProperty;
        }

        ParameterTypeStringCategory encodingParameter =
                new ParameterTypeStringCategory(ENCODING,
                        "The encoding used for reading "
                                + "response webpage or html file.",
                        Encoding.CHARSETS, encoding, false);
        // Marked as expert, so the framework lists the encoding among its advanced parameters.
        encodingParameter.setExpert(true);
        types.add(encodingParameter);

        return types;
    }
}
