/*
 * Keeps one private SharedPreferences file, named wifichua, behind typed getters and setters.
 * setup must run before any other call, because each one reads the lateinit field and throws until
 * it is set; MainApplication calls it in onCreate. Setters write with apply, so later reads see
 * the value at once while the disk write finishes in the background.
 */
package com.velvolia.wifichua.helper

import android.content.Context
import android.content.SharedPreferences
import com.facebook.react.bridge.ReadableMap
import org.json.JSONObject

/**
 * The app's SharedPreferences. A missing key reads as "", false or 0.
 */
object PreferenceHelper {
    private const val PREFERENCES_NAME = "wifichua"
    private lateinit var preferences: SharedPreferences

    @JvmStatic
    fun setup(context: Context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    fun contain(key: String): Boolean = preferences.contains(key)

    fun getString(key: String): String = getString(key, "")

    /**
     * The elvis turns a null from the platform call back into the default, so callers always get a
     * String.
     */
    fun getString(key: String, defaultValue: String): String = preferences.getString(key, defaultValue) ?: defaultValue

    fun setString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun getBoolean(key: String): Boolean = preferences.getBoolean(key, false)

    fun setBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun getInt(key: String): Int = preferences.getInt(key, 0)

    fun setInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    fun getLong(key: String): Long = preferences.getLong(key, 0L)

    fun setLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    fun getFloat(key: String): Float = preferences.getFloat(key, 0f)

    fun setFloat(key: String, value: Float) = preferences.edit().putFloat(key, value).apply()

    /**
     * Nested maps become JSON objects and arrays JSON arrays.
     */
    fun toJSONObject(readableMap: ReadableMap): JSONObject = JSONObject(readableMap.toHashMap())
}
