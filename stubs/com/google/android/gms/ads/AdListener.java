/*
 * A stand-in for the Google Mobile Ads SDK's AdListener, written for this app. It has only the
 * callbacks the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
