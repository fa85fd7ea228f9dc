/*
 * Immutable value for one song row, carried between the service and screens in Parcels.
 * writeToParcel and CREATOR use one fixed order: artist, path, title, album, duration. Because
 * size is dropped on construction, a parcelled copy holds exactly what the original held.
 */
package com.TalroRix.ThienChuaAudio.Module_Data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One song row. The album holds the name of the table the song was read from, so getTableName
 * tells which category list a playing song belongs to.
 */
public class Song implements Parcelable {
    private final String artist;
    private final String path;
    private final String title;
    private final String album;
    private final long duration;

    /**
     * size is not kept: SongLoader's copies pass their own.
     */
    public Song(String artist, String path, String title, String album, int size, long duration) {
        this.artist = artist;
        this.path = path;
        this.title = title;
        this.album = album;
        this.duration = duration;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Returns the same string as getAlbum, so table comparisons are album comparisons; AppHost,
     * for example, waits until song 0's table equals the table that was started.
     */
    public String getTableName() {
        return album;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artist);
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(album);
        dest.writeLong(duration);
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            // The reads must follow writeToParcel's order exactly, and 0 fills the size argument,
            // which the constructor discards anyway.
            return new Song(in.readString(), in.readString(), in.readString(), in.readString(), 0, in.readLong());
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
