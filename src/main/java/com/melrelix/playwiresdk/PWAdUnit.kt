/*
 * Holds one ad unit's settings: its bidding configs, strategy, mode, refresh time and sizes.
 */
package com.melrelix.playwiresdk

data class PWAdUnit(
    val name: String,
    val adUnitConfigs: Array<PWAdUnitConfig>?,
    val strategy: PWAdBidStrategyType,
    val mode: PWAdMode,
    val autorefreshTime: Double?,
    val gadUnitId: String,
    val gadSizes: Array<PWAdSize>?
)
