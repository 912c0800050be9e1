package com.velvolia.wifichua.helper

import android.net.wifi.ScanResult
import com.velvolia.wifichua.model.ScannedWiFi

/**
 * The latest scan results, kept by WifiScanReceiver.
 */
class WifiScanResultCache {
    var scanResults: List<ScanResult> = emptyList()

    /**
     * The scan result with both this SSID and this BSSID, or null.
     */
    fun find(ssid: String, bssid: String): ScanResult? {
        return scanResults.firstOrNull { it.SSID == ssid && it.BSSID == bssid }
    }

    companion object {
        val instance = WifiScanResultCache()

        /**
         * The connected network, or null while none is.
         */
        var connectedWiFi: ScannedWiFi? = null
    }
}
