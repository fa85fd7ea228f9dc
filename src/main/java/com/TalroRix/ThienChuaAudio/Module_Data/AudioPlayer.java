/*
 * Wraps one MediaPlayer for PlayService, which must be the context passed in because the
 * constructor casts it. play loads a path synchronously and starts it, and the isPaused flag tells
 * a pause apart from a stop. Each finished track makes the service move on through playNext(true).
 */
package com.TalroRix.ThienChuaAudio.Module_Data;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnCompletionListener {
	private PlayService service;
    private MediaPlayer player;
    private boolean isPaused = false;

    public AudioPlayer(Context context){
    	service = (PlayService) context;
    	player = new MediaPlayer();
    	player.setOnCompletionListener(this);
    }
    
    public void release(){
    	player.release();
    }
    
    public int getPosition(){
    	// A stopped or idle player reports position 0 instead of being queried.
    	if(player.isPlaying() || isPaused)
    		return player.getCurrentPosition();
    	
    	return 0;
    }
    
    public boolean isPaused(){
    	return isPaused;
    }
    
    public boolean isPlaying(){
    	return player.isPlaying();
    }
    
	public void pause() {
		if(player.isPlaying()){
			isPaused = true;
			player.pause();
		}
	}
	
    public void play(String path){
		try {
		    player.reset();

		    player.setDataSource(path);
		    player.prepare();
		    player.start();
		    isPaused = false;
		} catch (IOException e) {
		    e.printStackTrace();
		}
    }
    
    public void resume(){
	player.start();
	isPaused = false;
    }
    
    public void seekTo(int pos){
    	player.seekTo(pos);
    }
    
	public void stop() {
		player.stop();
		isPaused = false;
	}
    
    @Override
    public void onCompletion(MediaPlayer mp) {
    	service.playNext(true);
    }

}
