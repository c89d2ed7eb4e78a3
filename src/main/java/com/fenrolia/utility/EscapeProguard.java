package com.fenrolia.utility;

/**
 * Empty interface with no members; implementing it adds no methods.
 */
public interface EscapeProguard {
}
