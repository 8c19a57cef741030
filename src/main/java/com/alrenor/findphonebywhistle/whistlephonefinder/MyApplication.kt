/*
 * Sets up app-wide services when Android creates the application: it registers three ad bidder and
 * mediator classes, clears the splash screen's static token, starts Firebase and Remote Config,
 * creates two notification channels and constructs BillingUtilsIAP. The Firebase setup sits in a
 * try block, so a failure there is only logged and the channel and billing setup still run. Remote
 * Config values arrive asynchronously and are copied into AppConsts fields. Code that reads those
 * fields before the fetch succeeds sees whatever they held before.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.melrelix.playwiresdk_amazon.PWAdBidder_Amazon
import com.melrelix.playwiresdk_prebid.PWAdBidder_Prebid
import com.melrelix.playwiresdk_smaato.PWAdMediator_Smaato
import com.alrenor.findphonebywhistle.whistlephonefinder.ui.SplashActivity
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.AppConsts
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.BillingUtilsIAP

class MyApplication : Application() {
    companion object {
        /**
         * Notifications for this channel must use this exact id, because createServiceChannel
         * registers the channel under it.
         */
        const val CHANNEL_ID = "MyWhistleServiceChannel"
        const val TAG = "Application_TAG"
    }

    override fun onCreate() {
        super.onCreate()
        PWAdBidder_Prebid.register(this)
        PWAdBidder_Amazon.register(this)
        PWAdMediator_Smaato.register(this)
        SplashActivity.token = null
        try {
            FirebaseApp.initializeApp(this)
            initRemoteConfig()
        } catch (e: Exception) {
            Log.i("TAG", "onCreate: " + e.message)
        }
        createServiceChannel()
        createDefaultChannel()
        BillingUtilsIAP(this)

    }

    private fun createDefaultChannel() {
        // Notification channels exist only from Android O (API 26), so older versions create
        // nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = getString(R.string.default_notification_channel_id)
            val channelName = getString(R.string.default_notification_channel_name)
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
    }

    private fun createServiceChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            try {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        CHANNEL_ID,
                        "MyWhistleServiceChannelName",
                        NotificationManager.IMPORTANCE_LOW
                    )
                )
            } catch (e: Exception) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        CHANNEL_ID,
                        "MyWhistleServiceChannelName",
                        NotificationManager.IMPORTANCE_LOW
                    )
                )
            }
        }
    }

    private fun initRemoteConfig() {
        // Returns without doing anything if initializeApp registered no Firebase app, since
        // getInstance would have no default app to use.
        if (FirebaseApp.getApps(this).isNotEmpty()) {
            val remoteConfig =
                FirebaseRemoteConfig.getInstance()
            val configSettings =
                FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3)
                    .build()
            remoteConfig.setConfigSettingsAsync(configSettings)
            // The XML defaults answer getLong for any key the server has not supplied.
            remoteConfig.setDefaultsAsync(R.xml.remote_config_default)
            remoteConfig.fetch().addOnSuccessListener {
                applyRemoteConfig(remoteConfig)
            }
        }
    }

    private fun applyRemoteConfig(remoteConfig: FirebaseRemoteConfig) {
        // getLong returns a Long that toInt truncates, so a server value outside the Int range
        // would wrap around.
        AppConsts.native_remote_strategy = remoteConfig.getLong("native_remote_strategy").toInt()
        AppConsts.native_interstitial_strategy = remoteConfig.getLong("native_interstitial_strategy").toInt()
        remoteConfig.activate()
    }
}
