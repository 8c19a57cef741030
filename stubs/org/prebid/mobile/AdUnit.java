/*
 * Stand-in for the Prebid Mobile SDK (not served here): there is no bid server, so a demand request
 * answers NO_BIDS on the main thread, unless a test has handed over the bid to answer with
 * (answerNextWith), whose targeting keywords then go where the SDK puts them: into a keyword map,
 * or onto an ad request builder. The ad unit of the latest demand request is kept, as the bid
 * server would see it (lastDemandRequest).
 */
package org.prebid.mobile;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import java.util.HashMap;
import java.util.Map;

public abstract class AdUnit {
    private static Map<String, String> nextBid;
    private static AdUnit lastDemandRequest;

    AdUnit(String configId) {
    }

    /** The targeting keywords of the bid that the next demand request gets; used once. */
    public static void answerNextWith(Map<String, String> keywords) {
        nextBid = new HashMap<>(keywords);
    }

    public static AdUnit lastDemandRequest() {
        return lastDemandRequest;
    }

    @SuppressWarnings("unchecked")
    public void fetchDemand(Object adObject, OnCompleteListener listener) {
        lastDemandRequest = this;
        Map<String, String> bid = nextBid;
        nextBid = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (PrebidMobile.accountId == null || PrebidMobile.accountId.isEmpty()) {
                listener.onComplete(ResultCode.INVALID_ACCOUNT_ID);
                return;
            }
            if (bid == null) {
                listener.onComplete(ResultCode.NO_BIDS);
                return;
            }
            for (Map.Entry<String, String> keyword : bid.entrySet()) {
                if (adObject instanceof AdManagerAdRequest.Builder) {
                    ((AdManagerAdRequest.Builder) adObject).addCustomTargeting(keyword.getKey(), keyword.getValue());
                } else if (adObject instanceof Map) {
                    ((Map<String, String>) adObject).put(keyword.getKey(), keyword.getValue());
                }
            }
            listener.onComplete(ResultCode.SUCCESS);
        });
    }
}
