package com.velvolia.wifichua

import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import com.facebook.react.bridge.Arguments
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start: the app as Android starts it, and a few calls as the JS app makes them.
 * Not a test; run it with mvn -B test -Dtest=ExampleHost.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHost {
    @Test
    fun run() {
        val host = AppHost { name, body -> println("event $name: $body") }
        val service = host.startSmartScanning()
        println("SmartScanningService running in the foreground: ${shadowOf(service).lastForegroundNotification != null}")

        val scan = ScanResult().apply { SSID = "Cafe"; BSSID = "aa:bb:cc:dd:ee:ff"; capabilities = "[WPA2-PSK-CCMP]"; level = -50 }
        shadowOf(host.app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setScanResults(listOf(scan))
        host.app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        host.app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        host.idle()

        host.call("PreferenceModule", "setString", "greeting", "hello")
        println("PreferenceModule.getString: " + host.answer("PreferenceModule", "getString", "greeting"))
        println("NetworkModule.getConnectionInfo: " + host.answer("NetworkModule", "getConnectionInfo"))
        println("ScanningModule.getScanResults: " + host.answer("ScanningModule", "getScanResults"))
        println("SecureModule.insert: " + host.answer("SecureModule", "insert", Arguments.createMap().apply { putString("Cafe", "secret") }))
        println("SecureModule.query: " + host.answer("SecureModule", "query", Arguments.createArray().apply { pushString("Cafe") }))
        println("DataUsageModule.getThisMonthTotalDataUsage: " + host.answer("DataUsageModule", "getThisMonthTotalDataUsage"))
    }
}
