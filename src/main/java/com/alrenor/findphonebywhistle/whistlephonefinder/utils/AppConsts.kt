/*
 * Holds ad unit identifiers for AdMob and Facebook native and interstitial ads, plus two mutable
 * strategy numbers that the whole process shares through the companion object.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder.utils

class AppConsts {
    companion object {
        const val adMob_native_id = "ca-app-pub-XXXXXXXXXXXXXXXX/NATIVE_AD_UNIT_ID"
        const val adMob_interstitial_id = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID"
        const val fb_native_id = "IMG_16_9_LINK#YOUR_PLACEMENT_ID"
        const val fb_interstitial_id = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID"

        var native_remote_strategy = 4
        var native_interstitial_strategy = 4
    }
}
