/*
 * Part of the stand-in for the Google Mobile Ads SDK: there is no ad server here, so every request
 * that names an ad unit id gets a blank placeholder ad, and an empty id fails, as the SDK would.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class StandInAdServer {
    /** The code the SDK gives a request it cannot serve. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private StandInAdServer() {
    }

    /** Answers a request on the main thread. */
    public static void answer(String adUnitId, Runnable loaded, Consumer<LoadAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                failed.accept(new LoadAdError(ERROR_CODE_INVALID_REQUEST, "No ad unit id", "com.google.android.gms.ads"));
            } else {
                loaded.run();
            }
        });
    }

    /** What showing a blank full-screen ad reports: shown, impression, then dismissed. */
    public static void show(FullScreenContentCallback callback, Runnable whileShown) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        whileShown.run();
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }

    /** What a loaded full-screen ad holds until it is shown. */
    public abstract static class FullScreenAd {
        private final ResponseInfo responseInfo;
        private FullScreenContentCallback fullScreenContentCallback;

        protected FullScreenAd(String adUnitId) {
            responseInfo = new ResponseInfo(adUnitId);
        }

        public ResponseInfo getResponseInfo() {
            return responseInfo;
        }

        public FullScreenContentCallback getFullScreenContentCallback() {
            return fullScreenContentCallback;
        }

        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            fullScreenContentCallback = callback;
        }
    }
}
