/* Stand-in for the Prebid Mobile SDK (not served here): no bid server, only what this project calls. */
package org.prebid.mobile;

/** With no bid server to send them to, the targeting parameters go nowhere. */
public final class TargetingParams {
    private TargetingParams() {
    }

    public static void setStoreUrl(String url) {
    }

    public static void setSubjectToCOPPA(boolean coppa) {
    }

    public static void setOmidPartnerName(String name) {
    }

    public static void setOmidPartnerVersion(String version) {
    }
}
