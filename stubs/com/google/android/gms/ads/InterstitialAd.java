/*
 * A stand-in for the Google Mobile Ads SDK's InterstitialAd, written for this app: there is no
 * ad service, so a load succeeds at once and show() plays the part of a shown ad that the user
 * closes. It does only what the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * The unit id only names the ad at the ad service, which this stand-in has none of.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Loads finish at once, so one is never in progress.
     */
    public boolean isLoading() {
        return false;
    }

    /**
     * A loaded ad is used up by showing it; the listener hears that it was closed.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    }
}
