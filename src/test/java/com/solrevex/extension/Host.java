package com.solrevex.extension;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solrevex.Launcher;
import com.solrevex.example.Attribute;
import com.solrevex.example.ExampleSet;
import com.solrevex.operator.IOObjectCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Runs operators for the tests as the launcher does: created by their registry key, then run. */
public final class Host {

    private Host() {
    }

    @SuppressWarnings("unchecked")
    public static IOObjectCollection<ExampleSet> run(String key, ExampleSet input, String... parameters)
            throws Exception {
        return (IOObjectCollection<ExampleSet>) Launcher.runOperator(Launcher.createOperator(key), input,
                List.of(parameters));
    }

    /** The one example set of a collection. */
    public static ExampleSet only(IOObjectCollection<ExampleSet> collection) {
        assertEquals(1, collection.getObjects().size());
        return collection.getObjects().get(0);
    }

    /** An example set of one text column. */
    public static ExampleSet column(String name, String... values) {
        return Launcher.textExampleSet(new String[] {name},
                Arrays.stream(values).map(value -> new String[] {value}).collect(Collectors.toList()));
    }

    /** The values of one attribute, as text, row by row. */
    public static List<String> values(ExampleSet exampleSet, String attribute) {
        Attribute column = exampleSet.getAttributes().get(attribute);
        List<String> values = new ArrayList<>();
        exampleSet.forEach(example -> values.add(example.getValueAsString(column)));
        return values;
    }
}
