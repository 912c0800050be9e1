/* Stand-in for the React Native bridge (the JS host): its JS engine and native maps cannot run on a JVM. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** A JS array held as a Java list. */
public class JavaOnlyArray implements WritableArray {
  private final List<Object> values = new ArrayList<>();

  void add(Object value) {
    values.add(value);
  }

  static Object toJava(Object value) {
    if (value instanceof ReadableMap) {
      return ((ReadableMap) value).toHashMap();
    }
    if (value instanceof ReadableArray) {
      return ((ReadableArray) value).toArrayList();
    }
    return value;
  }

  @Override public int size() {
    return values.size();
  }

  @Override public ArrayList<Object> toArrayList() {
    ArrayList<Object> result = new ArrayList<>();
    values.forEach(value -> result.add(toJava(value)));
    return result;
  }

  @Override public void pushString(String value) {
    values.add(value);
  }

  @Override public void pushMap(ReadableMap value) {
    values.add(value);
  }

  @Override public String toString() {
    return values.toString();
  }
}
