/*
 * Pairs Wi-Fi and cellular DataUsage records under keys wifi and cellular; toJson nests each as an
 * object, and the string constructor reads each key with getString and parses it as DataUsage
 * JSON.
 */
package com.velvolia.wifichua.model

import org.json.JSONObject

class DataUsageInfo() {
    var wifiData: DataUsage = DataUsage()
    var cellularData: DataUsage = DataUsage()

    constructor(jsonString: String): this() {
        val jsonObject = JSONObject(jsonString)
        wifiData = DataUsage(jsonObject.getString("wifi"))

        cellularData = DataUsage(jsonObject.getString("cellular"))
    }

    fun toJson(): JSONObject {
        val jsonObject = JSONObject()

        jsonObject.put("wifi", wifiData.toJson())

        jsonObject.put("cellular", cellularData.toJson())

        return jsonObject
    }
}
