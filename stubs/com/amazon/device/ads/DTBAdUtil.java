/* Stand-in for the Amazon Publisher Services SDK (not served here): no bid server, only what this project calls. */
package com.amazon.device.ads;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import java.util.Map;

public final class DTBAdUtil {
    private DTBAdUtil() {
    }

    /** An ad request builder with the bid's targeting, or null for a response without any. */
    public static AdManagerAdRequest.Builder createAdManagerAdRequestBuilder(DTBAdResponse response) {
        if (response.targeting.isEmpty()) {
            return null;
        }
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        for (Map.Entry<String, String> keyword : response.targeting.entrySet()) {
            builder.addCustomTargeting(keyword.getKey(), keyword.getValue());
        }
        return builder;
    }
}
