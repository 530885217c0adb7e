/* Stand-in for the Solrevex studio: a true/false parameter. Not the studio's code. */
package com.solrevex.parameter;

public class ParameterTypeBoolean extends ParameterType {

    public ParameterTypeBoolean(String key, String description, boolean defaultValue, boolean expert) {
        super(key, description, String.valueOf(defaultValue), expert);
    }
}
