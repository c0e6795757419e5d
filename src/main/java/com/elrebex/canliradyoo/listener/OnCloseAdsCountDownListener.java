/*
 * Callbacks for the close ads countdown: each tick's text, and its finish.
 */
package com.elrebex.canliradyoo.listener;

public interface OnCloseAdsCountDownListener {
    void onCloseAdsTick(String text);

    void onCloseAdsFinish();
}
