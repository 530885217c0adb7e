/* Stand-in for the Solrevex studio: key-value notes on an example set, kept in order. Not the studio's code. */
package com.solrevex.operator;

import java.util.LinkedHashMap;

public class Annotations extends LinkedHashMap<String, String> {

    public void setAnnotation(String key, String value) {
        put(key, value);
    }

    public void addAll(Annotations annotations) {
        putAll(annotations);
    }
}
