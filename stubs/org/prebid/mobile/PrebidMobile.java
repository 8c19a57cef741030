/* Stand-in for the Prebid Mobile SDK (not served here): no bid server, only what this project calls. */
package org.prebid.mobile;

import android.content.Context;

/** Only the account matters here: a demand request without one is refused. */
public final class PrebidMobile {
    static String accountId;

    private PrebidMobile() {
    }

    public static void setApplicationContext(Context context) {
    }

    public static void setPrebidServerHost(Host serverHost) {
    }

    public static void setPrebidServerAccountId(String account) {
        accountId = account;
    }

    public static void setShareGeoLocation(boolean share) {
    }

    public static void setTimeoutMillis(int timeout) {
    }
}
