/*
 * Measures download speed by downloading the same URL over and over in a background task while the
 * bandwidth sampler is running. A countdown timer reads the current estimate every 100 ms for 10
 * seconds and sends it to JavaScript as "speedTestValue" events. startTestDownloadSpeed starts
 * both. Each finished download starts a new task, so traffic keeps flowing until the timer ends.
 * When it ends, the timer sends a last reading and then "-1", stops sampling, resets the manager
 * and cancels the current task.
 */
package com.velvolia.wifichua.model

import android.os.AsyncTask
import android.util.Log

import com.velvolia.wifichua.react.EventEmitter
import com.facebook.network.connectionclass.ConnectionClassManager
import com.facebook.network.connectionclass.DeviceBandwidthSampler
import com.facebook.react.bridge.Arguments

import java.io.IOException
import java.io.InputStream
import java.net.URL

class Speedtest(private val speedtestURL: String) {

    private var mConnectionClassManager: ConnectionClassManager = ConnectionClassManager.getInstance()
    private var mDeviceBandwidthSampler: DeviceBandwidthSampler = DeviceBandwidthSampler.getInstance()
    /**
     * 10000 ms in steps of 100 ms gives about 100 readings before onFinish.
     */
    private var countDownTimer : CountDownTimer = CountDownTimer(10000, 100)

    /**
     * An AsyncTask can be executed only once, so onPostExecute replaces this field with a new task
     * before each restart.
     */
    private var downloadAsyncTask : DownloadAsyncTask = DownloadAsyncTask()


    /**
     * AsyncTask for Async Download.
     */
    private inner class DownloadAsyncTask : AsyncTask<String, Void, Void>() {

        override fun onPreExecute() {
            mDeviceBandwidthSampler.startSampling() //Starting the sampling process
        }

        override fun doInBackground(vararg params: String): Void? {
            val url = params[0]
            val inputStream: InputStream?
            try {
                val imageURL = URL(url)
                val con = imageURL.openConnection()
                con.useCaches = false
                con.connect()
                inputStream = con.getInputStream()
                val buffer = ByteArray(1024)
                try {
                    // The bytes read are thrown away; the loop only creates traffic for the
                    // sampler to measure.
                    while (inputStream!!.read(buffer) != -1) {

                    }
                } finally {
                    // reset throws on a stream that was never marked; use closes it all the same.
                    inputStream!!.use { it.reset() }
                }

            } catch (e: IOException) {
                Log.e("Setting", "Error while downloading image.")
            }


            return null
        }


        override fun onPostExecute(v: Void?) {


            // The new task's onPreExecute starts sampling again, so the gap between downloads is
            // not measured.
            mDeviceBandwidthSampler.stopSampling() //Stopping the sampling process
            //To again re-Download the image
            downloadAsyncTask.cancel(true)
            downloadAsyncTask = DownloadAsyncTask()

            downloadAsyncTask.execute(speedtestURL)

        }
    }

    private inner class CountDownTimer(millisInFuture: Long, countDownInterval: Long) : android.os.CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {

            // Converts kbit/s to bytes: divide by 8 for kB/s, then by 1024. For example, 8192
            // kbit/s gives 1024 kB/s, which gives 1.0.
            val speed = mConnectionClassManager.downloadKBitsPerSecond / 8 / 1024
            sendSpeedValue(speed)
        }

        override fun onFinish() {

            val speed = mConnectionClassManager.downloadKBitsPerSecond / 8 / 1024
            sendSpeedValue(speed)

            val event = Arguments.createMap()
            // The string "-1" tells the listener the test is over.
            event.putString("value", "-1")
            EventEmitter.sharedInstance.dispatch("speedTestValue", event)
            // Sampling may already be stopped if the timer ends between one download and the next.
            if (mDeviceBandwidthSampler.isSampling) {
                mDeviceBandwidthSampler.stopSampling() //Stopping the sampling process
            }

            // Clears the average so the next test does not start from this test's samples.
            mConnectionClassManager.reset()

            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the restart loop
            // stops here.
            downloadAsyncTask.cancel(true)

        }
    }

    /**
     * The task field is always a task that has already been started, so calling this a second time
     * on the same instance makes AsyncTask throw.
     */
    fun startTestDownloadSpeed(){
        downloadAsyncTask.execute(speedtestURL)
        countDownTimer.start()
    }

    fun sendSpeedValue(speed : Double){
        val event = Arguments.createMap()
        event.putString("value", speed.toString())
        EventEmitter.sharedInstance.dispatch("speedTestValue", event)
    }


}
