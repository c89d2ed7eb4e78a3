/*
 * Pairs one package's Context with its cache of styled-attribute results, which ResourceCache
 * fills.
 */
package com.zenralix.doubleagent.service;

import android.content.Context;
import android.util.SparseArray;

import java.util.HashMap;

public final class PackageResources {
  /**
   * Keyed by style resource id, then by the attrs array. An int[] key matches by identity, not by
   * content.
   */
  final SparseArray<HashMap<int[], TypedArrayHolder>> styleCache;
  public final Context context;

  public PackageResources(Context context) {
    styleCache = new SparseArray<HashMap<int[], TypedArrayHolder>>();
    this.context = context;
  }
}
