/*
 * Checks what the app does when it starts. Creating the application makes both notification
 * channels, registers the Prebid and Amazon bidders and starts Firebase, and the remote-config
 * fetch then sets both native strategies from the XML defaults. The splash test drives the splash
 * by looper time. It checks that home has not opened after one second but opens after two, and
 * that by then the ad config is loaded with its two ad units and has set up Smaato.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder

import android.app.NotificationManager
import android.widget.ImageView
import com.alrenor.findphonebywhistle.whistlephonefinder.ui.HomeActivity
import com.alrenor.findphonebywhistle.whistlephonefinder.ui.SplashActivity
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.AppConsts
import com.google.firebase.FirebaseApp
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdServerType
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk_amazon.PWAdBidder_Amazon
import com.melrelix.playwiresdk_prebid.PWAdBidder_Prebid
import com.smaato.sdk.core.SmaatoSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AppStartTest : AppTestSupport() {
    @Test
    fun appStartMakesChannelsRegistersBiddersAndAppliesRemoteConfigDefaults() {
        val notifications = app.getSystemService(NotificationManager::class.java)!!
        assertNotNull(notifications.getNotificationChannel(MyApplication.CHANNEL_ID))
        assertNotNull(notifications.getNotificationChannel(app.getString(R.string.default_notification_channel_id)))
        assertTrue(PlaywireSDK.getBidderForServerType(PWAdServerType.Prebid) is PWAdBidder_Prebid)
        assertTrue(PlaywireSDK.getBidderForServerType(PWAdServerType.Amazon) is PWAdBidder_Amazon)
        // FirebaseApp instances are cleared after each test, so a non-empty list means this start
        // initialised Firebase again.
        assertTrue(FirebaseApp.getApps(app).isNotEmpty())

        // The fetch's success listener runs on the main looper and reads the XML defaults.
        AppConsts.native_remote_strategy = 0
        AppConsts.native_interstitial_strategy = 0
        idle()
        // The strategies were zeroed just above, and the reset after each test sets them to 4, so
        // a 4 here can only have come from the listener.
        assertEquals(4, AppConsts.native_remote_strategy)
        assertEquals(4, AppConsts.native_interstitial_strategy)
    }

    @Test
    fun splashLoadsTheAdConfigAndOpensHomeAfterTwoSeconds() {
        val splash = launch(SplashActivity::class.java).get()
        assertNotNull(splash.findViewById<ImageView>(R.id.lottie_anim).drawable)
        // After one second of looper time the splash must not yet have started home.
        idle(1000)
        assertNull(nextStartedActivity())
        assertEquals(
            listOf(PWAdMode.Banner to "Banner-320x100", PWAdMode.Interstitial to "Interstitial"),
            PlaywireSDK.adUnitNames()
        )
        idle(1000)
        assertEquals(HomeActivity::class.java.name, nextStartedActivity()!!.component!!.className)
        // Smaato, registered by the app before the splash loads the config, is set up from it.
        assertEquals("0000000000", SmaatoSdk.getPublisherId())
    }
}
