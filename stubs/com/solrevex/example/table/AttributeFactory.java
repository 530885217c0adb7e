/* Stand-in for the Solrevex studio: creates attributes. Not the studio's code. */
package com.solrevex.example.table;

import com.solrevex.example.Attribute;

public final class AttributeFactory {

    private AttributeFactory() {
    }

    public static Attribute createAttribute(String name, int valueType) {
        return new Attribute(name, valueType);
    }
}
