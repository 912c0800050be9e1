/* Stand-in for the React Native bridge (the JS host): its JS engine and native maps cannot run on a JVM. */
package com.facebook.react.bridge;

import android.os.Bundle;
import java.lang.reflect.Array;
import java.util.List;

/** Makes the maps and arrays that native code hands to JS. */
public class Arguments {
  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }

  public static WritableArray createArray() {
    return new JavaOnlyArray();
  }

  /** Nested bundles become maps, arrays and lists become arrays, and numbers become JS numbers. */
  @SuppressWarnings("deprecation")
  public static WritableMap fromBundle(Bundle bundle) {
    JavaOnlyMap map = new JavaOnlyMap();
    for (String key : bundle.keySet()) {
      map.put(key, toJs(bundle.get(key)));
    }
    return map;
  }

  private static Object toJs(Object value) {
    if (value instanceof Bundle) {
      return fromBundle((Bundle) value);
    }
    if (value instanceof List) {
      value = ((List<?>) value).toArray();
    }
    if (value != null && value.getClass().isArray()) {
      JavaOnlyArray array = new JavaOnlyArray();
      for (int i = 0; i < Array.getLength(value); i++) {
        array.add(toJs(Array.get(value, i)));
      }
      return array;
    }
    if (value instanceof Number) {
      return ((Number) value).doubleValue();
    }
    return value;
  }
}
