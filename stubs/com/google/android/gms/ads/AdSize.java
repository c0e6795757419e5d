/*
 * A stand-in for the Google Mobile Ads SDK's AdSize, written for this app. It does only what the
 * app calls: the sizes it uses, in dp, and the height in pixels.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.TypedValue;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int widthDp;
    private final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public int getHeightInPixels(Context context) {
        return toPixels(heightDp, context);
    }

    int getWidthInPixels(Context context) {
        return toPixels(widthDp, context);
    }

    private static int toPixels(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
