package com.velvolia.wifichua.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Day keys and hours in the device's time zone.
 */
object DateUtil {
    private const val DAY_MONTH_YEAR = "dd-MM-yyyy"

    /**
     * The key of the day the date falls on, for example "05-03-2021".
     */
    @JvmStatic
    fun toDayMonthYearFormat(date: Date): String {
        return SimpleDateFormat(DAY_MONTH_YEAR, Locale.US).format(date)
    }

    /**
     * The hour of the date, "00" to "23".
     */
    @JvmStatic
    fun toHourOnlyFormat(date: Date): String {
        return SimpleDateFormat("HH", Locale.US).format(date)
    }

    /**
     * The day keys of every day in the date's month, first to last.
     */
    @JvmStatic
    fun exportAllDaysInMonth(date: Date): List<String> {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return (1..calendar.getActualMaximum(Calendar.DAY_OF_MONTH)).map {
            calendar.set(Calendar.DAY_OF_MONTH, it)
            toDayMonthYearFormat(calendar.time)
        }
    }
}
