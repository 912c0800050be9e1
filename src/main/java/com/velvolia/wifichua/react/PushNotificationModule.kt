/*
 * Sends a stored push notification to JavaScript as a connect-Wi-Fi event. JavaScript calls
 * checkPendingPushNotification. The stored JSON's ssid, bssid, password and message go into a
 * bridge map, which is sent through the shared EventEmitter. The stored record is then cleared.
 */
package com.velvolia.wifichua.react

import com.velvolia.wifichua.helper.NotificationHelper
import com.velvolia.wifichua.helper.PreferenceHelper
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import org.json.JSONObject

class PushNotificationModule(reactApplicationContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactApplicationContext) {
    override fun getName(): String {
        return "PushNotificationModule"
    }

    @ReactMethod
    fun checkPendingPushNotification() {
        val pushNotification = PreferenceHelper.getString(NotificationHelper.KEY_PUSHNOTIFICATION)
        // An empty string means that no notification is waiting.
        if (pushNotification.equals("")) return
        try {
            val jsonObject = JSONObject(pushNotification)
            val ssid = jsonObject.getString("ssid")
            val bssid = jsonObject.getString("bssid")
            val password = jsonObject.getString("password")
            val message = jsonObject.getString("message")

            val payload = Arguments.createMap()
            payload.putString("bssid", bssid)
            payload.putString("ssid", ssid)
            payload.putString("password", password)
            payload.putString("message", message)
            EventEmitter.sharedInstance.dispatch(NotificationHelper.EVENT_CONNECT_WIFI, payload)
            // Cleared only after the dispatch. If parsing or a missing field throws, no event is
            // sent and the record stays stored.
            PreferenceHelper.setString(NotificationHelper.KEY_PUSHNOTIFICATION, "")
        } catch (e: Exception) {
        }
    }
}
