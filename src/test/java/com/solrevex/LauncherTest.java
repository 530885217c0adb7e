/*
 * Drives Launcher.run end to end with its printed output captured in a byte buffer. It checks the
 * exit status and the text printed for a registered operator key and for an unknown one.
 */
package com.solrevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class LauncherTest {

    /**
     * Autoflush is on and the stream encodes UTF-8, so the buffer holds every printed line when
     * run returns and decodes back with the same charset.
     */
    static int launch(ByteArrayOutputStream out, String... args) throws Exception {
        return Launcher.run(args, new PrintStream(out, true, "UTF-8"));
    }

    @Test
    void startsAnOperatorFromTheRegistryAndPrintsItsTable() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(0, launch(out, "html_to_exampleset", "resource_type=file",
                "file name=src/test/resources/pages/tables.html"));
        String printed = out.toString("UTF-8");
        assertTrue(printed.contains("Table or Page Title: Chair prices"), printed);
        assertTrue(printed.contains("Name (text) | Price (integer) | Price-1 (real)\n"
                + "Oak Chair | 49 | 52.5\nPine Stool | 19 | 21.25"), printed);
    }

    @Test
    void unknownKeyExitsWithTheKnownKeys() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An unknown key gives status 1 and lists the registry's keys in registry order, joined by
        // comma and space.
        assertEquals(1, launch(out, "no_such_operator"));
        assertTrue(out.toString("UTF-8").contains(
                "html_to_exampleset, bulk_html_to_exampleset, structured_data_extraction"));
    }
}
