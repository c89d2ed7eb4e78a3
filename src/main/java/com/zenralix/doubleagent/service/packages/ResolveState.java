/*
 * Plain mutable record; every flag starts false and id defaults to zero.
 */
package com.zenralix.doubleagent.service.packages;

public final class ResolveState {
    public boolean active = false;
    public boolean pending = false;
    public boolean has64BitLibraries = false;

    public int id;

    public String name;
}
