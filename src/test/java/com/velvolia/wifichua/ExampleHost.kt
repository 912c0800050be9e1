/*
 * Drives one pass through the app as JS would: starts smart scanning, feeds a scan and a
 * connection, then calls preference, network, scanning, secure and data usage methods and prints
 * each answer. The event callback prints every event sent to JS as it happens.
 */
package com.velvolia.wifichua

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

        host.scan(scanResult("Cafe", "aa:bb:cc:dd:ee:ff", "[WPA2-PSK-CCMP]"))
        host.connect("Cafe", "aa:bb:cc:dd:ee:ff")

        // A call with no callback; getString below reads the value back.
        host.call("PreferenceModule", "setString", "greeting", "hello")
        println("PreferenceModule.getString: " + host.answer("PreferenceModule", "getString", "greeting"))
        println("NetworkModule.getConnectionInfo: " + host.answer("NetworkModule", "getConnectionInfo"))
        println("ScanningModule.getScanResults: " + host.answer("ScanningModule", "getScanResults"))
        // Answers how many values were stored; the query below reads the same key back decrypted.
        println("SecureModule.insert: " + host.answer("SecureModule", "insert", Arguments.createMap().apply { putString("Cafe", "secret") }))
        println("SecureModule.query: " + host.answer("SecureModule", "query", Arguments.createArray().apply { pushString("Cafe") }))
        println("DataUsageModule.getThisMonthTotalDataUsage: " + host.answer("DataUsageModule", "getThisMonthTotalDataUsage"))
    }
}
