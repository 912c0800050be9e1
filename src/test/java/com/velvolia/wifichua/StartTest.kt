/*
 * Checks through AppHost that smart scanning runs as a foreground service on the wifi-notification
 * channel and that broadcasts keep WifiScanResultCache current. A scan fills the cache. A
 * connection sets the connected network, sends one connection event carrying the BSSID and
 * retitles notification 99999. Leaving Wi-Fi clears the network, sends a null event and shows the
 * not-connected status.
 */
package com.velvolia.wifichua

import android.app.NotificationManager
import android.content.Context
import com.facebook.react.bridge.ReadableMap
import com.velvolia.wifichua.helper.WifiScanResultCache
import com.velvolia.wifichua.react.ConnectionModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun smartScanningServiceKeepsScanResultsAndTheConnectedNetwork() {
        val host = AppHost()
        val service = host.startSmartScanning()
        val status = shadowOf(service).lastForegroundNotification
        assertEquals("wifi-notification", status.channelId)
        // Without a location permission the SSID cannot be read.
        assertEquals("WiFi", status.text(host.app, R.id.title))

        host.scan(scanResult("Cafe", "aa:bb"))
        assertEquals("Cafe", WifiScanResultCache.instance.find("Cafe", "aa:bb")?.SSID)
        // The same SSID under another BSSID is not found, since find needs both to match.
        assertNull(WifiScanResultCache.instance.find("Cafe", "cc:dd"))

        host.connect("Cafe", "aa:bb")
        assertEquals("Cafe", WifiScanResultCache.connectedWiFi?.ssid)
        // single() also shows the scan sent no event; only the connect did.
        val (name, body) = host.events.single()
        assertEquals(ConnectionModule.CONNECTION_EVENT, name)
        assertEquals("aa:bb", (body as ReadableMap).getString("bssid"))
        val manager = host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals("Cafe", shadowOf(manager).getNotification(99999).text(host.app, R.id.title))

        host.connect(null)
        assertNull(WifiScanResultCache.connectedWiFi)
        assertEquals(ConnectionModule.CONNECTION_EVENT to null, host.events.last())
        assertEquals(host.app.getString(R.string.wifi_status_not_connected),
            shadowOf(manager).getNotification(99999).text(host.app, R.id.status))
    }
}
