/* Stand-in for the Solrevex studio: the attributes of an example set, in order. Not the studio's code. */
package com.solrevex.example;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Attributes implements Iterable<Attribute> {

    private final List<Attribute> attributes;

    public Attributes(List<Attribute> attributes) {
        this.attributes = new ArrayList<>(attributes);
    }

    /** The attribute of that name, or null. */
    public Attribute get(String name) {
        for (Attribute attribute : attributes) {
            if (attribute.getName().equals(name)) {
                return attribute;
            }
        }
        return null;
    }

    int indexOf(Attribute attribute) {
        return attributes.indexOf(attribute);
    }

    @Override
    public Iterator<Attribute> iterator() {
        return attributes.iterator();
    }
}
