/*
 * Turns system Wi-Fi broadcasts into app state. Scan results replace the cached list whole. A
 * connection change rebuilds the connected network from the manager's current info and passes it,
 * or null, to the status notification and to JS as a connection event.
 */
package wifi.core.app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import com.velvolia.wifichua.helper.WifiScanResultCache
import com.velvolia.wifichua.model.ScannedWiFi
import com.velvolia.wifichua.react.ConnectionModule
import com.velvolia.wifichua.react.EventEmitter
import wifi.store.WifiNotifier

/**
 * Keeps the scan results and the connected network in WifiScanResultCache. On a connection change
 * it refreshes the service's status notification and tells JS.
 */
class WifiScanReceiver(private val wifiManager: WifiManager) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            WifiManager.SCAN_RESULTS_AVAILABLE_ACTION -> WifiScanResultCache.instance.scanResults = wifiManager.scanResults
            WifiManager.NETWORK_STATE_CHANGED_ACTION, WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION -> {
                val info = wifiManager.connectionInfo
                // Only a completed supplicant state counts as connected; any other, such as
                // disconnected, clears the connected network to null.
                val connected = if (info.supplicantState == SupplicantState.COMPLETED) ScannedWiFi(info) else null
                WifiScanResultCache.connectedWiFi = connected
                WifiNotifier.showNotification(context, connected?.ssid)
                EventEmitter.sharedInstance.dispatch(ConnectionModule.CONNECTION_EVENT, connected?.toJson())
            }
        }
    }
}
