/*
 * Stand-in for the Solrevex studio's start: it does the studio's part for one operator and no more.
 * It calls the plug-in's start-up hooks, creates the operator by its key from the plug-in's
 * operator registry, sets its parameters, feeds its input port, runs it and prints what it delivers.
 *
 * Launcher <operator key> [--input <file.csv>] ["<parameter key>=<value>" ...]
 */
package com.solrevex;

import com.solrevex.example.Attribute;
import com.solrevex.example.Example;
import com.solrevex.example.ExampleSet;
import com.solrevex.example.table.AttributeFactory;
import com.solrevex.example.table.DoubleArrayDataRow;
import com.solrevex.example.utils.ExampleSetBuilder;
import com.solrevex.example.utils.ExampleSets;
import com.solrevex.extension.PluginInitWebTableExtraction;
import com.solrevex.gui.MainFrame;
import com.solrevex.operator.IOObject;
import com.solrevex.operator.IOObjectCollection;
import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.UserError;
import com.solrevex.tools.Ontology;

import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class Launcher {

    public static final String REGISTRY = "/com/solrevex/extension/resources/OperatorsWebTableExtraction.xml";

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        int status = run(args, System.out);
        if (status != 0) {
            System.exit(status);
        }
    }

    /** Starts the plug-in and runs one operator; returns the exit status. */
    public static int run(String[] args, PrintStream out) throws Exception {
        PluginInitWebTableExtraction.initPlugin();
        PluginInitWebTableExtraction.initPluginManager();
        PluginInitWebTableExtraction.initGui(new MainFrame());
        PluginInitWebTableExtraction.initFinalChecks();

        Map<String, String> registry = readRegistry();
        if (args.length == 0 || !registry.containsKey(args[0])) {
            out.println("Unknown operator key " + (args.length == 0 ? "(none)" : args[0]) + "; known keys: "
                    + String.join(", ", registry.keySet()));
            return 1;
        }
        ExampleSet input = null;
        List<String> parameters = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--input") && i + 1 < args.length) {
                input = readCsv(args[++i]);
            } else if (args[i].contains("=")) {
                parameters.add(args[i]);
            } else {
                out.println("Expected --input <file.csv> or \"<parameter key>=<value>\", got: " + args[i]);
                return 1;
            }
        }
        try {
            print(runOperator(createOperator(args[0]), input, parameters), out);
            return 0;
        } catch (UserError e) {
            out.println(e.getMessage());
            return 1;
        }
    }

    /** The operator keys of the plug-in's registry, with their classes, in order. */
    public static Map<String, String> readRegistry() throws Exception {
        Map<String, String> registry = new LinkedHashMap<>();
        try (InputStream in = Launcher.class.getResourceAsStream(REGISTRY)) {
            NodeList operators = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("operator");
            for (int i = 0; i < operators.getLength(); i++) {
                Element operator = (Element) operators.item(i);
                registry.put(operator.getElementsByTagName("key").item(0).getTextContent().trim(),
                        operator.getElementsByTagName("class").item(0).getTextContent().trim());
            }
        }
        return registry;
    }

    /** Creates the operator registered under the key through its (OperatorDescription) constructor. */
    public static Operator createOperator(String key) throws Exception {
        return (Operator) Class.forName(readRegistry().get(key)).getConstructor(OperatorDescription.class)
                .newInstance(new OperatorDescription(key));
    }

    /** Sets the "key=value" parameters, feeds the input, checks the setup, runs, and returns the output. */
    public static IOObject runOperator(Operator operator, ExampleSet input, List<String> parameters)
            throws OperatorException {
        for (String parameter : parameters) {
            int split = parameter.indexOf('=');
            operator.setParameter(parameter.substring(0, split), parameter.substring(split + 1));
        }
        if (input != null) {
            operator.getInputPorts().getPortByIndex(0).receive(input);
        }
        operator.transformMetaData();
        operator.doWork();
        return operator.getOutputPorts().getPortByIndex(0).getData();
    }

    /** A CSV file with a header line as an example set of text attributes. */
    public static ExampleSet readCsv(String file) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(file));
        List<String[]> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (!line.isBlank()) {
                rows.add(line.split(",", -1));
            }
        }
        return textExampleSet(lines.get(0).split(",", -1), rows);
    }

    public static ExampleSet textExampleSet(String[] header, List<String[]> rows) {
        List<Attribute> attributes = new ArrayList<>();
        for (String name : header) {
            attributes.add(AttributeFactory.createAttribute(name.trim(), Ontology.STRING));
        }
        ExampleSetBuilder builder = ExampleSets.from(attributes);
        for (String[] row : rows) {
            double[] values = new double[attributes.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = attributes.get(i).getMapping().mapString(i < row.length ? row[i] : null);
            }
            builder.addDataRow(new DoubleArrayDataRow(values));
        }
        return builder.build();
    }

    private static void print(IOObject output, PrintStream out) {
        if (output == null) {
            out.println("The operator delivered nothing.");
            return;
        }
        List<?> objects = ((IOObjectCollection<?>) output).getObjects();
        out.println(objects.size() + " example set(s)");
        for (int n = 0; n < objects.size(); n++) {
            ExampleSet exampleSet = (ExampleSet) objects.get(n);
            out.println();
            out.println("== Example set " + (n + 1) + ": " + exampleSet.size() + " row(s) ==");
            exampleSet.getAnnotations().forEach((key, value) -> out.println(key + ": " + value));
            List<String> cells = new ArrayList<>();
            for (Attribute attribute : exampleSet.getAttributes()) {
                cells.add(attribute.getName() + " (" + (attribute.isNominal() ? "text"
                        : attribute.getValueType() == Ontology.INTEGER ? "integer" : "real") + ")");
            }
            out.println(String.join(" | ", cells));
            for (Example example : exampleSet) {
                cells.clear();
                exampleSet.getAttributes().forEach(attribute -> cells.add(example.getValueAsString(attribute)));
                out.println(String.join(" | ", cells));
            }
        }
    }
}
