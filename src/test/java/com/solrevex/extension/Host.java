package com.solrevex.extension;

import com.solrevex.example.Attribute;
import com.solrevex.example.ExampleSet;
import com.solrevex.example.table.AttributeFactory;
import com.solrevex.example.table.DoubleArrayDataRow;
import com.solrevex.example.utils.ExampleSetBuilder;
import com.solrevex.example.utils.ExampleSets;
import com.solrevex.operator.IOObjectCollection;
import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorException;
import com.solrevex.tools.Ontology;

import java.util.ArrayList;
import java.util.List;

/** Does the host's part for the tests: sets parameters, feeds the input port, runs, reads the output. */
public final class Host {

    private Host() {
    }

    @SuppressWarnings("unchecked")
    public static IOObjectCollection<ExampleSet> run(Operator operator, ExampleSet input, String... parameters)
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
        return (IOObjectCollection<ExampleSet>) operator.getOutputPorts().getPortByIndex(0).getData();
    }

    /** The values of one attribute, as text, row by row. */
    public static List<String> values(ExampleSet exampleSet, String attribute) {
        Attribute column = exampleSet.getAttributes().get(attribute);
        List<String> values = new ArrayList<>();
        exampleSet.forEach(example -> values.add(example.getValueAsString(column)));
        return values;
    }

    /** An example set of one text column. */
    public static ExampleSet column(String name, String... values) {
        Attribute attribute = AttributeFactory.createAttribute(name, Ontology.STRING);
        ExampleSetBuilder builder = ExampleSets.from(List.of(attribute));
        for (String value : values) {
            builder.addDataRow(new DoubleArrayDataRow(new double[] {attribute.getMapping().mapString(value)}));
        }
        return builder.build();
    }
}
