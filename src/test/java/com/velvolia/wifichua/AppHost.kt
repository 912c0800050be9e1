package com.velvolia.wifichua

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import com.ralbetec.wifichua.service.SmartScanningService
import com.velvolia.wifichua.helper.WifiScanResultCache
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo

/**
 * Plays the JS host: the app as Android starts it, and the modules of its React packages called by
 * module and method name, as the bridge calls them. Events sent to JS are kept in [events].
 */
class AppHost(intent: Intent? = null, private val onEvent: (String, Any?) -> Unit = { _, _ -> }) {
    init {
        // The cache lives in statics, which outlive one test's application.
        WifiScanResultCache.connectedWiFi = null
        WifiScanResultCache.instance.scanResults = emptyList()
    }

    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    val app = activity.application as MainApplication
    val wifiManager = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
    val events = mutableListOf<Pair<String, Any?>>()
    val context = ReactApplicationContext(app).apply {
        attachJSModule(RCTDeviceEventEmitter::class.java, RCTDeviceEventEmitter { name, body ->
            events.add(name to body)
            onEvent(name, body)
        })
    }
    val modules = app.packages.flatMap { it.createNativeModules(context) }.associateBy { it.name }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The device finds these networks, and tells the app. */
    fun scan(vararg results: ScanResult) {
        shadowOf(wifiManager).setScanResults(results.toList())
        broadcast(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
    }

    /** The device joins this network (or leaves Wi-Fi, for null), and tells the app. */
    fun connect(ssid: String?, bssid: String = "") {
        val info = ShadowWifiInfo.newInstance()
        if (ssid != null) {
            shadowOf(info).setSSID(ssid)
            shadowOf(info).setBSSID(bssid)
        }
        shadowOf(info).setSupplicantState(if (ssid == null) SupplicantState.DISCONNECTED else SupplicantState.COMPLETED)
        shadowOf(wifiManager).setConnectionInfo(info)
        broadcast(WifiManager.NETWORK_STATE_CHANGED_ACTION)
    }

    fun broadcast(action: String) {
        app.sendBroadcast(Intent(action))
        idle()
    }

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
        // Work on background threads calls back through the main looper.
        val end = System.currentTimeMillis() + 20_000
        while (answer == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            idle()
        }
        return checkNotNull(answer) { "$module.$method did not call back" }
    }
}

fun scanResult(ssid: String, bssid: String, capabilities: String = "[ESS]", level: Int = -50) =
    ScanResult().apply { SSID = ssid; BSSID = bssid; this.capabilities = capabilities; this.level = level }

/** The text that a notification's own layout shows in the view with this id. */
fun Notification.text(context: Context, id: Int): String? =
    contentView.apply(context, FrameLayout(context)).findViewById<TextView>(id)!!.text?.toString()

/** What a JS value looks like to JS: maps and arrays as Java maps and lists. */
fun js(value: Any?): Any? = when (value) {
    is ReadableMap -> value.toHashMap()
    is ReadableArray -> value.toArrayList()
    else -> value
}
