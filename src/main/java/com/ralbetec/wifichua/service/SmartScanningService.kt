/*
 * Keeps a long-running service that listens for Wi-Fi scan, network-state and supplicant
 * broadcasts through one WifiScanReceiver. On Android O and later it runs in the foreground behind
 * a status notification. The companion's start looks for an existing instance first and uses
 * startForegroundService on O and later, which obliges onCreate to call startForeground soon
 * after. onCreate builds the receiver from the WifiManager, registers it, reads the current SSID
 * when location permission allows, and hands it to WifiNotifier; onDestroy unregisters the
 * receiver.
 */
package com.ralbetec.wifichua.service

import android.Manifest
import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.content.ContextCompat
import com.ralbetec.wifichua.util.WifiUtils
import com.velvolia.wifichua.helper.NotificationHelper
import wifi.core.app.receiver.WifiScanReceiver
import wifi.store.WifiNotifier

class SmartScanningService : Service() {
    private lateinit var wifiManager: WifiManager
    private lateinit var scanReceiver: WifiScanReceiver

    companion object ServiceControl {
        private val TAG: String = SmartScanningService::class.java.simpleName

        @JvmStatic
        fun start(context: Context) {
            // Matching is by fully qualified class name against the running services, so a start
            // while an instance is alive returns without sending an intent.
            if (isServiceRunning(context))
                return

            val intent = Intent(context, SmartScanningService::class.java)
            intent.putExtra("service", "start")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        @JvmStatic
        fun stop(context: Context) {
            context.stopService(Intent(context, SmartScanningService::class.java))
        }

        private fun isServiceRunning(context: Context): Boolean {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                if (SmartScanningService::class.java.name == service.service.className) {
                    return true
                }
            }
            return false
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "Started Service")

        wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        scanReceiver = WifiScanReceiver(wifiManager)

        // One receiver instance is registered under three filters; the single unregisterReceiver
        // in onDestroy removes all three registrations.
        registerReceiver(scanReceiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        registerReceiver(scanReceiver, IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        registerReceiver(scanReceiver, IntentFilter(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION))

        // Only on O and later is the service promoted to foreground; below O it has no
        // notification. Inside this branch SDK >= M always holds, so the title falls back to
        // "WiFi" exactly when neither fine nor coarse location permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // without a location permission the SSID cannot be read, so a generic title is shown
            val currentSSID = if (
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                            (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))

            ) {

                "WiFi"
            } else {
                // The SSID is taken only once the supplicant state is COMPLETED; any other state
                // yields null, which buildStatusNotification shows with the not-connected title
                // and status.
                val info = wifiManager.connectionInfo
                if (info.supplicantState == SupplicantState.COMPLETED) {
                    WifiUtils.formatSsid(info.ssid)
                } else {
                    null
                }

            }

            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel must exist before startForeground because the notification names
                // "wifi-notification"; IMPORTANCE_LOW and a null sound keep it silent.
                val channel = NotificationChannel("wifi-notification", "WiFi Notification", NotificationManager.IMPORTANCE_LOW)
                channel.setSound(null, null)
                notificationManager.createNotificationChannel(channel)
            }

            // this service must be run under forground
            startForeground(NotificationHelper.WIFI_CONNECTION_NOTIFICATION_ID, WifiNotifier.buildStatusNotification(this, currentSSID))
        }
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        unregisterReceiver(scanReceiver)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent; neither the intent nor its "service" extra is read here.
        return START_STICKY
    }
}
