/* Stand-in for the Solrevex studio: a free-text parameter. Not the studio's code. */
package com.solrevex.parameter;

public class ParameterTypeString extends ParameterType {

    public ParameterTypeString(String key, String description, boolean optional, boolean expert) {
        super(key, description, null, expert);
    }

    public ParameterTypeString(String key, String description, String defaultValue, boolean expert) {
        super(key, description, defaultValue, expert);
    }
}
