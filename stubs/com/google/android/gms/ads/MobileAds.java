/*
 * A stand-in for the Google Mobile Ads SDK's MobileAds, written for this app: there is no ad
 * service here. It does only what the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private static RewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    /**
     * Nothing to set up: ads are served locally by the stand-in classes.
     */
    public static void initialize(Context context, String applicationCode) {
    }

    /**
     * The one rewarded video ad of the whole app.
     */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
