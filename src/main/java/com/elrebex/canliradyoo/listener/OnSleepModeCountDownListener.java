/*
 * Callbacks for the sleep mode countdown: each tick's text, and its finish.
 */
package com.elrebex.canliradyoo.listener;

public interface OnSleepModeCountDownListener {
    void onSleepModeTick(String text);

    void onSleepModeFinish();
}
