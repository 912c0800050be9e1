/* Stand-in for the React Native bridge (the JS host): its JS engine and native maps cannot run on a JVM. */
package com.facebook.react.bridge;

import java.util.Map;

/** Base of the project's modules: holds the context they were created for. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
  private final ReactApplicationContext reactApplicationContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    this.reactApplicationContext = reactContext;
  }

  protected final ReactApplicationContext getReactApplicationContext() {
    return reactApplicationContext;
  }

  /** Values that JS reads from the module as constants; none by default. */
  public Map<String, Object> getConstants() {
    return null;
  }
}
