/*
 * Holds a schedule entry (a name, an enable flag, two integer times and a repeat mode) and makes
 * it Parcelable so it can travel in Intents and Bundles. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order. Android calls CREATOR to rebuild instances and
 * arrays.
 */
package com.tellevan.securitylight.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MotionSchedule implements Parcelable {

    private String name;
    private boolean enable;
    public int lighttime;
    public int lightofftime;
    /**
     * Stays 0 when the no-argument constructor is used and setRepeatMode is never called.
     */
    private int repeatMode = 0;

    public MotionSchedule() {

    }
    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getLighttime() {
        return lighttime;
    }

    public void setLighttime(int lighttime) {
        this.lighttime = lighttime;
    }

    public int getLightofftime() {
        return lightofftime;
    }

    public void setLightofftime(int lightofftime) {
        this.lightofftime = lightofftime;
    }

    public MotionSchedule(String name, boolean enable, int lighttime, int lightofftime, int repeatMode) {
        this.name = name;
        this.enable = enable;
        this.lighttime = lighttime;
        this.lightofftime = lightofftime;
        this.repeatMode = repeatMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected MotionSchedule(Parcel in) {
        this.name = in.readString();
        // Reads in the same order writeToParcel writes: a string, a byte, then three ints. Only a
        // byte of 1 reads back as true.
        this.enable = in.readByte() == 1;
        this.lighttime = in.readInt();
        this.lightofftime = in.readInt();
        this.repeatMode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // The flag is stored as byte 1 for true and 0 for false.
        dest.writeByte((byte)(this.enable?1:0));
        dest.writeInt(this.lighttime);
        dest.writeInt(this.lightofftime);
        dest.writeInt(this.repeatMode);
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    public static final Creator<MotionSchedule> CREATOR = new Creator<MotionSchedule>() {
        @Override
        public MotionSchedule createFromParcel(Parcel source) {
            return new MotionSchedule(source);
        }

        @Override
        public MotionSchedule[] newArray(int size) {
            return new MotionSchedule[size];
        }
    };
}
