/* Stand-in for the Solrevex studio: shown while a category has one of the given indices; only held. Not the studio's code. */
package com.solrevex.parameter.conditions;

import com.solrevex.operator.Operator;

public class EqualTypeCondition extends ParameterCondition {

    private final int[] types;

    public EqualTypeCondition(Operator handler, String conditionParameter, String[] options, boolean becomeMandatory,
            int... types) {
        super(handler, conditionParameter, becomeMandatory);
        this.types = types;
    }
}
