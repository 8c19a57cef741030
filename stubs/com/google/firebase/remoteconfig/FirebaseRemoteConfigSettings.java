/* Stand-in for Firebase Remote Config (its client is not served whole here, and there is no config server): a fetch brings nothing new, so values come from the defaults. */
package com.google.firebase.remoteconfig;

/** How often a fetch may ask the config server; with none here, it paces nothing. */
public final class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {
    }

    public static final class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
