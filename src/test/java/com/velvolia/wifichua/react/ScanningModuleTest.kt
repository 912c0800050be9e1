/*
 * Checks the order and contents of the scan list: the connected network first, then saved ones,
 * then the rest by signal strength, each with its saved password and security mode.
 */
package com.velvolia.wifichua.react

import com.velvolia.wifichua.AppHost
import com.velvolia.wifichua.js
import com.velvolia.wifichua.model.Hotspot
import com.velvolia.wifichua.scanResult
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScanningModuleTest {
    @Test
    fun scanResultsComeConnectedFirstThenSavedThenByStrength() {
        val host = AppHost()
        host.startSmartScanning()
        Realm.getDefaultInstance().executeTransaction {
            it.insertOrUpdate(Hotspot("Saved", "02", "secret"))
            it.insertOrUpdate(Hotspot("Weak", "01", ""))
        }
        shadowOf(host.wifiManager).setScanResults(listOf(
            scanResult("Weak", "01", level = -80), scanResult("Saved", "02", "[WPA2-PSK-CCMP]", -90),
            scanResult("Strong", "03", level = -40), scanResult("Home", "04", level = -85)))
        host.call("ScanningModule", "startScan")
        // Home, at -85, is connected only after the scan and must still come first.
        host.connect("Home", "04")

        @Suppress("UNCHECKED_CAST")
        val wifis = js(host.answer("ScanningModule", "getScanResults").single()) as List<Map<String, Any?>>
        assertEquals(listOf("Home", "Saved", "Strong", "Weak"), wifis.map { it["ssid"] })
        // Weak is stored with an empty password, yet it is expected as init with no password, so
        // it sorts by level: -80, after Strong's -40.
        assertEquals(listOf("connected", "saved", "init", "init"), wifis.map { it["state"] })
        assertEquals(listOf(null, "secret", null, null), wifis.map { it["password"] })
        // Saved's WPA2 capabilities are reported as mode WPA.
        assertEquals("WPA", wifis[1]["mode"])
    }
}
