package com.melrelix.playwiresdk

/**
 * How a slot picks among its bids; Priority takes the first bidder in config order that has one.
 */
enum class PWAdBidStrategyType {
    Priority
}
