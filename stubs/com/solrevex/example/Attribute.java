/* Stand-in for the Solrevex studio: a column of an example set. Not the studio's code. */
package com.solrevex.example;

import com.solrevex.example.table.NominalMapping;
import com.solrevex.tools.Ontology;

public class Attribute {

    private final String name;
    private final int valueType;
    private final NominalMapping mapping = new NominalMapping();

    public Attribute(String name, int valueType) {
        this.name = name;
        this.valueType = valueType;
    }

    public String getName() {
        return name;
    }

    /** One of the {@link Ontology} types. */
    public int getValueType() {
        return valueType;
    }

    /** A text attribute stores each value as its index in this mapping. */
    public NominalMapping getMapping() {
        return mapping;
    }

    public boolean isNominal() {
        return valueType == Ontology.STRING;
    }
}
