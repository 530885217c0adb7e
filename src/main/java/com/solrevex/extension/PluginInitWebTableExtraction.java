package com.solrevex.extension;

import com.solrevex.gui.MainFrame;

/**
 * This class is responsible for initializing the table extraction plugin.
 */
public final class PluginInitWebTableExtraction {

    /**
     * Private constructor because the class only offers static hooks that the host calls during
     * startup. No instance is ever created.
     */
    private PluginInitWebTableExtraction() {
        // this class should not be instantiated
    }

    /**
     * This method is called during initialization when core has been initialized. Initializations
     * of singletons and so on can be done here.
     */
    public static void initPlugin() {
        // no need action
    }

    /**
     * This method is called during initialization when GUI is available. Registration of listeners,
     * modifications of the menu / extensions and so on can be done here.
     */
    public static void initGui(MainFrame mainframe) {
        // no need action
    }

    /**
     * This method is called during initialization when plugin initialization has finished. Checks
     * and actions which need all other plugins should go here.
     */
    public static void initFinalChecks() {
        // no need action
    }

    /**
     * This method can be used to contribute to the plugin managers. The managers contain all
     * important registry classes and are initialized afterwards.
     */
    public static void initPluginManager() {
        // no need to do something here
    }

}
