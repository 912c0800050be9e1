/*
 * Lets JavaScript read and write typed preferences through PreferenceHelper. Each type has a
 * setter that writes straight through and a getter that answers through a Callback. Dictionaries
 * are stored as JSON text: setDictionary turns a ReadableMap into a string, and getDictionary
 * parses that string back into a bridge map.
 */
package com.velvolia.wifichua.react

import com.velvolia.wifichua.helper.PreferenceHelper
import com.velvolia.wifichua.util.Logger
import com.facebook.internal.BundleJSONConverter
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import org.json.JSONException
import org.json.JSONObject

class PreferenceModule(reactApplicationContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactApplicationContext) {

    override fun getName(): String {
        return "PreferenceModule"
    }

    /**
     * Parses the stored string into a JSONObject, turns it into a Bundle and then into a bridge
     * map. Any exception, such as stored text that is not a JSON object, makes the callback get
     * null instead.
     */
    @ReactMethod
    fun getDictionary(key: String, callback: Callback) {
        val dictionaryString = PreferenceHelper.getString(key)
        try {
            val dictionaryJson = JSONObject(dictionaryString)
            val dictionary = Arguments.fromBundle(BundleJSONConverter.convertToBundle(dictionaryJson))
            Logger.d("WFC", "Json: $dictionaryJson")
            callback.invoke(dictionary)
        } catch (e: Exception) {
            Logger.e("WFC", "Error get dictionary: " + e.message)
            callback.invoke(null)
        }

    }

    /**
     * Writes through the same setString call, so getString on this key returns the raw JSON text,
     * and a value stored with setString is read back by getDictionary.
     */
    @Throws(JSONException::class)
    @ReactMethod
    fun setDictionary(key: String, readableMap: ReadableMap) {
        val json = PreferenceHelper.toJSONObject(readableMap).toString()
        Logger.d("WFC", "Json: $json")
        PreferenceHelper.setString(key, json)
    }

    @ReactMethod
    fun getString(key: String, callback: Callback) {
        callback.invoke(PreferenceHelper.getString(key))
    }

    @ReactMethod
    fun setString(key: String, value: String) {
        PreferenceHelper.setString(key, value)
    }

    @ReactMethod
    fun getBoolean(key: String, callback: Callback) {
        callback.invoke(PreferenceHelper.getBoolean(key))
    }

    @ReactMethod
    fun setBoolean(key: String, value: Boolean) {
        PreferenceHelper.setBoolean(key, value)
    }

    @ReactMethod
    fun getInt(key: String, callback: Callback) {
        callback.invoke(PreferenceHelper.getInt(key))
    }

    @ReactMethod
    fun setInt(key: String, value: Int) {
        PreferenceHelper.setInt(key, value)
    }

    @ReactMethod
    fun getLong(key: String, callback: Callback) {
        callback.invoke(PreferenceHelper.getLong(key))
    }

    @ReactMethod
    fun setLong(key: String, value: Long) {
        PreferenceHelper.setLong(key, value)
    }

    @ReactMethod
    fun getFloat(key: String, callback: Callback) {
        callback.invoke(PreferenceHelper.getFloat(key))
    }

    @ReactMethod
    fun setFloat(key: String, value: Float) {
        PreferenceHelper.setFloat(key, value)
    }
}
