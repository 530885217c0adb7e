/* Stand-in for the Solrevex studio: a choice among names, read as its index or its name. Not the studio's code. */
package com.solrevex.parameter;

import java.util.Arrays;

public class ParameterTypeCategory extends ParameterType {

    private final String[] categories;

    public ParameterTypeCategory(String key, String description, String[] categories, int defaultIndex,
            boolean expert) {
        super(key, description, categories[defaultIndex], expert);
        this.categories = categories;
    }

    /** A value set as a name or as an index, as the name; an unknown value as it is. */
    public String toName(String value) {
        if (Arrays.asList(categories).contains(value)) {
            return value;
        }
        try {
            return categories[Integer.parseInt(value.trim())];
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return value;
        }
    }

    /** The index of the name, -1 when it is none of the categories. */
    public int toIndex(String name) {
        return Arrays.asList(categories).indexOf(name);
    }
}
