/*
 * Pulls HTML tables out of one or more web pages and delivers each table as an example set inside
 * one collection. doWork reads the resource type parameter. It sends a single file or URL to
 * createCollectionFromFileOrUrl, or a column of paths from the input example set to
 * createCollectionFromExampleSet. Both parse pages with Jsoup and hand the Document to one shared
 * ExtendedBasicExtractionAlgorithm. Each Dataset it returns is turned into string attributes by
 * createTable and retyped by GuessValueTypes before being added to the collection, and NUM_RUNS
 * sets how often each page is processed.
 */
package com.solrevex.extension.webtableextraction.operator;

import com.solrevex.example.Attribute;
import com.solrevex.example.Attributes;
import com.solrevex.example.Example;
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
import com.solrevex.operator.ports.InputPort;
import com.solrevex.operator.ports.OutputPort;
import com.solrevex.operator.preprocessing.GuessValueTypes;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeAttribute;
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

public class BulkHTMLToExampleSetOperator extends Operator{

	// List of the parameters, in case of one input port.
	public static final String PARAMETER_FILENAME = "file name";
	public static final String PARAMETER_URL = "url";
	public static final String PARAMETER_EXAMPLESET = "attribute";

	/**
	 * Order matters: the position of each label is the int that getParameterAsInt returns for the
	 * category, matching the SOURCE_TYPE_ constants below.
	 */
	public static final String[] SOURCE_TYPES = { "file", "url","example set"};
	public static final String PARAMETER_SOURCE_TYPE = "resource_type";
	
	public static final int SOURCE_TYPE_FILE = 0;
	public static final int SOURCE_TYPE_URL = 1;
	public static final int SOURCE_TYPE_EXAMPLESET = 2;

	private static Logger LOGGER = LogService.getRoot();
	/**
	 * Built once in the constructor and reused for every page and every run, so the statistics
	 * object passed to it is shared by all extractions of this operator.
	 */
	private ExtendedBasicExtractionAlgorithm extendedBasicExtractionAlgorithm;
	/**
	 * Every fetch-and-extract loop repeats this many times, and each repetition adds its tables to
	 * the collection again; doWork divides the elapsed time by it to log a per-run average.
	 */
	private static  int NUM_RUNS=1; // Set this to >1, for multiple runs
	private static final String DEFAULT_USER_AGENT = "Mozilla";
	/**
	 * Passed to Jsoup as milliseconds, so a fetch may wait up to 300 seconds.
	 */
	public static final int JSOUP_CONNECTION_READ_TIMEOUT = 300000;
	/**
	 * Supplies the example set whose attribute holds paths when the resource type is example set;
	 * the attribute parameter reads its selectable names from this port.
	 */
	private InputPort exampleSetInputPort = getInputPorts().createPort("input example set");
	
	/**************************  INPUT OUTPUT PORTS CODE   *************************************/
	
	private final String ERROR_PREFIX = "Please check that the protocol is specified in the url: " ;
	private OutputPort exampleSetCollectionOutput = getOutputPorts().createPort("collection of html data tables as example sets" );
	public BulkHTMLToExampleSetOperator(OperatorDescription description) {
		super(description);

		// Declares that the output port carries an IOObjectCollection, so meta data checks
		// downstream know the type before execution.
		getTransformer().addGenerationRule(exampleSetCollectionOutput, IOObjectCollection.class);
		extendedBasicExtractionAlgorithm=new ExtendedBasicExtractionAlgorithm(new HashMapStatsData(),true,null);
	}

	@Override
	public void transformMetaData(){
		super.transformMetaData();
	}

	/**************************  PARAMETER CODE   *************************************/
	// need to construct List of Parameters
	@Override
	public List<ParameterType> getParameterTypes() {
		List<ParameterType> types = super.getParameterTypes();

		ParameterType parameterType;

		// Defaults to SOURCE_TYPE_URL; each of the three following parameters is shown only while
		// this category equals its own source type, through EqualTypeCondition.
		parameterType = new ParameterTypeCategory(PARAMETER_SOURCE_TYPE, "Open html document from a file, a URL or pass in an ExampleSet contining file or URL paths", SOURCE_TYPES, SOURCE_TYPE_URL, false);
		types.add(parameterType);

		parameterType = new ParameterTypeFile(PARAMETER_FILENAME, "File to open", null, true, false);
		parameterType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_SOURCE_TYPE, SOURCE_TYPES, true, SOURCE_TYPE_FILE));
		types.add(parameterType);

		parameterType = new ParameterTypeString(PARAMETER_URL, "URL to open", true, false);
		parameterType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_SOURCE_TYPE, SOURCE_TYPES, true, SOURCE_TYPE_URL));
		types.add(parameterType);


		parameterType = new ParameterTypeAttribute(PARAMETER_EXAMPLESET, "The attribute having the path of html document. It could be a file path or a URL.", exampleSetInputPort, true, false);
		parameterType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_SOURCE_TYPE, SOURCE_TYPES, true, SOURCE_TYPE_EXAMPLESET));
		types.add(parameterType);

		return types;
	}

	/**************************  CHECK META DATA   *************************************/
	protected void checkMetaData()  throws UserError {
		// Throws an UserError if the parameter values of this operator are not usable
		try{
			// Undefined parameters are only logged in the catch below, not raised, so a missing
			// value passes this check.
			switch (getParameterAsInt(PARAMETER_SOURCE_TYPE)) {
			case SOURCE_TYPE_FILE:
				// A missing file gives user error 301 and an unreadable one gives 302, the same
				// checks doWork repeats before reading.
				File file = getParameterAsFile(PARAMETER_FILENAME);
				if (!file.exists()) {					
					throw new UserError(this, "301", file);
				}
				if (!file.canRead()) {					
					throw new UserError(this, "302", file,"");
				}
				break;
			case SOURCE_TYPE_URL:
				try {
					// The URL object is built only to validate its syntax; nothing is opened here.
					new URL(getParameterAsString(PARAMETER_URL));
				} 
				catch (MalformedURLException e) {	
					throw new UserError(this, e, "313", ERROR_PREFIX + getParameterAsString(PARAMETER_URL));
				}
				break;			
			case SOURCE_TYPE_EXAMPLESET:
				try {
					new URL(getParameterAsString(PARAMETER_EXAMPLESET));
				} 
				catch (MalformedURLException e) {	
					throw new UserError(this, e, "313", ERROR_PREFIX + getParameterAsString(PARAMETER_URL));
				}
				break;		

			default:
				break;
			}

		}
		catch(UndefinedParameterError e){
			LOGGER.log(Level.WARNING, "Undefined Parameter Error : "+e.getMessage());
		}

	}

	@Override
	public void doWork() throws OperatorException {
        IOObjectCollection<ExampleSet> collection = null;
		
		
		String path = null;
		URL url = null;
		File file = null;
		String exampleSetAttributeName = null;
		
		// The timed span covers fetching, extraction and table conversion for every run of the
		// chosen source.
		long startTime = System.nanoTime();
		try{ 
			
			if (getParameterAsInt(PARAMETER_SOURCE_TYPE) == SOURCE_TYPE_FILE) {
				path = getParameterAsString(PARAMETER_FILENAME);
				file = new File(path);
				if (!file.exists()) {					
					throw new UserError(this, "301", file);
				}
				if (!file.canRead()) {					
					throw new UserError(this, "302", file,"");
				}
				// url is still null in this branch, so the helper takes its file branch.
				collection = createCollectionFromFileOrUrl(url,path,file);
				LOGGER.log(Level.INFO, " Got Path = "+path);
			}

			else if (getParameterAsInt(PARAMETER_SOURCE_TYPE) == SOURCE_TYPE_URL) {
				path = getParameterAsString(PARAMETER_URL);
				// A malformed address throws here and is turned into user error 313 below, with
				// the prefix reminding that a protocol is needed.
				url = new URL(path);
				collection =  createCollectionFromFileOrUrl(url,path,file);
				LOGGER.log(Level.INFO, " Got URL = "+path);
			}
			else if (getParameterAsInt(PARAMETER_SOURCE_TYPE) == SOURCE_TYPE_EXAMPLESET) {
				exampleSetAttributeName = getParameterAsString(PARAMETER_EXAMPLESET);
				collection =  createCollectionFromExampleSet(exampleSetAttributeName);
			}
		}
		catch(UndefinedParameterError e){
			// An undefined parameter fails the operator.
			LOGGER.log(Level.WARNING, "UndefinedParameterError : "+e.getMessage());
			throw e;
		}
		catch (MalformedURLException e) {
			LOGGER.log(Level.WARNING, "Error accessing the given url. Please check internet connection." + e.getMessage());
			throw new UserError(this, e, "313", ERROR_PREFIX + path);
		}
		long endTime = System.nanoTime();
		// Example: 2e9 ns elapsed with NUM_RUNS 1 logs 2.0 seconds; with NUM_RUNS 4 it logs 0.5,
		// the mean per run.
		LOGGER.log(Level.INFO, "Total processing time (sec): " + ((float)(endTime - startTime) / NUM_RUNS)/1e9f);

		 exampleSetCollectionOutput.deliver(collection);

	}




	
	private IOObjectCollection<ExampleSet> createCollectionFromExampleSet(String   exampleSetAttributeName) {
	
		IOObjectCollection<ExampleSet> collection = new IOObjectCollection<ExampleSet>();
		
		ExampleSet inputExampleSet = null;
		try {
			// getDataOrNull lets the port stay unconnected; a UserError raised here is only logged
			// and leaves the set null.
			inputExampleSet = exampleSetInputPort.getDataOrNull(ExampleSet.class);
		} catch (UserError e1) {
			LOGGER.log(Level.WARNING, "Error : "+e1.getMessage());
		}
		if(inputExampleSet == null) {
			LOGGER.log(Level.WARNING, "Provided ExampleSet was null ");
		
		}
		else {
			File file = null;
			URL url = null;
			String path = null;
			Attributes attributes = inputExampleSet.getAttributes();
			// The attribute is looked up by the name taken from the parameter, and each example's
			// value for it is read as text.
			Attribute selectedAttribute = attributes.get(exampleSetAttributeName);
			int index = 0;
			for(Example example: inputExampleSet) {
				index++;
				path = example.getValueAsString(selectedAttribute);
				if(!path.trim().startsWith("http://") && !path.trim().startsWith("https://") && !path.trim().startsWith("www") && !path.trim().startsWith("ftp")) {
					// A missing or unreadable file is only logged; parsing still runs, and its
					// IOException is caught below, so this row yields no tables.
					file = new File(path);
					if (!file.exists()) {					
						LOGGER.log(Level.INFO, "File does not exist");
					}
					else if (!file.canRead()) {					
						LOGGER.log(Level.INFO, "File is not readable");
					}
					ExampleSet exampleSet = null;
					String documentTitle= null;
					// Each run parses the file again and appends its tables to the same
					// collection.
					for (int i=0;i<NUM_RUNS;i++){
						Document doc = null;
						DocumentMetadata dm = new DocumentMetadata(0, 0, "", "", "");
						List<Dataset> result = null;
						try  {
							long startTimeInMilliseconds = System.currentTimeMillis();
							if (file != null) {
								// A null charset lets Jsoup detect the encoding from the content,
								// and the empty base URI leaves relative links unresolved.
								doc=Jsoup.parse(file,null,"");
								documentTitle = doc.title();
							}
							result=extendedBasicExtractionAlgorithm.extract(doc, dm);
							long endTimeInMilliseconds = System.currentTimeMillis();
							long duration = endTimeInMilliseconds - startTimeInMilliseconds;
							LOGGER.log(Level.INFO, "+ Document parsed  in :" + (duration / 1000) + " seconds");
						} 
						catch (IOException e) {        			
							LOGGER.log(Level.WARNING, "Error accessing the given path "+e.getMessage());
						} catch (InterruptedException e) {        			
							LOGGER.log(Level.WARNING, "Error extracting data from the given path "+e.getMessage());
						}

						if(result!=null){
							for(Dataset dataSet: result){
								// All tables of one page get the same document title annotation.
								exampleSet = createTable(dataSet,documentTitle);
								// GuessValueTypes converts the all-string columns built by
								// createTable into fitting value types; if it fails, the string
								// version is kept and still added.
								GuessValueTypes valueGuesser = new GuessValueTypes(getOperatorDescription());
								try {
									exampleSet = valueGuesser.apply(exampleSet);
								} catch (OperatorException e) {
									LOGGER.log(Level.WARNING, "Error : "+ e.getMessage());
								}
								collection.add(exampleSet);
							}
						}
						else{
							LOGGER.log(Level.WARNING, "Could not retrieve results from given path");
						}
					}



				}
				else {
					ExampleSet exampleSet = null;
					String documentTitle= null;
					String urlString = path.trim();
					// an address that starts with www gets the protocol it lacks
					if (urlString.startsWith("www")) {
						urlString = "http://" + urlString;
					}
					try {
						url = new URL(urlString);

						for (int i=0;i<NUM_RUNS;i++){
							Document doc = null;
							DocumentMetadata dm = new DocumentMetadata(0, 0, "", "", "");
							List<Dataset> result = null;

							try {
								long startTimeInMilliseconds = System.currentTimeMillis();
								if (url != null) {
									try {
										// An empty title triggers a second request through connect
										// only to recover the title, while an IOException here
										// retries the whole page with a browser-like user agent.
										doc = Jsoup.parse(url, JSOUP_CONNECTION_READ_TIMEOUT);
										documentTitle = doc.title();
										if(documentTitle==null || documentTitle.length()==0){
											documentTitle = Jsoup.connect(urlString).timeout(JSOUP_CONNECTION_READ_TIMEOUT).get().title();
										}

									} catch (IOException ioE) {
										LOGGER.log(Level.INFO, "Exception Opening Connectoin: "+ioE.getMessage());
										// If this retry also fails, its IOException reaches the
										// outer catch and the row is skipped.
										doc = Jsoup
												.connect(urlString)
												.timeout(JSOUP_CONNECTION_READ_TIMEOUT)
												.userAgent(DEFAULT_USER_AGENT)
												.get();
										documentTitle = doc.title();
										LOGGER.log(Level.INFO, "Document Retrieved Successfully using User Agent");
									}
								}
								result=extendedBasicExtractionAlgorithm.extract(doc, dm);
								long endTimeInMilliseconds = System.currentTimeMillis();
								long duration = endTimeInMilliseconds - startTimeInMilliseconds;
								LOGGER.log(Level.INFO, "Page parsed  in :" + (duration / 1000) + " seconds");
							} 
							catch (IOException e) {        			
								LOGGER.log(Level.WARNING, "Error accessing the given url "+e.getMessage());
							} catch (InterruptedException e) {        			
								LOGGER.log(Level.WARNING, "Error extracting data from the given url "+e.getMessage());
							}
							if(result!=null){
								for(Dataset dataSet: result){
									exampleSet = createTable(dataSet, documentTitle);

									//Guess Value types here
									GuessValueTypes valueGuesser = new GuessValueTypes(getOperatorDescription());
									try {
										exampleSet = valueGuesser.apply(exampleSet);
									} catch (OperatorException e) {
										LOGGER.log(Level.WARNING, "Error  : "+ e.getMessage());
									}
									collection.add(exampleSet);
								}
							}
							else{
								LOGGER.log(Level.WARNING, "Could not retrieve results from given url");
							}
						}
					} catch (MalformedURLException e) {
						// A malformed address is only logged, so later rows are still processed.
						LOGGER.log(Level.WARNING, e.getMessage()+ "\n "+ ERROR_PREFIX + urlString);
					}
				}
			}
		}
		return collection;
	}



	/**
	 * Fetches one page, from url when it is non-null, otherwise from file, and converts each
	 * extracted table. Unlike the bulk path, an IOException here stops the operator with user
	 * error 302 for a file or 313 for a URL. An interrupted extraction only logs and yields no
	 * tables for that run.
	 */
	private  IOObjectCollection<ExampleSet> createCollectionFromFileOrUrl(URL url, String path,File file) throws UserError {
		IOObjectCollection<ExampleSet> collection = new IOObjectCollection<ExampleSet>();
		
		ExampleSet exampleSet = null;
		String documentTitle= null;

		InputStream inputStream = null;
		for (int i=0;i<NUM_RUNS;i++){
			Document doc = null;
			DocumentMetadata dm = new DocumentMetadata(0, 0, "", "", "");
			List<Dataset> result = null;
			try {
				long startTimeInMilliseconds = System.currentTimeMillis();
				if (url != null) {
					try {
						LOGGER.log(Level.INFO, "Attempting to Parse document");
						doc = Jsoup.parse(url,JSOUP_CONNECTION_READ_TIMEOUT);
						documentTitle = doc.title();
						LOGGER.log(Level.INFO, "Parsing Successfully Retrieved document with Title = "+documentTitle);
						if(documentTitle==null || documentTitle.length()==0){
							// This extra request only fills in the title and uses the default
							// Jsoup timeout; the doc from the first fetch is kept.
							documentTitle = Jsoup.connect(path).get().title();
							LOGGER.log(Level.INFO, "Document Retrieved by InputStream, 2) Got Title = "+documentTitle);
						}
						
					} catch (IOException ioE) {

						LOGGER.log(Level.INFO, "Exception Opening InputStream: "+ioE.getMessage());
						// Fallback when the plain fetch fails; path is the same text that built
						// url.
						doc = Jsoup.connect(path).userAgent(DEFAULT_USER_AGENT).get();
						LOGGER.log(Level.INFO, "Document Retrieved Successfully using User Agent");
						documentTitle = doc.title();
					}
				} else if(file != null){
					doc = Jsoup.parse(file,null,"");
					documentTitle = doc.title();
				}
				// The extractor receives whichever doc the URL or file branch produced.
				result=extendedBasicExtractionAlgorithm.extract(doc, dm);
				long endTimeInMilliseconds = System.currentTimeMillis();
				long duration = endTimeInMilliseconds - startTimeInMilliseconds;
				LOGGER.log(Level.INFO, "+ Page parsed  in :" + (duration / 1000) + " seconds");        			
			} 
			catch (IOException e) {        			
				LOGGER.log(Level.WARNING, "Error accessing the given url "+e.getMessage());
				if (file != null) {
					throw new UserError(this, e, "302", file, e.getMessage());
				}
				throw new UserError(this, e, "313", ERROR_PREFIX + path);
			} catch (InterruptedException e) {        			
				LOGGER.log(Level.WARNING, "Error extracting data from the given url "+e.getMessage());
			}  finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						LOGGER.log(Level.WARNING, "Error closing the input stream"+e.getMessage());
						inputStream = null;
					}
				} else
					if(file != null)
						file = null;
			}

		// Transform the result to Example Sets & return
		if(result!=null){
			for(Dataset dataSet: result){
				exampleSet = createTable(dataSet, documentTitle);
				//Guess Value types here
				GuessValueTypes valueGuesser = new GuessValueTypes(getOperatorDescription());
				try {
					exampleSet = valueGuesser.apply(exampleSet);
				} catch (OperatorException e) {
					LOGGER.log(Level.WARNING, "Error : "+ e.getMessage());
				}
				collection.add(exampleSet);

			}
		}
		else{
			LOGGER.log(Level.WARNING, "Could not retrieve results from given url");
		}
		} //for ends

		return collection;

	}
	
	
	/**
	 * Builds an example set from a Dataset whose relation is indexed [column][row]; it needs at
	 * least one column, since the row count comes from table[0]. Every attribute is created as a
	 * string attribute, and each cell is stored as its index in that attribute's mapping until
	 * value types are guessed.
	 */
	private ExampleSet createTable(Dataset dataSet,String documentTitle){

		String[][] table = dataSet.relation;
		int rows = table[0].length;
		int columns = table.length;
		// get header row, if present
		boolean hasHeader = dataSet.getHasHeader();
		// Without a header, row 0 is still read for names to feed the duplicate tracking, but the
		// attributes get generic names and row 0 stays a data row.
		int headerRowIndex = (hasHeader)?dataSet.getHeaderRowIndex():0;

		String subjectColumn = dataSet.getKeyColumnIndex()+"";

		List<Attribute> listOfAttributes = new LinkedList<Attribute>() ;
		int attIndex=0;

		//Keep Track of duplicate column headers
		Map <String,Integer> mapOfAttributeNames=new HashMap <String,Integer>(); 
		// Duplicates get a numbered suffix: headers Price, Price, Price become Price, Price-1 and
		// Price-2. Empty headers are never recorded in the map, so each of them falls through to a
		// generic name.
		for(int columnIndex=0;columnIndex<columns;columnIndex++){
			String columnName = table[columnIndex][headerRowIndex];

			//Add suffixes to duplicate column headers
			if(mapOfAttributeNames.containsKey(columnName)){
				int countOfAttributeWithSameName = mapOfAttributeNames.get(columnName).intValue();
				countOfAttributeWithSameName++;
				mapOfAttributeNames.put(columnName, new Integer(countOfAttributeWithSameName));
				columnName=columnName+"-"+countOfAttributeWithSameName;
			}
			else{
				if(!columnName.isEmpty()){			
					mapOfAttributeNames.put(columnName, new Integer(0));
				}
			}


			if (hasHeader && columnName!=null && !columnName.isEmpty()) {
				Attribute tableAttribute = AttributeFactory.createAttribute(columnName, Ontology.STRING);
				listOfAttributes.add(tableAttribute);
			} else {
				// The generic name uses the column position, so the third column becomes Attribute
				// 3 no matter how many named columns precede it.
				Attribute tableAttribute = AttributeFactory.createAttribute("Attribute " + (attIndex+1), Ontology.STRING);
				if(dataSet.getHasKeyColumn() && (subjectColumn.equals(columnName))){
					subjectColumn = "Attribute " + (attIndex+1);
				}
				listOfAttributes.add(tableAttribute);
			}
			attIndex++;
		}

		ExampleSetBuilder exampleSetBuilder = ExampleSets.from(listOfAttributes);
		// With a header at row index 2, data starts at row 3 and rows 0 and 1 are dropped; without
		// a header, every row from 0 is kept.
		for(int rowIndex = (hasHeader)?headerRowIndex+1:0; rowIndex < rows; rowIndex++ ) {
			String cellValue = "";
			double[] doubleArray = new double[listOfAttributes.size()];
			for(int columnIndex = 0; columnIndex < columns; columnIndex++ ){
				cellValue = table[columnIndex][rowIndex];						
				// mapString returns the index of the text in the attribute's mapping, adding the
				// text when new, and that index is what the row stores.
				doubleArray[columnIndex]=listOfAttributes.get(columnIndex).getMapping().mapString(cellValue);
			}
			exampleSetBuilder.addDataRow(new DoubleArrayDataRow(doubleArray));
		}

		Annotations annotations = new Annotations();
		// Prefers the table's own title and falls back to the page title when it is empty.
		annotations.setAnnotation("Table or Page Title", (dataSet.getTitle().length()>0 ? dataSet.getTitle():dataSet.getPageTitle()));
		annotations.setAnnotation("Document Title", documentTitle);		
		ExampleSet exampleSet = exampleSetBuilder.build();
		// The annotations are copied onto the built set so each table in the collection carries
		// its source titles.
		exampleSet.getAnnotations().addAll(annotations);

		return exampleSet;

	}


}
