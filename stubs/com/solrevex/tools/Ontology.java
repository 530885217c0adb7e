/* Stand-in for the Solrevex studio: the value types of attributes. Not the studio's code. */
package com.solrevex.tools;

public final class Ontology {

    public static final int INTEGER = 3;
    public static final int REAL = 4;
    public static final int STRING = 5;

    private Ontology() {
    }
}
