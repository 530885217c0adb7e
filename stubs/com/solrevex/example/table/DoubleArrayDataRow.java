/* Stand-in for the Solrevex studio: one row of values. Not the studio's code. */
package com.solrevex.example.table;

public class DoubleArrayDataRow {

    private final double[] data;

    public DoubleArrayDataRow(double[] data) {
        this.data = data;
    }

    public double[] getData() {
        return data;
    }
}
