/*
 * Records cellular and Wi‑Fi traffic as per-day JSON maps in preferences, keyed by a day string
 * and then by the start time of each tracking entry. fetchAndSaveNewData reads the TrafficStats
 * counters and compares them with the snapshot saved on the previous call. It uses that difference
 * to close the open entry and then opens a new entry stamped with the current time. The open
 * entry's start time, and for Wi‑Fi its hotspot ID, stay in preferences so the next call can find
 * it; 0 and "" mean no entry is open. Wi‑Fi entries are opened only while connected to a hotspot
 * found in the database.
 */
package com.velvolia.wifichua.helper

import android.net.TrafficStats

import com.velvolia.wifichua.model.DailyDataUsage
import com.velvolia.wifichua.model.DataUsage
import com.velvolia.wifichua.model.DataUsageInfo
import com.velvolia.wifichua.model.HotspotDataUsage
import com.velvolia.wifichua.model.ScannedWiFi
import com.velvolia.wifichua.util.DateUtil

import java.util.Date

import org.json.JSONObject

class DataUsageHelper {
    /**
     * Reads true until a value has been stored, which lets the very first fetch seed the snapshot
     * instead of diffing against an empty one.
     */
    var isFirstTimeTrackingDataUsage: Boolean
        get() = if (PreferenceHelper.contain(KEY_FIRST_TIME_TRACKING_DATA)) {
            PreferenceHelper.getBoolean(KEY_FIRST_TIME_TRACKING_DATA)
        } else {
            true
        }
        set(value) = PreferenceHelper.setBoolean(KEY_FIRST_TIME_TRACKING_DATA, value)

    var lastCellularDataUsageTrackingStartTime: Long
        get() = PreferenceHelper.getLong(KEY_LAST_CELLULAR_DATA_USAGE_TRACKING_START_TIME)
        set(value) = PreferenceHelper.setLong(KEY_LAST_CELLULAR_DATA_USAGE_TRACKING_START_TIME, value)

    var lastHotspotDataUsageTrackingStartTime: Long
        get() = PreferenceHelper.getLong(KEY_LAST_HOTSPOT_DATA_USAGE_TRACKING_START_TIME)
        set(value) = PreferenceHelper.setLong(KEY_LAST_HOTSPOT_DATA_USAGE_TRACKING_START_TIME, value)

    var lastCheckedHotspotID: String
        get() = PreferenceHelper.getString(KEY_LAST_CHECKED_HOTSPOT_ID, "")
        set(value) = PreferenceHelper.setString(KEY_LAST_CHECKED_HOTSPOT_ID, value)

    /**
     * Counters from the previous fetch, stored as JSON; "{}" is read when nothing has been saved
     * yet.
     */
    var lastFetchDataUsageInfo: DataUsageInfo
        get() = DataUsageInfo(PreferenceHelper.getString(KEY_LAST_FETCH_DATA_USAGE_INFO, "{}"))
        set(value) = PreferenceHelper.setString(KEY_LAST_FETCH_DATA_USAGE_INFO, value.toJson().toString())

    /**
     * Stored as one JSON object keyed by day string, whose values are DailyDataUsage JSON nested
     * as strings. Each get parses the whole blob into a fresh map, so edits to the returned map or
     * its records persist only when a map is assigned back through the setter.
     */
    var allTimeWiFiDataUsage: Map<String, DailyDataUsage>
        get() {
            val jsonString = PreferenceHelper.getString(KEY_ALL_TIME_WIFI_DATA_USAGE, "{}")
            val jsonObject = JSONObject(jsonString)
            val allTimeDataUsage: MutableMap<String, DailyDataUsage> = mutableMapOf()
            jsonObject.keys().forEach {
                val dailyDataUsageJsonString = jsonObject.getString(it)
                val dailyDataUsage = DailyDataUsage(dailyDataUsageJsonString)
                allTimeDataUsage[it] = dailyDataUsage
            }
            return allTimeDataUsage
        }
        set(value) {
            val jsonObject = JSONObject()
            // Values are put as strings, matching the getString read in the getter.
            value.keys.forEach { jsonObject.put(it, value.getValue(it).toJson().toString()) }
            PreferenceHelper.setString(KEY_ALL_TIME_WIFI_DATA_USAGE, jsonObject.toString())
        }

    /**
     * Same layout and copy-on-read behaviour as the Wi‑Fi map, under its own key.
     */
    var allTimeCellularDataUsage: Map<String, DailyDataUsage>
        get() {
            val jsonString = PreferenceHelper.getString(KEY_ALL_TIME_CELLULAR_DATA_USAGE, "{}")
            val jsonObject = JSONObject(jsonString)
            val allTimeDataUsage: MutableMap<String, DailyDataUsage> = mutableMapOf()
            jsonObject.keys().forEach {
                val dailyDataUsageJsonString = jsonObject.getString(it)
                val dailyDataUsage = DailyDataUsage(dailyDataUsageJsonString)
                allTimeDataUsage[it] = dailyDataUsage
            }
            return allTimeDataUsage
        }
        set(value) {
            val jsonObject = JSONObject()
            value.keys.forEach { jsonObject.put(it, value.getValue(it).toJson().toString()) }
            PreferenceHelper.setString(KEY_ALL_TIME_CELLULAR_DATA_USAGE, jsonObject.toString())
        }

    /**
     * Returns that day's entries keyed by their start-time string, or an empty map when the day
     * has no record.
     */
    fun getSpecificDateDataUsage(date: Date, isWiFi: Boolean): Map<String, DataUsage> {
        val dateKey = DateUtil.toDayMonthYearFormat(date)
        return (if (isWiFi) allTimeWiFiDataUsage[dateKey] else allTimeCellularDataUsage[dateKey])?.dataUsages
            ?: emptyMap()
    }

    fun getSpecificDateTotalDataUsage(date: Date, isWiFi: Boolean): Long {
        val dateKey = DateUtil.toDayMonthYearFormat(date)
        // A day with no record counts as 0 bytes.
        return (if (isWiFi) allTimeWiFiDataUsage[dateKey] else allTimeCellularDataUsage[dateKey])?.totalUsedBytes ?: 0
    }

    fun getTotalDataUsageInThisMonth(isWiFi: Boolean): Long {
        val allDaysInMonth = DateUtil.exportAllDaysInMonth(Date())
        val allTimeDataUsage = if (isWiFi) allTimeWiFiDataUsage else allTimeCellularDataUsage
        // Days of the current month with no record add 0 to the sum.
        return allDaysInMonth.sumOf { allTimeDataUsage[it]?.totalUsedBytes ?: 0L }
    }

    fun fetchAndSaveNewData() {
        val dataUsageInfo = getDataUsageInfo()
        // On the first call the snapshot is set to the current reading, so both differences come
        // out zero rather than the whole counter values.
        if (isFirstTimeTrackingDataUsage) {
            lastFetchDataUsageInfo = dataUsageInfo
            isFirstTimeTrackingDataUsage = false
        }
        // Both updaters must see the old snapshot, so it is replaced only after they run.
        updateCellularDataUsage(dataUsageInfo, lastFetchDataUsageInfo)
        updateWiFiDataUsage(dataUsageInfo, lastFetchDataUsageInfo)
        lastFetchDataUsageInfo = dataUsageInfo
    }

    private fun getDataUsageInfo(): DataUsageInfo {
        val dataUsageInfo = DataUsageInfo()
        val cellularSentBytes = TrafficStats.getMobileTxBytes()
        val cellularReceivedBytes = TrafficStats.getMobileRxBytes()
        // Wi‑Fi is taken as total minus mobile, so it holds all non-mobile traffic; e.g. total
        // sent 5000 and mobile sent 1200 give 3800.
        val wifiSentBytes = TrafficStats.getTotalTxBytes() - cellularSentBytes
        val wifiReceivedBytes = TrafficStats.getTotalRxBytes() - cellularReceivedBytes
        dataUsageInfo.cellularData.sentBytes = cellularSentBytes
        dataUsageInfo.cellularData.receivedBytes = cellularReceivedBytes
        dataUsageInfo.cellularData.time = Date().time
        dataUsageInfo.wifiData.sentBytes = wifiSentBytes
        dataUsageInfo.wifiData.receivedBytes = wifiReceivedBytes
        dataUsageInfo.wifiData.time = Date().time
        return dataUsageInfo
    }

    /**
     * Closes the open cellular entry with the bytes used since the last fetch, then always opens a
     * new entry starting now.
     */
    private fun updateCellularDataUsage(current: DataUsageInfo, lastFetch: DataUsageInfo) {
        var readyToSave = DataUsage()
        // Normal case: last total 10000 and current total 12500 give the per-direction
        // differences. If the current total is lower, as after the counters reset, the current
        // counts are taken as the whole usage since then.
        if (lastFetch.cellularData.totalBytes <= current.cellularData.totalBytes) {
            val consumeSentBytes = current.cellularData.sentBytes - lastFetch.cellularData.sentBytes
            val consumeReceivedBytes =
                current.cellularData.receivedBytes - lastFetch.cellularData.receivedBytes
            readyToSave.updateDataUsage(consumeSentBytes, consumeReceivedBytes)
        } else {
            readyToSave.updateDataUsage(current.cellularData.sentBytes, current.cellularData.receivedBytes)
        }

        // 0 means no cellular entry is open.
        if (lastCellularDataUsageTrackingStartTime != 0L) {
            val previousTime = lastCellularDataUsageTrackingStartTime
            // The entry is filed under the day it started, so an interval crossing midnight is
            // credited to the earlier day.
            val dateKey = DateUtil.toDayMonthYearFormat(Date(previousTime))
            val oldDailyRecord = allTimeCellularDataUsage[dateKey] ?: DailyDataUsage()
            // An interval with no traffic is removed instead of being kept as an empty entry.
            if (readyToSave.totalBytes == 0L) {
                oldDailyRecord.dataUsages.remove("$previousTime")
                allTimeCellularDataUsage = allTimeCellularDataUsage.toMutableMap().apply { this[dateKey] = oldDailyRecord }
            } else {
                val oldDataUsage = oldDailyRecord.dataUsages["$previousTime"]
                // Only an entry still present under its start-time key is closed and added to the
                // day total.
                if (oldDataUsage != null) {
                    oldDataUsage.endTracking(readyToSave, Date().time)
                    oldDailyRecord.dataUsages["$previousTime"] = oldDataUsage
                    // Day totals grow only when an interval is closed; an open entry contributes
                    // nothing yet.
                    oldDailyRecord.totalUsedBytes += readyToSave.totalBytes
                    allTimeCellularDataUsage = allTimeCellularDataUsage.toMutableMap().apply { this[dateKey] = oldDailyRecord }
                }
            }
            lastCellularDataUsageTrackingStartTime = 0L
        }
        val date = Date()
        val time = date.time
        val dateKey = DateUtil.toDayMonthYearFormat(date)
        readyToSave = DataUsage(time)
        // When today has no record, one is created already holding the new entry; the next line
        // puts it either way.
        val newDailyRecord: DailyDataUsage = allTimeCellularDataUsage[dateKey] ?: DailyDataUsage(
            mutableMapOf<String, DataUsage>().apply {
                set("$time", readyToSave)
            })
        newDailyRecord.dataUsages["$time"] = readyToSave
        allTimeCellularDataUsage = allTimeCellularDataUsage.toMutableMap().apply { this[dateKey] = newDailyRecord }
        // The start time doubles as the entry's key, which is how the next call finds the entry to
        // close.
        lastCellularDataUsageTrackingStartTime = time
    }

    /**
     * Computes the difference the same way as the cellular updater, but opens entries only for a
     * connected hotspot that is stored in the database.
     */
    private fun updateWiFiDataUsage(current: DataUsageInfo, lastFetch: DataUsageInfo) {
        var readyToSave = DataUsage()
        if (lastFetch.wifiData.totalBytes <= current.wifiData.totalBytes) {
            val consumeSentBytes = current.wifiData.sentBytes - lastFetch.wifiData.sentBytes
            val consumeReceivedBytes = current.wifiData.receivedBytes - lastFetch.wifiData.receivedBytes
            readyToSave.updateDataUsage(consumeSentBytes, consumeReceivedBytes)
        } else {
            readyToSave.updateDataUsage(current.wifiData.sentBytes, current.wifiData.receivedBytes)
        }
        val currentConnectedHotspot = WifiScanResultCache.connectedWiFi

        // No connected Wi‑Fi: any open entry is closed and the state cleared, and no new entry is
        // opened, so traffic until the next known connection goes unrecorded.
        if (currentConnectedHotspot == null) {
            if (lastCheckedHotspotID != "" && lastHotspotDataUsageTrackingStartTime != 0L) {
                val previousTime = lastHotspotDataUsageTrackingStartTime
                val dateKey = DateUtil.toDayMonthYearFormat(Date(previousTime))
                val oldDailyRecord = allTimeWiFiDataUsage[dateKey] ?: DailyDataUsage()
                if (readyToSave.totalBytes == 0L) {
                    oldDailyRecord.dataUsages.remove("$previousTime")
                    allTimeWiFiDataUsage = allTimeWiFiDataUsage.toMutableMap().apply { this[dateKey] = oldDailyRecord }
                } else {
                    val oldDataUsage = oldDailyRecord.dataUsages["$previousTime"]
                    if (oldDataUsage != null) {
                        oldDataUsage.endTracking(readyToSave, Date().time)
                        oldDailyRecord.dataUsages["$previousTime"] = oldDataUsage
                        oldDailyRecord.totalUsedBytes += readyToSave.totalBytes
                        allTimeWiFiDataUsage = allTimeWiFiDataUsage.toMutableMap().apply { this[dateKey] = oldDailyRecord }
                    }
                }
                lastCheckedHotspotID = ""
                lastHotspotDataUsageTrackingStartTime = 0L
            }
        } else {
            val hotspotID = ScannedWiFi.generateID(currentConnectedHotspot.ssid, currentConnectedHotspot.bssid)
            // The previous entry is closed whether or not the hotspot has changed; the stored ID
            // is not compared with the current one.
            if (lastCheckedHotspotID != "" && lastHotspotDataUsageTrackingStartTime != 0L) {
                val previousTime = lastHotspotDataUsageTrackingStartTime
                val dateKey = DateUtil.toDayMonthYearFormat(Date(previousTime))
                val oldDailyRecord = allTimeWiFiDataUsage[dateKey] ?: DailyDataUsage()
                if (readyToSave.totalBytes == 0L) {
                    oldDailyRecord.dataUsages.remove("$previousTime")
                    allTimeWiFiDataUsage = allTimeWiFiDataUsage.toMutableMap().apply { this[dateKey] = oldDailyRecord }
                } else {
                    val oldDataUsage = oldDailyRecord.dataUsages["$previousTime"]
                    if (oldDataUsage != null) {
                        oldDataUsage.endTracking(readyToSave, Date().time)
                        oldDailyRecord.dataUsages["$previousTime"] = oldDataUsage
                        oldDailyRecord.totalUsedBytes += readyToSave.totalBytes
                        allTimeWiFiDataUsage = allTimeWiFiDataUsage.toMutableMap().apply { this[dateKey] = oldDailyRecord }
                    }
                }
            }

            // For a hotspot not in the database the state is cleared, so the next call closes
            // nothing and its difference is not stored.
            if (DatabaseHelper.isHotspotExist(currentConnectedHotspot.ssid, currentConnectedHotspot.bssid)) {
                val date = Date()
                val time = date.time
                val dateKey = DateUtil.toDayMonthYearFormat(date)
                // A HotspotDataUsage goes into the DataUsage map, tagging the new entry with the
                // hotspot ID.
                readyToSave = HotspotDataUsage(hotspotID, time)
                val newDailyRecord: DailyDataUsage = allTimeWiFiDataUsage[dateKey] ?: DailyDataUsage(
                    mutableMapOf<String, DataUsage>().apply {
                        set("$time", readyToSave)
                    })
                newDailyRecord.dataUsages["$time"] = readyToSave
                allTimeWiFiDataUsage = allTimeWiFiDataUsage.toMutableMap().apply { this[dateKey] = newDailyRecord }
                lastCheckedHotspotID = hotspotID
                lastHotspotDataUsageTrackingStartTime = time
            } else {
                lastCheckedHotspotID = ""
                lastHotspotDataUsageTrackingStartTime = 0L
            }
        }
    }

    companion object {
        @JvmField
        val sharedInstance = DataUsageHelper()
        private const val LOG_TAG = "DataUsageHelper"
        private const val KEY_FIRST_TIME_TRACKING_DATA = "firstTimeTrackingDataUsage"
        private const val KEY_LAST_CELLULAR_DATA_USAGE_TRACKING_START_TIME = "lastFetch.cellularTrackingStart"
        private const val KEY_LAST_HOTSPOT_DATA_USAGE_TRACKING_START_TIME = "lastFetch.wifiTrackingStart"
        private const val KEY_LAST_CHECKED_HOTSPOT_ID = "lastFetch.hotspotID"
        private const val KEY_LAST_FETCH_DATA_USAGE_INFO = "lastFetch.dataUsageInfo"
        private const val KEY_ALL_TIME_WIFI_DATA_USAGE = "allTime.wifiDataUsage"
        private const val KEY_ALL_TIME_CELLULAR_DATA_USAGE = "allTime.cellularDataUsage"
    }
}
