/* Stand-in for the Solrevex studio: an operator's input port, fed by the host. Not the studio's code. */
package com.solrevex.operator.ports;

import com.solrevex.operator.IOObject;
import com.solrevex.operator.UserError;

public class InputPort {

    private IOObject data;

    public InputPort(String name) {
    }

    /** The host hands the port its data. */
    public void receive(IOObject object) {
        data = object;
    }

    /** The data, or null when nothing came in; a UserError when it is of another class. */
    public <T extends IOObject> T getDataOrNull(Class<T> type) throws UserError {
        if (data == null || type.isInstance(data)) {
            return type.cast(data);
        }
        throw new UserError(null, "wrong input", type.getSimpleName(), data.getClass().getSimpleName());
    }
}
