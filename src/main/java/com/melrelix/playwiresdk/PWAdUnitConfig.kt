/*
 * Links an ad-unit id and sizes to a server config key that PWAdSlot resolves.
 */
package com.melrelix.playwiresdk

data class PWAdUnitConfig(
        val serverConfig: String,
        val adUnitId: String,
        val adSizes: Array<PWAdSize>?
)
