/* Stand-in for the Solrevex studio: a file path parameter. Not the studio's code. */
package com.solrevex.parameter;

public class ParameterTypeFile extends ParameterType {

    public ParameterTypeFile(String key, String description, String extension, boolean optional, boolean expert) {
        super(key, description, null, expert);
    }
}
