/*
 * Reads a bundled asset into a string and hands it to the string-based loader, tagging the log
 * context as a resource config. If either stage throws, it sends a configFail event naming the
 * asset and returns null.
 */
package com.melrelix.playwiresdk

import android.content.Context

class PWAssetConfigFileLoader(var assetName: String): PWConfigFileLoader {
    override fun getConfig(context: Context): PWAdUnitStoreConfig? {
        val logContext = hashMapOf<String, Any>("configType" to "resource")
        var file: String = ""
        try{
            val assets = context.getAssets()
            file = assets.open(this.assetName).bufferedReader().use{it.readText()}
        } catch (e: Exception) {
            // The asset could not be opened or read, so the parse step is skipped.
            PWNotifier.notifyEvent("configFail", true, logContext, hashMapOf("resource" to assetName))
            return null
        }

        try{
            val loader = PWStringConfigFileLoader(file)
            loader.logContext = logContext
            // A normal return, including null, passes straight through. Only a thrown exception
            // reaches the failure report below.
            return loader.getConfig(context)
        } catch (e: Exception) {
            // fall through
        }

        PWNotifier.notifyEvent("configFail", true, logContext, hashMapOf("resource" to assetName))
        return null
    }
}
