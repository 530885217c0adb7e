/* Stand-in for the Solrevex studio: a string chosen from a list. Not the studio's code. */
package com.solrevex.parameter;

public class ParameterTypeStringCategory extends ParameterType {

    public ParameterTypeStringCategory(String key, String description, String[] values, String defaultValue,
            boolean expert) {
        super(key, description, defaultValue, expert);
    }
}
