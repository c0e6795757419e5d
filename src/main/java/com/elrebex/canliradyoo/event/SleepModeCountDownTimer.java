/*
 * Runs a CountDownTimer whose callbacks arrive on the Looper of the thread that built it. Each
 * tick formats the remaining milliseconds with DateUtil and prefixes them with the
 * side_menu_sleep_mode string. The result goes to the listener if one is set. When the timer
 * finishes, the listener gets onSleepModeFinish; without a listener, both calls do nothing.
 */
package com.elrebex.canliradyoo.event;

import android.content.Context;
import android.os.CountDownTimer;

import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.listener.OnSleepModeCountDownListener;
import com.elrebex.canliradyoo.util.DateUtil;

public class SleepModeCountDownTimer extends CountDownTimer {

    private Context context;
    private OnSleepModeCountDownListener onSleepModeCountDownListener;

    public SleepModeCountDownTimer(long millisInFuture, long countDownInterval, Context context) {
        super(millisInFuture, countDownInterval);
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        String dateText = DateUtil.getDateFormatCountdown(millisUntilFinished);
        // Label L and time T come out as "L - T".
        String countDownText = String.format("%s - %s", context.getString(R.string.side_menu_sleep_mode), dateText);
        if (onSleepModeCountDownListener != null) {
            onSleepModeCountDownListener.onSleepModeTick(countDownText);
        }
    }

    @Override
    public void onFinish() {
        if (onSleepModeCountDownListener != null) {
            onSleepModeCountDownListener.onSleepModeFinish();
        }
    }

    /**
     * Setting the listener late drops any ticks that fired before it; passing null stops further
     * callbacks.
     */
    public void setOnSleepModeCountDownListener(OnSleepModeCountDownListener onSleepModeCountDownListener) {
        this.onSleepModeCountDownListener = onSleepModeCountDownListener;
    }
}
