/*
 * A stand-in for the Google Mobile Ads SDK's RewardItem, written for this app. The app reads
 * nothing from the reward it is handed, so it carries nothing.
 */
package com.google.android.gms.ads.reward;

public class RewardItem {

    RewardItem() {
    }
}
