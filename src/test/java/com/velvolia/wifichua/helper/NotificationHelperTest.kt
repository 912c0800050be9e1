/*
 * Exercises NotificationHelper on a fresh AppHost: push payloads by type, ordinary notifications
 * that stack, the Wi-Fi status notification replaced under one id, and WifiNotifier's service
 * status. push clears the recorded broadcasts first, so its answer is just the actions that one
 * push sent, in order.
 */
package com.velvolia.wifichua.helper

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.velvolia.wifichua.AppHost
import com.velvolia.wifichua.R
import com.velvolia.wifichua.js
import com.velvolia.wifichua.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import wifi.store.WifiNotifier

@RunWith(RobolectricTestRunner::class)
class NotificationHelperTest {
    private val host = AppHost()
    private val app = host.app
    private val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /** Handles a push and answers the actions it broadcast. */
    private fun push(payload: Map<String, String>, message: String? = null): List<String?> {
        shadowOf(app).clearBroadcastIntents()
        NotificationHelper.handleNotification(payload, message)
        return shadowOf(app).broadcastIntents.map { it.action }
    }

    @Test
    fun anInviteIsSavedAndSentToJs() {
        val invite = mapOf("type" to "invite-hotspot", "ssid" to "Cafe", "bssid" to "aa:bb", "password" to "pw", "expiry" to "")
        // An invite with every field stores the hotspot and sends one connect event whose body
        // adds the message to the network fields, then broadcasts smart scanning.
        assertEquals(listOf(NotificationHelper.INTENT_SMART_SCANNING_BROADCAST), push(invite, "Join us"))
        assertTrue(DatabaseHelper.isHotspotExist("Cafe", "aa:bb"))
        assertEquals(NotificationHelper.EVENT_CONNECT_WIFI to mapOf("ssid" to "Cafe", "bssid" to "aa:bb", "password" to "pw", "message" to "Join us"),
            host.events.single().let { (name, body) -> name to js(body) })

        // Neither an invite without expiry nor a revoke sends another connect event, so the count
        // stays at one.
        push(invite - "expiry")
        push(invite + ("type" to "revoke-hotspot"))
        assertEquals(1, host.events.size)
    }

    @Test
    fun packageAndDataPushesAndPushesWithoutAType() {
        // A package push with a url broadcasts the package action first, carrying the url and
        // limited to this app's package, then smart scanning.
        assertEquals(listOf(NotificationHelper.INTENT_PACKAGE_BROADCAST, NotificationHelper.INTENT_SMART_SCANNING_BROADCAST),
            push(mapOf("type" to "download-package", "url" to "http://127.0.0.1/p.zip")))
        val sent = shadowOf(app).broadcastIntents.first()
        assertEquals("http://127.0.0.1/p.zip", sent.getStringExtra("url"))
        assertEquals(app.packageName, sent.`package`)
        // Without a url nothing is broadcast at all.
        assertEquals(emptyList<String>(), push(mapOf("type" to "download-package")))

        // A data-usage push ends the first-time tracking state.
        assertTrue(DataUsageHelper.sharedInstance.isFirstTimeTrackingDataUsage)
        push(mapOf("type" to "data-usage"))
        assertFalse(DataUsageHelper.sharedInstance.isFirstTimeTrackingDataUsage)

        // A payload with no type broadcasts nothing, while an unknown type still ends with smart
        // scanning.
        assertEquals(emptyList<String>(), push(mapOf("ssid" to "Cafe")))
        assertEquals(listOf(NotificationHelper.INTENT_SMART_SCANNING_BROADCAST), push(mapOf("type" to "other")))
    }

    @Test
    fun notificationsStackAndTheWifiStatusIsReplacedInPlace() {
        NotificationHelper.showNotification(app, "Hello", "World", null)
        NotificationHelper.showNotification(app, "Again", "World", null)
        val shown = manager.allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) }
        assertEquals(listOf("Hello", "Again"), shown)
        // Each ordinary notification gets its own id, so both stay shown, and each is removed when
        // tapped.
        assertTrue(manager.allNotifications.all { it.flags and Notification.FLAG_AUTO_CANCEL != 0 })

        NotificationHelper.showWiFiNotification(app, null)
        var status = manager.getNotification(NotificationHelper.WIFI_CONNECTION_NOTIFICATION_ID)
        assertEquals(app.getString(R.string.wifi_status_not_connected), status.text(app, R.id.title))
        // The status notification is ongoing and cannot be cleared, and carries exactly these two
        // flags.
        assertEquals(Notification.FLAG_NO_CLEAR or Notification.FLAG_ONGOING_EVENT, status.flags)

        NotificationHelper.showWiFiNotification(app, "Cafe")
        status = manager.getNotification(NotificationHelper.WIFI_CONNECTION_NOTIFICATION_ID)
        assertEquals("Cafe", status.text(app, R.id.title))
        assertEquals(app.getString(R.string.wifi_status_you_are_connecting), status.text(app, R.id.status))
        // Three in all: the two stacked ones and one status, since the second status replaced the
        // first under its fixed id.
        assertEquals(3, manager.size())

        NotificationHelper.cancelWiFiNotification(app)
        assertNull(manager.getNotification(NotificationHelper.WIFI_CONNECTION_NOTIFICATION_ID))
    }

    @Test
    fun wifiNotifierShowsTheServiceStatusOnItsChannel() {
        // An empty SSID shows the not-connected message as the title.
        WifiNotifier.showNotification(app, "")
        val status = manager.getNotification(99999)
        assertEquals("wifi-notification", status.channelId)
        assertEquals(app.getString(R.string.wifi_status_not_connected_mesage), status.text(app, R.id.title))
        // Posting leaves exactly one channel registered.
        assertEquals("wifi-notification", manager.notificationChannels.single().id)
    }
}
