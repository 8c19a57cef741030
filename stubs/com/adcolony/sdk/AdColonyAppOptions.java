/* Stand-in for the AdColony SDK and its AdMob adapter (not served here), only what this project calls. */
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public final class AdColonyAppOptions {
    private final Map<String, Boolean> frameworkRequired = new HashMap<>();

    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required) {
        frameworkRequired.put(framework, required);
        return this;
    }

    public boolean getPrivacyFrameworkRequired(String framework) {
        return Boolean.TRUE.equals(frameworkRequired.get(framework));
    }

    /** No AdColony server to pass the consent string to. */
    public AdColonyAppOptions setPrivacyConsentString(String framework, String consent) {
        return this;
    }
}
