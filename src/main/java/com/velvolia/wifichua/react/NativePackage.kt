/*
 * Gives React Native the app's native modules and no view managers. JavaScript can reach a module
 * only if it is listed here.
 */
package com.velvolia.wifichua.react

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class NativePackage : ReactPackage {
  
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
    return emptyList()
  }
  
  /**
   * Each module gets the same context and is created again each time React Native asks for the
   * list. A new module must be added here or JavaScript cannot find it by its getName value.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
    val modules = mutableListOf<NativeModule>()
    modules.add(SecureModule(reactContext))
    modules.add(ScanningModule(reactContext))
    modules.add(ConnectionModule(reactContext))
    modules.add(PreferenceModule(reactContext))
    modules.add(NetworkModule(reactContext))
    modules.add(PushNotificationModule(reactContext))
    modules.add(ReactNativeEventEmitter(reactContext))
    modules.add(ContactModule(reactContext))
    modules.add(DataUsageModule(reactContext))
    return modules
  }
}
