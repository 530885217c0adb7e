/* Stand-in for the Solrevex studio: the studio's main window, which the plug-in's GUI hook receives; empty here. */
package com.solrevex.gui;

public class MainFrame {
}
