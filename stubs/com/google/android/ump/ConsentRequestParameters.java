/* Stand-in for Google's User Messaging Platform (not served here): no consent server, only what this project calls. */
package com.google.android.ump;

public final class ConsentRequestParameters {
    final ConsentDebugSettings debugSettings;
    final boolean tagForUnderAgeOfConsent;

    private ConsentRequestParameters(Builder builder) {
        debugSettings = builder.debugSettings;
        tagForUnderAgeOfConsent = builder.tagForUnderAgeOfConsent;
    }

    public static final class Builder {
        private ConsentDebugSettings debugSettings;
        private boolean tagForUnderAgeOfConsent;

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            debugSettings = settings;
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            tagForUnderAgeOfConsent = underAge;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}
