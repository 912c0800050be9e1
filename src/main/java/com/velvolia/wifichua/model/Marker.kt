/*
 * Copies a Hotspot's ID, SSID and coordinates into a map marker and builds React Native bridge
 * maps from it, one per marker or an array for a list.
 */
package com.velvolia.wifichua.model

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap

class Marker(hotspot: Hotspot) {
    var id: String = ""
    var title: String = ""
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    init {
        this.id = hotspot.id
        this.title = hotspot.ssid
        this.latitude = hotspot.latitude
        this.longitude = hotspot.longitude
    }

    /**
     * Output shape is {id, title, latlng: {latitude, longitude}}; title carries the SSID.
     */
    fun toJson(): WritableMap {
        val obj = Arguments.createMap()
        obj.putString("id", this.id)
        obj.putString("title", this.title)

        val latlng = Arguments.createMap()
        latlng.putDouble("latitude", this.latitude)
        latlng.putDouble("longitude", this.longitude)
        obj.putMap("latlng", latlng)

        return obj
    }

    companion object {
        /**
         * Pushes one map per marker in list order; an empty list gives an empty array.
         */
        fun createJsonFromList(array: List<Marker>): WritableArray {
            val arr = Arguments.createArray()

            for(i in array)
                arr.pushMap(i.toJson())

            return arr
        }
    }
}
