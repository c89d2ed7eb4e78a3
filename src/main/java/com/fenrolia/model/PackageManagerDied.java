/*
 * Checked exception carrying a message, a cause or both, passed unchanged to Exception's
 * constructors.
 */
package com.fenrolia.model;

public class PackageManagerDied extends Exception {
    public PackageManagerDied(String message)
    {
        super(message);
    }

    public PackageManagerDied(String message, Throwable cause)
    {
        super(message, cause);
    }

    public PackageManagerDied(Throwable cause) {
        super(cause);
    }
}
