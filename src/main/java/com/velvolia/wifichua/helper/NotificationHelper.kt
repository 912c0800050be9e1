/*
 * Turns push-notification data into app actions and shows the app's notifications. Both
 * handleNotification overloads read a "type" value and act on it: an invite saves a Hotspot to
 * Realm, a package type broadcasts its URL, and a data type triggers a data-usage fetch. Each
 * overload then broadcasts a smart-scanning intent. Both broadcasts need setup to have stored a
 * context first, and they are skipped once that context is gone. Ordinary notifications get fresh
 * IDs from a counter, while the WiFi status notification reuses one fixed ID so it can be replaced
 * or cancelled.
 */
package com.velvolia.wifichua.helper

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import android.widget.RemoteViews
import com.velvolia.wifichua.MainActivity
import com.velvolia.wifichua.R
import com.velvolia.wifichua.model.Hotspot
import com.velvolia.wifichua.react.EventEmitter
import com.velvolia.wifichua.util.Logger
import com.facebook.react.bridge.Arguments
import io.realm.Realm
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object NotificationHelper {
    private val TAG = "FirebaseNotificationHelper"
    /**
     * Starts at 0, so the first getID call returns 1. Each later call returns the next number, so
     * notifications shown through showNotification stack instead of replacing one another.
     */
    private val notificationIdCounter = AtomicInteger(0)
    /**
     * Held weakly so this object does not keep the context alive. handlePackage and
     * startSmartScanning read it and send nothing while it is unset or has been cleared.
     */
    private var appContext: WeakReference<Context>? = null

    /**
     * This fixed ID is shared by showWiFiNotification, cancelWiFiNotification, WifiNotifier and
     * SmartScanningService, so each update replaces the one status notification. getID starts at 1
     * and reaches this value only on its 99999th call.
     */
    var WIFI_CONNECTION_NOTIFICATION_ID = 99999

    val INTENT_PACKAGE_BROADCAST = "com.ralbetec.wifichua.package"
    val INTENT_SMART_SCANNING_BROADCAST = "com.ralbetec.wifichua.smartscanning"
    val EVENT_CONNECT_WIFI = "appConnectWiFi"

    val NOTIFICATION_INVITE = "invite-hotspot"
    val NOTIFICATION_REVOKE = "revoke-hotspot"
    val NOTIFICATION_PACKAGE = "download-package"
    val NOTIFICATION_DATA = "data-usage"

    /**
     * The Intent path writes the invite's ssid, bssid, password and message here as JSON text,
     * overwriting any earlier value.
     */
    val KEY_PUSHNOTIFICATION = "KEY_PENDING_PUSH_NOTIFICATION"

    @JvmStatic
    fun setup(context: Context) {
        appContext = WeakReference(context)
    }

    private fun getID(): Int {
        return notificationIdCounter.incrementAndGet()
    }

    fun handleNotification(payload: Map<String, String>, message: String?) {
        // A payload without a type returns here, before the smart-scanning broadcast.
        val type = payload["type"] ?: return

        if (type == NOTIFICATION_INVITE || type == NOTIFICATION_REVOKE) {
            val ssid = payload["ssid"]
            val bssid = payload["bssid"]
            val password = payload["password"]
            val isSuccess = handleInviteHotspot(type, ssid, bssid, password, payload["expiry"])
            // The event is sent only when handleInviteHotspot saved an invite; revokes and
            // rejected invites send nothing.
            if (isSuccess) {
                val eventData = Arguments.createMap()
                eventData.putString("bssid", bssid)
                eventData.putString("ssid", ssid)
                eventData.putString("password", password)
                if (message != null) {
                    eventData.putString("message", message)
                }
                EventEmitter.sharedInstance.dispatch(EVENT_CONNECT_WIFI, eventData)
            }
        } else if (type == NOTIFICATION_PACKAGE) {
            // A package payload without a url also returns early and skips startSmartScanning,
            // unlike the Intent overload.
            val url = payload["url"] ?: return
            handlePackage(url)
        } else if (type == NOTIFICATION_DATA) {
            DataUsageHelper.sharedInstance.fetchAndSaveNewData()
        }

        startSmartScanning()
    }


    /**
     * Missing extras default to "", so the null checks in handleInviteHotspot never fire here, but
     * empty ssid or bssid still reject the invite. A successful invite is stored in preferences
     * instead of being emitted as an event.
     */
    fun handleNotification(intent: Intent) {
        if (intent.extras != null) {
            Logger.d("FirebaseNotification", "Intent have extras "+intent.extras!!.toString())
            val type = intent.extras!!.getString("type", "")
            if (type == NOTIFICATION_INVITE || type == NOTIFICATION_REVOKE) {
                val ssid = intent.extras!!.getString("ssid", "")
                val bssid = intent.extras!!.getString("bssid", "")
                val password = intent.extras!!.getString("password", "")
                val expiry = intent.extras!!.getString("expiry", "")
                val message = intent.extras!!.getString("message", "")
                val isSuccess = handleInviteHotspot(type, ssid, bssid, password, expiry)
                if (isSuccess) {
                    val json = JSONObject()
                    json.put("ssid", ssid)
                    json.put("bssid", bssid)
                    json.put("password", password)
                    json.put("message", message)
                    PreferenceHelper.setString(KEY_PUSHNOTIFICATION, json.toString())
                }
            } else if (type == NOTIFICATION_PACKAGE) {
                val url = intent.extras!!.getString("url", "")
                if (url != "") {
                    handlePackage(url)
                }
            } else if (type == NOTIFICATION_DATA) {
                DataUsageHelper.sharedInstance.fetchAndSaveNewData()
            }
        }
        // Runs even when the intent has no extras.
        startSmartScanning()
    }

    private fun handleInviteHotspot(type: String?, ssid: String?, bssid: String?, password: String?, expiryStr: String?): Boolean {
        if (type == NOTIFICATION_INVITE) {
            // password and expiry may be empty but not null. For example, ssid "Cafe" with bssid
            // "" returns false and saves nothing.
            if (ssid == null || bssid == null || password == null || expiryStr == null || ssid == "" || bssid == "") {
                return false
            }

            // The instance is opened on the calling thread. executeTransaction runs the block as
            // one write transaction, and close is then called to balance getDefaultInstance.
            val realm = Realm.getDefaultInstance()
            realm.executeTransaction({
                val hotspot = Hotspot(ssid, bssid, password)
                it.insertOrUpdate(hotspot)
                Logger.d(TAG, "Saved successfully")
            })
            realm.close()
            return true
        } else if (type == NOTIFICATION_REVOKE) {
        }

        // Revoke and any other type fall through to false, so callers neither emit an event nor
        // store JSON.
        return false
    }

    private fun handlePackage(url: String) {
        Logger.d(TAG, "Handle package URL: " + url)
        val intent = Intent(INTENT_PACKAGE_BROADCAST)
        intent.putExtra("url", url)
        val context = appContext?.get()
        if (context != null) {
            // setPackage limits delivery to receivers inside this app.
            intent.setPackage(context.packageName)
            context.sendBroadcast(intent)
        }
    }

    private fun startSmartScanning() {
        val intent = Intent(INTENT_SMART_SCANNING_BROADCAST)
        val context = appContext?.get()
        if (context != null) {
            intent.setPackage(context.packageName)
            context.sendBroadcast(intent)
        }
    }

    /**
     * Show a notification
     */
    fun showNotification(context: Context, title: String, message: String, pendingIntent: PendingIntent?) {

        val notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_noti)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(notificationSound)

        // Without a caller-supplied intent, a tap opens MainActivity with ACTION_VIEW. Request
        // code 0 with FLAG_UPDATE_CURRENT makes each call reuse and update the same PendingIntent.
        if (pendingIntent != null) {
            notificationBuilder.setContentIntent(pendingIntent)
        } else {
            notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0,
                    Intent(context, MainActivity::class.java).setAction(Intent.ACTION_VIEW),
                    PendingIntent.FLAG_UPDATE_CURRENT))
        }

        try {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(NotificationHelper.getID(), notificationBuilder.build())
        } catch (e: Exception) {
        }

    }

    /**
     * Show WiFi notification
     */
    fun showWiFiNotification(context: Context, wifi: String?) {
        // A null wifi shows the not-connected title with an empty status. Otherwise the network
        // name is the title and the status line says it is connecting.
        val rv = RemoteViews(context.packageName, R.layout.notification)
        if (wifi == null) {
            rv.setTextViewText(R.id.title, context.getString(R.string.wifi_status_not_connected))
            rv.setTextViewText(R.id.status, null)
        } else {
            rv.setTextViewText(R.id.title, wifi)
            rv.setTextViewText(R.id.status, context.getString(R.string.wifi_status_you_are_connecting))
        }

        val notificationBuilder = NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_noti)
                .setContent(rv)

        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0,
                Intent(context, MainActivity::class.java).setAction(Intent.ACTION_VIEW),
                PendingIntent.FLAG_UPDATE_CURRENT))

        val notification = notificationBuilder.build()
        // The flags are set after build, which keeps the notification ongoing and stops the user
        // from clearing it. It goes away only through cancelWiFiNotification or a replacement.
        notification.flags = Notification.FLAG_NO_CLEAR or Notification.FLAG_ONGOING_EVENT
        try {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(NotificationHelper.WIFI_CONNECTION_NOTIFICATION_ID, notification)
        } catch (e: Exception) {
        }

    }

    /**
     * Cancels only the fixed status ID, so notifications posted with counter IDs stay.
     */
    fun cancelWiFiNotification(context: Context) {
        try {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NotificationHelper.WIFI_CONNECTION_NOTIFICATION_ID)
        } catch (e: Exception) {
        }

    }
}
