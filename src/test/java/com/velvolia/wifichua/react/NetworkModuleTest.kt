/*
 * Checks three parts of the network module. It checks the connection info answered for each active
 * network type, the -1 that ping answers once its attempts fail, and the download speed test run
 * against a local HTTP server, whose readings the host records as events.
 */
package com.velvolia.wifichua.react

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import com.facebook.react.bridge.ReadableMap
import com.sun.net.httpserver.HttpServer
import com.velvolia.wifichua.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.net.InetSocketAddress
import java.time.Duration

// The speed test's downloads may outlive it on AsyncTask's shared executor, which ping uses too: it runs last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class NetworkModuleTest {
    @Test
    fun connectionInfoTellsWifiCellularOrNone() {
        val host = AppHost()
        val connectivity = shadowOf(host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Builds a connected, available NetworkInfo of the given type, with subtype 0.
        fun network(type: Int) = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)

        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI))
        host.connect("Cafe", "aa:bb")
        // The answer is the kind, the SSID and the BSSID; only Wi-Fi carries the connected
        // network's names.
        assertEquals(listOf("wifi", "Cafe", "aa:bb"), host.answer("NetworkModule", "getConnectionInfo"))
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE))
        assertEquals(listOf("cellular", "", ""), host.answer("NetworkModule", "getConnectionInfo"))
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_ETHERNET))
        // Ethernet, like having no active network at all, is reported as none.
        assertEquals(listOf("none", "", ""), host.answer("NetworkModule", "getConnectionInfo"))
        connectivity.setActiveNetworkInfo(null)
        assertEquals(listOf("none", "", ""), host.answer("NetworkModule", "getConnectionInfo"))
    }

    @Test
    fun pingAnswersMinusOneOnceItsRetriesFail() {
        // This machine has no /system/bin/ping, so every attempt fails.
        assertEquals(listOf(-1), AppHost().answer("NetworkModule", "ping", "127.0.0.1"))
    }

    @Test
    fun speedTestSendsSpeedsForTenSecondsThenMinusOne() {
        // Port 0 lets the system pick a free port, which is read back for the URL below.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/file") { exchange ->
            exchange.sendResponseHeaders(200, 65536)
            // The 65536 bytes written match the length declared in the headers, so each download
            // completes.
            exchange.responseBody.use { it.write(ByteArray(65536)) }
        }
        server.start()
        try {
            val host = AppHost()
            host.call("NetworkModule", "testDownload", "http://127.0.0.1:${server.address.port}/file")
            // Eleven seconds of simulated time carry the test past its ten-second limit, so the
            // final -1 is sent before the events are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
            val values = host.events.map { (name, body) ->
                assertEquals("speedTestValue", name)
                (body as ReadableMap).getString("value")
            }
            // More than 90 readings means, on average, more than nine per second across the ten
            // seconds.
            assertTrue(values.size > 90)
            assertEquals("-1", values.last())
            // -1 marks the end: it comes exactly once and last.
            assertEquals(1, values.count { it == "-1" })
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails; 0 means
            // no wait.
            server.stop(0)
        }
    }
}
