/* Stand-in for the Solrevex studio: the studio's settings, here the JVM's system properties. Not the studio's code. */
package com.solrevex.tools;

public final class ParameterService {

    private ParameterService() {
    }

    /** The system property of that name, else null. */
    public static String getParameterValue(String key) {
        return System.getProperty(key);
    }
}
