/*
 * Loads songs for a query and reports them through LoadListener. start reads the matching songs
 * from DatabaseHelper on the calling thread. A new thread then copies them into fresh Song
 * objects, so every listener method runs on that background thread.
 */
package com.TalroRix.ThienChuaAudio.Module_Data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SongLoader {
	private ArrayList<Song> songs = new ArrayList<Song>();
	private Context context;
	private LoadListener listener;
	private String query;
	public interface LoadListener {
		void onLoadStart();
		void onSongsLoaded(List<Song> songs);
        void onLoadFailed();
	}

	/**
	 * No-op listener for callers that ignore load events.
	 */
	public static class EmptyLoadListener implements LoadListener {

		@Override
		public void onLoadStart() {

		}

		@Override
		public void onSongsLoaded(List<Song> songs) {

		}

        @Override
        public void onLoadFailed() {

        }
    }
	public SongLoader(Context context, LoadListener listener,String query) {
		this.context = context;
		this.query = query;
		this.listener = listener;
	}

	public void start(){
		// Appends to the held list, so a second start call on the same loader repeats the earlier
		// songs.
		songs.addAll(DatabaseHelper.getInstance(context).getSongs(query));
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadSongs();
			}
		}).start();
	}
	private void loadSongs() {


		if (listener != null) {
			listener.onLoadStart();
		}

		// With no content resolver the listener gets onLoadFailed and never onSongsLoaded.
		if (context.getContentResolver() == null) {
			if (listener != null) {
				listener.onLoadFailed();
			}
			return;
		}


		List<Song> songs = new ArrayList<>();
		int positions = 0;
		while (positions < this.songs.size()) {
			String title = this.songs.get(positions).getTitle();
			String artist = this.songs.get(positions).getArtist();
			String path = this.songs.get(positions).getPath();
			String album = this.songs.get(positions).getAlbum();
			long duration = this.songs.get(positions).getDuration();
			// Copies each field, but the fifth argument is 100000 for every song.
			Song song = new Song(artist, path, title, album, 100000, duration);
			songs.add(song);
			positions++;
		}

		if (listener != null) {
			listener.onSongsLoaded(songs);
		}
	}
}
