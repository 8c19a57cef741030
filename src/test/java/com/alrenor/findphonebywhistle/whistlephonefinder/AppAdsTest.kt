/*
 * Checks how ads behave in the app's screens under Robolectric. Each test runs the splash, which
 * loads the ad config and preloads the interstitial, before it opens the home screen. The banner
 * test advances 61 seconds of looper time and then checks that the container still holds exactly
 * one view. The interstitial test counts impressions through the SDK's event notifier, and moves
 * the stored last-ad time back to test the twenty-second spacing.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder

import android.net.ConnectivityManager
import android.widget.LinearLayout
import com.alrenor.findphonebywhistle.whistlephonefinder.adsHelper.InterstitialPlayWireHelper
import com.alrenor.findphonebywhistle.whistlephonefinder.adsHelper.LoadingDialog
import com.alrenor.findphonebywhistle.whistlephonefinder.ui.HomeActivity
import com.alrenor.findphonebywhistle.whistlephonefinder.ui.SplashActivity
import com.melrelix.playwiresdk.PWBannerView
import com.melrelix.playwiresdk.PWNotifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicInteger

class AppAdsTest : AppTestSupport() {
    /** The splash loads the ad config and prepares the interstitial, as at every app start. */
    private fun splash() {
        launch(SplashActivity::class.java)
        idle()
    }

    @Test
    fun homeAttachesTheBannerOnceItHasLoaded() {
        splash()
        val home = launch(HomeActivity::class.java).get()
        idle()
        val container = home.findViewById<LinearLayout>(R.id.bannerViewHome)
        // The banner view is checked both for its type and for a Loaded status, which shows that
        // it was attached after its load finished.
        assertTrue(container.getChildAt(0) is PWBannerView)
        assertEquals(PWBannerView.LoadStatus.Loaded, (container.getChildAt(0) as PWBannerView).loadStatus)
        // Advancing the looper 61 seconds runs any delayed work, and the container must still hold
        // only one child afterwards.
        idle(61_000)
        assertEquals(1, container.childCount)
    }

    @Test
    fun offlineHomeRequestsNoBanner() {
        splash()
        // Clearing the shadow's networks makes the app see no connection before home is created.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).clearAllNetworks()
        val home = launch(HomeActivity::class.java).get()
        idle()
        assertNull((home.findViewById<LinearLayout>(R.id.bannerViewHome)).getChildAt(0))
        assertNull(home.ad_view)
    }

    @Test
    fun theInterstitialShowsOnResumeAtMostOncePerTwentySeconds() {
        InterstitialPlayWireHelper.showInterstitial(launch(HomeActivity::class.java).get())
        assertNull(LoadingDialog.dialog) // no ad yet, so no loading dialog that nothing would hide
        splash()
        assertTrue(InterstitialPlayWireHelper.isAdLoaded)
        val impressions = AtomicInteger()
        PWNotifier.addListener(this, { event, _, context -> event == "gamImpression" && context["adMode"] == "Interstitial" }) { _, _, _, _, _ ->
            impressions.incrementAndGet()
        }
        val home = launch(HomeActivity::class.java).get()
        // The impression is produced by work on other threads, so waitFor polls the looper in real
        // time; a single idle call is not enough.
        waitFor { impressions.get() == 1 }
        idle()
        assertTrue(InterstitialPlayWireHelper.isAdLoaded) // reloaded after the dismissal

        // This call comes within twenty seconds of the first impression, so the helper shows
        // nothing and opens no loading dialog.
        InterstitialPlayWireHelper.showInterstitial(home)
        assertNull(LoadingDialog.dialog)

        // Sets the private static lastAdTime by reflection to 21 seconds ago, just past the
        // spacing, so the next call goes ahead and opens its loading dialog first.
        InterstitialPlayWireHelper::class.java.getDeclaredField("lastAdTime").apply { isAccessible = true }
            .set(null, System.currentTimeMillis() - 21_000)
        InterstitialPlayWireHelper.showInterstitial(home)
        assertFalse(LoadingDialog.dialog == null)
        waitFor { impressions.get() == 2 }
    }
}
