/*
 * Exposes Wi-Fi connect, reconnect, disconnect, forget and opening the system Wi-Fi settings to
 * JavaScript. connect passes the SSID and password straight to ConnectionHelper. reconnect,
 * disconnect and forget first look up the scan result in WifiScanResultCache by SSID and BSSID.
 * Results go back through the JS callback, except for disconnect, which has none.
 */
package com.velvolia.wifichua.react

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.provider.Settings

import com.velvolia.wifichua.helper.ConnectionHelper
import com.velvolia.wifichua.helper.WifiScanResultCache
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

import kotlin.jvm.JvmField

class ConnectionModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  
  private val LOG_TAG = ConnectionModule::class.java.simpleName
  
  companion object {
    @JvmField
    val CONNECTION_EVENT = "onConnectionStateChanged"
    private val KEY_CONNECTION_EVENT = "WIFI_CONNECTION_EVENT"
  }
  
  override fun getName(): String {
    return "ConnectionModule"
  }
  
  /**
   * JavaScript reads the event name "onConnectionStateChanged" from this module's constant
   * WIFI_CONNECTION_EVENT.
   */
  override fun getConstants(): MutableMap<String, Any> {
    val constants = hashMapOf<String, Any>()
    constants.put(KEY_CONNECTION_EVENT, CONNECTION_EVENT)
    return constants
  }
  
  @ReactMethod
  fun connect(ssid: String, bssid: String, password: String?, callback: Callback) {
    val wifiManager = reactApplicationContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    val result = ConnectionHelper.connect(wifiManager, ssid, password)
    callback.invoke(result)
  }
  
  @ReactMethod
  fun reconnect(ssid: String, bssid: String, callback: Callback) {
    val wifi = WifiScanResultCache.instance.find(ssid, bssid)
    // If the network is not in the cache, the callback gets false and no connection is tried.
    if (wifi == null) {
      callback.invoke(false)
      return
    }
    
    val wifiManager = reactApplicationContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    val result = ConnectionHelper.reconnect(wifiManager, wifi)
    callback.invoke(result)
  }
  
  @ReactMethod
  fun disconnect() {
    // With nothing connected, this returns without doing anything, and JavaScript is not told.
    if (WifiScanResultCache.connectedWiFi == null) return
    val wifi = WifiScanResultCache.instance.find(WifiScanResultCache.connectedWiFi!!.ssid, WifiScanResultCache.connectedWiFi!!.bssid)
    
    if (wifi != null) {
      val wifiManager = reactApplicationContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
      ConnectionHelper.disconnect(wifiManager, wifi)
    }
  }
  
  @ReactMethod
  fun forget(ssid: String, bssid: String, callback: Callback) {
    val wifi = WifiScanResultCache.instance.find(ssid, bssid)
    // A network not in the cache counts as already forgotten, so the callback gets true.
    if (wifi == null) {
      callback.invoke(true)
      return
    }
    
    val wifiManager = reactApplicationContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    val result = ConnectionHelper.forget(wifiManager, wifi)
    callback.invoke(result)
  }

  @ReactMethod
  fun openSetting() {
    val callIntent = Intent(Settings.ACTION_WIFI_SETTINGS)
    // The activity is started from the application context, not from an activity, and that needs
    // NEW_TASK.
    callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    // If no app can show Wi-Fi settings, nothing happens.
    if (callIntent.resolveActivity(reactApplicationContext.getPackageManager()) != null) {
        reactApplicationContext.startActivity(callIntent)
    }
  }
  
}
