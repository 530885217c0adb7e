/* Stand-in for the Solrevex studio: a parameter that has no value. Not the studio's code. */
package com.solrevex.parameter;

import com.solrevex.operator.Operator;
import com.solrevex.operator.UserError;

public class UndefinedParameterError extends UserError {

    public UndefinedParameterError(Operator operator, String key) {
        super(operator, "undefined parameter", key);
    }
}
