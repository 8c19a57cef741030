/*
 * Stand-in for the Amazon Publisher Services SDK (not served here): there is no bid server, so a
 * request fails with NO_FILL on the main thread, unless a test has handed over the bid to answer
 * with (answerNextWith): its targeting keywords then come back in a DTBAdResponse.
 */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class DTBAdRequest {
    private static Map<String, String> nextBid;

    private DTBAdSize[] sizes = new DTBAdSize[0];

    /** The targeting keywords of the bid that the next request gets; used once. */
    public static void answerNextWith(Map<String, String> keywords) {
        nextBid = new HashMap<>(keywords);
    }

    public void setSizes(DTBAdSize... adSizes) {
        sizes = adSizes;
    }

    public void loadAd(DTBAdCallback callback) {
        Map<String, String> bid = nextBid;
        nextBid = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AdRegistration.appKey == null || sizes.length == 0) {
                callback.onFailure(new AdError(AdError.ErrorCode.REQUEST_ERROR, "No app key or no ad size"));
            } else if (bid == null) {
                callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "No bid"));
            } else {
                callback.onSuccess(new DTBAdResponse(bid));
            }
        });
    }
}
