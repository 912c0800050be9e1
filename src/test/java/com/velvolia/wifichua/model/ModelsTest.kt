/*
 * Checks the model classes without the app. It covers Hotspot built from an encrypted record or a
 * JS map, Marker's JSON and ScannedWiFi's security mode. It also covers data-usage records through
 * JSON and back, and which User fields Gson reads and writes under its Expose rules.
 */
package com.velvolia.wifichua.model

import com.facebook.react.bridge.Arguments
import com.google.gson.GsonBuilder
import com.velvolia.wifichua.js
import com.velvolia.wifichua.scanResult
import com.velvolia.wifichua.util.AESCrypt
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class ModelsTest {
    private val key = SecretKeySpec(ByteArray(16) { it.toByte() }, "AES")

    @Test
    fun hotspotsAreDecryptedFromThreeFieldsAndKeepTheirLocation() {
        // The plain text holds BSSID, SSID and password split by ⓦ; the id becomes BSSID:SSID, and
        // é survives the UTF-8 round trip.
        val hotspot = Hotspot.decrypt(AESCrypt.encrypt(key, "aa:bbⓦCaféⓦpw"), key)
        assertEquals(listOf("aa:bb:Café", "aa:bb", "Café", "pw"), listOf(hotspot.id, hotspot.bssid, hotspot.ssid, hotspot.password))
        assertNull(hotspot.location)
        // With only two fields decrypt answers null rather than a hotspot.
        assertNull(Hotspot.decrypt(AESCrypt.encrypt(key, "aa:bbⓦCafé"), key))

        val data = Arguments.createMap().apply {
            putString("id", "given"); putString("ssid", "Cafe"); putString("bssid", "aa:bb"); putString("password", "")
            putMap("location", Arguments.createMap().apply { putDouble("latitude", 10.5); putDouble("longitude", 106.7) })
        }
        // From a JS map the given id is kept as is, and an empty password counts as none.
        val located = Hotspot(data)
        assertEquals("given", located.id)
        assertEquals(listOf(10.5, 106.7), located.location.let { listOf(it.latitude, it.longitude) })
        assertFalse(located.havePassword())
        // A map without a location gives a null location and haveLocation false.
        val unlocated = Hotspot(Arguments.createMap().apply { putString("id", "x") })
        assertFalse(unlocated.haveLocation())
        assertNull(unlocated.location)
        // Marker's JSON carries the SSID as title and the location as latlng.
        assertEquals(listOf(mapOf("id" to "given", "title" to "Cafe", "latlng" to mapOf("latitude" to 10.5, "longitude" to 106.7))),
            js(Marker.createJsonFromList(listOf(Marker(located)))))
    }

    @Test
    fun securityModeIsTheFirstOfWepEapWpaInTheCapabilities() {
        // The modes are tried in the order WEP, EAP, WPA: [WPA2-EAP-CCMP] holds both EAP and WPA
        // yet gives EAP, and a string with none of them gives OPEN.
        val modes = listOf("[WEP]", "[WPA2-EAP-CCMP]", "[WPA-PSK-TKIP][WPA2-PSK-CCMP]", "[ESS]").map { ScannedWiFi.getSecurityMode(scanResult("a", "b", it)) }
        assertEquals(listOf("WEP", "EAP", "WPA", "OPEN"), modes)
    }

    @Test
    fun dataUsageRecordsSurviveTheirJson() {
        val session = HotspotDataUsage("Cafe/aa:bb", 1000).apply { updateDataUsage(30, 40); endTracking(DataUsage(1, 2, 0), 2000) }
        val day = DailyDataUsage(mutableMapOf("1000" to session as DataUsage)).apply { totalUsedBytes = 73 }
        // Parsing the day's JSON rebuilds its total and each session under its key.
        val back = DailyDataUsage(day.toJson().toString())
        assertEquals(73L, back.totalUsedBytes)
        assertEquals(session.toJson().toString(), back.dataUsages["1000"]!!.toJson().toString())
        assertEquals(listOf(32L, 41L, 73L, 1000L, 2000L), back.dataUsages["1000"]!!.run { listOf(sentBytes, receivedBytes, totalBytes, startTime, endTime) })

        val info = DataUsageInfo().apply { wifiData = session; cellularData = DataUsage(5, 6, 7) }
        assertEquals(info.toJson().toString(), DataUsageInfo(info.toJson().toString()).toJson().toString())
        // An empty object must throw JSONException instead of parsing.
        try {
            DataUsageInfo("{}")
            throw AssertionError("a record without its parts must not parse")
        } catch (expected: JSONException) {
        }
    }

    @Test
    fun userJsonHonoursItsExposeRules() {
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        val user = gson.fromJson("""{"full_name":"Ann","hash_id":"h1","expiration_date":"2030","api_key":"k","coins":3}""", User::class.java)
        assertEquals("h1", user.hashId)
        val json = gson.toJson(user)
        assertEquals(true, json.contains("\"full_name\":\"Ann\""))
        // hash_id is read in, yet neither it nor api_key, coins or expiration_date is written
        // back, while full_name is.
        assertEquals(listOf(false, false, false, false), listOf("hash_id", "api_key", "coins", "expiration_date").map { json.contains(it) })
    }
}
