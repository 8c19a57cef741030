/*
 * Bundles a bidder's ad unit, server settings and result callbacks with a bid that stays null
 * until assigned.
 */
package com.melrelix.playwiresdk

class PWAdBidderConfig (
        val adUnit: PWAdUnit,
        val adUnitConfig: PWAdUnitConfig,
        val adServerConfig: PWAdServerConfig,
        val onSuccess: () -> Unit,
        val onFailure: () -> Unit
) {
    var bid: PWAdBid? = null
}
