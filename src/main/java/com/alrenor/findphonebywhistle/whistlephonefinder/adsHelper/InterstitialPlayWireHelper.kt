/*
 * Keeps one interstitial ad per process in a singleton and controls when it may load and show.
 * initInterstitial builds the ad with a listener that tracks isAdLoaded. When the ad is dismissed,
 * the listener stamps lastAdTime and builds and loads a replacement. initInterstitial must
 * therefore run once before showInterstitial can do anything. showInterstitial skips premium
 * users, offline devices and calls made within 20 seconds of the last dismissal. Otherwise it
 * shows a loading dialog for two seconds before the ad.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder.adsHelper

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import com.melrelix.playwiresdk.PWInterstitial
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.BillingUtilsIAP
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object InterstitialPlayWireHelper {
    /**
     * Set true only by the load callback and cleared by every failure, show, impression and
     * dismissal callback; showInterstitial checks the SDK's loadStatus rather than this flag.
     */
    var isAdLoaded = false

    private var interstitial: PWInterstitial? = null
    /**
     * Epoch milliseconds of the last dismissal; because it starts at 0, the 20-second gap has
     * already passed on the first show.
     */
    private var lastAdTime: Long = 0

    /**
     * Returns whole seconds since time, truncated. For example, 25,900 ms ago gives 25.
     */
    private fun secondsSince(time: Long): Int {
        val c = Calendar.getInstance()
        val timeNow = c.timeInMillis
        val diff = timeNow - time
        return TimeUnit.MILLISECONDS.toSeconds(diff).toInt()
    }

    fun initInterstitial(activity: Activity) {
        Log.d("playwire", "initInterstitial called")

        // Each call replaces the held ad object, and the listener captures this activity, so
        // reloads after a dismissal reuse the same activity.
        interstitial = PWInterstitial(activity, "Interstitial", object :
            PWInterstitial.Listener {
            override fun onInterstitialAdLoaded() {
                super.onInterstitialAdLoaded()
                Log.d("playwire", "initInterstitial ad loaded called")
                isAdLoaded = true
            }

            override fun onInterstitialAdFailedToLoad() {
                super.onInterstitialAdFailedToLoad()
                isAdLoaded = false
            }

            override fun onInterstitialAdFailedToShowFullScreenContent() {
                super.onInterstitialAdFailedToShowFullScreenContent()
                isAdLoaded = false
            }

            override fun onInterstitialAdShowedFullScreenContent() {
                super.onInterstitialAdShowedFullScreenContent()
                isAdLoaded = false
            }

            override fun onInterstitialAdImpression() {
                super.onInterstitialAdImpression()
                isAdLoaded = false
            }

            override fun onInterstitialAdDismissedFullScreenContent() {
                super.onInterstitialAdDismissedFullScreenContent()
                LoadingDialog.hideLoadingDialog()
                isAdLoaded = false
                val c = Calendar.getInstance()
                lastAdTime = c.timeInMillis
                // Builds and loads the next ad straight away so that one is ready for the next
                // showInterstitial call.
                initInterstitial(activity)
            }
        })

        // For premium users and offline devices the ad object is still created, but this call
        // sends no load request, so its loadStatus is not Loaded afterwards.
        if (!BillingUtilsIAP.isPremium && isNetworkAvailable(activity)) interstitial?.load()
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // No active network, or an active network with no capabilities reported, counts as
            // offline.
            val networkCapabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
            // Only cellular, Wi-Fi and Ethernet count, so an active network with only some other
            // transport type returns false.
            return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } else {
            // Below Android M the older NetworkInfo API is used, and a missing active network
            // counts as offline.
            val activeNetwork = cm.activeNetworkInfo ?: return false
            return activeNetwork.isConnected
        }
    }

    // Shows the ad only if more than 20 seconds passed since the last one was dismissed
    fun showInterstitial(activity: Activity) {
        if (!BillingUtilsIAP.isPremium && isNetworkAvailable(activity)
            && secondsSince(lastAdTime) > 20
        ) {
            val loadedInterstitial = interstitial
            if (loadedInterstitial != null) {
                // An ad that is still loading or has failed is skipped silently, and nothing here
                // retries it.
                if (loadedInterstitial.loadStatus == PWInterstitial.LoadStatus.Loaded) {
                    LoadingDialog.showLoadingDialog(activity)
                    // The two-second wait runs off the main thread and then switches back, because
                    // the ad show and the dialog dismissal are UI work that belongs on the main
                    // thread.
                    CoroutineScope(Dispatchers.IO).launch {
                        delay(2000)
                        withContext(Dispatchers.Main)
                        {
                            loadedInterstitial.show()
                            LoadingDialog.hideLoadingDialog()
                        }
                    }

                }
            }
        }
    }
}
