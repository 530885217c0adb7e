/* Stand-in for the Solrevex studio: an operator parameter with its key and default. Not the studio's code. */
package com.solrevex.parameter;

import com.solrevex.parameter.conditions.ParameterCondition;

import java.util.ArrayList;
import java.util.List;

public abstract class ParameterType {

    private final String key;
    private final String description;
    private final String defaultValue;
    private boolean expert;
    private final List<ParameterCondition> conditions = new ArrayList<>();

    protected ParameterType(String key, String description, String defaultValue, boolean expert) {
        this.key = key;
        this.description = description;
        this.defaultValue = defaultValue;
        this.expert = expert;
    }

    public String getKey() {
        return key;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /** Held only: the studio shows the parameter when the condition holds. */
    public void registerDependencyCondition(ParameterCondition condition) {
        conditions.add(condition);
    }

    public void setExpert(boolean expert) {
        this.expert = expert;
    }
}
