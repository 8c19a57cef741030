/* Stand-in for the Prebid Mobile SDK (not served here): no bid server, only what this project calls. */
package org.prebid.mobile;

import android.content.Context;

public final class PrebidMobile {
    static Context applicationContext;
    static Host host;
    static String accountId;
    static boolean shareGeoLocation;
    static int timeoutMillis = 2000;

    private PrebidMobile() {
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static void setPrebidServerHost(Host serverHost) {
        host = serverHost;
    }

    public static void setPrebidServerAccountId(String account) {
        accountId = account;
    }

    public static void setShareGeoLocation(boolean share) {
        shareGeoLocation = share;
    }

    public static void setTimeoutMillis(int timeout) {
        timeoutMillis = timeout;
    }
}
