/*
 * Runs one bidding auction for a named ad unit. Construction looks up the unit. For each of its
 * configs whose server config resolves to a bidder, it wires that bidder's success and failure
 * callbacks back to this slot. load starts every bidder and counts each one in a dispatch group,
 * which the callbacks leave. In the group's notify block it then picks a bid and reports start and
 * end events.
 */
package com.melrelix.playwiresdk

class PWAdSlot(adUnitName: String) {
    // Automatically inject logContext to bidders
    internal var logContext: Map<String, Any> = HashMap()
        set(value) {
            field = value
            // Each bidder gets its own copy with its position added, so the second bidder receives
            // the slot context plus bidderIndex 1.
            bidders.forEachIndexed { index, bidder ->
                val bidderLogContext = HashMap(logContext)
                bidderLogContext["bidderIndex"] = index
                bidder.logContext = bidderLogContext
            }
        }
    var adUnit: PWAdUnit? = null
    var bid: PWAdBid? = null
        /**
         * Stays null unless the auction ends with at least one bid under the Priority strategy.
         */
        private set

    private val bidders: MutableList<PWAdBidder> = mutableListOf()
    private val dispatchGroup = DispatchGroup()
    /**
     * A second call to load returns without restarting bidders or replacing the callback.
     */
    private var loadStarted = false

    /**
     * Set by load and read by completeBidding, so completion must not run before load.
     */
    private lateinit var onBidLoaded: () -> Unit

    init {
        // Initialize auction from ad-unit
        val unit = PlaywireSDK.adUnitAt(adUnitName)
        adUnit = unit
        // An unknown ad-unit name leaves adUnit null and the bidder list empty.
        if (unit != null) {
            unit.adUnitConfigs?.forEach { adUnitConfig ->
                val serverConfig = PlaywireSDK.serverConfigAt(adUnitConfig.serverConfig)
                if (serverConfig != null) {
                    // A config is skipped if its server config or its bidder type doesn't resolve.
                    PlaywireSDK.getBidderForServerType(serverConfig.serverType)?.let { bidder ->
                        bidder.config = PWAdBidderConfig(
                            adUnit = unit,
                            adUnitConfig = adUnitConfig,
                            adServerConfig = serverConfig,
                            onSuccess = ::onBidderLoaded,
                            onFailure = ::onBidderFailed
                        )
                        bidders.add(bidder)
                    }
                }
            }
        }
    }

    private fun completeBidding() {
        // With no ad unit, the callback passed to load is never invoked.
        if (this.adUnit == null) {
            return
        }

        val biddersWithBid = getBiddersWithBid()
        if (biddersWithBid.isNotEmpty()) {
            // Only Priority picks a bid. Other strategies leave bid unset but still call the
            // callback.
            when (adUnit?.strategy ?: PWAdBidStrategyType.Priority) {
                PWAdBidStrategyType.Priority -> bid = pickBid(biddersWithBid)
                else -> {}
            }
        }

        onBidLoaded()
    }

    private fun pickBid(from: List<PWAdBidder>): PWAdBid {
        // The first bidder with a bid wins, following the ad unit's config order. The caller
        // guarantees a non-empty list in which every entry has a bid.
        return from[0].config.bid!!
    }

    private fun getBiddersWithBid(): List<PWAdBidder> {
        val bidders = mutableListOf<PWAdBidder>()
        this.bidders.forEach {
            if (it.config.bid != null) {
                bidders.add(it)
            }
        }
        return bidders
    }

    private fun onBidderFailed() {
        // Success and failure each leave once, balancing the enter made in load.
        dispatchGroup.leave()
    }

    private fun onBidderLoaded() {
        dispatchGroup.leave()
    }

    fun load(runnable: () -> Unit) {
        if (loadStarted) {
            return
        }
        loadStarted = true

        val timestamp = PWNotifier.timestamp()
        PWNotifier.notifyEvent("biddingStart", false, logContext, hashMapOf("timestamp" to timestamp))

        onBidLoaded = runnable
        this.bidders.forEach {
            // Entering before calling load keeps the count balanced even if a bidder reports back
            // immediately.
            dispatchGroup.enter()
            it.load()
        }

        // completeBidding runs first, so the end timestamp includes bid selection and the
        // callback.
        dispatchGroup.notify {
            completeBidding()
            val endTimestamp = PWNotifier.timestamp()
            // The start 1500 and end 1820 would give a duration of 320.
            PWNotifier.notifyEvent("biddingEnd", false, logContext, hashMapOf(
                    "timestamp" to endTimestamp,
                    "duration" to endTimestamp - timestamp
            ))
        }
    }
}
