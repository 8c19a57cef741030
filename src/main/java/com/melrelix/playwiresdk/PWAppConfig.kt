/*
 * App-level settings; each field is null when its JSON key was absent.
 */
package com.melrelix.playwiresdk

data class PWAppConfig(val gamAppId: String?, val storeUrl: String?, val childProtection: Boolean?)
