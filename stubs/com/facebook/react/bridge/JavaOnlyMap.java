/* Stand-in for the React Native bridge (the JS host): its JS engine and native maps cannot run on a JVM. */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** A JS object held as a Java map. */
public class JavaOnlyMap implements WritableMap {
  private final Map<String, Object> values = new LinkedHashMap<>();

  void put(String key, Object value) {
    values.put(key, value);
  }

  @Override public boolean hasKey(String name) {
    return values.containsKey(name);
  }

  @Override public String getString(String name) {
    return (String) values.get(name);
  }

  @Override public double getDouble(String name) {
    return ((Number) values.get(name)).doubleValue();
  }

  @Override public ReadableMap getMap(String name) {
    return (ReadableMap) values.get(name);
  }

  @Override public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> result = new HashMap<>();
    values.forEach((key, value) -> result.put(key, JavaOnlyArray.toJava(value)));
    return result;
  }

  @Override public void putString(String key, String value) {
    values.put(key, value);
  }

  @Override public void putInt(String key, int value) {
    values.put(key, value);
  }

  @Override public void putDouble(String key, double value) {
    values.put(key, value);
  }

  @Override public void putMap(String key, ReadableMap value) {
    values.put(key, value);
  }

  @Override public void putArray(String key, ReadableArray value) {
    values.put(key, value);
  }

  @Override public String toString() {
    return values.toString();
  }
}
