/* Stand-in for the React Native bridge (the JS host): its JS engine and native maps cannot run on a JVM. */
package com.facebook.react.bridge;

/** A JS function handed to a native method; invoke passes the arguments back to JS. */
public interface Callback {
  void invoke(Object... args);
}
