/* Stand-in for the React Native bridge (the JS host): its JS engine and native maps cannot run on a JVM. */
package com.facebook.react.bridge;

/** A native module, found by JS under getName(). */
public interface NativeModule {
  String getName();
}
