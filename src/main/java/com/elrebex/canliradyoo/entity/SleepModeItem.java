package com.elrebex.canliradyoo.entity;

import java.util.concurrent.TimeUnit;

/**
 * A sleep timer choice: an amount of the given time unit, e.g. 90 MINUTES or 2 HOURS.
 */
public class SleepModeItem {

    private int amount;
    private TimeUnit timeUnit;

    public SleepModeItem(int amount, TimeUnit timeUnit) {
        this.amount = amount;
        this.timeUnit = timeUnit;
    }

    public int getAmount() {
        return amount;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }
}
