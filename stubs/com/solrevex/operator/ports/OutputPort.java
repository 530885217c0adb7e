/* Stand-in for the Solrevex studio: an operator's output port, read by the host. Not the studio's code. */
package com.solrevex.operator.ports;

import com.solrevex.operator.IOObject;

public class OutputPort {

    private IOObject data;

    public OutputPort(String name) {
    }

    public void deliver(IOObject object) {
        data = object;
    }

    /** What the operator delivered last, or null. */
    public IOObject getData() {
        return data;
    }
}
