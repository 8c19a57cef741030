/* Stand-in for the Google Mobile Ads SDK (not served here): no ad server, only what this project calls. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAdServer;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public final class RewardedAd extends StandInAdServer.FullScreenAd {
    /** The reward a placeholder ad gives. */
    private static final RewardItem REWARD = new RewardItem() {
        @Override
        public String getType() {
            return "coins";
        }

        @Override
        public int getAmount() {
            return 1;
        }
    };

    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
            RewardedAdLoadCallback callback) {
        StandInAdServer.answer(adUnitId, () -> callback.onAdLoaded(new RewardedAd(adUnitId)),
                callback::onAdFailedToLoad);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        StandInAdServer.show(getFullScreenContentCallback(), () -> listener.onUserEarnedReward(REWARD));
    }
}
