/* Stand-in for the Solrevex studio: an operator's input or output ports, in order. Not the studio's code. */
package com.solrevex.operator.ports;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class Ports<T> {

    private final Function<String, T> factory;
    private final List<T> ports = new ArrayList<>();

    public Ports(Function<String, T> factory) {
        this.factory = factory;
    }

    public T createPort(String name) {
        T port = factory.apply(name);
        ports.add(port);
        return port;
    }

    public T getPortByIndex(int index) {
        return ports.get(index);
    }
}
