package com.libloader.core;

import android.content.Context;

import java.io.File;

/**
 * Loads a native library from the app's own library folder when System.loadLibrary cannot find
 * it. A library that is nowhere stays unloaded.
 */
public final class AccountStore {
    public static void loadLibrary(Context context, String name) {
        try {
            System.loadLibrary(name);
            return;
        } catch (UnsatisfiedLinkError ignored) {
        }
        File library = new File(context.getApplicationInfo().nativeLibraryDir, System.mapLibraryName(name));
        try {
            System.load(library.getAbsolutePath());
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
}
