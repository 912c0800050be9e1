/*
 * Builds the ongoing Wi-Fi status notification and posts it. It shares the notification id and the
 * "wifi-notification" channel with SmartScanningService, so updates replace the foreground
 * notification. buildStatusNotification fills a custom RemoteViews layout from the SSID, and
 * showNotification makes sure the channel exists before posting.
 */
package wifi.store

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.velvolia.wifichua.MainActivity
import com.velvolia.wifichua.R
import com.velvolia.wifichua.helper.NotificationHelper

object WifiNotifier {
    fun showNotification(context: Context, currentSSID: String?) {
        // Any exception while building or posting is caught and dropped, so a failed update leaves
        // the previous notification showing.
        try {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Creating a channel whose id already exists leaves a single channel, so each call may
            // repeat this.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel("wifi-notification", "WiFi Notification", NotificationManager.IMPORTANCE_LOW)
                channel.setSound(null, null)
                manager.createNotificationChannel(channel)
            }

            val notification = buildStatusNotification(context, currentSSID)
            // This id is the one SmartScanningService passes to startForeground, so this replaces
            // that notification instead of adding a second.
            manager.notify(NotificationHelper.WIFI_CONNECTION_NOTIFICATION_ID, notification)
        } catch (error: Exception) {

        }
    }

    fun buildStatusNotification(context: Context, currentSSID: String?): Notification {
        val contentView = RemoteViews(context.packageName, R.layout.notification)
        val statusText : Int
        // Null and "" both mean not connected. For example, null puts the not-connected message in
        // the title with the not-connected status, while "WiFi" puts "WiFi" in the title with the
        // connecting status.
        if (currentSSID == null || currentSSID == "") {
            contentView.setTextViewText(R.id.title, context.getString(R.string.wifi_status_not_connected_mesage))
            statusText = R.string.wifi_status_not_connected
        } else {
            contentView.setTextViewText(R.id.title, currentSSID)
            statusText = R.string.wifi_status_you_are_connecting
        }
        contentView.setTextViewText(R.id.status, context.getString(statusText))

        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context)
        builder.setSmallIcon(R.mipmap.ic_noti)
        builder.setContent(contentView)
        builder.setSound(null)

        val notificationIntent = Intent(context, MainActivity::class.java).setAction(Intent.ACTION_VIEW)
        // Request code 0 with FLAG_UPDATE_CURRENT makes every build reuse one PendingIntent that
        // opens MainActivity.
        val pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        builder.setContentIntent(pendingIntent)
        builder.setChannelId("wifi-notification")

        val notification = builder.build()
        // The flags are set after build, marking the notification ongoing and not removable by
        // clear-all.
        notification.flags = Notification.FLAG_NO_CLEAR or Notification.FLAG_ONGOING_EVENT
        return notification
    }
}
