/* Stand-in for the Solrevex studio: one row of an example set. Not the studio's code. */
package com.solrevex.example;

public class Example {

    private final Attributes attributes;
    private final double[] data;

    Example(Attributes attributes, double[] data) {
        this.attributes = attributes;
        this.data = data;
    }

    /** The stored value; NaN when missing (a text value mapped from null is missing too). */
    public double getValue(Attribute attribute) {
        double value = data[attributes.indexOf(attribute)];
        return attribute.isNominal() && value < 0 ? Double.NaN : value;
    }

    /** The text of a text value, the number of a numeric one, "?" when missing. */
    public String getValueAsString(Attribute attribute) {
        double value = getValue(attribute);
        if (Double.isNaN(value)) {
            return "?";
        }
        if (attribute.isNominal()) {
            return attribute.getMapping().mapIndex((int) value);
        }
        return value == Math.rint(value) && !Double.isInfinite(value) ? String.valueOf((long) value)
                : String.valueOf(value);
    }
}
