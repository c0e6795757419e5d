/*
 * Wraps one interstitial ad for an Activity and loads an ad only while enabled. It shows an ad at
 * most once per 50 seconds, across app runs, by stamping the show time in shared preferences. The
 * listener always gets the direction passed to showInterstitial, either right away when no ad is
 * shown or after the shown ad closes.
 */
package com.elrebex.canliradyoo.util;

import android.app.Activity;

import com.elrebex.canliradyoo.listener.OnPostInterstitialListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialUtil {

    private InterstitialAd mInterstitialAd;
    private Activity activity;
    private OnPostInterstitialListener onPostInterstitialListener;
    private boolean isEnabled;
    private String direction;

    public InterstitialUtil(Activity activity, OnPostInterstitialListener onPostInterstitialListener, boolean isEnabled) {
        this.activity = activity;
        this.onPostInterstitialListener = onPostInterstitialListener;
        this.isEnabled = isEnabled;

        instantiateInterstitial();

        // When the ad closes, a new ad is requested for next time, and then the listener gets the
        // direction saved by the last showInterstitial call.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                onPostInterstitialListener.onPostInterstitial(direction);
            }
        });
    }

    private void instantiateInterstitial() {
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        if (isEnabled) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mInterstitialAd.loadAd(adRequest);
        }
    }

    public void showInterstitial(String direction) {
        this.direction = direction;
        long lastInterstitial = SharedPreferencesUtil.getLastInterstitial(activity);
        // The gap is measured from the stored time. With no time stored, getLastInterstitial
        // returns -1, so the first check passes as soon as an ad is loaded.
        if (isEnabled && mInterstitialAd.isLoaded() && (System.currentTimeMillis() - lastInterstitial) > 50000L) {
            onPostInterstitialListener.onInterstitialShow();
            mInterstitialAd.show();
            SharedPreferencesUtil.setLastInterstitial(activity);
        } else
            onPostInterstitialListener.onPostInterstitial(direction);
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
        if (enabled) {
            if (!mInterstitialAd.isLoaded() && !mInterstitialAd.isLoading())
                requestNewInterstitial();
        }
    }
}
