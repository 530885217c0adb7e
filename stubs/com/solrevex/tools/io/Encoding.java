/* Stand-in for the Solrevex studio: the charsets a user may pick. Not the studio's code. */
package com.solrevex.tools.io;

import java.nio.charset.Charset;

public final class Encoding {

    /** The JVM's charset names, sorted (on JDK 17 entry 81 is UTF-8). */
    public static final String[] CHARSETS = Charset.availableCharsets().keySet().toArray(new String[0]);

    private Encoding() {
    }
}
