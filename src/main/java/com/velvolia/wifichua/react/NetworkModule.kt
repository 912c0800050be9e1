/*
 * Gives JavaScript, through the React Native bridge, the current connection kind with the Wi-Fi
 * SSID and BSSID, a ping time and a download speed test. Results go back through the Callback
 * passed from JavaScript, because bridge methods return nothing. Each ping runs off the main
 * thread in a PingAsyncTask, which reports to a PingListener. After a failed ping, a new task is
 * started with the same target and listener and a higher retry count.
 */
package com.velvolia.wifichua.react

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.AsyncTask
import com.velvolia.wifichua.model.Speedtest
import com.velvolia.wifichua.util.Logger
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.io.IOException

class NetworkModule(reactApplicationContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactApplicationContext) {
    private val LOG_TAG = NetworkModule::class.java.simpleName

    override fun getName(): String {
        return "NetworkModule"
    }

    /**
     * Calls the callback exactly once with three strings: a kind ("wifi", "cellular" or "none"),
     * then the SSID and the BSSID, which are empty strings unless the kind is wifi.
     */
    @ReactMethod
    @Throws(IOException::class)
    fun getConnectionInfo(callback: Callback) {
        val connMgr = reactApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active, and that case is answered as
        // "none".
        val activeNetwork = connMgr.activeNetworkInfo
        // check network is enabled or not
        if (activeNetwork != null) {
            // Only the Wi-Fi and mobile types are recognised, so any other type, such as Ethernet,
            // is reported as "none".
            if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
                val wifiManager = reactApplicationContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wInfo = wifiManager.connectionInfo
                // Android wraps a readable SSID in double quotes, so every quote character is
                // removed; for example "\"Home\"" becomes "Home".
                callback.invoke("wifi", wInfo.ssid.replace("\"", ""), wInfo.bssid)
            } else if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE) {
                callback.invoke("cellular", "", "")
            } else {
                callback.invoke("none", "", "")
            }
        } else {
            callback.invoke("none", "", "")
        }
    }

    /**
     * Starts a ping chain at retry 0. The callback gets milliseconds from the first successful
     * attempt, or -1 once every attempt has failed.
     */
    @ReactMethod
    fun ping(url: String, callback: Callback) {
        val pingAsyncTask = PingAsyncTask()
        pingAsyncTask.retry = 0
        pingAsyncTask.endUrl = url
        pingAsyncTask.callback = object : PingListener {
            override fun onCompleted(ping: Int) {
                callback.invoke(ping)
            }
        }
        pingAsyncTask.execute()

    }

    /**
     * Starts a Speedtest for the URL; this method passes nothing back to JavaScript.
     */
    @ReactMethod
    fun testDownload(url:String){
        val speedTest = Speedtest(url)
        speedTest.startTestDownloadSpeed()
    }

    private class PingAsyncTask : AsyncTask<Void, Void, Int>() {
        var callback: PingListener? = null
        var retry: Int = 0
        var endUrl = "http://google.com"

        /**
         * Runs ping with one echo request (-c 1). It returns the milliseconds the process took to
         * exit, or -1 on a non-zero exit or a caught exception.
         */
        override fun doInBackground(vararg params: Void): Int {
            Logger.d("NetworkModule", "Pinging...")
            val runtime = Runtime.getRuntime()
            try {
                val ipProcess = runtime.exec(arrayOf("/system/bin/ping", "-c", "1", endUrl))
                // The clock starts only after exec returns, so launching the process is not
                // counted, but ping's own setup is.
                val startTime = System.currentTimeMillis()
                val exitCode = ipProcess.waitFor()
                val timeOfPing = System.currentTimeMillis() - startTime
                // destroy also closes the process's streams, which are never read.
                ipProcess.destroy()
                // ping exits non-zero when the host gave no answer: a failed attempt.
                if (exitCode == 0) {
                    return timeOfPing.toInt()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            return -1
        }

        /**
         * Runs on the main thread once doInBackground has returned, so a retry is chained from
         * here.
         */
        override fun onPostExecute(timeOfPing: Int) {
            Logger.d("NetworkModule", "Completed: $timeOfPing")
            if (timeOfPing != -1) {
                if (callback != null) {
                    callback!!.onCompleted(timeOfPing)
                }
            } else {
                // retry counts the earlier failures. Example: a failure at retry 0 starts retry 1,
                // and a failure at retry 5 ends the chain, so there are six attempts before -1 is
                // reported.
                if (retry >= 5) {
                    if (callback != null) {
                        callback!!.onCompleted(-1)
                    }
                    return
                }

                // retry with a fresh task, keeping the target and listener
                val pingAsyncTask = PingAsyncTask()
                pingAsyncTask.retry = retry + 1
                pingAsyncTask.endUrl = endUrl
                pingAsyncTask.callback = callback
                pingAsyncTask.execute()
            }
        }
    }

    /**
     * Gets the final ping result: milliseconds, or -1 when every attempt failed.
     */
    interface PingListener {
        fun onCompleted(ping: Int)
    }
}
