package com.velvolia.wifichua

import android.os.Looper
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import com.ralbetec.wifichua.service.SmartScanningService
import com.velvolia.wifichua.helper.WifiScanResultCache
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Plays the JS host: the app as Android starts it, and the modules of its React packages called by
 * module and method name, as the bridge calls them. Events sent to JS are kept in [events].
 */
class AppHost(private val onEvent: (String, Any?) -> Unit = { _, _ -> }) {
    init {
        // The cache lives in statics, which outlive one test's application.
        WifiScanResultCache.connnectedWiFi = null
        WifiScanResultCache.instance.scanResults = emptyList()
    }

    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val app = activity.application as MainApplication
    val events = mutableListOf<Pair<String, Any?>>()
    val context = ReactApplicationContext(app).apply {
        attachJSModule(RCTDeviceEventEmitter::class.java, RCTDeviceEventEmitter { name, body ->
            events.add(name to body)
            onEvent(name, body)
        })
    }
    val modules = app.packages.flatMap { it.createNativeModules(context) }.associateBy { it.name }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Creates the service from the start intent that the smart-scanning broadcast left, as Android would.
     */
    fun startSmartScanning(): SmartScanningService {
        idle()
        val intent = shadowOf(app).nextStartedService
        return Robolectric.buildService(SmartScanningService::class.java, intent).create().startCommand(0, 1).get()
    }

    fun call(module: String, method: String, vararg args: Any?) {
        val target = modules.getValue(module)
        target.javaClass.methods.single { it.name == method && it.isAnnotationPresent(ReactMethod::class.java) }
            .invoke(target, *args)
        idle()
    }

    /**
     * Calls a method whose last argument is a callback, and answers what the callback received.
     */
    fun answer(module: String, method: String, vararg args: Any?): List<Any?> {
        var answer: List<Any?>? = null
        call(module, method, *args, Callback { answer = it.toList() })
        return checkNotNull(answer) { "$module.$method did not call back" }
    }
}
