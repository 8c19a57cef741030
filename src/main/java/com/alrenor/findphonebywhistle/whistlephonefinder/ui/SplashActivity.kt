/*
 * Splash screen that initializes the Playwire ad SDK and then opens HomeActivity after a delay.
 * The SDK callback registers an event logger, starts console logging and prepares interstitial
 * ads. Separately, a main-looper Handler posts the navigation runnable, which onPause cancels and
 * onResume posts again with a shorter delay.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import com.airbnb.lottie.LottieAnimationView
import com.melrelix.playwiresdk.PWListenerToken
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.PlaywireSDK
import com.alrenor.findphonebywhistle.whistlephonefinder.R
import com.alrenor.findphonebywhistle.whistlephonefinder.adsHelper.InterstitialPlayWireHelper
import com.alrenor.findphonebywhistle.whistlephonefinder.base.BaseActivity

class SplashActivity : BaseActivity() {
    companion object {
        /**
         * Kept in the companion, so the listener registration outlives this activity instance.
         */
        var token: PWListenerToken? = null
    }

    private var handler: Handler? = null
    private var navigateRunnable: Runnable? = null
    private var lottieView: LottieAnimationView? = null


    private fun navigateToHome() {
        // The delayed runnable can fire after the activity starts closing, so navigation is
        // skipped then.
        if (!isFinishing && !isDestroyed) {
            startActivity(Intent(this, HomeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        lottieView = findViewById(R.id.lottie_anim)
        PlaywireSDK.initialize(this) {
            token = PWNotifier.addListener(
                this,
                { _, success, _ -> !success },
                { _, event, _, contextData, extraData ->
                    Log.d(
                        "SdkPW",
                        "Logger \nEvent: $event  " +
                                "\nContext: $contextData" +
                                " \nData: $extraData"
                    )
                }
            )
            PWNotifier.startConsoleLogger()
            PWNotifier.startConsoleLoggerWithFilter { _, success, _ -> success }
            InterstitialPlayWireHelper.initInterstitial(this)
        }

        handler = Handler(mainLooper)
        navigateRunnable = Runnable { navigateToHome() }
        // On first launch onResume also posts with 2000 ms, so both posts are pending at once.
        handler?.postDelayed(navigateRunnable!!, 8000)
    }

    override  fun onDestroy() {
        super.onDestroy()
        lottieView?.takeIf { it.isAnimating }?.cancelAnimation()

    }

    override  fun onPause() {
        super.onPause()
        // removeCallbacks drops every pending post of this runnable, both the 8000 ms one and any
        // 2000 ms one.
        handler?.removeCallbacks(navigateRunnable!!)
    }

    override  fun onResume() {
        super.onResume()
        handler?.postDelayed(navigateRunnable!!, 2000)
    }
}
