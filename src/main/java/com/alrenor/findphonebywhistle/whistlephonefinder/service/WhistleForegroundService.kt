/*
 * Foreground service that keeps a notification posted and runs audio detection as a recorder
 * thread paired with a detector thread. Its shared state lives in the companion object: running
 * flags, settings copied from SharedPrefUtils in onCreate, the two thread references and one
 * listener. onCreate starts the foreground notification, loads settings, registers a receiver for
 * screen and close broadcasts, and starts detection at once unless power saving is on. With power
 * saving on, screen-off starts detection and screen-on stops it. The listener must be set before
 * detection starts, since a detector thread is created only when one exists.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder.service

import android.Manifest
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.alrenor.findphonebywhistle.whistlephonefinder.MyApplication
import com.alrenor.findphonebywhistle.whistlephonefinder.R
import com.alrenor.findphonebywhistle.whistlephonefinder.interfaces.OnWhistleDetectedListener
import com.alrenor.findphonebywhistle.whistlephonefinder.thread.DetectorThread
import com.alrenor.findphonebywhistle.whistlephonefinder.thread.RecorderThread
import com.alrenor.findphonebywhistle.whistlephonefinder.ui.SplashActivity
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.SharedPrefUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WhistleForegroundService : Service() {
    companion object {
        var instance: WhistleForegroundService ?= null
        var isServiceRunning = false
        var isWhistleRunning = false
        /**
         * Defaults that onCreate overwrites with the stored values.
         */
        var whistleSensitivity = 0
        var whistleLength = 3
        var melodyLength = 5
        var detectorThread: DetectorThread?= null
        var recorderThread: RecorderThread?= null
        /**
         * Passed into each new DetectorThread and told in onDestroy that the service ended.
         */
        var listener: OnWhistleDetectedListener ?= null
        /**
         * Set as the action of the notification's close intent and matched in
         * CustomBroadCastReceiver.
         */
        var ACTION_CLOSE = "close_service"

        fun setWhistleDetectionListener(_listener: OnWhistleDetectedListener){
            listener = _listener
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private lateinit var myBroadcastReceiver : CustomBroadCastReceiver

    // Start the service in foreground with a notification that offers
    // an action to close the detection.
    private fun startForegroundNotification() {
        val intent = Intent(this, SplashActivity::class.java)
        // Tapping the notification opens SplashActivity in a fresh task, clearing any existing
        // one.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Android 12 and later require every PendingIntent to declare its mutability.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)

        val closeIntent = Intent(this, MyBroadCastSender::class.java)
        closeIntent.action = ACTION_CLOSE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id 1 matches the one given to startForeground below.
            closeIntent.putExtra(android.app.Notification.EXTRA_NOTIFICATION_ID, 1)
        }
        val closePendingIntent = PendingIntent.getBroadcast(this, 0, closeIntent, PendingIntent.FLAG_IMMUTABLE)

        val notification = NotificationCompat.Builder(
            this, MyApplication.CHANNEL_ID)
            .setSmallIcon(R.drawable.notification_icon)
            .setContentTitle("Finding My Phone by whistle")
            .setContentText("Finding phone service is active, click close to deactivate the service")
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .addAction(R.drawable.ic_cross_icon, "Close Detection", closePendingIntent)
            .build()
        try {
            // If startForeground throws, the service only asks to stop itself; onCreate still runs
            // the rest of its setup afterwards.
            startForeground(1, notification)
        } catch (exception: java.lang.Exception) {
            stopSelf()
        }
    }
    override fun onCreate() {
        super.onCreate()
        // The notification comes first because a service started for the foreground must call
        // startForeground soon after it starts.
        startForegroundNotification()

        instance = this
        isServiceRunning = true
        whistleSensitivity = SharedPrefUtils(this.applicationContext).whistleSensitivity
        whistleLength = SharedPrefUtils(this.applicationContext).whistleLength
        melodyLength = SharedPrefUtils(this.applicationContext).melodyLength

        myBroadcastReceiver = CustomBroadCastReceiver()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(ACTION_CLOSE)
        // Screen on and off broadcasts reach only receivers registered at runtime, which is why
        // this is done in code.
        registerReceiver(myBroadcastReceiver, filter)

        // With power saving off, detection runs for the whole life of the service; otherwise it
        // waits for a screen-off broadcast.
        if (SharedPrefUtils(this.applicationContext).powerSavingEnable == false){
            turnOnDetection()
        }
    }

    override fun onDestroy() {
        // The listener hears of the shutdown before the threads are told to stop.
        if (listener != null){
            listener!!.onServiceDestroyed()
        }
        isServiceRunning = false
        unregisterReceiver(myBroadcastReceiver)
        turnOffDetection()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // If the system kills the service, it restarts it and redelivers the last start intent.
        return START_REDELIVER_INTENT
    }

    /**
     * Binding is not supported; other code reaches the service through the companion fields.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    fun turnOffDetection(){
        isWhistleRunning = false

        // The stop runs on another thread, so isWhistleRunning is already false while the threads
        // may still be running. The fields are cleared here, so that stop never reaches threads a
        // later turnOnDetection creates.
        val detector = detectorThread.also { detectorThread = null }
        val recorder = recorderThread.also { recorderThread = null }
        // The stop calls run on an IO thread rather than on the caller's thread, which is the main
        // thread in onDestroy and in the receiver.
        CoroutineScope(Dispatchers.IO).launch {
            detector?.stopDetection()

            recorder?.stopRecording()
        }
    }

    /**
     * Does nothing without the RECORD_AUDIO permission, leaving isWhistleRunning unchanged.
     */
    fun turnOnDetection(){
        val permission = ContextCompat.checkSelfPermission(this,
            Manifest.permission.RECORD_AUDIO)
        if (permission == PackageManager.PERMISSION_GRANTED) {
            isWhistleRunning = true

            // Dispatched to the main thread, so the threads are built after the current call
            // returns, and listener is read at that moment.
            CoroutineScope(Dispatchers.Main).launch {
                recorderThread = RecorderThread()
                recorderThread?.start()
                // recorderThread was just assigned, so in effect this checks the listener; without
                // a listener the recorder runs with no detector.
                if (recorderThread != null && listener != null){
                    detectorThread = DetectorThread(recorderThread, listener)
                    detectorThread?.start()
                }
            }
        }
    }

    /**
     * Inner class so it can call the service's turnOnDetection and turnOffDetection.
     */
    inner class CustomBroadCastReceiver : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context == null || intent == null){
                return
            }
            // Close is handled before the power-saving check, so it stops the service in either
            // mode.
            if (intent.action == ACTION_CLOSE){
                Log.e("TAG", "onReceive: ACTION_CLOSE" )
                val stopIntent = Intent(applicationContext, WhistleForegroundService::class.java)
                // stopService leads to onDestroy, which unregisters this receiver and stops
                // detection.
                applicationContext.stopService(stopIntent)
                return
            }
            // Without power saving, screen changes are ignored and detection stays as onCreate
            // left it.
            if (SharedPrefUtils(context).powerSavingEnable == false){
                return
            }
            // Example: with power saving on, turning the screen on stops detection and turning it
            // off starts it again.
            if (intent.action == Intent.ACTION_SCREEN_ON) {
                Log.e("TAG", "onReceive: ACTION_SCREEN_ON" )
                turnOffDetection()
            } else if(intent.action == Intent.ACTION_SCREEN_OFF) {
                Log.e("TAG", "onReceive: ACTION_SCREEN_OFF" )
                turnOnDetection()
            }
        }

    }
}
