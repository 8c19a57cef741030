/*
 * Registers AdColony as a mediator with PlaywireSDK and turns this mediator's config into AdColony
 * settings. The companion keeps one shared context that register stores and that every instance's
 * initialize reads, so register must run first or initialize does nothing. configureRequestBuilder
 * attaches AdColony popup extras to an ad request, enableGDPR sets GDPR options on the adapter's
 * shared app options, and initialize starts the AdColony SDK.
 */
package com.melrelix.playwiresdk_adcolony

import android.app.Activity
import android.app.Application
import android.content.Context

import com.adcolony.sdk.AdColony
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.PWAdMediator
import com.melrelix.playwiresdk.PWAdMediatorType
import com.melrelix.playwiresdk.PlaywireSDK
import com.jirbo.adcolony.AdColonyAdapter
import com.jirbo.adcolony.AdColonyBundleBuilder

/**
 * PlaywireSDK Mediator for AdColony
 */
class PWAdMediator_AdColony : PWAdMediator() {

    companion object {
        /**
         * Shared by all instances; it stays null until register is called.
         */
        private var appContext : Context? = null

        var context: Context?
            get() = appContext
            set(value) { appContext = value }

        /**
         * Stores the context before mapping this class to PWAdMediatorType.AdColony, so a mediator
         * created through that mapping already sees it.
         */
        fun register(context: Context) {
            this.context = context
            PlaywireSDK.setMediatorClassForMediatorType(PWAdMediator_AdColony::class, PWAdMediatorType.AdColony)
        }
    }

    override fun configureRequestBuilder(requestBuilder: AdManagerAdRequest.Builder) {
        val showPrePopup = config?.adcolony_showPrePopup
        val showPostPopup = config?.adcolony_showPostPopup

        // Extras are attached only when at least one popup flag is set; with both null the request
        // builder is left unchanged.
        if (showPrePopup != null || showPostPopup != null) {
            if (showPrePopup != null) AdColonyBundleBuilder.setShowPrePopup(showPrePopup)
            if (showPostPopup != null) AdColonyBundleBuilder.setShowPostPopup(showPostPopup)

            requestBuilder.addNetworkExtrasBundle(
                AdColonyAdapter::class.java,
                AdColonyBundleBuilder.build()
            )
        }
    }

    override fun enableGDPR() {
        val adColonyAppOptions = AdColonyMediationAdapter.getAppOptions()

        // Marks GDPR as a required privacy framework and sets its consent string on the app
        // options the mediation adapter holds.
        adColonyAppOptions.setPrivacyFrameworkRequired("GDPR", true)
        adColonyAppOptions.setPrivacyConsentString("GDPR", "1")
    }

    override fun initialize() {
        val appId: String? = config?.adcolony_appId
        val zones: Array<String>? = config?.adcolony_zones

        if (appId != null && zones != null) {
            // Only an Application or Activity context configures AdColony; any other Context
            // subtype, or a null context, skips configuration without reporting anything.
            when (val ctx = appContext) {
                is Application -> AdColony.configure(ctx, appId, *zones)
                is Activity -> AdColony.configure(ctx, appId, *zones)
            }
        }
    }
}
