/* Stand-in for the Prebid Mobile SDK (not served here): no bid server, only what this project calls. */
package org.prebid.mobile;

public final class TargetingParams {
    static String storeUrl;
    static boolean subjectToCoppa;
    static String omidPartnerName;
    static String omidPartnerVersion;

    private TargetingParams() {
    }

    public static void setStoreUrl(String url) {
        storeUrl = url;
    }

    public static void setSubjectToCOPPA(boolean coppa) {
        subjectToCoppa = coppa;
    }

    public static void setOmidPartnerName(String name) {
        omidPartnerName = name;
    }

    public static void setOmidPartnerVersion(String version) {
        omidPartnerVersion = version;
    }
}
