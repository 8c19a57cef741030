/* Stand-in for the Amazon Publisher Services SDK (not served here): no bid server, only what this project calls. */
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    static String appKey;
    static boolean useGeoLocation;
    static boolean testing;
    static boolean logging;

    private AdRegistration() {
    }

    public static void getInstance(String key, Context context) {
        appKey = key;
    }

    public static void useGeoLocation(boolean use) {
        useGeoLocation = use;
    }

    public static void enableTesting(boolean enable) {
        testing = enable;
    }

    public static void enableLogging(boolean enable) {
        logging = enable;
    }
}
