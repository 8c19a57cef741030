/* Stand-in for the AdColony SDK and its AdMob adapter (not served here), only what this project calls. */
package com.google.ads.mediation.adcolony;

import com.adcolony.sdk.AdColonyAppOptions;

public final class AdColonyMediationAdapter {
    private static final AdColonyAppOptions appOptions = new AdColonyAppOptions();

    private AdColonyMediationAdapter() {
    }

    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }
}
