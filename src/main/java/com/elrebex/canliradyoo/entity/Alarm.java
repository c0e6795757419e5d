/*
 * Holds one scheduled alarm: the Radio to play, a first interval, a list of RepeatingTime slots, a
 * next job id, two display strings, an active flag, a length and a record flag. Gson maps each
 * field by the key in its @SerializedName, and the Parcelable methods copy the same ten fields
 * through a Parcel so an Alarm can travel between Android components. writeToParcel and the
 * protected Parcel constructor must handle the fields in the same order and with the same types,
 * and CREATOR is how the framework rebuilds an instance.
 */
package com.elrebex.canliradyoo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Alarm implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("radio")
    private Radio radio;

    @SerializedName("firstInterval")
    private long firstInterval;

    /**
     * May be null: writeTypedList writes a -1 length for a null list, and createTypedArrayList
     * then returns null.
     */
    @SerializedName("repeatingTimes")
    private List<RepeatingTime> repeatingTimes;

    @SerializedName("nextJobId")
    private int nextJobId;

    @SerializedName("repeatingTimesDescription")
    private String repeatingTimesDescription;

    @SerializedName("repeatingHour")
    private String repeatingHour;

    @SerializedName("isActive")
    private boolean isActive;

    @SerializedName("alarmLength")
    private long alarmLength;

    @SerializedName("record")
    private boolean record;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Radio getRadio() {
        return radio;
    }

    public void setRadio(Radio radio) {
        this.radio = radio;
    }

    public long getFirstInterval() {
        return firstInterval;
    }

    public void setFirstInterval(long firstInterval) {
        this.firstInterval = firstInterval;
    }

    public List<RepeatingTime> getRepeatingTimes() {
        return repeatingTimes;
    }

    public void setRepeatingTimes(List<RepeatingTime> repeatingTimes) {
        this.repeatingTimes = repeatingTimes;
    }

    public int getNextJobId() {
        return nextJobId;
    }

    public void setNextJobId(int nextJobId) {
        this.nextJobId = nextJobId;
    }

    public String getRepeatingTimesDescription() {
        return repeatingTimesDescription;
    }

    public void setRepeatingTimesDescription(String repeatingTimesDescription) {
        this.repeatingTimesDescription = repeatingTimesDescription;
    }

    public String getRepeatingHour() {
        return repeatingHour;
    }

    public void setRepeatingHour(String repeatingHour) {
        this.repeatingHour = repeatingHour;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public long getAlarmLength() {
        return alarmLength;
    }

    public void setAlarmLength(long alarmLength) {
        this.alarmLength = alarmLength;
    }

    public boolean isRecord() {
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    /**
     * Leaves every field at its default (0, null, false); Gson uses a no-arg constructor like this
     * one before filling the fields.
     */
    public Alarm() {
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel format, so adding, removing or reordering a field means
        // changing the Parcel constructor the same way; otherwise every later field reads the
        // wrong bytes.
        dest.writeLong(this.id);
        // writeParcelable records Radio's class name before its fields and accepts a null radio.
        dest.writeParcelable(this.radio, flags);
        dest.writeLong(this.firstInterval);
        dest.writeTypedList(this.repeatingTimes);
        dest.writeInt(this.nextJobId);
        dest.writeString(this.repeatingTimesDescription);
        dest.writeString(this.repeatingHour);
        // Each boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
        dest.writeLong(this.alarmLength);
        dest.writeByte(this.record ? (byte) 1 : (byte) 0);
    }

    protected Alarm(Parcel in) {
        this.id = in.readLong();
        // Radio's class loader lets the Parcel find Radio.CREATOR when it rebuilds the nested
        // object.
        this.radio = in.readParcelable(Radio.class.getClassLoader());
        this.firstInterval = in.readLong();
        // Each entry goes through RepeatingTime's own parcel format.
        this.repeatingTimes = in.createTypedArrayList(RepeatingTime.CREATOR);
        this.nextJobId = in.readInt();
        this.repeatingTimesDescription = in.readString();
        this.repeatingHour = in.readString();
        // Any nonzero byte reads back as true.
        this.isActive = in.readByte() != 0;
        this.alarmLength = in.readLong();
        this.record = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel source) {
            return new Alarm(source);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };
}
