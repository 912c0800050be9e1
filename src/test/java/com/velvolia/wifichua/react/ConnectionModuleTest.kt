/*
 * Drives the connection module by name through the test host, with Robolectric's shadow
 * WifiManager acting as the device. Before each test, Wi-Fi is off and the scan holds three
 * networks: one open, one WEP and one WPA2. Each test then checks which configurations the calls
 * leave saved and which network id was enabled last. connect returns the module's single reply,
 * saved reads a configuration back by its quoted SSID, and enabledNetwork gives the id from the
 * latest enable call.
 */
package com.velvolia.wifichua.react

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.wifi.WifiConfiguration
import android.provider.Settings
import com.velvolia.wifichua.AppHost
import com.velvolia.wifichua.scanResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * WifiConfiguration, configuredNetworks and the isWifiEnabled setter are deprecated platform APIs
 * that these tests rely on.
 */
@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class ConnectionModuleTest {
    private lateinit var host: AppHost

    @Before
    fun start() {
        host = AppHost()
        host.startSmartScanning()
        // Wi-Fi starts off so that the first test can show that connecting turns it on.
        host.wifiManager.isWifiEnabled = false
        // The third argument is the capabilities text, and "Open" has none, so it is the open
        // network; the second argument, "03" for Wpa, is the value later given to reconnect and
        // forget.
        host.scan(scanResult("Open", "01"), scanResult("Wep", "02", "[WEP]"), scanResult("Wpa", "03", "[WPA2-PSK-CCMP]"))
    }

    /**
     * single fails the test unless the module answered exactly once.
     */
    private fun connect(ssid: String, password: String?) = host.answer("ConnectionModule", "connect", ssid, "", password).single()

    /**
     * WifiConfiguration keeps SSIDs wrapped in double quotes; singleOrNull gives null for an
     * unsaved network and throws if two share the SSID, so a duplicate save also fails the test.
     */
    private fun saved(ssid: String) = host.wifiManager.configuredNetworks.singleOrNull { it.SSID == "\"$ssid\"" }

    /**
     * lastEnabledNetwork is a pair whose first value is the network id.
     */
    private fun enabledNetwork() = shadowOf(host.wifiManager).lastEnabledNetwork.first

    @Test
    fun connectsToOpenWepAndWpaNetworksWithTheirKeys() {
        assertEquals(true, connect("Open", null))
        assertTrue(saved("Open")!!.allowedKeyManagement[WifiConfiguration.KeyMgmt.NONE])
        assertTrue(host.wifiManager.isWifiEnabled)
        assertEquals(saved("Open")!!.networkId, enabledNetwork())

        assertEquals(true, connect("Wep", "key"))
        assertEquals("\"key\"", saved("Wep")!!.wepKeys[0])

        assertEquals(true, connect("Wpa", "secret"))
        assertEquals("\"secret\"", saved("Wpa")!!.preSharedKey)
        assertTrue(saved("Wpa")!!.allowedKeyManagement[WifiConfiguration.KeyMgmt.WPA_PSK])
        assertEquals(saved("Wpa")!!.networkId, enabledNetwork())
    }

    @Test
    fun aSecuredNetworkNeedsAPasswordAndAnUnseenOneFails() {
        assertEquals(false, connect("Wpa", null))
        assertEquals(false, connect("Elsewhere", "secret"))
        assertTrue(host.wifiManager.configuredNetworks.isEmpty())
    }

    @Test
    fun aSavedNetworkIsReusedNotAddedAgain() {
        connect("Wpa", "old")
        val id = saved("Wpa")!!.networkId
        // Enabling Open in between means the later check of the enabled id passes only if the WPA
        // reconnect really enabled that network again.
        host.answer("ConnectionModule", "connect", "Open", "", null)
        // Without a password the saved configuration is enabled as it is.
        assertEquals(true, connect("Wpa", null))
        assertEquals(id, enabledNetwork())
        assertEquals("\"old\"", saved("Wpa")!!.preSharedKey)
        // With one it is rewritten in place.
        assertEquals(true, connect("Wpa", "new"))
        assertEquals(id, saved("Wpa")!!.networkId)
        assertEquals("\"new\"", saved("Wpa")!!.preSharedKey)
    }

    @Test
    fun reconnectDisconnectAndForgetWorkOnScannedNetworks() {
        // Before anything is saved, a scanned network cannot be reconnected.
        assertEquals(listOf(false), host.answer("ConnectionModule", "reconnect", "Wpa", "03"))
        assertEquals(listOf(false), host.answer("ConnectionModule", "reconnect", "Gone", "09"))
        connect("Wpa", "secret")
        val id = saved("Wpa")!!.networkId
        connect("Open", null)
        assertEquals(listOf(true), host.answer("ConnectionModule", "reconnect", "Wpa", "03"))
        assertEquals(id, enabledNetwork())

        // As in the network test, host.connect makes Wpa with 03 the network currently reported,
        // so disconnect has a connection to drop.
        host.connect("Wpa", "03")
        host.call("ConnectionModule", "disconnect")
        // Disconnecting only disables the network; its configuration stays.
        assertFalse(shadowOf(host.wifiManager).isNetworkEnabled(id))
        assertTrue(saved("Wpa") != null)

        host.answer("ConnectionModule", "reconnect", "Wpa", "03")
        assertEquals(listOf(true), host.answer("ConnectionModule", "forget", "Wpa", "03"))
        assertNull(saved("Wpa"))
        // Forgetting a network that was never saved still answers true.
        assertEquals(listOf(true), host.answer("ConnectionModule", "forget", "Gone", "09"))
    }

    @Test
    fun openSettingStartsTheWifiSettingsWhenSomethingShowsThem() {
        host.call("ConnectionModule", "openSetting")
        // With nothing able to show the Wi-Fi settings, openSetting starts no activity.
        assertNull(shadowOf(host.app).nextStartedActivity)

        val settings = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "settings"; name = "Wifi" } }
        // Registering a resolver for the intent makes the settings action resolvable, so the
        // second call may start it.
        shadowOf(host.app.packageManager).addResolveInfoForIntent(Intent(Settings.ACTION_WIFI_SETTINGS), settings)
        host.call("ConnectionModule", "openSetting")
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(host.app).nextStartedActivity.action)
    }

    @Test
    fun exportsTheConnectionEventName() {
        assertEquals("onConnectionStateChanged", host.modules.getValue("ConnectionModule").let { it as ConnectionModule }
            .constants["WIFI_CONNECTION_EVENT"])
    }
}
