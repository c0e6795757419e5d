/*
 * Describes one time slot of an alarm: a starting Calendar, a long interval and an int id. An
 * instance is made with the no-arg constructor plus setters, or with the nested Builder, whose
 * chained setters collect values that build() copies into a new RepeatingTime. Gson maps the three
 * fields by their @SerializedName keys, and the Parcelable methods carry the same values between
 * components.
 */
package com.elrebex.canliradyoo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RepeatingTime implements Parcelable {

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, one day in milliseconds; the product is computed in int
     * and fits well under Integer.MAX_VALUE.
     */
    public final static long INTERVAL_DAY = 24 * 60 * 60 * 1000;
    public final static long NO_INTERVAL = 0;

    @SerializedName("id")
    private int id;

    @SerializedName("startingTime")
    private java.util.Calendar startingTime;

    @SerializedName("interval")
    private long interval;

    /**
     * Copies the builder's values at this moment, so later builder calls don't change this
     * instance; the Calendar object itself is shared, not cloned.
     */
    public RepeatingTime(Builder builder){
        this.id = builder.id;
        this.startingTime = builder.startingTime;
        this.interval = builder.interval;
    }

    public RepeatingTime() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public java.util.Calendar getStartingTime() {
        return startingTime;
    }

    public void setStartingTime(java.util.Calendar startingTime) {
        this.startingTime = startingTime;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Calendar travels by Java serialization and may be null.
        dest.writeSerializable(this.startingTime);
        dest.writeLong(this.interval);
        // id goes last here even though it is declared first, so the reader must follow this write
        // order, not declaration order.
        dest.writeInt(this.id);
    }

    protected RepeatingTime(Parcel in) {
        // Order must match writeToParcel: Calendar first, then interval, then id.
        this.startingTime = (java.util.Calendar) in.readSerializable();
        this.interval = in.readLong();
        this.id = in.readInt();
    }

    public static final Parcelable.Creator<RepeatingTime> CREATOR = new Parcelable.Creator<RepeatingTime>() {
        @Override
        public RepeatingTime createFromParcel(Parcel source) {
            return new RepeatingTime(source);
        }

        @Override
        public RepeatingTime[] newArray(int size) {
            return new RepeatingTime[size];
        }
    };

    public static class Builder {

        private int id;
        private java.util.Calendar startingTime;
        private long interval;

        public Builder() {

        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setStartingTime(java.util.Calendar startingTime) {
            this.startingTime = startingTime;
            return this;
        }

        public Builder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        /**
         * Each call returns a new RepeatingTime, and any field left unset stays 0 or null.
         */
        public RepeatingTime build(){
            return new RepeatingTime(this);
        }
    }
}
