/* Stand-in for the Solrevex studio: entry to building example sets. Not the studio's code. */
package com.solrevex.example.utils;

import com.solrevex.example.Attribute;

import java.util.List;

public final class ExampleSets {

    private ExampleSets() {
    }

    public static ExampleSetBuilder from(List<Attribute> attributes) {
        return new ExampleSetBuilder(attributes);
    }
}
