package com.ralbetec.wifichua.util

import com.velvolia.wifichua.util.StringUtil

object WifiUtils {
    /**
     * WifiManager wraps a UTF-8 SSID in double quotes; this gives the plain name.
     */
    @JvmStatic
    fun formatSsid(ssid: String): String {
        return StringUtil.trimQuotes(ssid)
    }
}
