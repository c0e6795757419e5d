/*
 * Counts down with Android's CountDownTimer, whose callbacks run on the Looper of the thread that
 * created it. On each tick it joins the side_menu_no_ads string and the remaining time as
 * formatted by DateUtil, then hands the text to the listener. On finish it only notifies the
 * listener, and with no listener set, ticks and finish are dropped.
 */
package com.elrebex.canliradyoo.event;

import android.content.Context;
import android.os.CountDownTimer;

import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.listener.OnCloseAdsCountDownListener;
import com.elrebex.canliradyoo.util.DateUtil;

public class CloseAdsCountDownTimer extends CountDownTimer {

    private Context context;
    private OnCloseAdsCountDownListener onCloseAdsCountDownListener;

    public CloseAdsCountDownTimer(long millisInFuture, long countDownInterval, Context context) {
        super(millisInFuture, countDownInterval);
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        String dateText = DateUtil.getDateFormatCountdown(millisUntilFinished);
        // The format joins label and time with " - ", so label L and time T give "L - T".
        String countDownText = String.format("%s - %s", context.getString(R.string.side_menu_no_ads), dateText);
        if (onCloseAdsCountDownListener != null) {
            onCloseAdsCountDownListener.onCloseAdsTick(countDownText);
        }
    }

    @Override
    public void onFinish() {
        if (onCloseAdsCountDownListener != null) {
            onCloseAdsCountDownListener.onCloseAdsFinish();
        }
    }

    /**
     * The listener can be set after start(); ticks that fire before it is set are lost.
     */
    public void setOnCloseAdsCountDownListener(OnCloseAdsCountDownListener onCloseAdsCountDownListener) {
        this.onCloseAdsCountDownListener = onCloseAdsCountDownListener;
    }
}
