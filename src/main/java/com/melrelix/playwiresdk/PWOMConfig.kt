package com.melrelix.playwiresdk

/**
 * OM partner configuration
 *
 * @property partnerName Partner name
 * @property partnerVersion Partner version
 * @property apiCode Optional API code
 */
data class PWOMConfig(
    val partnerName : String,
    val partnerVersion: String,
    val apiCode: Int?
)
