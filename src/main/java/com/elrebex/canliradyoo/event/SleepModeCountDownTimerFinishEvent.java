/*
 * Event carrying a finished flag; the drawer resets the sleep mode label only when true.
 */
package com.elrebex.canliradyoo.event;

public class SleepModeCountDownTimerFinishEvent {

    private boolean finished;

    public SleepModeCountDownTimerFinishEvent(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }
}
