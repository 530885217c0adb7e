/* Stand-in for the Solrevex studio: a table of examples with annotations. Not the studio's code. */
package com.solrevex.example;

import com.solrevex.operator.Annotations;
import com.solrevex.operator.IOObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExampleSet implements IOObject, Iterable<Example> {

    private final Attributes attributes;
    private final List<double[]> rows;
    private final Annotations annotations = new Annotations();

    public ExampleSet(List<Attribute> attributes, List<double[]> rows) {
        this.attributes = new Attributes(attributes);
        this.rows = new ArrayList<>(rows);
    }

    public int size() {
        return rows.size();
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public Annotations getAnnotations() {
        return annotations;
    }

    @Override
    public Iterator<Example> iterator() {
        return rows.stream().map(row -> new Example(attributes, row)).iterator();
    }
}
