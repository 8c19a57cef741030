package com.melrelix.playwiresdk

/**
 * The kind of ad an ad unit serves; the config file names it in "mode".
 */
enum class PWAdMode {
    Banner, Interstitial, Rewarded
}
