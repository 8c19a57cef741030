package com.melrelix.playwiresdk

import android.content.Context

open class PWAdBidder {
    open fun load () {

    }

    companion object {
        fun register(context: Context) {

        }
    }

    /**
     * Must be set before logContext, whose setter reads the ad unit id.
     */
    open lateinit var config: PWAdBidderConfig
    // Setting it copies the given context and tags it with this bidder's ad unit id
    open var logContext: Map<String, Any>? = null
        set(value) {
            // Throws on a null value; copying keeps the bidder tag out of the caller's map.
            val ctx: HashMap<String, Any> = HashMap(value!!)
            ctx["bidderAdUnit"] = config.adUnitConfig.adUnitId
            field = ctx
        }
}
