/*
 * Parsed configuration: ad units are required, and every other section may be null.
 */
package com.melrelix.playwiresdk

data class PWAdUnitStoreConfig(val serverConfigs: Array<PWAdServerConfig>?, val adUnits: Array<PWAdUnit>, val mediators: Array<PWAdMediatorConfig>?, val ump: PWUMPConfig?, val app: PWAppConfig?, val om: PWOMConfig?)
