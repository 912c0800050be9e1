/* Stand-in for the React Native bridge (the JS host): its JS engine and native maps cannot run on a JVM. */
package com.facebook.react.bridge;

import java.util.ArrayList;

/** A JS array passed to native code. */
public interface ReadableArray {
  int size();

  /** The array as Java values: nested objects as HashMaps, arrays as ArrayLists. */
  ArrayList<Object> toArrayList();
}
