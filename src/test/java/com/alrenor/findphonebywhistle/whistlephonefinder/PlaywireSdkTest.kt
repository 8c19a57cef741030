/*
 * Covers the Playwire SDK's startup and its plumbing: PlaywireSDK.initialize with a config string,
 * the UMP consent flow, both config loaders, the createStoreConfig JSON parser, and PWNotifier's
 * listeners. initialize installs a string config loader, starts the SDK with a callback and
 * reports whether that callback ran after idling. consent drives PWUMPManager directly with
 * optional debug settings and returns whatever result arrived during the call. Tests read the
 * recorded notifier events to check what each step reported and in what order.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder

import android.app.Activity
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.melrelix.playwiresdk.PWAdBidStrategyType
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAssetConfigFileLoader
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.PWStringConfigFileLoader
import com.melrelix.playwiresdk.PWUMPDebug
import com.melrelix.playwiresdk.PWUMPLocation
import com.melrelix.playwiresdk.PWUMPManager
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk.createStoreConfig
import com.melrelix.playwiresdk_adcolony.PWAdMediator_AdColony
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog

class PlaywireSdkTest : AppTestSupport() {
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /**
     * Returns false if the callback has not run by the end of idle(), which is how tests see that
     * initialization completed.
     */
    private fun initialize(config: String): Boolean {
        PlaywireSDK.configLoader = PWStringConfigFileLoader(config)
        var done = false
        PlaywireSDK.initialize(activity) { done = true }
        idle()
        return done
    }

    private fun consent(debug: PWUMPDebug?): PWUMPManager.Result? {
        var result: PWUMPManager.Result? = null
        // The result is captured only if the callback fires before requestConsent returns;
        // otherwise null comes back.
        PWUMPManager().apply { this.debug = debug }.requestConsent(activity) { result = it }
        return result
    }

    @Test
    fun initializeLoadsTheConfigSetsChildProtectionAndCallsBack() {
        val events = recordEvents()
        // childProtection true must set GAM's child-directed tag, and adUnitNames lists each unit
        // as a pair of its mode and name.
        assertTrue(initialize("""{"adUnits": [{"name": "b", "mode": "Banner", "gadUnitId": "/1/b"}], "app": {"childProtection": true}}"""))
        assertEquals(listOf(PWAdMode.Banner to "b"), PlaywireSDK.adUnitNames())
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, MobileAds.getRequestConfiguration().tagForChildDirectedTreatment)
        assertEquals(listOf("configFileSuccess", "gamInit"), events.map { it.name })

        // The global request configuration is reset first; otherwise the TRUE tag from the first
        // run would remain. childProtection false must then leave the tag UNSPECIFIED.
        MobileAds.setRequestConfiguration(RequestConfiguration.Builder().build())
        initialize("""{"adUnits": [], "app": {"childProtection": false}}""")
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED, MobileAds.getRequestConfiguration().tagForChildDirectedTreatment)
    }

    @Test
    fun withUmpEnabledConsentIsAskedBeforeTheCallback() {
        val events = recordEvents()
        // An empty ump object is enough to turn consent on, since enabled defaults to true as the
        // parser test shows. No form is available here, and the callback still runs.
        assertTrue(initialize("""{"adUnits": [], "ump": {}}"""))
        assertEquals(mapOf("result" to "FormNotAvailable"), events.single { it.name == "ump" }.data)
    }

    @Test
    fun theConfigsUmpDebugSettingsAskAsTheEeaWouldAndResetEachTime() {
        val events = recordEvents()
        // debugReset clears the stored consent on each run, so both initializations acquire
        // consent, rather than the second finding it not required.
        val config = """{"adUnits": [], "ump": {"debugLocation": "EEA", "debugReset": true, "debugDevices": ["d1"]}}"""
        assertTrue(initialize(config))
        assertTrue(initialize(config))
        assertEquals(listOf("ConsentAquired", "ConsentAquired"), events.filter { it.name == "ump" }.map { it.data["result"] })
    }

    @Test
    fun consentIsAskedOnlyInTheEeaAndOnlyUntilGiven() {
        // AdColony is registered so that acquiring consent can be seen to set its GDPR flag.
        initialize("""{"adUnits": [], "mediators": [{"type": "AdColony"}]}""")
        PWAdMediator_AdColony.register(app)
        val eea = PWUMPDebug.PWUMPDebugBuilder(app).forcingEEALocation()
        // Outside the EEA no form is available. Inside it, the first request acquires consent, the
        // second finds it not required, and resetting the info makes it acquire consent again.
        assertEquals(PWUMPManager.Result.FormNotAvailable, consent(PWUMPDebug.PWUMPDebugBuilder(app).forcingNotEEALocation().build()))
        assertEquals(PWUMPManager.Result.ConsentAquired, consent(eea.build()))
        assertTrue(AdColonyMediationAdapter.getAppOptions().getPrivacyFrameworkRequired("GDPR"))
        assertEquals(PWUMPManager.Result.ConsentNotRequired, consent(eea.build()))
        assertEquals(PWUMPManager.Result.ConsentAquired, consent(eea.resettingInfo().build()))
    }

    @Test
    fun configLoadersReportSuccessAndFailure() {
        val events = recordEvents()
        val good = """{"adUnits": []}"""
        // A string config with an empty adUnits parses, while one with no adUnits key returns null
        // instead of throwing.
        assertEquals(0, PWStringConfigFileLoader(good).getConfig(app)!!.adUnits.size)
        assertNull(PWStringConfigFileLoader("""{"serverConfigs": []}""").getConfig(app))
        // A missing asset yields null, while the bundled PWConfigFile.json must hold three ad
        // units and mediators combined.
        assertNull(PWAssetConfigFileLoader("missing.json").getConfig(app))
        assertEquals(3, PWAssetConfigFileLoader("PWConfigFile.json").getConfig(app)!!.let { it.adUnits.size + it.mediators!!.size })
        // Each load emits one event whose context names the loader type, string or resource, in
        // the order of the calls.
        assertEquals(
            listOf(
                "configFileSuccess" to mapOf("configType" to "string"),
                "configFail" to mapOf("configType" to "string"),
                "configFail" to mapOf("configType" to "resource"),
                "configFileSuccess" to mapOf("configType" to "resource")
            ),
            events.map { it.name to it.context }
        )
        // events[2] is the missing asset's failure, and its data names the file.
        assertEquals(mapOf("resource" to "missing.json"), events[2].data)
    }

    @Test
    fun theParserFillsDefaultsAndInsistsOnRequiredFields() {
        val config = createStoreConfig(JSONObject("""{
            "serverConfigs": [{"name": "p", "serverType": "Prebid"}],
            "adUnits": [{"name": "b", "mode": "Banner", "gadUnitId": "/1/b", "adUnitConfigs": [{"serverConfig": "p", "adUnitId": "x"}]}],
            "mediators": [{"type": "Vungle"}],
            "ump": {}}"""))
        val unit = config.adUnits.single()
        // Fields left out get defaults: strategy Priority; sizes and refresh time null; useGeo and
        // isTest false; ump enabled with the Current debug location; app null.
        assertEquals(PWAdBidStrategyType.Priority, unit.strategy)
        assertNull(unit.gadSizes)
        assertNull(unit.autorefreshTime)
        assertNull(unit.adUnitConfigs!!.single().adSizes)
        assertEquals(false, config.serverConfigs!!.single().useGeo)
        assertEquals(false, config.serverConfigs!!.single().isTest)
        assertNull(config.mediators!!.single().vungle_placements)
        assertEquals(true, config.ump!!.enabled)
        assertEquals(PWUMPLocation.Current, config.ump!!.debugLocation)
        assertNull(config.app)

        // Missing adUnits or a unit's gadUnitId throws JSONException, an unknown strategy name
        // throws IllegalArgumentException, and an om object without all of its fields throws
        // JSONException.
        assertThrows(JSONException::class.java) { createStoreConfig(JSONObject("{}")) }
        assertThrows(JSONException::class.java) { createStoreConfig(JSONObject("""{"adUnits": [{"name": "b", "mode": "Banner"}]}""")) }
        assertThrows(IllegalArgumentException::class.java) {
            createStoreConfig(JSONObject("""{"adUnits": [{"name": "b", "mode": "Banner", "gadUnitId": "/1/b", "strategy": "Fastest"}]}"""))
        }
        assertThrows(JSONException::class.java) { createStoreConfig(JSONObject("""{"adUnits": [], "om": {"partnerName": "p"}}""")) }
    }

    @Test
    fun notifierListenersFilterAndTheirTokensCancel() {
        val heard = mutableListOf<String>()
        val owner = Any()
        // The filter passes only critical events with an empty context. Because its context
        // parameter is non-null, a null context arrives as an empty one, so of a, b and c only b
        // gets through.
        val token = PWNotifier.addListener(owner, { _, critical, context -> critical && context.isEmpty() }) { listener, event, _, _, data ->
            assertEquals(owner, listener)
            heard.add("$event:${data["n"]}")
        }
        // The console logger writes under the PWSDK tag and still logs d after the listener's
        // token is cancelled.
        PWNotifier.startConsoleLogger()
        PWNotifier.notifyEvent("a", false, null, mapOf("n" to 1))
        PWNotifier.notifyEvent("b", true, null, mapOf("n" to 2))
        PWNotifier.notifyEvent("c", true, mapOf("k" to "v"), mapOf("n" to 3))
        // Cancelling the token removes the listener, so d is not heard.
        token.cancel()
        PWNotifier.notifyEvent("d", true, null, mapOf("n" to 4))
        assertEquals(listOf("b:2"), heard)
        assertTrue(ShadowLog.getLogsForTag("PWSDK").any { it.msg.contains("Event <CRITICAL>: d") })
    }
}
