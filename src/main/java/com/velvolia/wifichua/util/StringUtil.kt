package com.velvolia.wifichua.util

object StringUtil {
    /**
     * Drops one pair of surrounding double quotes: "\"Cafe\"" gives Cafe, and Cafe stays Cafe.
     */
    @JvmStatic
    fun trimQuotes(s: String): String {
        return if (s.length >= 2 && s.startsWith("\"") && s.endsWith("\"")) s.substring(1, s.length - 1) else s
    }

    @JvmStatic
    fun areEqual(a: String?, b: String?): Boolean {
        return a == b
    }
}
