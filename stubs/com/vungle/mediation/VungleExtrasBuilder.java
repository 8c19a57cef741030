/* Stand-in for the Vungle SDK and its AdMob adapter (not served here), only what this project calls. */
package com.vungle.mediation;

import android.os.Bundle;

public final class VungleExtrasBuilder {
    private final Bundle bundle = new Bundle();

    public VungleExtrasBuilder(String[] placements) {
        bundle.putStringArray("allPlacements", placements);
    }

    public VungleExtrasBuilder setStartMuted(boolean muted) {
        bundle.putBoolean("startMuted", muted);
        return this;
    }

    public VungleExtrasBuilder setUserId(String userId) {
        bundle.putString("userId", userId);
        return this;
    }

    /** A bundle with what was set. */
    public Bundle build() {
        return new Bundle(bundle);
    }
}
