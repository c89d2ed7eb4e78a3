/*
 * Caches styled attribute arrays for other installed packages. init builds the single shared
 * instance, and getInstance returns null until init has run. getStyledAttributes looks up package,
 * then style id, then attrs array, and builds whatever is missing. It creates a package context on
 * first use and stores the TypedArrayHolder it obtains.
 */
package com.zenralix.doubleagent.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.WeakHashMap;

public final class ResourceCache {
  private final Context context;
  /**
   * Weak keys let a package's entry, and its cached arrays, be dropped once nothing else
   * references the name string.
   */
  private final WeakHashMap<String, PackageResources> resourcesByPackage;

  private ResourceCache(Context context) {
    resourcesByPackage = new WeakHashMap<String, PackageResources>();
    new Configuration();
    this.context = context;
  }

  public static void init(Context context) {
    // Only the first call's context is kept. Later calls are ignored.
    if (instance == null) {
      instance = new ResourceCache(context);
    }
  }

  public static ResourceCache getInstance() {
    return instance;
  }

  private static ResourceCache instance = null;

  /**
   * Returns null when the package cannot be found or the style resource is missing. A cache hit
   * needs the same attrs array instance, because int[] keys compare by identity. An equal but
   * separate array builds and stores a new holder.
   */
  public final TypedArrayHolder getStyledAttributes(String packageName, int resId, int[] attrs) {
    HashMap<int[], TypedArrayHolder> styleMap;
    TypedArrayHolder holder;
    synchronized (this) {
      PackageResources packageResources = resourcesByPackage.get(packageName);
      if (packageResources != null) {
        styleMap = packageResources.styleCache.get(resId);
        if (styleMap != null) {
          holder = styleMap.get(attrs);
          if (holder != null) {
            return holder;
          }
        }
      } else {
        Context packageContext;
        try {
          packageContext = context.createPackageContext(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
          packageContext = null;
        }
        if (packageContext == null) {
          // Nothing is cached for an unknown package, so every call for it repeats the lookup.
          return null;
        }
        packageResources = new PackageResources(packageContext);
        resourcesByPackage.put(packageName, packageResources);
        styleMap = null;
      }
      if (styleMap == null) {
        styleMap = new HashMap<int[], TypedArrayHolder>();
        packageResources.styleCache.put(resId, styleMap);
      }
      try {
        holder = new TypedArrayHolder(packageResources.context.obtainStyledAttributes(resId, attrs));
        styleMap.put(attrs, holder);
      } catch (Resources.NotFoundException e5) {
        // The empty style map stays cached, and the next call with this resId tries
        // obtainStyledAttributes again.
        holder = null;
      }
    }
    return holder;
  }
}
