/*
 * A stand-in for the Google Mobile Ads SDK's AdView (a banner), written for this app: there is
 * no ad service, so it is a grey box of the ad's size labelled "Reklam" (advertisement), and
 * every load succeeds at once. It does only what the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setText("Reklam");
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
        setGravity(Gravity.CENTER);
    }

    public void setAdSize(AdSize adSize) {
        setMinWidth(adSize.getWidthInPixels(getContext()));
        setMinHeight(adSize.getHeightInPixels(getContext()));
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
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }
}
