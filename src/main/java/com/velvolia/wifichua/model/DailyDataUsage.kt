/*
 * Holds a day's byte total and a keyed map of DataUsage records, and converts both to and from
 * JSON text through org.json.
 */
package com.velvolia.wifichua.model

import org.json.JSONObject

class DailyDataUsage() {
    var totalUsedBytes: Long = 0
    var dataUsages: MutableMap<String, DataUsage> = mutableMapOf()

    constructor(dataUsages: MutableMap<String, DataUsage>) : this() {
        this.dataUsages = dataUsages
    }

    /**
     * Reads the layout toJson writes: dataUsages is a string of an object whose values are
     * DataUsage JSON strings, so it is parsed twice; a missing key throws JSONException.
     */
    constructor(jsonString: String): this() {
        val jsonObject = JSONObject(jsonString)
        totalUsedBytes = jsonObject.getLong("bytes")

        val json = jsonObject.getString("dataUsages")
        val dataObject = JSONObject(json)

        dataUsages = mutableMapOf()
        for (key in dataObject.keys()) {
            dataUsages[key] = DataUsage(dataObject.getString(key))
        }
    }

    fun toJson(): JSONObject {
        val jsonObject = JSONObject()

        jsonObject.put("bytes", totalUsedBytes)

        val usages = JSONObject()
        for ((key, usage) in dataUsages) {
            usages.put(key, usage.toJson().toString())
        }
        jsonObject.put("dataUsages", usages.toString())

        return jsonObject
    }
}
