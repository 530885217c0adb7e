/* Stand-in for the Solrevex studio: shown while a boolean has the given value; only held. Not the studio's code. */
package com.solrevex.parameter.conditions;

import com.solrevex.operator.Operator;

public class BooleanParameterCondition extends ParameterCondition {

    private final boolean conditionValue;

    public BooleanParameterCondition(Operator handler, String conditionParameter, boolean becomeMandatory,
            boolean conditionValue) {
        super(handler, conditionParameter, becomeMandatory);
        this.conditionValue = conditionValue;
    }
}
