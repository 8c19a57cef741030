package com.melrelix.playwiresdk

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * PWRewarded - Implements a rewarded ad for the [PWAdUnit] registered under
 * the given adUnitName, shown in the activity provided.
 *
 * If no matching adUnit is found, or the adUnit is not of mode Rewarded,
 * an init error is reported and the ad cannot be loaded.
 *
 * Usage example:
 *
 *     val rewardedAd = PWRewarded(
 *       activity = this,
 *       adUnitName = "rewardedAdUnit-3",
 *       listener = rewardedListener)
 */
class PWRewarded(
  val activity: Activity,
  adUnitName: String,
  val listener: Listener? = null,
) {
  /**
   * Lifecycle: None, then Prepared only if the ad unit checks pass, then Loading, then Loaded or
   * Failed. Nothing returns to Prepared, so each instance can load at most once, and a retry after
   * Failed needs a new instance.
   */
  enum class LoadStatus {
    None, Prepared, Loading, Loaded, Failed
  }

  var requestTimestamp: Long = 0
  var loadStatus: LoadStatus = LoadStatus.None
    private set
  /**
   * The ad unit is looked up once, at construction. It is null when no unit is registered under
   * adUnitName.
   */
  private val adUnit: PWAdUnit? = PlaywireSDK.adUnitAt(adUnitName)
  private var rewardedAd: RewardedAd? = null
  var logContext: Map<String, Any>

  init {
    // This is built before checkAdUnit runs because the init error events use it. A missing unit
    // gives empty strings.
    logContext = hashMapOf(
      "adMode" to (adUnit?.mode?.name ?: ""),
      "adName" to (adUnit?.name ?: ""),
      "gadUnitId" to (adUnit?.gadUnitId ?: ""),
    )

    checkAdUnit()
  }

  private fun checkAdUnit() {
    if (adUnit == null) {
      PWNotifier.notifyEvent(
        "rewardedInitError",
        isError = true,
        context = logContext,
        properties = hashMapOf("error" to "adUnit Not Found")
      )
      return
    }
    if (adUnit.mode != PWAdMode.Rewarded) {
      PWNotifier.notifyEvent(
        "rewardedInitError",
        isError = true,
        context = logContext,
        properties = hashMapOf("error" to "adUnit mode not a rewarded")
      )
      return
    }
    // Prepared is reached only for an existing unit in Rewarded mode. load() refuses every other
    // state.
    loadStatus = LoadStatus.Prepared
  }

  /**
   * load - loads the PWRewarded ad unit and, once loaded, installs a
   * FullScreenContentCallback that forwards the events to the [listener].
   */
  fun load() {
    // With no ad unit the init error has already been reported, so this returns without another
    // event.
    adUnit ?: return

    if (loadStatus != LoadStatus.Prepared) {
      PWNotifier.notifyEvent(
        "rewardedLoadError",
        isError = true,
        context = logContext,
        properties = hashMapOf("error" to "rewarded not prepared to be loaded")
      )
      return
    }

    // Loading is set before the asynchronous slot load, so a second load() call during the request
    // is rejected as not prepared.
    loadStatus = LoadStatus.Loading
    requestTimestamp = PWNotifier.timestamp()
    // This is a copy, so requestTimestamp goes only into this slot's context and leaves logContext
    // unchanged.
    val localLogContext = HashMap(logContext)
    localLogContext["requestTimestamp"] = requestTimestamp

    val slot = PWAdSlot(adUnit.name)
    slot.logContext = localLogContext

    slot.load {
      // Uses the request builder from the slot's bid when there is one, otherwise a plain builder.
      // The SDK-wide configuration is applied to both before build.
      val request = slot.bid?.value ?: AdManagerAdRequest.Builder()
      PlaywireSDK.configureRequestBuilder(request)

      RewardedAd.load(
        activity,
        adUnit.gadUnitId,
        request.build(),
        object : RewardedAdLoadCallback() {
          override fun onAdFailedToLoad(adError: LoadAdError) {
            loadStatus = LoadStatus.Failed
            // Each event copies logContext, so per-request keys never leak into the shared map.
            val context = HashMap(logContext)
            context["requestTimestamp"] = requestTimestamp
            val timestamp = PWNotifier.timestamp()
            // If the request started at 1000 and this callback runs at 1350, duration is 350, in
            // PWNotifier.timestamp() units.
            val duration = timestamp - requestTimestamp
            PWNotifier.notifyEvent(
              "gamRequestFail",
              isError = true,
              context = context,
              properties = hashMapOf(
                "error" to adError,
                "timestamp" to timestamp,
                "duration" to duration
              )
            )
            listener?.onRewardedAdFailedToLoad()
          }

          override fun onAdLoaded(rewardedAd: RewardedAd) {
            loadStatus = LoadStatus.Loaded

            // show() needs both the Loaded state and this stored ad.
            this@PWRewarded.rewardedAd = rewardedAd
            // The callback is installed before the listener hears onRewardedAdLoaded. Calling
            // show() from that callback still forwards the full-screen events.
            this@PWRewarded.rewardedAd?.fullScreenContentCallback =
              object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                  listener?.onRewardedAdDismissedFullScreenContent()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                  listener?.onRewardedAdFailedToShowFullScreenContent()
                }

                override fun onAdImpression() {
                  val context = HashMap(logContext)
                  context["requestTimestamp"] = requestTimestamp
                  PWNotifier.notifyEvent(
                    "gamImpression",
                    isError = false,
                    context = context,
                    properties = hashMapOf("timestamp" to PWNotifier.timestamp())
                  )
                  listener?.onRewardedAdImpression()
                }

                override fun onAdShowedFullScreenContent() {
                  listener?.onRewardedAdShowedFullScreenContent()
                }
              }

            val context = HashMap(logContext)
            context["requestTimestamp"] = requestTimestamp
            val timestamp = PWNotifier.timestamp()
            val duration = timestamp - requestTimestamp
            PWNotifier.notifyEvent(
              "gamRequestSuccess",
              isError = false,
              context = context,
              properties = hashMapOf(
                "response" to rewardedAd.responseInfo,
                "timestamp" to timestamp,
                "duration" to duration
              )
            )
            listener?.onRewardedAdLoaded()
          }
        })
    }
  }

  /**
   * show - shows the PWRewarded ad unit to the user once it has been loaded.
   * See [load] for details. If the ad is not loaded, an error is reported instead.
   */
  fun show() {
    if (loadStatus != LoadStatus.Loaded) {
      PWNotifier.notifyEvent(
        "rewardedLoadError",
        isError = true,
        context = logContext,
        properties = hashMapOf("error" to "rewarded not loaded, can't be shown")
      )
      return
    }
    // Copying to a local val lets the null check smart-cast the mutable property.
    val ad = rewardedAd
    if (ad == null) {
      PWNotifier.notifyEvent(
        "rewardedLoadError",
        isError = true,
        context = logContext,
        properties = hashMapOf("error" to "rewarded internal representation not prepared")
      )
      return
    }

    ad.show(activity, object : OnUserEarnedRewardListener {
      override fun onUserEarnedReward(item: RewardItem) {
        PWNotifier.notifyEvent(
          "rewardedReward",
          isError = false,
          context = logContext,
          properties = hashMapOf("type" to item.type, "amount" to item.amount)
        )
        listener?.onRewardedAdReward(type = item.type, amount = item.amount)
      }
    })
  }

  /**
   * Every method has an empty default, so clients override only the events they need.
   */
  interface Listener {
    /**
     * Called when an impression is recorded for a rewarded ad.
     *
     * Client should override to add extra behavior.
     *
     */
    fun onRewardedAdImpression() {}

    /**
     * Called when the ad's full screen content is dismissed.
     *
     * Client should override to add extra behavior.
     *
     */
    fun onRewardedAdDismissedFullScreenContent() {}

    /**
     * Called when the ad failed to show full screen content.
     *
     * Client should override to add extra behavior.
     *
     */
    fun onRewardedAdFailedToShowFullScreenContent() {}

    /**
     * Called when the ad showed the full screen content.
     *
     * Client should override to add extra behavior.
     *
     */
    fun onRewardedAdShowedFullScreenContent() {}

    /**
     * A rewarded ad loaded.
     */
    fun onRewardedAdLoaded() {}

    /**
     * The rewarded ad failed to load.
     */
    fun onRewardedAdFailedToLoad() {}

    /**
     * A user earned a reward by the loaded rewarded ad.
     *
     * Client should override to add extra behavior.
     *
     * @param type reward type in [String]
     * @param amount reward amount in [Int]
     */
    fun onRewardedAdReward(type: String, amount: Int) {}
  }
}
