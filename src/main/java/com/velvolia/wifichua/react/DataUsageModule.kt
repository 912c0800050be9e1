/*
 * Passes data usage figures from DataUsageHelper to JavaScript, always as a "wifi" part and a
 * "cellular" part. Dates arrive as epoch milliseconds in a string. The per-day detail call groups
 * raw sessions into hourly buckets through processRawDataUsage. The total calls return byte counts
 * as doubles.
 */
package com.velvolia.wifichua.react

import com.velvolia.wifichua.helper.DataUsageHelper
import com.velvolia.wifichua.model.DataUsage
import com.velvolia.wifichua.util.DateUtil
import com.velvolia.wifichua.util.Logger
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap

import java.util.Date

class DataUsageModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  
  private val LOG_TAG = DataUsageModule::class.java.simpleName
  
  override fun getName(): String {
    return "DataUsageModule"
  }
  
  @ReactMethod
  fun getSpecificDateDataUsage(dateTime: String, callback: Callback) {
    Logger.d(LOG_TAG, "GetSpecificDateData: " + dateTime)
    // A string that is not a number makes toLong throw; "1500000000000" becomes a Date in 2017.
    val date = Date(dateTime.toLong())
    // The boolean picks the network: true for Wi-Fi, false for cellular. The same rule holds in
    // every helper call below.
    val wifiStats = DataUsageHelper.sharedInstance.getSpecificDateDataUsage(date, true)
    val cellularStats = DataUsageHelper.sharedInstance.getSpecificDateDataUsage(date, false)
    
    val wifiData = processRawDataUsage(wifiStats, date)
    val cellularData = processRawDataUsage(cellularStats, date)
    val result = Arguments.createMap()
    result.putMap("wifi", wifiData)
    result.putMap("cellular", cellularData)
    callback.invoke(result)
  }
  
  @ReactMethod
  fun getSpecificDateTotalDataUsage(dateTime: String, callback: Callback) {
    val date = Date(dateTime.toLong())
    val result = Arguments.createMap()
    // The bridge map has no Long; a double keeps the whole byte total.
    result.putDouble("wifi", DataUsageHelper.sharedInstance.getSpecificDateTotalDataUsage(date, true).toDouble())
    result.putDouble("cellular", DataUsageHelper.sharedInstance.getSpecificDateTotalDataUsage(date, false).toDouble())
    callback.invoke(result)
  }
  
  @ReactMethod
  fun getThisMonthTotalDataUsage(callback: Callback) {
    val result = Arguments.createMap()
    result.putDouble("wifi", DataUsageHelper.sharedInstance.getTotalDataUsageInThisMonth(true).toDouble())
    result.putDouble("cellular", DataUsageHelper.sharedInstance.getTotalDataUsageInThisMonth(false).toDouble())
    callback.invoke(result)
  }
  
  /**
   * Builds a map keyed by hour string, with each value being the summed DataUsage of the sessions
   * that ended in that hour. Sessions with endTime 0 are skipped. The linked map keeps the buckets
   * in the order they first appear in rawData.
   */
  private fun processRawDataUsage(rawData: Map<String, DataUsage>, date: Date): WritableMap {
    val dataMap = linkedMapOf<String, DataUsage>()
    val currentDateStr = DateUtil.toDayMonthYearFormat(date)
    rawData.keys.forEach {
      val dt = rawData[it]
      if (dt != null && dt.endTime != 0L) {
        val endSessionDate = DateUtil.toDayMonthYearFormat(Date(dt.endTime))
        var hourKey = DateUtil.toHourOnlyFormat(Date(dt.endTime))
        // The day text is compared without regard to case. A session that ends on another day,
        // such as after midnight when the query asks about the day before, goes into bucket "23"
        // instead of its own hour.
        if (!endSessionDate.equals(currentDateStr, true)) {
          hourKey = "23"
        }
        
        val value = dataMap.get(hourKey)
        if (value != null) {
          // A second session in the same hour is added into the existing bucket.
          value.updateDataUsage(dt)
        } else {
          // A new bucket gets its own DataUsage, so later merges do not change entries in rawData.
          dataMap.put(hourKey, DataUsage(dt.receivedBytes, dt.sentBytes, dt.time))
        }
      }
    }
    
    val map = Arguments.createMap()
    dataMap.keys.forEach {
      val usage = dataMap.get(it)
      if (usage != null) {
        map.putMap(it, usage.toMap())
      }
    }
    
    return map
  }
}
