package com.velvolia.wifichua.react

import android.content.Context
import android.net.wifi.WifiManager
import com.velvolia.wifichua.helper.WifiScanResultCache
import com.velvolia.wifichua.model.Hotspot
import com.velvolia.wifichua.model.ScannedWiFi
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import io.realm.Realm

/**
 * Exposes Wi-Fi scanning and the cached scan results to JS as "ScanningModule".
 */
class ScanningModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "ScanningModule"
    }

    /**
     * Results arrive through WifiScanReceiver, which keeps them in WifiScanResultCache.
     */
    @ReactMethod
    fun startScan() {
        val wifiManager = reactApplicationContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiManager.startScan()
    }

    /**
     * Answers the cached results in ScannedWiFi's order. A network saved in the store with a
     * password takes that password and is marked saved; the connected one is marked connected.
     */
    @ReactMethod
    fun getScanResults(callback: Callback) {
        val realm = Realm.getDefaultInstance()
        val connected = WifiScanResultCache.connectedWiFi
        val wifis = WifiScanResultCache.instance.scanResults.map { ScannedWiFi(it) }
        wifis.forEach { wifi ->
            val hotspot = realm.where(Hotspot::class.java).equalTo("id", Hotspot.generateID(wifi.bssid, wifi.ssid)).findFirst()
            if (hotspot != null && hotspot.havePassword()) {
                wifi.password = hotspot.password
                wifi.state = ScannedWiFi.STATE_SAVED
            }
            if (connected != null && wifi.equal(connected)) {
                wifi.state = ScannedWiFi.STATE_CONNECTED
            }
        }
        realm.close()
        callback.invoke(ScannedWiFi.createJsonFromList(wifis.sorted()))
    }
}
