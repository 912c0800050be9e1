/* Stand-in for the React Native bridge (the JS host): its JS engine and native maps cannot run on a JVM. */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import java.util.HashMap;
import java.util.Map;

/** The application's context as the modules see it, with the JS modules the host attached. */
public class ReactApplicationContext extends ContextWrapper {
  private final Map<Class<?>, JavaScriptModule> jsModules = new HashMap<>();

  public ReactApplicationContext(Context context) {
    super(context);
  }

  /** Called by the host: calls to getJSModule(moduleInterface) reach module. */
  public <T extends JavaScriptModule> void attachJSModule(Class<T> moduleInterface, T module) {
    jsModules.put(moduleInterface, module);
  }

  public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
    return moduleInterface.cast(jsModules.get(moduleInterface));
  }
}
