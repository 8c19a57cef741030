/* Stand-in for the AdColony SDK and its AdMob adapter (not served here), only what this project calls. */
package com.adcolony.sdk;

import android.app.Activity;
import android.app.Application;

import java.util.Arrays;
import java.util.List;

public final class AdColony {
    private static String appId;
    private static List<String> zoneIds;

    private AdColony() {
    }

    public static boolean configure(Application application, String id, String... zones) {
        appId = id;
        zoneIds = Arrays.asList(zones);
        return true;
    }

    public static boolean configure(Activity activity, String id, String... zones) {
        return configure(activity.getApplication(), id, zones);
    }

    public static String getAppId() {
        return appId;
    }

    public static List<String> getZoneIds() {
        return zoneIds;
    }
}
