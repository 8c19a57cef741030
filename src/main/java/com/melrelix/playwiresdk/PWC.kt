/*
 * Holds the SDK version string and the fixed strings used in PWNotifier events: event names, keys
 * in each event's data map, fixed error values and keys in the shared context map. The naming
 * follows one pattern: EVT_<event> is an event name, EVT_<event>_<key> is a key in that event's
 * data, EVT_<event>_<key>_<case> is one fixed value for that key, and EVT_CTX_ marks a key in the
 * context map. Many keys share a value such as "error" or "timestamp", which is fine because each
 * lives in a different event's map. Being internal, only this module can read them.
 */
package com.melrelix.playwiresdk

internal object PWC {
    // VERSION
    const val Version: String = "3.3.0"

    /**
     * Data keys for the banner's Ad Manager load outcomes; the timestamp and duration values come
     * from PWNotifier.timestamp() taken at the callback.
     */
    const val EVT_gamRequestFail: String = "gamRequestFail"
    const val EVT_gamRequestFail_duration: String = "duration"
    const val EVT_gamRequestFail_error: String = "error"
    const val EVT_gamRequestFail_timestamp: String = "timestamp"
    const val EVT_gamRequestSuccess: String = "gamRequestSuccess"
    const val EVT_gamRequestSuccess_duration: String = "duration"
    const val EVT_gamRequestSuccess_response: String = "response"
    const val EVT_gamRequestSuccess_timestamp: String = "timestamp"

    const val EVT_gamInit: String = "gamInit"
    const val EVT_gamInit_status: String = "status"
    const val EVT_gamImpression: String = "gamImpression"
    const val EVT_gamImpression_timestamp: String = "timestamp"
    const val EVT_ump: String = "ump"
    const val EVT_ump_result: String = "result"
    const val EVT_configFail: String = "configFail"
    const val EVT_configFail_config: String = "config"
    const val EVT_configFail_resource: String = "resource"
    /**
     * The event's string value differs from its constant name, so logs show "configFileSuccess".
     */
    const val EVT_configSuccess: String = "configFileSuccess"
    const val EVT_configSuccess_config: String = "config"
    const val EVT_biddingStart: String = "biddingStart"
    const val EVT_biddingStart_timestamp: String = "timestamp"
    const val EVT_biddingEnd: String = "biddingEnd"
    const val EVT_biddingEnd_timestamp: String = "timestamp"
    const val EVT_biddingEnd_duration: String = "duration"
    /**
     * Context keys go into the map passed as the third argument to notifyEvent, not into the
     * per-event data map.
     */
    const val EVT_CTX_bidding_adUnit: String = "bidderAdUnit"
    const val EVT_CTX_bidding_index: String = "bidderIndex"
    const val EVT_CTX_configType: String = "configType"
    const val EVT_CTX_configType_Resource: String = "resource"
    const val EVT_CTX_configType_String: String = "string"
    const val EVT_CTX_adUnit_mode: String = "adMode"
    const val EVT_CTX_adUnit_name: String = "adName"
    const val EVT_CTX_adUnit_gadUnitId: String = "gadUnitId"
    /**
     * The banner adds this key to a copy of its context for each request, impression and outcome.
     */
    const val EVT_CTX_requestTimestamp: String = "requestTimestamp"
    const val EVT_interstitialInitError: String = "interstitialInitError"
    const val EVT_interstitialInitError_error: String = "error"
    /**
     * The same message text is used by the rewarded and banner events; the event name tells them
     * apart.
     */
    const val EVT_interstitialInitError_error_noAdUnit: String = "adUnit Not Found"
    const val EVT_interstitialInitError_error_badAdUnit: String = "adUnit mode not an interstitial"
    const val EVT_rewardedInitError: String = "rewardedInitError"
    const val EVT_rewardedInitError_error: String = "error"
    const val EVT_rewardedInitError_error_noAdUnit: String = "adUnit Not Found"
    const val EVT_rewardedInitError_error_badAdUnit: String = "adUnit mode not a rewarded"
    const val EVT_rewardedLoadError: String = "rewardedLoadError"
    const val EVT_rewardedLoadError_error: String = "error"
    const val EVT_rewardedLoadError_error_notPrepared: String = "rewarded not prepared to be loaded"
    const val EVT_rewardedLoadError_error_notInternalRep: String = "rewarded internal representation not prepared"
    const val EVT_rewardedLoadError_error_notLoaded: String = "rewarded not loaded, can't be shown"
    const val EVT_rewardedReward: String = "rewardedReward"
    const val EVT_rewardedReward_amount: String = "amount"
    const val EVT_rewardedReward_type: String = "type"
    /**
     * Each error value below matches one early return in PWBannerView.initialize.
     */
    const val EVT_bannerInitError: String = "bannerInitError"
    const val EVT_bannerInitError_error: String = "error"
    const val EVT_bannerInitError_error_noAdUnitName: String = "adUnitName was not configured"
    const val EVT_bannerInitError_error_noAdUnit: String = "adUnit Not Found"
    const val EVT_bannerInitError_error_badAdUnit: String = "adUnit mode not a banner"
    const val EVT_bannerInitError_error_noSizes: String = "adUnit not contains sizes"
    const val EVT_bannerInitError_error_alreadyInitialized: String = "banner already initialized"
    const val EVT_bannerLoadError: String = "bannerLoadError"
    const val EVT_bannerLoadError_error: String = "error"
    /**
     * Reported by PWBannerView.load when initialize does not leave the status at Prepared.
     */
    const val EVT_bannerLoadError_error_notPrepared: String = "banner not prepared to be loaded"
    const val EVT_interstitialLoadError: String = "interstitialLoadError"
    const val EVT_interstitialLoadError_error: String = "error"
    const val EVT_interstitialLoadError_error_notPrepared: String = "interstitial not prepared to be loaded"
    const val EVT_interstitialLoadError_error_notInternalRep: String = "interstitial internal representation not prepared"
    const val EVT_interstitialLoadError_error_notLoaded: String = "interstitial not loaded, can't be shown"
}
