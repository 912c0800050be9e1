/*
 * Counts sent and received bytes over a span marked by start and end times, with a separate time
 * field, and carries them between JSON text and the React Native bridge. Counters only grow
 * through the update and end methods, which add another record's counts or raw deltas; endTracking
 * also closes the span.
 */
package com.velvolia.wifichua.model

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import org.json.JSONObject

open class DataUsage {
    var receivedBytes: Long = 0
    var sentBytes : Long = 0

    var time: Long = 0

    var startTime: Long = 0
    var endTime: Long = 0

    /**
     * Derived on every read from the two counters; assignments are accepted but discarded.
     */
    var totalBytes: Long
        get() = sentBytes + receivedBytes
        set(value) {}

    constructor()

    constructor(startTime: Long) {
        this.startTime = startTime
    }

    /**
     * Expects all five keys written by toJson; getLong throws JSONException when any is missing.
     */
    constructor(jsonString: String){
        val jsonObject = JSONObject(jsonString)
        receivedBytes = jsonObject.getLong("received")
        sentBytes = jsonObject.getLong("sent")
        startTime = jsonObject.getLong("start")
        endTime = jsonObject.getLong("end")

        time = jsonObject.getLong("time")
    }

    constructor(receivedBytes: Long, sentBytes: Long, time: Long) {
        this.receivedBytes = receivedBytes
        this.sentBytes = sentBytes
        this.time = time
    }

    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("sent", sentBytes)
        jsonObject.put("received", receivedBytes)

        jsonObject.put("start", startTime)
        jsonObject.put("end", endTime)

        jsonObject.put("time", time)
        return jsonObject
    }

    /**
     * Same keys as toJson. The bridge map has no Long, so each value goes as a double, which holds
     * millisecond times and byte counts exactly.
     */
    fun toMap(): WritableMap {
        val map = Arguments.createMap()

        map.putDouble("sent", sentBytes.toDouble())
        map.putDouble("received", receivedBytes.toDouble())

        map.putDouble("start", startTime.toDouble())
        map.putDouble("end", endTime.toDouble())

        map.putDouble("time", time.toDouble())

        return map
    }

    /**
     * Adds the other record's counts in place and leaves the times unchanged, so 100 sent plus 40
     * sent gives 140 with the same start and end.
     */
    fun updateDataUsage(dataUsage: DataUsage) {
        this.sentBytes += dataUsage.sentBytes
        this.receivedBytes += dataUsage.receivedBytes
    }

    fun updateDataUsage(sentBytes: Long, receivedBytes: Long) {
        this.sentBytes += sentBytes
        this.receivedBytes += receivedBytes
    }

    fun endTracking(dataUsage: DataUsage, endTime: Long) {
        sentBytes += dataUsage.sentBytes
        receivedBytes += dataUsage.receivedBytes

        this.endTime = endTime
    }
}
