/*
 * Event carrying a finished flag; the drawer restores the no ads label only when true.
 */
package com.elrebex.canliradyoo.event;

public class CloseAdsCountDownTimerFinishEvent {

    private boolean finished;

    public CloseAdsCountDownTimerFinishEvent(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }
}
