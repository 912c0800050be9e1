/* Stand-in for the React Native bridge (the JS host): its JS engine and native maps cannot run on a JVM. */
package com.facebook.react.bridge;

/** Marks an interface that JS implements and native code calls. */
public interface JavaScriptModule {}
