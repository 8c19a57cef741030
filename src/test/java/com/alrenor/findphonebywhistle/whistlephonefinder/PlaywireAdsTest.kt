/*
 * Exercises the Playwire ad SDK against an in-memory config: banner, interstitial and rewarded
 * units load, move through their load states and report errors as notifier events. PWAdSlot runs
 * the bidding auction that banner loads go through. initialize installs a string config loader and
 * starts the SDK on a plain Robolectric activity, so each test calls it, or sets its own config,
 * before creating ad objects. Bid answers are primed per request with answerNextWith on the Prebid
 * and Amazon classes, and recordEvents captures events so tests can compare their names, data and
 * context. The last tests cover DispatchGroup and the mediator adapters' setup and consent.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import com.adcolony.sdk.AdColony
import com.amazon.device.ads.DTBAdRequest
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.jirbo.adcolony.AdColonyAdapter
import com.melrelix.playwiresdk.DispatchGroup
import com.melrelix.playwiresdk.PWAdSlot
import com.melrelix.playwiresdk.PWBannerView
import com.melrelix.playwiresdk.PWInterstitial
import com.melrelix.playwiresdk.PWRewarded
import com.melrelix.playwiresdk.PWStringConfigFileLoader
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk_adcolony.PWAdMediator_AdColony
import com.melrelix.playwiresdk_smaato.PWAdMediator_Smaato
import com.melrelix.playwiresdk_vungle.PWAdMediator_Vungle
import com.smaato.sdk.core.SmaatoSdk
import com.vungle.mediation.VungleAdapter
import com.vungle.mediation.VungleConsent
import com.vungle.mediation.VungleInterstitialAdapter
import com.vungle.warren.Vungle
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.prebid.mobile.AdUnit
import org.prebid.mobile.BannerBaseAdUnit
import org.robolectric.Robolectric
import java.util.Locale

class PlaywireAdsTest : AppTestSupport() {
    /**
     * Built on first use as a plain activity that Robolectric has created, started and resumed;
     * every ad view and the SDK itself are given this activity.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /**
     * Both bidders share one list, so the banner, interstitial and rewarded units each bid through
     * prebid and then amazon. no-sizes lacks gadSizes and unserved has an empty gadUnitId, which
     * the refusal and failure tests depend on. mediators defaults to an empty array.
     */
    private fun initialize(mediators: String = "[]") {
        val bidders = """[{"serverConfig": "prebid", "adUnitId": "pb", "adSizes": [{"width": 320, "height": 50}]},
            {"serverConfig": "amazon", "adUnitId": "amz", "adSizes": [{"width": 320, "height": 50}]}]"""
        PlaywireSDK.configLoader = PWStringConfigFileLoader("""{
            "serverConfigs": [{"name": "prebid", "serverType": "Prebid", "host": "http://localhost:8000/auction", "account": "a"},
                              {"name": "amazon", "serverType": "Amazon", "account": "a"}],
            "adUnits": [
                {"name": "banner", "mode": "Banner", "gadUnitId": "/1/banner", "gadSizes": [{"width": 320, "height": 50}],
                 "autorefreshTime": 10, "adUnitConfigs": $bidders},
                {"name": "no-sizes", "mode": "Banner", "gadUnitId": "/1/no-sizes"},
                {"name": "interstitial", "mode": "Interstitial", "gadUnitId": "/1/interstitial", "adUnitConfigs": $bidders},
                {"name": "rewarded", "mode": "Rewarded", "gadUnitId": "/1/rewarded", "adUnitConfigs": $bidders},
                {"name": "unserved", "mode": "Rewarded", "gadUnitId": ""}],
            "mediators": $mediators,
            "om": {"partnerName": "p", "partnerVersion": "1", "apiCode": 7}}""")
        // Passing null means no completion callback is given, so idle() is what lets
        // initialization finish.
        PlaywireSDK.initialize(activity, null)
        idle()
    }

    @Test
    fun aBannerRefusesWhatItCannotServe() {
        initialize()
        val events = recordEvents()
        // Each case pairs a banner with the bannerInitError it must emit: no unit name, an unknown
        // name, a unit whose mode is Interstitial, and a banner unit without gadSizes.
        for ((banner, error) in listOf(
            PWBannerView(activity) to "adUnitName was not configured",
            PWBannerView(activity, "nope") to "adUnit Not Found",
            PWBannerView(activity, "interstitial") to "adUnit mode not a banner",
            PWBannerView(activity, "no-sizes") to "adUnit not contains sizes"
        )) {
            banner.load()
            assertEquals(PWBannerView.LoadStatus.Failed, banner.loadStatus)
            assertEquals(error, events.last { it.name == "bannerInitError" }.data["error"])
            assertEquals("bannerLoadError", events.last().name)
        }
    }

    @Test
    fun aBannerLoadsThroughBiddingAndRefreshesEveryThirtySecondsAtMost() {
        initialize()
        val events = recordEvents()
        var loads = 0
        val banner = PWBannerView(activity, "banner", object : PWBannerView.Listener {
            override fun onBannerAdLoaded() {
                loads++
            }
        })
        banner.load()
        idle()
        assertEquals(PWBannerView.LoadStatus.Loaded, banner.loadStatus)
        assertEquals(1, loads)
        // No bid is primed, so both bid requests fail and the GAM request still succeeds without a
        // bid.
        assertEquals(
            listOf("biddingStart", "prebidRequestFail", "amazonRequestFail", "biddingEnd", "gamRequestSuccess"),
            events.map { it.name }
        )
        // events[2] is amazonRequestFail, and bidderIndex 1 is amazon's zero-based position in
        // adUnitConfigs. requestTimestamp is removed before comparing because it changes on every
        // run.
        assertEquals(mapOf("adMode" to "Banner", "adName" to "banner", "gadUnitId" to "/1/banner", "bidderIndex" to 1, "bidderAdUnit" to "amz"),
            events[2].context - "requestTimestamp")
        // The unit's autorefreshTime is 10, yet nothing reloads by 29 s and one reload lands at 30
        // s, so a shorter setting is raised to thirty seconds.
        idle(29_000)
        assertEquals(1, loads)
        idle(1_000)
        assertEquals(2, loads)

        // Off its screen the banner requests nothing; back on it, the refresh that fell due runs.
        val screen = activity.findViewById<ViewGroup>(android.R.id.content)
        // Adding and then removing the banner leaves it detached from the window, and 30 s passing
        // while detached adds no load.
        screen.addView(banner)
        screen.removeView(banner)
        idle(30_000)
        assertEquals(2, loads)
        screen.addView(banner)
        idle()
        assertEquals(3, loads)

        // A second load on a banner that has already loaded is refused with an init error rather
        // than starting again.
        banner.load()
        assertEquals("banner already initialized", events.last { it.name == "bannerInitError" }.data["error"])
    }

    @Test
    fun aBannerInflatedFromXmlReadsItsUnitAndAutoloads() {
        initialize()
        // ad_unit_name and autoload are the app's own attributes; autoload true makes construction
        // start the load without any call to load().
        val attributes = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.ad_unit_name, "banner")
            .addAttribute(R.attr.autoload, "true")
            .build()
        val banner = PWBannerView(activity, attributes)
        idle()
        assertEquals("banner", banner.adUnitName)
        assertEquals(PWBannerView.LoadStatus.Loaded, banner.loadStatus)
    }

    @Test
    fun anInterstitialLoadsAndShowsOnce() {
        initialize()
        val events = recordEvents()
        val heard = mutableListOf<String>()
        val interstitial = PWInterstitial(activity, "interstitial", object : PWInterstitial.Listener {
            override fun onInterstitialAdLoaded() { heard.add("loaded") }
            override fun onInterstitialAdShowedFullScreenContent() { heard.add("showed") }
            override fun onInterstitialAdImpression() { heard.add("impression") }
            override fun onInterstitialAdDismissedFullScreenContent() { heard.add("dismissed") }
        })
        interstitial.load()
        idle()
        assertEquals(PWInterstitial.LoadStatus.Loaded, interstitial.loadStatus)
        // show() delivers all four callbacks in this order, dismissal included, before it returns,
        // since the list is checked with no idling.
        interstitial.show()
        assertEquals(listOf("loaded", "showed", "impression", "dismissed"), heard)

        // Once shown, the interstitial is used up: a second show and then a reload each emit
        // interstitialLoadError, in that order.
        interstitial.show()
        interstitial.load()
        assertEquals(
            listOf("interstitial internal representation not prepared", "interstitial not prepared to be loaded"),
            events.filter { it.name == "interstitialLoadError" }.map { it.data["error"] }
        )
        // Building an interstitial on a Rewarded unit leaves its status None and reports the mode
        // mismatch as the latest event.
        assertEquals(PWInterstitial.LoadStatus.None, PWInterstitial(activity, "rewarded").loadStatus)
        assertEquals("adUnit mode not an interstitial", events.last().data["error"])
    }

    @Test
    fun aRewardedAdEarnsItsRewardAndAnUnservedOneFails() {
        initialize()
        val events = recordEvents()
        var reward: Pair<String, Int>? = null
        var failed = false
        val listener = object : PWRewarded.Listener {
            override fun onRewardedAdReward(type: String, amount: Int) { reward = type to amount }
            override fun onRewardedAdFailedToLoad() { failed = true }
        }
        val rewarded = PWRewarded(activity, "rewarded", listener)
        rewarded.load()
        idle()
        rewarded.show()
        // The listener and the single rewardedReward event both carry the same type and amount,
        // coins and 1.
        assertEquals("coins" to 1, reward)
        assertEquals(mapOf("type" to "coins", "amount" to 1), events.single { it.name == "rewardedReward" }.data)

        // unserved has an empty gadUnitId, so its load fails, the shared listener's failure
        // callback fires, and a later show is refused with an error event.
        val unserved = PWRewarded(activity, "unserved", listener)
        unserved.load()
        idle()
        assertTrue(failed)
        assertEquals(PWRewarded.LoadStatus.Failed, unserved.loadStatus)
        unserved.show()
        assertEquals("rewarded not loaded, can't be shown", events.last().data["error"])
    }

    /** Runs one auction for the banner unit, with the bids each bid server is handed. */
    private fun auction(prebid: Map<String, String>?, amazon: Map<String, String>?): Bundle? {
        // A null map leaves that bidder unprimed, so its request fails and it contributes no bid.
        prebid?.let { AdUnit.answerNextWith(it) }
        amazon?.let { DTBAdRequest.answerNextWith(it) }
        val slot = PWAdSlot("banner")
        var done = false
        // done stays false if the auction never completes, which the assertion below catches.
        slot.load { done = true }
        idle()
        assertTrue(done)
        // Returns the custom targeting the winning bid puts on a GAM request, or null when no
        // bidder bid.
        return slot.bid?.value?.build()?.customTargeting
    }

    @Test
    fun theSlotTakesTheFirstBidderInConfigOrderThatBid() {
        initialize()
        // When both bid, prebid wins because it comes first in adUnitConfigs. With prebid silent,
        // amazon's targeting is used, and with neither bidding there is no bid at all.
        assertEquals("prebid", auction(mapOf("hb_pb" to "1.5", "hb_bidder" to "prebid"), mapOf("amzn_b" to "amazon"))!!.getString("hb_bidder"))
        assertEquals("amazon", auction(null, mapOf("amzn_b" to "amazon"))!!.getString("amzn_b"))
        assertNull(auction(null, null))
    }

    @Test
    fun biddersWithoutAnAccountLetTheBannerLoadWithoutABid() {
        // These server configs have no account or host, and the banner must still reach Loaded.
        PlaywireSDK.configLoader = PWStringConfigFileLoader("""{
            "serverConfigs": [{"name": "p", "serverType": "Prebid"}, {"name": "a", "serverType": "Amazon"}],
            "adUnits": [{"name": "b", "mode": "Banner", "gadUnitId": "/1/b", "gadSizes": [{"width": 320, "height": 50}],
                "adUnitConfigs": [{"serverConfig": "p", "adUnitId": "x"}, {"serverConfig": "a", "adUnitId": "y"}]}]}""")
        PlaywireSDK.initialize(activity, null)
        val banner = PWBannerView(activity, "b")
        banner.load()
        idle()
        assertEquals(PWBannerView.LoadStatus.Loaded, banner.loadStatus)
    }

    @Test
    fun prebidAdUnitsCarryTheConfigsApi() {
        initialize()
        for (unit in listOf("banner", "interstitial")) {
            PWAdSlot(unit).load {}
            // lastDemandRequest is the Prebid unit most recently asked for demand. Its single api
            // value must equal om.apiCode, 7, for both the banner and the interstitial unit.
            assertEquals(7, (AdUnit.lastDemandRequest() as BannerBaseAdUnit).parameters.api.single().value)
        }
    }

    @Test
    fun prebidPassesThePriceOnCappedAtThirty() {
        initialize()
        // An hb_pb of 42.5 is capped to 30.00, 1.5 is written as 1.50, and a non-numeric price
        // leaves hb_val absent.
        assertEquals("30.00", auction(mapOf("hb_pb" to "42.5"), null)!!.getString("hb_val"))
        assertEquals("1.50", auction(mapOf("hb_pb" to "1.5"), null)!!.getString("hb_val"))
        assertNull(auction(mapOf("hb_pb" to "n/a"), null)!!.getString("hb_val"))
        // Under a German default locale, locale-sensitive number formatting writes 1,50; the value
        // must still come out as 1.50.
        Locale.setDefault(Locale.GERMANY)
        assertEquals("1.50", auction(mapOf("hb_pb" to "1.5"), null)!!.getString("hb_val"))
    }

    @Test
    fun aDispatchGroupRunsItsBlockOnceEveryEntryHasLeft() {
        var runs = 0
        // A group with no entries runs the block passed to notify at once.
        DispatchGroup().notify { runs++ }
        assertEquals(1, runs)
        val group = DispatchGroup()
        group.enter()
        group.enter()
        // With two entries open, the block waits until both have left.
        group.notify { runs++ }
        group.leave()
        assertEquals(1, runs)
        group.leave()
        assertEquals(2, runs)
        // The block has already run, so a later enter and leave do not run it again.
        group.enter()
        group.leave()
        assertEquals(2, runs)
    }

    @Test
    fun mediatorsConfigureTheirSdksTheRequestsAndConsent() {
        // Each mediator entry is chosen by type and uses keys prefixed with its network name;
        // register reads them from the loaded config.
        initialize("""[
            {"type": "AdColony", "adcolony_appId": "app1", "adcolony_zones": ["z1"], "adcolony_showPrePopup": true},
            {"type": "Vungle", "vungle_placements": ["p1"], "vungle_userId": "u1", "vungle_startMuted": true},
            {"type": "Smaato", "smaato_publisherId": "pub1", "smaato_gpsEnabled": true}]""")
        PWAdMediator_AdColony.register(activity)
        PWAdMediator_Vungle.register(activity)
        PWAdMediator_Smaato.register(app)
        assertEquals("app1", AdColony.getAppId())
        assertEquals(listOf("z1"), AdColony.getZoneIds())
        assertEquals("pub1", SmaatoSdk.getPublisherId())
        assertTrue(SmaatoSdk.isGPSEnabled())

        // configureRequestBuilder adds each mediator's network extras to a GAM request builder.
        // AdColony gets show_pre_popup, and both Vungle adapters get the same placements, user id
        // and mute flag.
        val request = AdManagerAdRequest.Builder().also { PlaywireSDK.configureRequestBuilder(it) }.build()
        assertTrue(request.getNetworkExtrasBundle(AdColonyAdapter::class.java)!!.getBoolean("show_pre_popup"))
        for (adapter in listOf(VungleAdapter::class.java, VungleInterstitialAdapter::class.java)) {
            val extras = request.getNetworkExtrasBundle(adapter)!!
            assertArrayEquals(arrayOf("p1"), extras.getStringArray("allPlacements"))
            assertEquals("u1", extras.getString("userId"))
            assertTrue(extras.getBoolean("startMuted"))
        }

        // Consent is first set to the opposite state, so enableGDPR is seen to switch AdColony's
        // GDPR flag to required and Vungle to OPTED_IN.
        AdColonyMediationAdapter.getAppOptions().setPrivacyFrameworkRequired("GDPR", false)
        VungleConsent.updateConsentStatus(Vungle.Consent.OPTED_OUT, "0")
        PlaywireSDK.enableGDPR()
        assertTrue(AdColonyMediationAdapter.getAppOptions().getPrivacyFrameworkRequired("GDPR"))
        assertEquals(Vungle.Consent.OPTED_IN, VungleConsent.getCurrentVungleConsent())
    }

    @Test
    fun smaatoWithoutAPublisherIdReportsItsFailure() {
        // A Smaato entry without a publisher id: register must report smaatoInitFailure and return
        // normally.
        initialize("""[{"type": "Smaato"}]""")
        val events = recordEvents()
        PWAdMediator_Smaato.register(app)
        assertEquals("Not publisher Id for Smaato is defined in Config File", events.single { it.name == "smaatoInitFailure" }.data["error"])
    }
}
