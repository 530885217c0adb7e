/* Stand-in for the Solrevex studio: the studio's log. Not the studio's code. */
package com.solrevex.tools;

import java.util.logging.Logger;

public final class LogService {

    private LogService() {
    }

    public static Logger getRoot() {
        return Logger.getLogger("com.solrevex");
    }
}
