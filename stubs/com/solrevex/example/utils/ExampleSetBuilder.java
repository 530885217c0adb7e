/* Stand-in for the Solrevex studio: collects rows into an example set. Not the studio's code. */
package com.solrevex.example.utils;

import com.solrevex.example.Attribute;
import com.solrevex.example.ExampleSet;
import com.solrevex.example.table.DoubleArrayDataRow;

import java.util.ArrayList;
import java.util.List;

public class ExampleSetBuilder {

    private final List<Attribute> attributes;
    private final List<double[]> rows = new ArrayList<>();

    ExampleSetBuilder(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public ExampleSetBuilder addDataRow(DoubleArrayDataRow row) {
        rows.add(row.getData());
        return this;
    }

    public ExampleSet build() {
        return new ExampleSet(attributes, rows);
    }
}
