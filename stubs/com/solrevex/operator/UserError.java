/* Stand-in for the Solrevex studio: an error the user can mend, with a code and its arguments. Not the studio's code. */
package com.solrevex.operator;

import java.util.Arrays;
import java.util.stream.Collectors;

public class UserError extends OperatorException {

    private final String code;

    public UserError(Operator operator, String code, Object... arguments) {
        this(operator, (Throwable) null, code, arguments);
    }

    public UserError(Operator operator, int code, Object... arguments) {
        this(operator, (Throwable) null, String.valueOf(code), arguments);
    }

    public UserError(Operator operator, Throwable cause, String code, Object... arguments) {
        super("Error " + code + (operator == null ? "" : " in " + operator.getOperatorDescription().getKey())
                + ": " + Arrays.stream(arguments).map(String::valueOf).collect(Collectors.joining(", ")),
                cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
