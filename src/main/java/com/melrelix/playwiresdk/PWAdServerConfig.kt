/*
 * Names an ad server and its type, with optional connection and behaviour settings.
 */
package com.melrelix.playwiresdk

data class PWAdServerConfig (
        val name: String,
        val serverType: PWAdServerType,
        val host: String?,
        val account: String?,
        val useGeo: Boolean?,
        val isTest: Boolean?,
        val timeout: Int?
)
