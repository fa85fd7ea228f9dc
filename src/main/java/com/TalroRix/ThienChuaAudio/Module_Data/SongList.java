/*
 * Holds the playlist given to setSongs by reference. size gives 0 before any list is set, and
 * getSong returns null outside 0..size-1.
 */
package com.TalroRix.ThienChuaAudio.Module_Data;

import java.util.List;

public class SongList {
    private List<Song> songs;

    public int size() {
        if (songs == null) return 0;
        return songs.size();
    }

    public Song getSong(int index) {
        if (index < songs.size() && index >= 0) {
            return songs.get(index);
        } else return null;
    }

    public void setSongs(List<Song> songs) {
        this.songs = songs;
    }
}
