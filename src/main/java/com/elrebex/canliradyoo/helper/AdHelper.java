/*
 * Ads count as closed only while the stored close-ads expiration time is nonzero and still later
 * than the current clock.
 */
package com.elrebex.canliradyoo.helper;

import android.content.Context;

import com.elrebex.canliradyoo.util.SharedPreferencesUtil;

public class AdHelper {
    private AdHelper() {
    }

    public static boolean isAdsClosed(Context context) {
        long now = System.currentTimeMillis();
        long closeAdsExpirationDate = SharedPreferencesUtil.getCloseAdsExpirationDate(context);
        return closeAdsExpirationDate != 0 && closeAdsExpirationDate > now;
    }
}
