/*
 * Joins, rejoins, disconnects from and forgets WiFi networks through the Android WifiManager,
 * keyed by SSID. Each public method first looks up the saved configuration whose SSID matches and
 * gets its networkId, or -1 when there is none. That id decides whether an entry is reused or a
 * new WifiConfiguration is built. connect finds the SSID in the current scan results and reads its
 * security mode through ScannedWiFi. It then fills an open, WEP or WPA/WPA2 personal
 * configuration, updates or adds it, saves, and switches the device over to it. No state is kept
 * here; every call reads and changes what WifiManager holds.
 */
package com.velvolia.wifichua.helper

import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import com.velvolia.wifichua.model.ScannedWiFi
import com.velvolia.wifichua.util.Logger
import com.velvolia.wifichua.util.StringUtil

// basic logic for connecting to a WiFi access point

object ConnectionHelper {
    private const val LOG_TAG = "ConnectionHelper"

    // if WiFi network has previously connected, i.e. saved in device
    // return networkId
    // else return -1
    private fun getExistingNetworkId(wifiManager: WifiManager, ssid: String): Int {
        // Walks the saved configurations in order and returns the first match. A null
        // configuredNetworks list is handled like an empty one and gives -1.
        with(wifiManager) {
            configuredNetworks?.let { it ->
                for (i in it) {
                    // connect stores SSIDs wrapped in double quotes, so the saved value goes
                    // through StringUtil.trimQuotes before it is compared with the plain ssid.
                    if (StringUtil.areEqual(StringUtil.trimQuotes(i.SSID), ssid)) {
                        return i.networkId
                    }
                }
            }
        }

        return -1
    }

    private fun removeWifiNetwork(wifiManager: WifiManager, wifi: ScannedWiFi) {
        with(wifiManager) {
            configuredNetworks?.let {
                for (i in it) {
                    Logger.d("WiFiConnect", "CONF ${i.SSID} wifi ${wifi.ssid}")
                    if (StringUtil.trimQuotes(i.SSID).contains(wifi.ssid)) {
                        Logger.d("WiFiConnect", "REMOVE NETWORK")
                        this.disableNetwork(i.networkId)
                        this.removeNetwork(i.networkId)
                        break
                    }
                }
            }

            this.saveConfiguration()
        }
    }

    // tries to reconnect to saved wifi
    // return true on success
    // return false otherwise
    fun reconnect(wifiManager: WifiManager, scanResult: ScanResult): Boolean {
        // Only a network already saved on the device can be rejoined here. No configuration is
        // created, so an unsaved SSID returns false at once.
        getExistingNetworkId(wifiManager, scanResult.SSID).let {
            Logger.d("WiFiConnect", "NETWORKID $it")
            if (it > -1) { // wifi already saved in device
                with(wifiManager) {
                    // WiFi is switched on before enableNetwork and reconnect are called. True
                    // means these requests were issued, because the results of enableNetwork and
                    // reconnect are not checked.
                    if (!isWifiEnabled) isWifiEnabled = true
                    enableNetwork(it, true)
                    reconnect()
                }

                Logger.d("WiFiConnect", "WIFI SAVED BEFORE, RECONNECT")
                return true
            } else {
                return false
            }
        }
    }

    // tries to connect to specific wifi ssid
    // return true on success
    // return false otherwise
    fun connect(wifiManager: WifiManager, ssid: String, password: String?): Boolean {
        // Holds -1 when no saved configuration matches this ssid.
        val existingNetworkId = getExistingNetworkId(wifiManager, ssid)
        Logger.d("WiFiConnect", "NETWORKID $existingNetworkId")

        // check wifi has been previously saved, thus might reconnect
        if (existingNetworkId > -1 && password == null) {
            // With no new password, the saved credentials are reused unchanged. Passing a password
            // skips this branch and rewrites the saved entry below.
            with(wifiManager) {
                if (!isWifiEnabled) isWifiEnabled = true
                enableNetwork(existingNetworkId, true)
                reconnect()
            }

            Logger.d("WiFiConnect", "WIFI SAVED BEFORE, RECONNECT")
            return true
        }

        val configuration = WifiConfiguration()
        // Only an SSID seen in the current scan results can be configured, because its security
        // mode comes from that ScanResult. Matching is exact on the raw SSID, and if nothing
        // matches, the loop ends and false is returned.
        wifiManager.scanResults.let { scanResults ->
            with(wifiManager) {
                if (!isWifiEnabled) isWifiEnabled = true

                for (i in scanResults) {
                    Logger.d("WiFiConnect", "SCAN ${i.SSID} THIS $ssid")
                    if (i.SSID == ssid) {
                        // Holds the id that addNetwork or updateNetwork returns, where -1 means
                        // WifiManager refused the configuration.
                        var update = -1
                        val securityMode = ScannedWiFi.getSecurityMode(i)

                        // a secured network cannot be joined without a password
                        if (!securityMode.equals(ScannedWiFi.MODE_OPEN, true) && password == null) {
                            return false
                        }

                        when {
                            securityMode.equals(ScannedWiFi.MODE_OPEN, true) -> {
                                // WifiConfiguration expects the SSID in double quotes, so Cafe is
                                // stored as "\"Cafe\"". This is why the lookup trims quotes.
                                configuration.SSID = "\"$ssid\""
                                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)

                                // Setting the saved networkId makes updateNetwork overwrite that
                                // entry instead of adding a second entry for the same SSID.
                                update = if (existingNetworkId > -1) { // if this WiFi has been connected before
                                    configuration.networkId = existingNetworkId
                                    updateNetwork(configuration)
                                } else {
                                    addNetwork(configuration)
                                }

                                // The configuration is saved before connecting, whether or not the
                                // add or update succeeded.
                                saveConfiguration()
                                if (update > -1) {
                                    disconnect() // disconnect from before
                                    enableNetwork(update, true) // connect to new
                                    reconnect()

                                    Logger.d("WiFiConnect", "CONNECT WITH OPEN NETWORK")
                                    return true
                                } else {
                                    return false
                                }
                            }
                            securityMode.equals(ScannedWiFi.MODE_WEP, true) -> {
                                configuration.SSID = "\"$ssid\""
                                // The WEP key goes into slot 0 as a quoted string, which Android
                                // reads as an ASCII key. password cannot be null here because of
                                // the earlier return for secured networks without one.
                                configuration.wepKeys[0] = "\"${password!!}\""
                                configuration.wepTxKeyIndex = 0
                                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40)

                                update = if (existingNetworkId > -1) { // if this WiFi has been connected before
                                    configuration.networkId = existingNetworkId
                                    updateNetwork(configuration)
                                } else {
                                    addNetwork(configuration)
                                }

                                saveConfiguration()
                                if (update > -1) {
                                    disconnect() // disconnect from before
                                    enableNetwork(update, true) // connect to new
                                    reconnect()

                                    Logger.d("WiFiConnect", "CONNECT WITH WEP NETWORK")
                                    return true
                                } else {
                                    return false
                                }
                            }
                            else -> {
                                // Any mode other than open or WEP is set up as WPA/WPA2 personal.
                                // Both TKIP and CCMP ciphers and both the RSN and WPA protocols
                                // are allowed, so one entry fits either kind of access point.
                                configuration.SSID = "\"$ssid\""
                                configuration.preSharedKey = "\"$password\""
                                configuration.hiddenSSID = false
                                configuration.status = WifiConfiguration.Status.ENABLED
                                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
                                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
                                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
                                configuration.allowedPairwiseCiphers.set(
                                    WifiConfiguration.PairwiseCipher.TKIP
                                )
                                configuration.allowedPairwiseCiphers.set(
                                    WifiConfiguration.PairwiseCipher.CCMP
                                )
                                configuration.allowedProtocols.set(WifiConfiguration.Protocol.RSN)
                                configuration.allowedProtocols.set(WifiConfiguration.Protocol.WPA)

                                if (existingNetworkId > -1) { // if this WiFi has been connected before
                                    configuration.networkId = existingNetworkId
                                    update = updateNetwork(configuration)
                                    Logger.d("WiFiConnect", "UPDATE NETWORK $update")
                                } else {
                                    update = addNetwork(configuration)
                                    Logger.d("WiFiConnect", "ADD NETWORK $update")
                                }

                                saveConfiguration()
                                // Same order as the other branches: drop the current link, then
                                // call enableNetwork with true, which disables other networks so
                                // the device tries this one, then ask for a reconnect.
                                if (update > -1) {
                                    disconnect() // disconnect from before
                                    enableNetwork(update, true) // connect to new
                                    reconnect()

                                    return true
                                } else {
                                    return false
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached when no scan result has exactly this SSID, or when the scan results are empty.
        return false
    }

    // disconnects from specific wifi ssid
    // does not forget wifi
    fun disconnect(wifiManager: WifiManager, connectedWiFi: ScanResult) {
        // Disabling keeps the saved entry, so reconnect or connect can rejoin it later. An SSID
        // that is not saved is ignored.
        getExistingNetworkId(wifiManager, connectedWiFi.SSID).let {
            if (it < 0) return // doesn't exists

            wifiManager.disableNetwork(it)
        }
    }

    // forgets specific wifi ssid
    // returns true on success
    // returns false on failure
    fun forget(wifiManager: WifiManager, scanResult: ScanResult): Boolean {
        // The steps run in order, and the first one WifiManager refuses returns false while
        // leaving earlier steps in place. For example, if removeNetwork fails, the network stays
        // disabled but saved.
        getExistingNetworkId(wifiManager, scanResult.SSID).let {
            if (it > -1) {
                wifiManager.let { manager ->
                    if (!manager.disableNetwork(it)) return false
                    if (!manager.removeNetwork(it)) return false
                    if (!manager.saveConfiguration()) return false
                }
            } else {
                return true // ssid does not exists, nothing to do
            }
        }

        return true // success
    }
}
