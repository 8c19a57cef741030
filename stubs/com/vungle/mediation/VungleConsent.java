/* Stand-in for the Vungle SDK and its AdMob adapter (not served here), only what this project calls. */
package com.vungle.mediation;

import com.vungle.warren.Vungle;

public final class VungleConsent {
    private static Vungle.Consent consentStatus;

    private VungleConsent() {
    }

    public static void updateConsentStatus(Vungle.Consent status, String messageVersion) {
        consentStatus = status;
    }

    public static Vungle.Consent getCurrentVungleConsent() {
        return consentStatus;
    }
}
