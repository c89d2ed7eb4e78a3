/*
 * Wraps a TypedArray so that ResourceCache can store and return it by reference.
 */
package com.zenralix.doubleagent.service;

import android.content.res.TypedArray;

public final class TypedArrayHolder {

  public final TypedArray attributes;

  public TypedArrayHolder(TypedArray typedArray) {
    attributes = typedArray;
  }
}
