/*
 * Checks how a pending invite reaches JS. An invite from the tapped notification's intent is sent
 * once as the connect-Wi-Fi event, while a stored invite that lacks fields stays in preferences
 * and sends no event.
 */
package com.velvolia.wifichua.react

import android.content.Intent
import com.velvolia.wifichua.AppHost
import com.velvolia.wifichua.helper.DatabaseHelper
import com.velvolia.wifichua.helper.NotificationHelper
import com.velvolia.wifichua.helper.PreferenceHelper
import com.velvolia.wifichua.js
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushNotificationModuleTest {
    @Test
    fun anInviteFromATappedNotificationReachesJsOnce() {
        val tapped = Intent().putExtra("type", "invite-hotspot").putExtra("ssid", "Cafe").putExtra("bssid", "aa:bb")
            .putExtra("password", "pw").putExtra("message", "Join us")
        val host = AppHost(tapped)
        // The invited hotspot is already saved by the time the host is built from that intent.
        assertTrue(DatabaseHelper.isHotspotExist("Cafe", "aa:bb"))
        host.call("PushNotificationModule", "checkPendingPushNotification")
        // A second check sends nothing more, as the single expected event shows.
        host.call("PushNotificationModule", "checkPendingPushNotification")
        assertEquals(listOf(NotificationHelper.EVENT_CONNECT_WIFI to mapOf("ssid" to "Cafe", "bssid" to "aa:bb", "password" to "pw", "message" to "Join us")),
            host.events.map { (name, body) -> name to js(body) })
    }

    @Test
    fun anIncompleteInviteIsKeptAndNotSent() {
        val host = AppHost()
        // The stored invite holds only an SSID, so the check must leave this text exactly as it
        // is.
        PreferenceHelper.setString(NotificationHelper.KEY_PUSHNOTIFICATION, """{"ssid":"Cafe"}""")
        host.call("PushNotificationModule", "checkPendingPushNotification")
        assertEquals(emptyList<Any>(), host.events)
        assertEquals("""{"ssid":"Cafe"}""", PreferenceHelper.getString(NotificationHelper.KEY_PUSHNOTIFICATION))
    }
}
