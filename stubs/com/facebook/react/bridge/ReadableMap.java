/* Stand-in for the React Native bridge (the JS host): its JS engine and native maps cannot run on a JVM. */
package com.facebook.react.bridge;

import java.util.HashMap;

/** A JS object passed to native code. */
public interface ReadableMap {
  boolean hasKey(String name);

  String getString(String name);

  double getDouble(String name);

  ReadableMap getMap(String name);

  /** The object as Java values: nested objects as HashMaps, arrays as ArrayLists. */
  HashMap<String, Object> toHashMap();
}
