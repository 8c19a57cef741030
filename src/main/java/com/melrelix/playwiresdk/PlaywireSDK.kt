package com.melrelix.playwiresdk

import android.app.Activity
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import kotlin.reflect.KClass

/**
 * A class for initializing the Ad Server and other third party SDKs.
 */
object PlaywireSDK {
    /**
     * Replace before calling initialize; the loader is read only there.
     */
    var configLoader: PWConfigFileLoader = PWAssetConfigFileLoader("PWConfigFile.json")
    private val bidderClasses = mutableMapOf<PWAdServerType, KClass<out PWAdBidder>>()
    private val mediators = mutableMapOf<PWAdMediator, PWAdMediatorType>()

    private val umpManager = PWUMPManager()

    var config: PWAdUnitStoreConfig? = null
        private set

    /**
     * First server config with a matching name wins. Returns null if no config is loaded yet.
     */
    internal fun serverConfigAt(name: String): PWAdServerConfig? {
        val configs = config?.serverConfigs ?: return null

        for (config in configs) {
            if (config.name == name) {
                return config
            }
        }

        return null
    }

    internal fun adUnitAt(name: String): PWAdUnit? {
        val adUnits = config?.adUnits ?: return null

        for (adUnit in adUnits) {
            if (adUnit.name == name) {
                return adUnit
            }
        }

        return null
    }

    internal class InitCompleteListener(private val activity: Activity,
                                        private val success: (() -> Unit)?) :
        OnInitializationCompleteListener {
        /**
         * Every consent result, including errors, still calls success. The outcome is only
         * reported through the "ump" event.
         */
        inner class ConsentResultCallback: (PWUMPManager.Result) -> Unit {
            override fun invoke(result: PWUMPManager.Result) {
                sendResult(result)
            }

            private fun sendResult(result: PWUMPManager.Result) {
                PWNotifier.notifyEvent("ump", false, properties = hashMapOf("result" to result.name))
                success?.invoke()
            }
        }

        override fun onInitializationComplete(status: InitializationStatus) {
            PWNotifier.notifyEvent("gamInit", false, properties = hashMapOf("status" to status))
            // Reads the config loaded by initialize at the time initialization completes.
            val ump = config?.ump
            if (ump?.enabled == true) {
                umpManager.debug = PWUMPDebug.PWUMPDebugBuilder(activity).apply {
                    if (ump.debugReset == true) resettingInfo()
                    ump.debugDevices?.forEach { addTestDeviceHashedId(it) }
                    when (ump.debugLocation) {
                        PWUMPLocation.EEA -> forcingEEALocation()
                        PWUMPLocation.NotEEA -> forcingNotEEALocation()
                        else -> {}
                    }
                }.build()
                umpManager.requestConsent(activity, ConsentResultCallback())
            } else {
                success?.invoke()
            }
        }
    }

    fun adUnitNames(): List<Pair<PWAdMode, String>> {
        val adUnits = config?.adUnits ?: return emptyList()
        return ArrayList<Pair<PWAdMode, String>>(adUnits.size).apply {
            for (adUnit in adUnits) {
                add(Pair(adUnit.mode, adUnit.name))
            }

        }
    }

    /**
     * Set the adapter class for an ad server.
     * After this assignment instances of this class can be obtained using [PlaywireSDK.getBidderForServerType].
     * @param bidderClass A [KClass] object of a subclass of [PWAdBidder]
     * @param serverType Set [PWAdBidder] subclass for this ad server
     */
    fun setBidderClassForServerType(bidderClass: KClass<out PWAdBidder>,
                                    serverType: PWAdServerType) {
        bidderClasses[serverType] = bidderClass
    }

    /**
     * The mediator is always created and registered. It is configured and initialized once a
     * loaded config has an entry of that type: here if a config is loaded, else by initialize.
     */
    fun setMediatorClassForMediatorType(
        mediatorClass: KClass<out PWAdMediator>,
        mediatorType: PWAdMediatorType) {
        val mediator = mediatorClass.java.newInstance()
        configureMediator(mediator, mediatorType)
        mediators[mediator] = mediatorType
    }

    private fun configureMediator(mediator: PWAdMediator, mediatorType: PWAdMediatorType) {
        val config = config?.mediators?.find { it.type == mediatorType }
        if (config != null) {
            mediator.config = config
            mediator.initialize()
        }
    }

    /**
     * Get an [PWAdBidder] subclass for the ad server settings, previously set up
     * with the [PlaywireSDK.setBidderClassForServerType].
     * @param serverType A type of the ad server.
     */
    internal fun getBidderForServerType(serverType: PWAdServerType): PWAdBidder? {
        // Returns a new instance per call, or null if no class is registered. The class needs a
        // public no-argument constructor.
        return bidderClasses[serverType]?.java?.newInstance()
    }

    /**
     * Loads the config with the [configLoader] and initializes the Mobile Ads SDK.
     * [success] is called once initialization, and the consent request if UMP is enabled, is done.
     */
    fun initialize(activity: Activity, success: (() -> Unit)?) {
        // Replaces any earlier config; may be null, which disables UMP and child protection.
        config = configLoader.getConfig(activity)
        // Registered mediators that no config has set up yet are set up from this one, each once.
        for ((mediator, mediatorType) in mediators) {
            if (mediator.config == null) configureMediator(mediator, mediatorType)
        }
        // childProtection true enables both tags. They are set before MobileAds.initialize so
        // they apply from the first request.
        if (config?.app?.childProtection == true) {
            val conf = MobileAds.getRequestConfiguration()
                .toBuilder()
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                .build()
            MobileAds.setRequestConfiguration(conf)
        }
        val listener = InitCompleteListener(activity, success)
        MobileAds.initialize(activity, listener)
    }

    /**
     * Lets every registered mediator configure the [AdManagerAdRequest.Builder].
     */
    internal fun configureRequestBuilder(requestBuilder: AdManagerAdRequest.Builder) {
        for (mediator in mediators.keys) {
            mediator.configureRequestBuilder(requestBuilder)
        }
    }

    /**
     * Called after the consent form is dismissed without an error.
     */
    internal fun enableGDPR() {
        for (mediator in mediators.keys) {
            mediator.enableGDPR()
        }
    }
}
