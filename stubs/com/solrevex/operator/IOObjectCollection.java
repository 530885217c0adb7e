/* Stand-in for the Solrevex studio: an ordered collection of port objects. Not the studio's code. */
package com.solrevex.operator;

import java.util.ArrayList;
import java.util.List;

public class IOObjectCollection<T extends IOObject> implements IOObject {

    private final List<T> objects = new ArrayList<>();

    public void add(T object) {
        objects.add(object);
    }

    /** The objects in the order they were added. */
    public List<T> getObjects() {
        return objects;
    }
}
