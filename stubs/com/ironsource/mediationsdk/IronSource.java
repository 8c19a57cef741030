/* Stand-in for the IronSource SDK (not served here): it shows no ads here, so it has nothing to pause or resume. */
package com.ironsource.mediationsdk;

import android.app.Activity;

public final class IronSource {
    private IronSource() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
