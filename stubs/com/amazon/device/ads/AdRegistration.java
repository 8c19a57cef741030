/* Stand-in for the Amazon Publisher Services SDK (not served here): no bid server, only what this project calls. */
package com.amazon.device.ads;

import android.content.Context;

/** Only the app key matters here: a request without one is refused. */
public final class AdRegistration {
    static String appKey;

    private AdRegistration() {
    }

    public static void getInstance(String key, Context context) {
        appKey = key;
    }

    public static void useGeoLocation(boolean use) {
    }

    public static void enableTesting(boolean enable) {
    }

    public static void enableLogging(boolean enable) {
    }
}
