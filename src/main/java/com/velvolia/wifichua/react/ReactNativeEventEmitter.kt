/*
 * Registers with the shared EventEmitter when it is built, and sends named events, each with an
 * optional body, to JavaScript listeners through the device event emitter.
 */
package com.velvolia.wifichua.react

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.modules.core.DeviceEventManagerModule

class ReactNativeEventEmitter(reactApplicationContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactApplicationContext) {

    override fun getName(): String {
        return "ReactNativeEventEmitter"
    }

    init {
        // Runs when the module is constructed, before any sendEvent call.
        EventEmitter.sharedInstance.registerEventEmitter(this)
    }

    fun sendEvent(name: String, body: Any?) {
        this.reactApplicationContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(name, body)
    }
}
