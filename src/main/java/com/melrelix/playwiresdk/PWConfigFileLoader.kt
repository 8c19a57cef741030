/*
 * Supplies an ad unit store configuration from a Context, or null.
 */
package com.melrelix.playwiresdk

import android.content.Context

interface PWConfigFileLoader {
    fun getConfig(context: Context): PWAdUnitStoreConfig?
}
