/*
 * Describes one Wi-Fi network, either seen in a scan or the currently connected one, with its
 * password, signal level, security mode and state, and sends it to React Native as a bridge map.
 * compareTo orders a list for display: the connected network first, then networks with a saved
 * password, then stronger signal. The security mode is read from the scan's capabilities text by
 * getSecurityMode.
 */
package com.velvolia.wifichua.model

import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import com.velvolia.wifichua.util.StringUtil
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap

class ScannedWiFi: Comparable<ScannedWiFi> {
    var bssid: String = ""
    var ssid: String = ""
    var password: String? = null

    var level: Int = 0

    var mode: String = MODE_OPEN  // clean state is [open]
    var state: String =
        STATE_INIT

    constructor(scanResult: ScanResult) {
        this.bssid = scanResult.BSSID
        this.ssid = scanResult.SSID
        this.level = scanResult.level
        this.mode = getSecurityMode(scanResult)
    }

    /**
     * Built from the connection info, so the entry is marked connected but keeps level 0 and the
     * open mode.
     */
    constructor(wifiInfo: WifiInfo) {
        this.bssid = StringUtil.trimQuotes(wifiInfo.bssid)
        this.ssid = StringUtil.trimQuotes(wifiInfo.ssid)
        this.state = STATE_CONNECTED
    }

    /**
     * Not an equals override, so collections and == still use identity; matches on both SSID and
     * BSSID.
     */
    fun equal(other: ScannedWiFi): Boolean {
        return this.bssid == other.bssid && this.ssid == other.ssid
    }

    override fun toString(): String {
        return "WIFI: ${ssid}/${bssid} - Level: $level - State: ${state}"
    }

    fun havePassword(): Boolean {
        return password != null && password != ""
    }

    /**
     * Levels are dBm values, so a higher number is stronger: -40 against -70 returns -1 and sorts
     * first.
     */
    override fun compareTo(other: ScannedWiFi): Int {
        if (this.state == STATE_CONNECTED)
            return -1

        if (other.state == STATE_CONNECTED)
            return 1

        if (this.havePassword() && !other.havePassword())
            return -1

        if (!this.havePassword() && other.havePassword())
            return 1

        return if (this.level < other.level) 1 else if (this.level > other.level) -1 else 0
    }

    fun toJson(): WritableMap {
        val obj = Arguments.createMap()
        obj.putString("bssid", this.bssid)
        obj.putString("ssid", this.ssid)
        obj.putString("password", this.password)
        obj.putString("state", this.state)
        obj.putString("mode", this.mode)
        obj.putInt("signalLevel", this.level)

        return obj
    }

    companion object {
        val MODE_OPEN = "OPEN"
        val MODE_WPA = "WPA"
        val MODE_EAP = "EAP"
        val MODE_WEP = "WEP"

        val STATE_INIT = "init"
        val STATE_SAVED = "saved"
        val STATE_CONNECTED = "connected"

        fun createJsonFromList(array: List<ScannedWiFi>): WritableArray {
            val arr = Arguments.createArray()

            for (i in array)
                arr.pushMap(i.toJson())

            return arr
        }

        /**
         * Checks WEP, then EAP, then WPA by scanning the array backwards, with case-sensitive
         * contains; capabilities of [WPA2-EAP-CCMP] hold both WPA and EAP and give EAP.
         */
        fun getSecurityMode(scanResult: ScanResult) : String {
            val capabilities = scanResult.capabilities

            val modes = arrayOf(MODE_WPA, MODE_EAP, MODE_WEP)
            for (i in modes.size - 1 downTo 0) {
                if (capabilities.contains(modes[i]))
                    return modes[i]
            }

            return MODE_OPEN
        }

        fun generateID (ssid: String, bssid: String): String {
            return "$ssid/$bssid"
        }
    }
}
