/* Stand-in for the Solrevex studio: names the operator that the registry creates. Not the studio's code. */
package com.solrevex.operator;

public class OperatorDescription {

    private final String key;

    public OperatorDescription(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
