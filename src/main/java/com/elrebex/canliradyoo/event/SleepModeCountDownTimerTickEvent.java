/*
 * Carries one remaining-time string for the sleep-mode countdown; the setter lets a holder replace
 * it after construction.
 */
package com.elrebex.canliradyoo.event;

public class SleepModeCountDownTimerTickEvent {

    private String remainingTime;

    public SleepModeCountDownTimerTickEvent(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }
}
