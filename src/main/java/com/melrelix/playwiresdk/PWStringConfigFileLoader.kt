package com.melrelix.playwiresdk

import android.content.Context
import org.json.JSONObject

/**
 * PWStringConfigFileLoader implements PWConfigFileLoader by parsing
 * the JSON config string provided via the initializer.
 *
 * Usage Example:
 *
 *     val config = "{
            "settings": {
            "siteId": "<site-id>",
            "environment": "production"
            },
            "adUnits": [
            {
            "name": "demo_web_siteunit-3",
            "mode": "rewarded",
            ...
            },
            {
            "name": "another_unit",
            "mode": "rewarded",
            ...
            }
            ]
            }"
 *
 *     Initialize PlaywireSDK with StringConfig
 *     PlaywireSDK.initialize(PWStringConfigFileLoader(config))
 */
class PWStringConfigFileLoader(var string: String): PWConfigFileLoader {
  var logContext: HashMap<String, Any> = hashMapOf("configType" to "string")

  override fun getConfig(context: Context): PWAdUnitStoreConfig? {
    // The JSON is parsed before the try, so a parse failure propagates from getConfig instead of
    // producing the configFail event.
    val jObjectConfig = JSONObject(string)
    return try {
      val parsedConfig = createStoreConfig(jObjectConfig)

      // The parsed object is re-serialized with an indent of 4 for logging, not passed on as the
      // raw input string.
      val strConfig = jObjectConfig.toString(4)
      PWNotifier.notifyEvent(
        "configFileSuccess",
        isError = false,
        context = logContext,
        properties = hashMapOf("config" to strConfig)
      )
      parsedConfig
    }
    catch (e: Exception) {
      // The failure event carries the raw input string.
      PWNotifier.notifyEvent(
        "configFail",
        isError = true,
        context = logContext,
        properties = hashMapOf("config" to string)
      )
      null }
  }
}
