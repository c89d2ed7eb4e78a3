package com.zenralix.doubleagent.service.parser;

import android.app.Activity;

/**
 * A clone activity running in a clone process: the activity once created, and the package and class
 * of the activity that started it (name, value).
 */
public final class PackageCacheFile {
    public Activity activity;
    public String name;
    public String value;

    public PackageCacheFile(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
