/* Stand-in for the AdColony SDK and its AdMob adapter (not served here), only what this project calls. */
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public final class AdColonyAppOptions {
    private final Map<String, Boolean> frameworkRequired = new HashMap<>();
    private final Map<String, String> consentStrings = new HashMap<>();

    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required) {
        frameworkRequired.put(framework, required);
        return this;
    }

    public boolean getPrivacyFrameworkRequired(String framework) {
        return Boolean.TRUE.equals(frameworkRequired.get(framework));
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consent) {
        consentStrings.put(framework, consent);
        return this;
    }

    public String getPrivacyConsentString(String framework) {
        return consentStrings.get(framework);
    }
}
