/*
 * Two interstitial ad callbacks; the post-interstitial one receives an action string.
 */
package com.elrebex.canliradyoo.listener;

public interface OnPostInterstitialListener {
    void onPostInterstitial(String action);

    void onInterstitialShow();
}
