/* Stand-in for the Smaato SDK (not served here), only what this project calls. */
package com.smaato.sdk.core;

import android.app.Application;

public final class SmaatoSdk {
    private static String publisherId;
    private static boolean gpsEnabled;

    private SmaatoSdk() {
    }

    public static void init(Application application, String publisher) {
        publisherId = publisher;
    }

    public static String getPublisherId() {
        return publisherId;
    }

    public static void setGPSEnabled(boolean enabled) {
        gpsEnabled = enabled;
    }

    public static boolean isGPSEnabled() {
        return gpsEnabled;
    }
}
