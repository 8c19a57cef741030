/*
 * Plugs Vungle into the Playwire mediation layer. register stores a context and maps this class to
 * the Vungle mediator type, and configureRequestBuilder attaches Vungle extras to each ad request.
 */
package com.melrelix.playwiresdk_vungle

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.PWAdMediator
import com.melrelix.playwiresdk.PWAdMediatorType
import com.melrelix.playwiresdk.PlaywireSDK
import com.vungle.mediation.VungleAdapter
import com.vungle.mediation.VungleConsent
import com.vungle.mediation.VungleExtrasBuilder
import com.vungle.mediation.VungleInterstitialAdapter
import com.vungle.warren.Vungle

class PWAdMediator_Vungle : PWAdMediator() {
	companion object {
		/**
		 * Public view of appContext, so both reads and writes go through the private field.
		 */
		var context: Context?
			get() = appContext
			set(value) { appContext = value }

		/**
		 * Must run before PlaywireSDK needs the Vungle mediator, because this call is what maps
		 * that type to this class.
		 */
		fun register(context: Context)
		{
			Companion.context = context
			PlaywireSDK.setMediatorClassForMediatorType(PWAdMediator_Vungle::class, PWAdMediatorType.Vungle)
		}
		private var appContext: Context? = null
	}
    override fun initialize() { }
    /**
     * Reports the user as opted in, with consent message version 1.0.0.
     */
    override fun enableGDPR() { VungleConsent.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0") }
    override fun configureRequestBuilder(requestBuilder: AdManagerAdRequest.Builder) {
        // With no config or no placements, no extras are added and the request goes out unchanged.
        val builder = config?.vungle_placements?.let { VungleExtrasBuilder(it) } ?: return
        config?.vungle_startMuted?.let { builder.setStartMuted(it) }
        config?.vungle_userId?.let { builder.setUserId(it) }
        val bundle = builder.build()
        // The same bundle is attached for both VungleAdapter and VungleInterstitialAdapter, so
        // either adapter receives the placements.
        requestBuilder.addNetworkExtrasBundle(VungleAdapter::class.java, bundle)
        requestBuilder.addNetworkExtrasBundle(VungleInterstitialAdapter::class.java, bundle)
    }
}
