/*
 * Wraps one Ad Manager interstitial for an ad unit looked up by name in PlaywireSDK, tracking
 * progress in loadStatus. Construction marks the instance Prepared only if the unit exists and is
 * in interstitial mode. load() then runs PWAdSlot's load step, builds the request and calls
 * AdManagerInterstitialAd.load, and show() displays the stored ad. Every outcome is sent as a
 * PWNotifier event carrying logContext, plus requestTimestamp once a request starts, and is passed
 * to the optional Listener. Calls must go load() then show(), and an instance can load at most
 * once, since only Prepared allows load().
 */
package com.melrelix.playwiresdk

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback

class PWInterstitial constructor(val activity: Activity, adUnitName: String, val listener: Listener? = null) {

    /**
     * Moves None to Prepared at construction, then Loading, then either Loaded or Failed; nothing
     * in this class ever returns it to Prepared.
     */
    enum class LoadStatus {
        None,
        Prepared,
        Loading,
        Loaded,
        Failed
    }

    /**
     * Null when PlaywireSDK has no unit under the given name; every later step then stops early.
     */
    private val adUnit: PWAdUnit?

    interface Listener {
        // Every callback has an empty default body, so a listener overrides only the ones it
        // needs.
        fun onInterstitialAdLoaded() {}
        fun onInterstitialAdFailedToLoad() {}
        fun onInterstitialAdFailedToShowFullScreenContent() {}
        fun onInterstitialAdShowedFullScreenContent() {}
        fun onInterstitialAdDismissedFullScreenContent() {}
        fun onInterstitialAdImpression() {}
    }

    private var interstitialAd: AdManagerInterstitialAd? = null

    /**
     * Stays 0 until load() starts a request; success and failure durations are measured from it.
     */
    var requestTimestamp: Long = 0
    var loadStatus: LoadStatus = LoadStatus.None
        private set
    /**
     * Missing unit fields become empty strings, so the context always holds all three keys.
     */
    var logContext: Map<String, Any>

    init {
        adUnit = PlaywireSDK.adUnitAt(adUnitName)
        logContext = hashMapOf(
            "adMode" to (adUnit?.mode?.name ?: ""),
            "adName" to (adUnit?.name ?: ""),
            "gadUnitId" to (adUnit?.gadUnitId ?: ""),
        )
        // Must run after logContext is assigned, because its error events read it.
        checkAdUnit()
    }

    private fun checkAdUnit() {
        val adUnit = adUnit

        if (adUnit == null) {
            PWNotifier.notifyEvent("interstitialInitError", true, logContext, hashMapOf("error" to "adUnit Not Found"))
            return
        }

        if (adUnit.mode != PWAdMode.Interstitial) {
            PWNotifier.notifyEvent("interstitialInitError", true, logContext, hashMapOf("error" to "adUnit mode not an interstitial"))
            return
        }

        // The only place that sets Prepared, reached only for an existing unit in interstitial
        // mode.
        loadStatus = LoadStatus.Prepared
    }

    fun load() {
        // No event here, because construction already reported the missing unit.
        val adUnit = adUnit ?: return

        if (loadStatus != LoadStatus.Prepared) {
            PWNotifier.notifyEvent("interstitialLoadError", true, logContext, hashMapOf("error" to "interstitial not prepared to be loaded"))
            return
        }

        // Set before the asynchronous load begins, so a second load() call made meanwhile is
        // rejected by the check above.
        loadStatus = LoadStatus.Loading

        requestTimestamp = PWNotifier.timestamp()

        // A copy, so the shared logContext never gains requestTimestamp.
        val requestLogContext = HashMap(logContext)
        requestLogContext["requestTimestamp"] = requestTimestamp

        val adSlot = PWAdSlot(adUnit.name)
        adSlot.logContext = requestLogContext
        adSlot.load {
            // Uses the builder from the slot's bid when one exists, otherwise a plain request.
            val requestBuilder = adSlot.bid?.value ?: AdManagerAdRequest.Builder()
            PlaywireSDK.configureRequestBuilder(requestBuilder = requestBuilder)

            AdManagerInterstitialAd.load(
                activity,
                adUnit.gadUnitId,
                requestBuilder.build(),
                object : AdManagerInterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: AdManagerInterstitialAd) {
                        interstitialAd = ad
                        interstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                listener?.onInterstitialAdDismissedFullScreenContent()
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                                listener?.onInterstitialAdFailedToShowFullScreenContent()
                            }

                            override fun onAdShowedFullScreenContent() {
                                // Drops the ad once it is shown, while loadStatus stays Loaded; a
                                // second show() therefore ends in the internal representation
                                // error.
                                interstitialAd = null
                                listener?.onInterstitialAdShowedFullScreenContent()
                            }

                            override fun onAdImpression() {
                                val successLogContext = HashMap(logContext)
                                successLogContext["requestTimestamp"] = requestTimestamp
                                PWNotifier.notifyEvent(
                                    "gamImpression",
                                    false,
                                    successLogContext,
                                    hashMapOf("timestamp" to PWNotifier.timestamp())
                                )
                                listener?.onInterstitialAdImpression()
                            }
                        }

                        loadStatus = LoadStatus.Loaded

                        val successLogContext = HashMap(logContext)
                        successLogContext["requestTimestamp"] = requestTimestamp

                        val timestamp = PWNotifier.timestamp()
                        // For example, a request sent at 1000 ms and loaded at 1350 ms gives a
                        // duration of 350.
                        val duration = timestamp - requestTimestamp

                        PWNotifier.notifyEvent("gamRequestSuccess",
                            false,
                            successLogContext,
                            hashMapOf(
                                "response" to ad.responseInfo,
                                "timestamp" to timestamp,
                                "duration" to duration
                            ))

                        listener?.onInterstitialAdLoaded()
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        // Failed is terminal, so this instance can never be loaded again; a new
                        // one is needed.
                        loadStatus = LoadStatus.Failed

                        val errorLogContext = HashMap(logContext)
                        errorLogContext["requestTimestamp"] = requestTimestamp

                        val timestamp = PWNotifier.timestamp()
                        val duration = timestamp - requestTimestamp

                        PWNotifier.notifyEvent("gamRequestFail",
                            true,
                            errorLogContext,
                            hashMapOf(
                                "error" to adError,
                                "timestamp" to timestamp,
                                "duration" to duration
                            ))

                        listener?.onInterstitialAdFailedToLoad()
                    }
                }
            )
        }
    }

    fun show() {
        // Also rejects Loading, so calling show() before the load callback arrives only sends an
        // event.
        if (loadStatus != LoadStatus.Loaded) {
            PWNotifier.notifyEvent("interstitialLoadError", true, logContext, hashMapOf("error" to "interstitial not loaded, can't be shown"))
            return
        }

        // Covers the case where the status is Loaded but the ad was already cleared after being
        // shown.
        interstitialAd?.let {
            it.show(activity)
        } ?: run {
            PWNotifier.notifyEvent("interstitialLoadError", true, logContext, hashMapOf("error" to "interstitial internal representation not prepared"))
            return
        }
    }
}
