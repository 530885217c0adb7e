/*
 * Reads an HTML page from a local file or a URL, chosen by a category parameter, and returns each
 * data table found in it as one example set inside a collection. doWork reads the source
 * parameters, rejects missing or unreadable files and malformed URLs, and hands the location to
 * createCollectionFromFileOrUrl. That method parses the page with Jsoup and runs the shared
 * extraction algorithm on it. Each table it returns goes through createTable, which builds string
 * attributes and rows, and then through GuessValueTypes to refine the column types. The collection
 * is then delivered on the single output port.
 */
package com.solrevex.extension.webtableextraction.operator;

import com.solrevex.example.Attribute;
import com.solrevex.example.ExampleSet;
import com.solrevex.example.table.AttributeFactory;
import com.solrevex.example.table.DoubleArrayDataRow;
import com.solrevex.example.utils.ExampleSetBuilder;
import com.solrevex.example.utils.ExampleSets;
import com.solrevex.operator.Annotations;
import com.solrevex.operator.IOObjectCollection;
import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.UserError;
import com.solrevex.operator.ports.OutputPort;
import com.solrevex.operator.preprocessing.GuessValueTypes;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeCategory;
import com.solrevex.parameter.ParameterTypeFile;
import com.solrevex.parameter.ParameterTypeString;
import com.solrevex.parameter.UndefinedParameterError;
import com.solrevex.parameter.conditions.EqualTypeCondition;
import com.solrevex.tools.LogService;
import com.solrevex.tools.Ontology;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.webdatacommons.webtables.extraction.ExtendedBasicExtractionAlgorithm;
import org.webdatacommons.webtables.extraction.model.DocumentMetadata;
import org.webdatacommons.webtables.extraction.stats.HashMapStatsData;
import org.webdatacommons.webtables.tools.data.Dataset;

/**
 * Operator to extract HTML data tables from a specified webpage (URL) or local file.
 */
public class HTMLToExampleSetOperator extends Operator {
	
	
	
	public static final String PARAMETER_FILENAME = "file name";
	public static final String PARAMETER_URL = "url";
	/**
	 * Order matters: SOURCE_TYPE_FILE and SOURCE_TYPE_URL are indexes into this array, so 0
	 * selects "file" and 1 selects "url".
	 */
	public static final String[] SOURCE_TYPES = new String[] {"file", "url" };
	public static final String PARAMETER_SOURCE_TYPE = "resource_type";
	public static final int SOURCE_TYPE_FILE = 0;
	public static final int SOURCE_TYPE_URL = 1;
	private static Logger LOGGER = LogService.getRoot();
	
	private ExtendedBasicExtractionAlgorithm extendedBasicExtractionAlgorithm;
	/**
	 * Number of parse-and-extract passes per execution; doWork also divides the elapsed time by
	 * it, so the logged figure is an average per pass.
	 */
	private static int NUM_RUNS = 1;
	/* Default user agent string */
	private static final String DEFAULT_USER_AGENT = "Mozilla";
	/**
	 * Jsoup reads this as milliseconds, so 300000 gives a five minute read limit for connect()
	 * requests.
	 */
	public static final int JSOUP_CONNECTION_READ_TIMEOUT = 300000;
	
	private final String ERROR_PREFIX = "Please check that the protocol is specified in the url: ";
	
	/**
	 * Created as a field initializer so the port exists before the constructor registers its
	 * generation rule.
	 */
	private OutputPort exampleSetCollectionOutput = getOutputPorts()
			.createPort("collection of html data tables as example sets");
	
	public HTMLToExampleSetOperator(OperatorDescription description) {
		super(description);
		// Tells metadata propagation that this port yields an IOObjectCollection before any data
		// is produced.
		getTransformer().addGenerationRule(exampleSetCollectionOutput, IOObjectCollection.class);
		
		// One extractor instance is kept for the operator's lifetime and reused by every run of
		// createCollectionFromFileOrUrl.
		extendedBasicExtractionAlgorithm = new ExtendedBasicExtractionAlgorithm(new HashMapStatsData(),
				true, null);
	}
	
	@Override
	public List<ParameterType> getParameterTypes() {
		List<ParameterType> types = super.getParameterTypes();
		
		// Defaults to the URL source (index 1); the file and url parameters below are shown only
		// when this category holds the matching index.
		ParameterTypeCategory resourceParameterTypeCategory = new ParameterTypeCategory(
				PARAMETER_SOURCE_TYPE, "Choose whether to open a file or a URL.", SOURCE_TYPES,
				SOURCE_TYPE_URL, false);
		types.add(resourceParameterTypeCategory);
		
		/* Add the parameters for the file and the url */
		
		ParameterTypeFile parameterTypeFile = new ParameterTypeFile(PARAMETER_FILENAME,
				"File to open", null, true, false);
		parameterTypeFile
		.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_SOURCE_TYPE,
				SOURCE_TYPES, true, new int[] {SOURCE_TYPE_FILE }));
		types.add(parameterTypeFile);
		
		ParameterTypeString parameterTypeUrl = new ParameterTypeString(PARAMETER_URL,
				"URL to open", true, false);
		parameterTypeUrl.registerDependencyCondition(new EqualTypeCondition(this,
				PARAMETER_SOURCE_TYPE, SOURCE_TYPES, true, new int[] {SOURCE_TYPE_URL}));
		types.add(parameterTypeUrl);
		
		
		return types;
	}
	
	/**
	 * Checks that the selected file exists and is readable, or that the given URL is well-formed.
	 */
	@Override
	protected void checkMetaData() throws UserError {
		try{
			// An UndefinedParameterError in any branch is only logged here, so an unset parameter
			// does not fail the metadata check; doWork rethrows it instead.
			switch (getParameterAsInt(PARAMETER_SOURCE_TYPE)) {
			case SOURCE_TYPE_FILE :
				File file = getParameterAsFile(PARAMETER_FILENAME);
				if (!file.exists()) {
					throw new UserError(this, "301", new Object[] {file});
				} else if (!file.canRead()) {
					throw new UserError(this, "302", new Object[] {file, "" });
				}
				break;
			case SOURCE_TYPE_URL :
				try {
					// Built only to validate the string; a MalformedURLException is turned into
					// user error 313 with the URL appended to the protocol hint.
					new URL(getParameterAsString(PARAMETER_URL));
				} catch (MalformedURLException e) {
					throw new UserError(this, e, "313", new Object[] {ERROR_PREFIX
							+ getParameterAsString(PARAMETER_URL)});
				}
				break;
				
			default :
				break;
			}
		}catch (UndefinedParameterError e) {
			LOGGER.log(Level.WARNING, "Error: " + e.getMessage());
		}
		
	}
	
	public void doWork() throws OperatorException {
		IOObjectCollection<ExampleSet> collection = null;
		String urlString = null;
		URL url = null;
		File file = null;
		long startTime = System.nanoTime();
		try{
			// For a file source the url stays null, which makes createCollectionFromFileOrUrl take
			// its file branch.
			if (getParameterAsInt(PARAMETER_SOURCE_TYPE) == SOURCE_TYPE_FILE) {
				// The file is read back as a plain string and checked again, since checkMetaData
				// may have only logged a problem.
				urlString = this.getParameterAsString(PARAMETER_FILENAME);
				file = new File(urlString);
				if (!file.exists()) {
					throw new UserError(this, "301", new Object[] {file});
				}
				if (!file.canRead()) {
					throw new UserError(this, "302", new Object[] {file, "" });
				}
				collection = createCollectionFromFileOrUrl(url, urlString, file);
			} else if (getParameterAsInt(PARAMETER_SOURCE_TYPE) == SOURCE_TYPE_URL) {
				urlString = getParameterAsString(PARAMETER_URL);
				url = new URL(urlString);
				collection = createCollectionFromFileOrUrl(url, urlString, file);
			}
		}catch (UndefinedParameterError e) {
			LOGGER.log(Level.WARNING, "UndefinedParameterError : " + e.getMessage());
			throw e;
		} catch (MalformedURLException e) {
			LOGGER.log(Level.WARNING,
					"Error accessing the given url. Please check internet connection."
					+ e.getMessage());
			throw new UserError(this, e, "313", new Object[] {ERROR_PREFIX + urlString});
		}
		// Elapsed nanoseconds divided by NUM_RUNS and 1e9 give average seconds per run; for
		// example 2.5e9 ns with one run logs 2.5.
		long endTime = System.nanoTime();
		LOGGER.log(Level.INFO,
				"Total processing time (sec): "
						+ ((float) (endTime - startTime) / NUM_RUNS / 1e9f));
		// Delivered even when empty, if no tables were extracted.
		exampleSetCollectionOutput.deliver(collection);
	}
	
	/**
	 * Processes the given location(URL or file) and creates a collection of ExampleSets consisting
	 * of all the tables extracted from the specified location
	 * 
	 * @param url
	 * @param urlString
	 * @param file
	 * @return IOObjectCollection of ExampleSets
	 */
	private IOObjectCollection<ExampleSet> createCollectionFromFileOrUrl(URL url, String urlString,
			File file) throws UserError {
		IOObjectCollection<ExampleSet> collection = new IOObjectCollection<ExampleSet>();
		ExampleSet exampleSet = null;
		String documentTitle = null;
		InputStream inputStream = null;
		
		for (int i = 0; i < NUM_RUNS; i++) {
			Document doc = null;
			DocumentMetadata dm = new DocumentMetadata(0, 0, "", "", "");
			List<Dataset> result = null;
			try{
				long startTimeInMilliseconds = System.currentTimeMillis();
				if (url != null) {
					try{
						// A null charset lets Jsoup detect the encoding from the page, and the
						// base URI is left empty.
						doc = Jsoup.parse(new URL(urlString).openStream(), null,"");
						documentTitle = doc.title();
						LOGGER.log(Level.INFO,"Document retrieved by Parse with Title = "+documentTitle +"");
						// When the parsed page has no title, the page is fetched a second time
						// through Jsoup.connect purely to get its title.
						if(documentTitle == null || documentTitle.length() == 0){
							documentTitle = Jsoup.connect(urlString).timeout(JSOUP_CONNECTION_READ_TIMEOUT).get().title();	
							LOGGER.log(Level.INFO,"Document Title retrieved by ="+documentTitle +"");
						}
					}catch(IOException ioE){
						LOGGER.log(Level.INFO,"Exception Opening Connectoin: "+ ioE.getMessage());
						// Fallback for any IOException from the first attempt: the page is
						// refetched with a user agent header and the read timeout; if this also
						// fails, the IOException reaches the outer catch.
						doc = Jsoup.connect(urlString).timeout(JSOUP_CONNECTION_READ_TIMEOUT).userAgent(DEFAULT_USER_AGENT).get();
						documentTitle = doc.title();
						LOGGER.log(Level.INFO,"Document Retrieved Successfully using User Agent");
					}
					
				} else if (file != null) {
					doc = Jsoup.parse(file, null,"");
					documentTitle = doc.title();
				}
				
				long endTimeInMilliseconds = System.currentTimeMillis();
				long duration = (endTimeInMilliseconds - startTimeInMilliseconds);
				// Integer division truncates, so 1999 ms is logged as 1 second.
				LOGGER.log(Level.INFO,"Page parsed  in :"+(duration / 1000)+" seconds");
				result = extendedBasicExtractionAlgorithm.extract(doc, dm);
				
			}catch (IOException e) {
				LOGGER.log(Level.WARNING,
						"Error accessing the given url " + e.getMessage());
				// A failed file read becomes error 302 carrying the exception message; any other
				// IO failure is reported as error 313.
				if (file != null) {
					throw new UserError(this, e, "302", new Object[] {file, e.getMessage()});
				}
				throw new UserError(this, e, "313", new Object[] {ERROR_PREFIX + urlString});
			} catch (InterruptedException e) {
				LOGGER.log(Level.WARNING,
						"Error extracting data from the given url " + e.getMessage());
			} finally {
				/* Close the input stream if one is open */
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						LOGGER.log(Level.WARNING,
								"Error closing the input stream" + e.getMessage());
						inputStream = null;
					}
				} else if (file != null) {
					file = null;
				}
			}
			// If extraction was interrupted, result stays null and this run adds no tables.
			// The returned collection may therefore be empty.
			if (result != null) {
				for (Dataset dataSet : result) {
					// Every column starts as a string attribute; GuessValueTypes then converts
					// columns whose values fit a narrower type.
					exampleSet = createTable(dataSet, documentTitle);
					/* Determine data types for the table */
					GuessValueTypes valueGuesser = new GuessValueTypes(
							this.getOperatorDescription());
					try {
						exampleSet = valueGuesser.apply(exampleSet);
					} catch (OperatorException e) {
						// If type guessing fails, the all-string example set built above is kept
						// and still added.
						LOGGER.log(Level.WARNING,
								"Error: " + e.getMessage());
					}
					collection.add(exampleSet);
				}
			} else {
				LOGGER.log(Level.WARNING,
						"Could not retrieve results from given url");
			}
		}
		return collection;
	}
	
	private ExampleSet createTable(Dataset dataSet, String documentTitle) {
		// The relation is column-major: the first index is the column and the second the row, so
		// table[0].length is the row count. At least one column is needed.
		String[][] table = dataSet.relation;
		
		int rows = table[0].length;
		int columns = table.length;
		
		boolean hasHeader = dataSet.getHasHeader();
		
		// Without a header, row 0 is still read for naming checks but is also kept as data,
		// because data rows start at 0.
		int headerRowIndex = hasHeader ? dataSet.getHeaderRowIndex() : 0;
		
		// The key column index as text, compared below against the text of header cells.
		String subjectColumn = dataSet.getKeyColumnIndex() + "";
		
		// Set up an attribute list for the header rows
		List<Attribute> listOfAttributes = new LinkedList<Attribute>();
		
		int attIndex = 0;
		
		Map<String, Integer> mapOfAttributeNames = new HashMap<String, Integer>();
		
		for (int columnIndex = 0; columnIndex < columns; columnIndex++) {
			String columnName = table[columnIndex][headerRowIndex];
			// Repeated names get a running suffix: headers A, A, A become A, A-1, A-2. Empty names
			// are never recorded, so they never get a suffix.
			if (mapOfAttributeNames.containsKey(columnName)) {
				int countOfAttributeWithSameName = mapOfAttributeNames.get(columnName).intValue();
				++countOfAttributeWithSameName;
				mapOfAttributeNames.put(columnName, new Integer(countOfAttributeWithSameName));
				columnName = columnName + "-" + countOfAttributeWithSameName;
			} else if (!columnName.isEmpty()) {
				mapOfAttributeNames.put(columnName, new Integer(0));
			}
			// A column gets its header text as its name only when the table has a header and that
			// text is non-empty; otherwise it is named by position, for example the third column
			// becomes "Attribute 3".
			if (hasHeader && columnName != null && !columnName.isEmpty()) {
				Attribute tableAttribute = AttributeFactory.createAttribute(columnName,
						Ontology.STRING);
				listOfAttributes.add(tableAttribute);
			} else {
				Attribute tableAttribute = AttributeFactory.createAttribute("Attribute "
						+ (attIndex + 1),
						Ontology.STRING);
				
				// Check for key column
				if (dataSet.getHasKeyColumn()) {
					
					// If a header cell's text equals the key column index text, subjectColumn is
					// set to this column's generic name.
					if (subjectColumn.equals(columnName)) {
						subjectColumn = "Attribute " + (attIndex + 1);
					}
				}
				
				listOfAttributes.add(tableAttribute);
			}
			
			attIndex++;
			
		}
		
		// create example table
		
		ExampleSetBuilder exampleSetBuilder = ExampleSets.from(listOfAttributes);
		
		int rowIndex = hasHeader ? (headerRowIndex + 1) : 0;
		
		/* Cell value as a string */
		String cellValue = "";
		/* Array to represent the cell values for every row in the html data table */
		double[] doubleArray = null;
		
		for (; rowIndex < rows; rowIndex++) {
			cellValue = "";
			// Sized to the attribute list, which has exactly one entry per column, so columnIndex
			// lines up with both.
			doubleArray = new double[listOfAttributes.size()];
			
			for (int columnIndex = 0; columnIndex < columns; columnIndex++) {
				cellValue = table[columnIndex][rowIndex];
				// mapString stores each cell text in the attribute's nominal mapping and returns
				// its index, which is saved as the row's double value.
				doubleArray[columnIndex] = listOfAttributes.get(
						columnIndex).getMapping().mapString(cellValue);
				
			}
			exampleSetBuilder.addDataRow(new DoubleArrayDataRow(doubleArray));
		}
		
		// add table title
		Annotations annotations = new Annotations();
		
		// Uses the table's own title when it is non-empty, otherwise the title of the page it came
		// from.
		annotations.setAnnotation("Table or Page Title", dataSet.getTitle().length() > 0
				? dataSet.getTitle()
				: dataSet.getPageTitle());
		
		annotations.setAnnotation("Document Title", documentTitle);
		
		ExampleSet exampleSet = exampleSetBuilder.build();
		exampleSet.getAnnotations().addAll(annotations);
		
		return exampleSet;
	}
	
	private int determineDataType(String value) {
		// Every value maps to the string type, whatever its content.
		return Ontology.STRING;
	}
	
	/**
	 * Returns the first parse that succeeds, in the order tried below: "12" gives a Byte, "300"
	 * gives a Short and "1.5" gives a Float. A single character that fits no number gives a
	 * Character, for example "x", and any other text is returned unchanged.
	 */
	private Object getPrimitive(String value) {
		
		try {
			return Byte.valueOf(value);
		} catch (NumberFormatException enfe) {
		}
		
		try {
			return Short.valueOf(value);
		} catch (NumberFormatException nfe) {
			
		}
		
		try {
			return Integer.valueOf(value);
		} catch (NumberFormatException nfe) {
		}
		
		try {
			return Float.valueOf(value);
		} catch (NumberFormatException nfe) {
		}
		
		try {
			return Double.valueOf(value);
		} catch (NumberFormatException nfe) {
		}
		
		try {
			return Long.valueOf(value);
		} catch (NumberFormatException nfe) {
		}
		
		try {
			return new BigInteger(value);
		} catch (NumberFormatException nfe) {
		}
		
		try {
			return new BigDecimal(value);
		} catch (NumberFormatException nfe) {
		}
		
		if (value.length() == 1) {
			return new Character(value.charAt(0));
		}
		
		return value;
	}
}
