package com.velvolia.wifichua.react

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import wifi.store.LevelDbStore

/**
 * Exposes the encrypted offline hotspot store to JS as "SecureModule".
 */
class SecureModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "SecureModule"
    }

    /**
     * Stores each string value encrypted under its key and answers how many were stored.
     */
    @ReactMethod
    fun insert(data: ReadableMap, callback: Callback) {
        val map = data.toHashMap().mapValues { it.value as String }
        callback.invoke(LevelDbStore.insertEncrypted(reactApplicationContext, map))
    }

    /**
     * Answers {key, value} for each key found, values decrypted.
     */
    @ReactMethod
    fun query(keys: ReadableArray, callback: Callback) {
        val keyList = ArrayList(keys.toArrayList().map { it as String })
        callback.invoke(LevelDbStore.queryDecrypted(reactApplicationContext, keyList))
    }
}
