/* Stand-in for the AdColony SDK and its AdMob adapter (not served here), only what this project calls. */
package com.jirbo.adcolony;

import android.os.Bundle;

public final class AdColonyBundleBuilder {
    private static Boolean showPrePopup;
    private static Boolean showPostPopup;

    private AdColonyBundleBuilder() {
    }

    public static void setShowPrePopup(boolean show) {
        showPrePopup = show;
    }

    public static void setShowPostPopup(boolean show) {
        showPostPopup = show;
    }

    /** A bundle with what was set. */
    public static Bundle build() {
        Bundle bundle = new Bundle();
        if (showPrePopup != null) {
            bundle.putBoolean("show_pre_popup", showPrePopup);
        }
        if (showPostPopup != null) {
            bundle.putBoolean("show_post_popup", showPostPopup);
        }
        return bundle;
    }
}
