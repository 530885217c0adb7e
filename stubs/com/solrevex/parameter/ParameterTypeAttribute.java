/* Stand-in for the Solrevex studio: names an attribute of the example set at an input port. Not the studio's code. */
package com.solrevex.parameter;

import com.solrevex.operator.ports.InputPort;

public class ParameterTypeAttribute extends ParameterType {

    public ParameterTypeAttribute(String key, String description, InputPort port, boolean optional,
            boolean expert) {
        super(key, description, null, expert);
    }
}
