/*
 * Forwards debug and error messages to android.util.Log, static for Java callers.
 */
package com.velvolia.wifichua.util

import android.util.Log

object Logger {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
