/*
 * A DataUsage tagged with a hotspot ID and opened at startTime.
 */
package com.velvolia.wifichua.model

class HotspotDataUsage(hotspotID: String, startTime: Long): DataUsage() {
    var hotspotID: String = ""

    init {
        this.hotspotID = hotspotID
        this.startTime = startTime
    }
}
