/* Stand-in for the Solrevex studio: when a parameter is shown; only held. Not the studio's code. */
package com.solrevex.parameter.conditions;

import com.solrevex.operator.Operator;

public abstract class ParameterCondition {

    private final String conditionParameter;
    private final boolean becomeMandatory;

    protected ParameterCondition(Operator handler, String conditionParameter, boolean becomeMandatory) {
        this.conditionParameter = conditionParameter;
        this.becomeMandatory = becomeMandatory;
    }
}
