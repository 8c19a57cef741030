/*
 * Requests header bids from Amazon for a banner or interstitial ad unit and hands the result to
 * PlaywireSDK through the shared config object. register maps this class to PWAdServerType.Amazon
 * and stores the context the companion keeps for all instances. load sets up AdRegistration from
 * the ad server config, then loadBanner or loadInterstitial sends a DTBAdRequest. The callback
 * converts a response into an ad request builder, stores it as config.bid and calls
 * config.onSuccess. Failures and unconvertible responses call config.onFailure instead. Request
 * timing is reported through PWNotifier using the keys in PWC_AMZ.
 */
package com.melrelix.playwiresdk_amazon

import android.content.Context

import com.amazon.device.ads.AdError
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.DTBAdUtil
import com.melrelix.playwiresdk.PWAdBid
import com.melrelix.playwiresdk.PWAdBidder
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdServerType
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk_amazon.PWC_AMZ.EVT_amazonRequestFail
import com.melrelix.playwiresdk_amazon.PWC_AMZ.EVT_amazonRequestFail_duration
import com.melrelix.playwiresdk_amazon.PWC_AMZ.EVT_amazonRequestFail_error
import com.melrelix.playwiresdk_amazon.PWC_AMZ.EVT_amazonRequestFail_timestamp
import com.melrelix.playwiresdk_amazon.PWC_AMZ.EVT_amazonRequestSuccess
import com.melrelix.playwiresdk_amazon.PWC_AMZ.EVT_amazonRequestSuccess_duration
import com.melrelix.playwiresdk_amazon.PWC_AMZ.EVT_amazonRequestSuccess_response
import com.melrelix.playwiresdk_amazon.PWC_AMZ.EVT_amazonRequestSuccess_timestamp

/**
 * PlaywireSDK bidder for Amazon
 */
class PWAdBidder_Amazon : PWAdBidder() {

    companion object {
        private var appContext : Context? = null

        var context: Context?
            get() = appContext
            set(value) { appContext = value }

        /**
         * The bidder class is registered before the context is stored, so load must not run before
         * this method returns.
         */
        fun register(context: Context) {
            PlaywireSDK.setBidderClassForServerType(PWAdBidder_Amazon::class, PWAdServerType.Amazon)
            this.context = context
        }
    }

    /**
     * Calls onFailure when the context or account is null, or when the mode is neither Banner nor
     * Interstitial.
     */
    override fun load() {
        // A null account makes the inner let yield null, so the elvis below also reports failure
        // in that case, not only when the context is null.
        appContext?.let {ctx ->
            config.adServerConfig.account?.let { account ->
                AdRegistration.getInstance(account, ctx.applicationContext)
                // A missing useGeo setting means geolocation is off.
                AdRegistration.useGeoLocation(config.adServerConfig.useGeo ?: false)
                // One isTest flag drives both testing and logging; a null value turns both off.
                val test = config.adServerConfig.isTest ?: false
                AdRegistration.enableTesting(test)
                AdRegistration.enableLogging(test)
                when (config.adUnit.mode) {
                    PWAdMode.Banner -> loadBanner()
                    PWAdMode.Interstitial -> loadInterstitial()
                    else -> config.onFailure()
                }
            }
        } ?: config.onFailure()
    }

    fun loadBanner() {
        val amazonAdRequest = DTBAdRequest()
        val adUnitId = config.adUnitConfig.adUnitId
        // With null adSizes, no sizes are set on the request. Otherwise each size becomes a
        // DTBAdSize that shares the same ad unit id, so 320x50 and 300x250 give two slots under
        // one id.
        config.adUnitConfig.adSizes?.let { sizes ->
            val dtbSizes = sizes.map { size ->
                DTBAdSize(size.width, size.height, adUnitId)
            }.toTypedArray()
            amazonAdRequest.setSizes(*dtbSizes)
        }
        // Taken before loadAd, so the reported duration spans the whole network round trip.
        val startTime = PWNotifier.timestamp()
        amazonAdRequest.loadAd(object : DTBAdCallback {
            override fun onFailure(adError: AdError) {
                PWNotifier.apply {
                    val endTime : Long = timestamp()
                    val duration = endTime - startTime
                    // The failure event carries the error message, the end timestamp and the
                    // elapsed time; for example, a start of 1000 and an end of 1450 give a
                    // duration of 450.
                    notifyEvent(EVT_amazonRequestFail, true, this@PWAdBidder_Amazon.logContext, hashMapOf(
                        EVT_amazonRequestFail_error to adError.message,
                        EVT_amazonRequestFail_timestamp to endTime,
                        EVT_amazonRequestFail_duration to duration
                    ))
                }
                // Runs after the event is sent, so listeners see the failure event before
                // PlaywireSDK handles the failure.
                config.onFailure.invoke()
            }

            override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                // A response that cannot become an ad request builder counts as a failure. This
                // path sends no amazonRequestSuccess event, while loadInterstitial does.
                when (val builder = DTBAdUtil.createAdManagerAdRequestBuilder(dtbAdResponse)) {
                    null -> config.onFailure.invoke()
                    else -> {
                        // The bid is stored before onSuccess runs, so the success handler can read
                        // it.
                        config.bid = PWAdBid(builder)
                        config.onSuccess.invoke()
                    }
                }
            }
        })
    }

    fun loadInterstitial() {
        val amazonAdRequest = DTBAdRequest()
        val adUnitId = config.adUnitConfig.adUnitId
        // Interstitials use a single Amazon interstitial size for the ad unit, so adSizes is not
        // read here.
        amazonAdRequest.setSizes(DTBAdSize.DTBInterstitialAdSize(adUnitId))
        val startTime = PWNotifier.timestamp()
        amazonAdRequest.loadAd(object : DTBAdCallback {
            override fun onFailure(adError: AdError) {
                PWNotifier.apply {
                    val endTime : Long = timestamp()
                    val duration = endTime - startTime
                    notifyEvent(EVT_amazonRequestFail, true, this@PWAdBidder_Amazon.logContext, hashMapOf(
                            EVT_amazonRequestFail_error to adError.message,
                            EVT_amazonRequestFail_timestamp to endTime,
                            EVT_amazonRequestFail_duration to duration
                    ))
                }
                config.onFailure.invoke()
            }

            override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                when (val builder = DTBAdUtil.createAdManagerAdRequestBuilder(dtbAdResponse)) {
                    null -> config.onFailure.invoke()
                    else -> {
                        // The success event is sent only after a builder is produced; a null
                        // builder calls onFailure and sends no event.
                        PWNotifier.apply {
                            val endTime : Long = timestamp()
                            val duration = endTime - startTime
                            notifyEvent(EVT_amazonRequestSuccess, true, this@PWAdBidder_Amazon.logContext, hashMapOf(
                                    EVT_amazonRequestSuccess_response to dtbAdResponse,
                                    EVT_amazonRequestSuccess_timestamp to endTime,
                                    EVT_amazonRequestSuccess_duration to duration
                            ))
                        }
                        config.bid = PWAdBid(builder)
                        config.onSuccess.invoke()
                    }
                }
            }
        })
    }
}
