/* Stand-in for the Solrevex studio: a whole-number parameter. Not the studio's code. */
package com.solrevex.parameter;

public class ParameterTypeInt extends ParameterType {

    public ParameterTypeInt(String key, String description, int min, int max, int defaultValue) {
        super(key, description, String.valueOf(defaultValue), false);
    }
}
