/*
 * Checks data-usage bookkeeping. push sets Robolectric's traffic counters and sends a data
 * notification, after which the shared DataUsageHelper has booked the change since the previous
 * push, and the module reads the result back per hour, per day and per month. The third test
 * instead writes sessions straight into the helper's cellular history, to check the hour buckets
 * and the day total.
 */
package com.velvolia.wifichua.react

import com.velvolia.wifichua.AppHost
import com.velvolia.wifichua.helper.DataUsageHelper
import com.velvolia.wifichua.helper.NotificationHelper
import com.velvolia.wifichua.js
import com.velvolia.wifichua.model.DailyDataUsage
import com.velvolia.wifichua.model.DataUsage
import com.velvolia.wifichua.model.Hotspot
import com.velvolia.wifichua.util.DateUtil
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowTrafficStats
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DataUsageTest {
    private val host = AppHost()
    /**
     * This is the singleton the notifications write to; today and the third test also read it
     * directly.
     */
    private val helper = DataUsageHelper.sharedInstance

    /** The device's counters, then a data-usage push. */
    private fun push(mobileSent: Int, mobileReceived: Int, totalSent: Int = mobileSent, totalReceived: Int = mobileReceived) {
        // When the totals are left at their defaults they equal the mobile counters, so the Wi-Fi
        // share, total less mobile, stays zero.
        ShadowTrafficStats.setMobileTxBytes(mobileSent)
        ShadowTrafficStats.setMobileRxBytes(mobileReceived)
        ShadowTrafficStats.setTotalTxBytes(totalSent)
        ShadowTrafficStats.setTotalRxBytes(totalReceived)
        NotificationHelper.handleNotification(mapOf("type" to NotificationHelper.NOTIFICATION_DATA), null)
        // Sessions are keyed by their start in milliseconds.
        Thread.sleep(5)
    }

    /**
     * Only sessions with an end time are kept; a session whose end time is still 0 is dropped.
     */
    private fun today(isWiFi: Boolean) = helper.getSpecificDateDataUsage(Date(), isWiFi).values.filter { it.endTime != 0L }

    @Test
    fun usageFetchedOnPushIsReadBackPerHourDayAndMonth() {
        host.startSmartScanning()
        Realm.getDefaultInstance().executeTransaction { it.insertOrUpdate(Hotspot("Cafe", "aa:bb", "pw")) }
        // Saving the hotspot and connecting to it first is what lets the Wi-Fi share of these
        // pushes be booked.
        host.connect("Cafe", "aa:bb")
        push(100, 200, 1100, 2200)
        // Worked example: mobile sent is 400-100=300 and mobile received is 1200-200=1000. Total
        // sent rose by 400, so Wi-Fi sent is 400-300=100; total received rose by 1000, which
        // leaves 0 for Wi-Fi. The day and month totals are therefore 100 for Wi-Fi and 1300 for
        // cellular.
        push(400, 1200, 1500, 3200)

        val now = Date()
        val hour = DateUtil.toHourOnlyFormat(now)
        fun usage(sent: Double, received: Double) = mapOf("sent" to sent, "received" to received)
        @Suppress("UNCHECKED_CAST")
        val perHour = js(host.answer("DataUsageModule", "getSpecificDateDataUsage", "${now.time}").single()) as Map<String, Map<String, Map<String, Double>>>
        // Hour entries carry more fields than sent and received, so only those two are compared.
        assertEquals(mapOf(hour to usage(300.0, 1000.0)), perHour["cellular"]!!.mapValues { (_, it) -> it.filterKeys { it in setOf("sent", "received") } })
        assertEquals(mapOf(hour to usage(100.0, 0.0)), perHour["wifi"]!!.mapValues { (_, it) -> it.filterKeys { it in setOf("sent", "received") } })
        val day = mapOf("wifi" to 100.0, "cellular" to 1300.0)
        assertEquals(day, js(host.answer("DataUsageModule", "getSpecificDateTotalDataUsage", "${now.time}").single()))
        assertEquals(day, js(host.answer("DataUsageModule", "getThisMonthTotalDataUsage").single()))
    }

    @Test
    fun aCounterResetCountsTheNewCountersAndAQuietIntervalLeavesNoSession() {
        push(4000, 1000)
        // The first push only sets the baseline; the second sees no change, so no session is
        // stored.
        push(4000, 1000)
        assertEquals(emptyList<DataUsage>(), today(false))
        // Counters below the last fetch mean the device restarted.
        push(200, 100)
        // The 200 sent plus 100 received are counted in full from zero, giving 300.
        assertEquals(listOf(300L), today(false).map { it.totalBytes })
        assertEquals(300L, helper.getSpecificDateTotalDataUsage(Date(), false))
        // Wi-Fi traffic on no known hotspot is not booked.
        assertEquals(0L, helper.getSpecificDateTotalDataUsage(Date(), true))
    }

    @Test
    fun sessionsAreBucketedByTheHourTheyEndAndLaterDaysGoUnder23() {
        // This is 5 March 2021 at 14:10; seconds and milliseconds keep the current clock's values.
        val day = Calendar.getInstance().apply { set(2021, Calendar.MARCH, 5, 14, 10) }
        // Each session ends on the chosen day, or on dayOfMonth, at the given hour; the sent count
        // is the second constructor argument, as the later check of a shows.
        fun session(sent: Long, hour: Int, dayOfMonth: Int = 5) = DataUsage(0, sent, 1).apply {
            endTime = (day.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, dayOfMonth); set(Calendar.HOUR_OF_DAY, hour) }.timeInMillis
        }
        // Worked buckets: a and c both end at 9 and merge to 15, b ends at 14 and f at 20, d ends
        // on the 6th and lands in 23, and e has no end time and is left out.
        val sessions = mutableMapOf("a" to session(10, 9), "b" to session(20, 14), "c" to session(5, 9),
            "d" to session(7, 1, 6), "e" to DataUsage(0, 99, 1), "f" to session(3_000_000_000, 20))
        helper.allTimeCellularDataUsage = mapOf(DateUtil.toDayMonthYearFormat(day.time) to DailyDataUsage(sessions).apply { totalUsedBytes = 5_000_000_000 })

        // The 3,000,000,000 of f is beyond Int's largest value, 2,147,483,647.
        @Suppress("UNCHECKED_CAST")
        val perHour = js(host.answer("DataUsageModule", "getSpecificDateDataUsage", "${day.timeInMillis}").single()) as Map<String, Map<String, Map<String, Double>>>
        // Counts past 2 GB reach JS whole.
        assertEquals(mapOf("09" to 15.0, "14" to 20.0, "20" to 3.0E9, "23" to 7.0), perHour["cellular"]!!.mapValues { it.value["sent"] })
        // The sessions sum to 3,000,000,141, yet the expected cellular total for the day is 5.0E9,
        // because that total comes from totalUsedBytes rather than from adding the sessions.
        assertEquals(mapOf("wifi" to 0.0, "cellular" to 5.0E9), js(host.answer("DataUsageModule", "getSpecificDateTotalDataUsage", "${day.timeInMillis}").single()))
        // Merging into a bucket leaves the stored sessions as they were.
        assertEquals(10L, helper.allTimeCellularDataUsage.values.single().dataUsages["a"]!!.sentBytes)
        // Nothing was booked for Wi-Fi on this day, which gives an empty map rather than a missing
        // key.
        assertEquals(emptyMap<String, Any>(), perHour["wifi"])
    }
}
