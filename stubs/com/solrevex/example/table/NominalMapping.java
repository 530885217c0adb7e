/* Stand-in for the Solrevex studio: the strings of a text attribute and their indices. Not the studio's code. */
package com.solrevex.example.table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NominalMapping {

    private final List<String> values = new ArrayList<>();
    private final Map<String, Integer> indices = new HashMap<>();

    /** The index of the string, a new string getting the next one; -1 (missing) for null. */
    public int mapString(String value) {
        if (value == null) {
            return -1;
        }
        return indices.computeIfAbsent(value, v -> {
            values.add(v);
            return values.size() - 1;
        });
    }

    public String mapIndex(int index) {
        return values.get(index);
    }
}
