/*
 * Four playback orders that cross a Parcel as a single int ordinal. The reading side indexes
 * values() with that int, so inserting or reordering constants changes what a number already
 * written means.
 */
package com.TalroRix.ThienChuaAudio.Module_Data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How PlayService picks the next song. Travels through the binder as its ordinal.
 */
public enum RepeatMode implements Parcelable {
    LOOP, LOOP_SINGLE, NORMAL, RANDOM;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    public static final Creator<RepeatMode> CREATOR = new Creator<RepeatMode>() {
        @Override
        public RepeatMode createFromParcel(Parcel in) {
            return values()[in.readInt()];
        }

        @Override
        public RepeatMode[] newArray(int size) {
            return new RepeatMode[size];
        }
    };
}
