/* Stand-in for the Solrevex studio: what travels between operator ports. Not the studio's code. */
package com.solrevex.operator;

public interface IOObject {
}
