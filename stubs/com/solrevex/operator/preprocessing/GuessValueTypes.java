/*
 * Stand-in for the Solrevex studio: turns text attributes whose values all read as numbers into
 * integer or real attributes. Not the studio's code.
 */
package com.solrevex.operator.preprocessing;

import com.solrevex.example.Attribute;
import com.solrevex.example.Example;
import com.solrevex.example.ExampleSet;
import com.solrevex.example.table.AttributeFactory;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.tools.Ontology;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GuessValueTypes {

    public GuessValueTypes(OperatorDescription description) {
    }

    /** A new example set with the same rows and annotations; an empty cell becomes missing. */
    public ExampleSet apply(ExampleSet exampleSet) throws OperatorException {
        List<Attribute> oldAttributes = new ArrayList<>();
        List<Attribute> newAttributes = new ArrayList<>();
        for (Attribute attribute : exampleSet.getAttributes()) {
            oldAttributes.add(attribute);
            newAttributes.add(guess(exampleSet, attribute));
        }
        List<double[]> rows = new ArrayList<>();
        for (Example example : exampleSet) {
            double[] row = new double[newAttributes.size()];
            for (int i = 0; i < row.length; i++) {
                Attribute old = oldAttributes.get(i);
                String text = text(example, old);
                row[i] = newAttributes.get(i) == old ? example.getValue(old)
                        : text.isEmpty() ? Double.NaN : new BigDecimal(text).doubleValue();
            }
            rows.add(row);
        }
        ExampleSet result = new ExampleSet(newAttributes, rows);
        result.getAnnotations().addAll(exampleSet.getAnnotations());
        return result;
    }

    private static Attribute guess(ExampleSet exampleSet, Attribute attribute) {
        if (!attribute.isNominal()) {
            return attribute;
        }
        boolean anyNumber = false;
        boolean allWhole = true;
        for (Example example : exampleSet) {
            String text = text(example, attribute);
            if (text.isEmpty()) {
                continue;
            }
            try {
                allWhole &= new BigDecimal(text).stripTrailingZeros().scale() <= 0;
                anyNumber = true;
            } catch (NumberFormatException e) {
                return attribute;
            }
        }
        return anyNumber ? AttributeFactory.createAttribute(attribute.getName(),
                allWhole ? Ontology.INTEGER : Ontology.REAL) : attribute;
    }

    private static String text(Example example, Attribute attribute) {
        double value = example.getValue(attribute);
        return Double.isNaN(value) ? "" : attribute.getMapping().mapIndex((int) value).trim();
    }
}
