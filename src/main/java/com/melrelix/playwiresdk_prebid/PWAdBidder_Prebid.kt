/*
 * Runs a Prebid Mobile header-bidding request and turns a successful result into a bid that rides
 * on a Google Ad Manager request. The register method records this class as the bidder for the
 * Prebid server type and gives Prebid the application context. After that, load sets Prebid's
 * global server, account, geo, timeout and targeting state from the shared SDK config, then
 * branches on the ad unit mode. Each branch times its fetch, stores a PWAdBid wrapping the request
 * builder in config.bid, reports a PWC_PBD event, and ends by calling config.onSuccess or
 * config.onFailure.
 */
package com.melrelix.playwiresdk_prebid

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.PWAdBid
import com.melrelix.playwiresdk.PWAdBidder
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdServerType
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.PlaywireSDK
import org.prebid.mobile.BannerAdUnit
import org.prebid.mobile.BannerBaseAdUnit
import org.prebid.mobile.Host
import org.prebid.mobile.InterstitialAdUnit
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.ResultCode
import org.prebid.mobile.Signals
import org.prebid.mobile.TargetingParams
import java.util.Locale

/** Bidder implementing PrebidMobile. */
class PWAdBidder_Prebid: PWAdBidder() {
    companion object {
        /** Registers the bidder. */
        fun register(context: Context) {
            PlaywireSDK.setBidderClassForServerType(PWAdBidder_Prebid::class, PWAdServerType.Prebid)
            // The application context is stored rather than the given one, so the object Prebid
            // keeps is not tied to a single Activity.
            PrebidMobile.setApplicationContext(context.applicationContext)
        }
    }

    /**
     * Calls onFailure when host or account is missing, or the mode is neither Banner nor
     * Interstitial.
     */
    override fun load() {
        val host = config.adServerConfig.host
        val account = config.adServerConfig.account
        // Both values are required, and this check runs before any Prebid global is touched, so a
        // failed load leaves the earlier Prebid settings unchanged.
        if (host == null || account == null) { config.onFailure(); return }

        // prebid initialization
        val customHost = Host.CUSTOM
        // Host.CUSTOM is one shared object, so every load overwrites its URL with the host from
        // the latest config.
        customHost.setHostUrl(host)
        PrebidMobile.setPrebidServerHost(customHost)
        PrebidMobile.setPrebidServerAccountId(account)
        // A null useGeo counts as false, which turns location sharing off.
        PrebidMobile.setShareGeoLocation(config.adServerConfig.useGeo == true)
        // A null timeout leaves whatever timeout Prebid already has, which may come from an
        // earlier load.
        config.adServerConfig.timeout?.let { PrebidMobile.setTimeoutMillis(it) }

        // These are process-wide Prebid settings that are reapplied on every load, and a null
        // field keeps its earlier value.
        PlaywireSDK.config?.app?.let { app ->
            app.storeUrl?.let { TargetingParams.setStoreUrl(it) }
            app.childProtection?.let { TargetingParams.setSubjectToCOPPA(it) }
        }

        PlaywireSDK.config?.om?.let {
            TargetingParams.setOmidPartnerName(it.partnerName)
            TargetingParams.setOmidPartnerVersion(it.partnerVersion)
        }

        // Load
        when (config.adUnit.mode) {
            PWAdMode.Banner -> loadBanner()
            PWAdMode.Interstitial -> loadInterstitial()
            else -> config.onFailure()
        }
    }

    fun loadBanner() {
        // Null adSizes skips the fetch and falls through to the onFailure after the let block.
        config.adUnitConfig.adSizes?.let { configSizes ->
            val adUnit = BannerAdUnit(config.adUnitConfig.adUnitId, configSizes[0].width, configSizes[0].height)
            // The first size is the primary size. For example, [320x50, 300x250] gives a 320x50
            // unit with 300x250 added as an extra size.
            configSizes.forEachIndexed { i, size ->
                if (i != 0) adUnit.addAdditionalSize(size.width, size.height)
            }
            // fetchDemand fills this map with the winning bid's targeting keys, and the callback
            // reads them from here.
            val additionalKeywords: HashMap<String, String> = HashMap()
            PlaywireSDK.config?.om?.apiCode?.let {
                val parameters = BannerBaseAdUnit.Parameters()
                parameters.api = listOf(Signals.Api(it))
                adUnit.parameters = parameters
            }

            // The start time is taken just before the fetch, so duration covers the whole demand
            // request.
            val timestampRequestStart = PWNotifier.timestamp()
            adUnit.fetchDemand(additionalKeywords) { resultCode ->
                val timestampRequestEnd = PWNotifier.timestamp()
                val duration = timestampRequestEnd - timestampRequestStart

                if (resultCode == ResultCode.SUCCESS) {
                    // The Ad Manager builder is created only on success and receives every
                    // returned keyword.
                    val adRequest = AdManagerAdRequest.Builder() // Google ads
                    for ((key, value) in additionalKeywords) {
                        // apply config for each query param partner gives us

                        // Add the keywords to the ad request
                        adRequest.addCustomTargeting(key, value)
                        // If the key is hb_pb we need to add the hb_val to it
                        if (key == "hb_pb") {
                            // For example, hb_pb "12.5" adds hb_val "12.50" and "45" is capped to
                            // "30.00", while a non-numeric price adds no hb_val. Locale.US keeps
                            // the decimal separator a dot.
                            val priceDouble = value.toDoubleOrNull()
                            priceDouble?.let {
                                val priceCap = if (it > 30) 30.0 else it
                                val priceStr = String.format(Locale.US, "%.2f", priceCap)
                                adRequest.addCustomTargeting("hb_val", priceStr)
                            }
                        }
                    }

                    // The bid wraps the builder, not a built request, so later code can still add
                    // to it.
                    config.bid = PWAdBid(adRequest)
                    PWNotifier.notifyEvent(PWC_PBD.EVT_prebidRequestSuccess, false, logContext,
                        hashMapOf(
                            PWC_PBD.EVT_prebidRequestSuccess_response to (config.bid ?: hashMapOf<String, Any>()),
                            PWC_PBD.EVT_prebidRequestSuccess_timestamp to timestampRequestEnd,
                            PWC_PBD.EVT_prebidRequestSuccess_duration to duration
                        ))
                    config.onSuccess()
                }
                else {
                    // The error is reported as the result code's enum name, and the second
                    // argument is true here but false on success.
                    PWNotifier.notifyEvent(PWC_PBD.EVT_prebidRequestFail, true, logContext,
                        hashMapOf(
                            PWC_PBD.EVT_prebidRequestFail_error to resultCode.name,
                            PWC_PBD.EVT_prebidRequestFail_timestamp to timestampRequestEnd,
                            PWC_PBD.EVT_prebidRequestFail_duration to duration
                        ))
                    config.onFailure()
                }
            }
        } ?: config.onFailure()
    }

    fun loadInterstitial() {
        // Unlike the banner path, the builder is passed straight to fetchDemand to receive the
        // targeting, and no hb_val is derived.
        val adRequest = AdManagerAdRequest.Builder()
        // The interstitial unit is created from the ad unit id alone, with no size list to check.
        val interstitialAdUnit = InterstitialAdUnit(config.adUnitConfig.adUnitId)
        PlaywireSDK.config?.om?.apiCode?.let {
            val parameters = BannerBaseAdUnit.Parameters()
            parameters.api = listOf(Signals.Api(it))
            interstitialAdUnit.parameters = parameters
        }

        val timestampRequestStart = PWNotifier.timestamp()
        interstitialAdUnit.fetchDemand(adRequest) { resultCode ->
            val timestampRequestEnd = PWNotifier.timestamp()
            val duration = timestampRequestEnd - timestampRequestStart

            if (resultCode == ResultCode.SUCCESS) {
                config.bid = PWAdBid(adRequest)
                PWNotifier.notifyEvent(PWC_PBD.EVT_prebidRequestSuccess, false, logContext,
                    hashMapOf(
                        PWC_PBD.EVT_prebidRequestSuccess_response to (config.bid ?: hashMapOf<String, Any>()),
                        PWC_PBD.EVT_prebidRequestSuccess_timestamp to timestampRequestEnd,
                        PWC_PBD.EVT_prebidRequestSuccess_duration to duration
                    ))
                config.onSuccess()
            }
            else {
                PWNotifier.notifyEvent(PWC_PBD.EVT_prebidRequestFail, true, logContext,
                    hashMapOf(
                        PWC_PBD.EVT_prebidRequestFail_error to resultCode.name,
                        PWC_PBD.EVT_prebidRequestFail_timestamp to timestampRequestEnd,
                        PWC_PBD.EVT_prebidRequestFail_duration to duration
                    ))
                config.onFailure()
            }
        }
    }
}
