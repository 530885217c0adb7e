/* Stand-in for the Solrevex studio: an operator's failure. Not the studio's code. */
package com.solrevex.operator;

public class OperatorException extends Exception {

    public OperatorException(String message, Throwable cause) {
        super(message, cause);
    }
}
