/* Stand-in for the Solrevex studio: the rules saying what an output port will carry; only held. Not the studio's code. */
package com.solrevex.operator.ports;

import java.util.HashMap;
import java.util.Map;

public class MetaDataTransformer {

    private final Map<OutputPort, Class<?>> generationRules = new HashMap<>();

    public void addGenerationRule(OutputPort port, Class<?> type) {
        generationRules.put(port, type);
    }
}
