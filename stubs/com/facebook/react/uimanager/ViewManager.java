/* Stand-in for the React Native bridge (the JS host): its JS engine and native maps cannot run on a JVM. */
package com.facebook.react.uimanager;

import android.view.View;

/** A native view type that JS can render; this project registers none. */
public abstract class ViewManager<T extends View, C> {
  public abstract String getName();
}
