/*
 * Plays music as an Android Service. It owns an AudioPlayer and a SongList, moves a current index
 * through the list by repeat mode, and shows a foreground notification with play, next, previous
 * and exit buttons. Clients drive it either by binding and getting a PlayerBinder, or by sending
 * the CMD_ broadcasts, which the notification buttons send and commandReceiver maps onto the same
 * methods. Each start command reloads the playlist from the table named in the "myTable" extra.
 * State changes go out as the broadcasts "action_play", "action_pause", "action_resume" and
 * "action_stop". onCreate must run before any playback call because it creates the player and
 * registers the receiver.
 */
package com.TalroRix.ThienChuaAudio.Module_Data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.TalroRix.ThienChuaAudio.R;
import com.TalroRix.ThienChuaAudio.SplashUngDung;
import com.TalroRix.ThienChuaAudio.PlayController.PlayControllerStub;

import java.util.List;
import java.util.Random;

public class PlayService extends Service {
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * -1 means no song. playAt sets it to the index it starts, and both playAt (when given an
     * index with no song) and stopPlayback put it back to -1.
     */
    int currentIndex = -1;

    /**
     * Returns a song only while the player is playing or paused; when stopped it gives null, and
     * the notification then keeps its earlier title.
     */
    public Song getCurrentSong() {
        if (musicPlayer.isPlaying() || musicPlayer.isPaused()) {
            return playlist.getSong(currentIndex);
        } else {
            return null;
        }
    }


    public int getCurrentPosition() {
        return musicPlayer.getPosition();
    }


    public RepeatMode getRepeatMode() {
        return repeatMode;
    }
    /**
     * Starts as LOOP. setRepeatMode ignores null, so this field is never null when
     * computeNextIndex switches on it.
     */
    private RepeatMode repeatMode = RepeatMode.LOOP;

    public boolean isPlaying() {
        return musicPlayer.isPlaying();
    }


    /**
     * Each override forwards to the service method of the same name; play resumes.
     */
    public class PlayerBinder extends PlayControllerStub {


        @Override
        public void setRepeatMode(RepeatMode repeatMode) {
            PlayService.this.setRepeatMode(repeatMode);
        }

        @Override
        public void playPrevious() {

            PlayService.this.playPrevious();
        }

        @Override
        public void playAt(int index) {
            PlayService.this.playAt(index);
        }

        @Override
        public Song getCurrentSong() {

            return PlayService.this.getCurrentSong();
        }

        @Override
        public void togglePlayPause() {

            PlayService.this.togglePlayPause();
        }

        @Override
        public int getCurrentPosition() {
            return PlayService.this.getCurrentPosition();
        }

        @Override
        public boolean isPlaying() {
            return PlayService.this.isPlaying();
        }

        @Override
        public void playNext(boolean canLoop) {
            PlayService.this.playNext(canLoop);
        }

        @Override
        public RepeatMode getRepeatMode() {
            return PlayService.this.getRepeatMode();
        }

        @Override
        public void play() {

            resume();
        }

        @Override
        public void pause() {

            PlayService.this.pause();
        }

        @Override
        public int getCurrentIndex() {

            return PlayService.this.getCurrentIndex();

        }

        @Override
        public void seekTo(int pos) {
            PlayService.this.seekTo(pos);
        }

    }

    /**
     * Created in onCreate and released in onDestroy.
     */
    AudioPlayer musicPlayer;

    /**
     * The listener swaps in the new list when the loader reports songs. Until then the previous
     * list stays, and currentIndex is not changed, so afterwards it refers to whatever song sits
     * at that index in the new list.
     */
    public void loadPlaylist(String tableName) {
        SongLoader loader = new SongLoader(this, new SongLoader.EmptyLoadListener() {
            @Override
            public void onSongsLoaded(List<Song> songs) {
                // cập nhật lại danh sách phát
                playlist.setSongs(songs);
            }
        }, tableName);
        loader.start();
    }



    /**
     * forward=true steps forward and false steps back. With 5 songs in LOOP, forward from 4 gives 0
     * and back from 0 gives 4. In NORMAL, forward from 4 gives 5 and back from 0 gives -1. Neither
     * index has a song, so playAt stops playback.
     */
    private int computeNextIndex(boolean forward, boolean canLoop) {
        // A computed index may fall outside the list; playAt treats that as the end of playback.
        switch (repeatMode) {
            case LOOP_SINGLE:
                if (canLoop) {
                    return currentIndex;
                }
                // otherwise moves on like LOOP
            case LOOP:
                if (forward) {
                    // không quá giới hạn
                    if (currentIndex == playlist.size() - 1) {
                        return 0;
                    } else {
                        return currentIndex + 1;
                    }
                } else {
                    // With nothing playing (currentIndex -1) in LOOP, forward gives 0, because -1
                    // equals size-1 only for an empty list, or -1+1 otherwise. Back from -1 gives
                    // -2, so playPrevious then stops.
                    if (currentIndex == 0) {
                        return playlist.size() - 1;
                    } else {
                        return currentIndex - 1;
                    }
                }
            case NORMAL:
                if (forward) {
                    return currentIndex + 1;
                } else {
                    return currentIndex - 1;
                }
            case RANDOM:
                // May pick the current song again. With an empty playlist, nextInt(0) throws
                // IllegalArgumentException.
                return new Random().nextInt(playlist.size());
        }
        // The compiler needs something after the switch; this is reached only by a mode that none
        // of the cases above handles.
        throw new java.lang.AssertionError("Can not happen!");

    }


    /**
     * canLoop true lets LOOP_SINGLE replay the same song. commandReceiver passes false, so the
     * notification's next button always advances.
     */
    public void playNext(boolean canLoop) {
        playAt(computeNextIndex(true, canLoop));
    }

    /**
     * Does nothing unless playing. Unlike togglePlayPause, it sends no broadcast and leaves the
     * notification unchanged.
     */
    public void pause() {
        if (musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
    }


    /**
     * Any index without a song, such as -1 or one equal to size, stops playback and removes the
     * notification instead of playing.
     */
    public void playAt(int index) {

        Song song = playlist.getSong(index);
        if (song != null) {
            musicPlayer.play(song.getPath());
            // Must be set before updateNotification, because the notification reads the title
            // through getCurrentSong and currentIndex.
            currentIndex = index;
            Intent intent = new Intent("action_play");
            intent.putExtra("song_pos", index);
            sendBroadcast(intent);
            updateNotification(ACTION_PLAY);
        } else {
            // không phát nhạc
            musicPlayer.stop();
            currentIndex = -1;
            Intent intent = new Intent("action_stop");
            sendBroadcast(intent);
            // true also removes the notification.
            stopForeground(true);
        }
    }

    public void playPrevious() {
        // canLoop is false, so in LOOP_SINGLE previous steps back like LOOP instead of repeating.
        playAt(computeNextIndex(false, false));
    }

    /**
     * Sends no broadcast and does not update the notification; the binder's play goes through
     * here.
     */
    public void resume() {
        musicPlayer.resume();
    }

    public void seekTo(int position) {
        musicPlayer.seekTo(position);
    }

    public void setRepeatMode(RepeatMode mode) {
        if (mode != null) {
            repeatMode = mode;
        }
    }

    /**
     * Chooses by isPlaying alone, so a paused or stopped player takes the resume branch. The
     * notification's play icon appears only after a pause.
     */
    public void togglePlayPause() {
        String action;
        if (musicPlayer.isPlaying()) {
            musicPlayer.pause();
            Intent intent = new Intent("action_pause");
            sendBroadcast(intent);
            action = ACTION_PAUSE;
        } else {
            musicPlayer.resume();
            Intent intent = new Intent("action_resume");
            sendBroadcast(intent);
            action = ACTION_RESUME;
        }
        updateNotification(action);
    }

    /**
     * size reports 0 until the first load delivers songs.
     */
    SongList playlist = new SongList();

    @Override
    public void onCreate() {
        Log.d(PlayService.class.getSimpleName(), "onCreate");
        super.onCreate();
        musicPlayer = new AudioPlayer(this);
        // Registered once per service instance and unregistered in onDestroy.
        registerCommandReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // je jsou nějaké data v Intentu
            if (intent.getExtras() != null) {
                // A start without extras keeps the earlier tableName, so the same table is
                // reloaded. On a new instance it stays null.
                tableName = intent.getStringExtra("myTable");

            }
        }
        loadPlaylist(tableName);

        // START_STICKY asks the system to recreate the service after it is killed; the restart
        // arrives with a null intent.
        return START_STICKY;
    }

    String tableName;

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.d(PlayService.class.getSimpleName(), "onRebind");
    }

    /**
     * Turns the notification's broadcasts into the same calls the binder makes.
     */
    BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CMD_NEXT.equals(action)) {
                playNext(false);
            } else if (CMD_PRE.equals(action)) {
                playPrevious();
            } else if (CMD_PAUSE_RESUME.equals(action)) {
                togglePlayPause();
            } else if (CMD_EXIT.equals(action)) {
                stopPlayback(NOTIFICATION_ID);
            }
        }
    };

    private void registerCommandReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CMD_NEXT);
        intentFilter.addAction(CMD_PRE);
        intentFilter.addAction(CMD_PAUSE_RESUME);
        intentFilter.addAction(CMD_EXIT);
        registerReceiver(commandReceiver, intentFilter);
    }

    public static final String CMD_NEXT = "cmd_next";
    public static final String CMD_PRE = "cmd_pre";
    public static final String CMD_PAUSE_RESUME = "cmd_pause_resume";
    public static final String CMD_EXIT = "cmd_exit";
    /**
     * Id for the notification built by buildNotification before O; the channel path posts with id
     * 2.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * These strings double as the broadcast actions. The notification code only checks for
     * ACTION_PAUSE; any other value shows the pause icon.
     */
    public static final String ACTION_PLAY = "action_play";
    public static final String ACTION_PAUSE = "action_pause";
    public static final String ACTION_RESUME = "action_resume";
    /**
     * Built once on the first buildNotification call. Layouts and click intents are set only then,
     * and later calls change only the icon and the title.
     */
    NotificationCompat.Builder notificationBuilder;


    /**
     * Used only before O, through updateNotification.
     */
    Notification buildNotification(Song song, String playerAction) {
        //创建通知的RemoteViews
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(this);
            RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.notification_layout);
            RemoteViews bigremoteView = new RemoteViews(getPackageName(), R.layout.notification_layout_small);

            notificationBuilder.setSmallIcon(R.drawable.img_btn_pause);
            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setCustomContentView(remoteView);
            notificationBuilder.setCustomBigContentView(bigremoteView);
            //设置通知栏的点击事件
            PendingIntent closeIntent = null;
            PendingIntent pendingIntent_pre = null;
            PendingIntent pendingIntent_next = null;
            PendingIntent pendingIntent_play = null;
            // From S on, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used;
            // older versions use FLAG_UPDATE_CURRENT. All of them share request code 1 but carry
            // different actions, so the system keeps them apart.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                Intent intentPlay = new Intent(CMD_PAUSE_RESUME);
                pendingIntent_play = PendingIntent.getBroadcast(this, 1, intentPlay, PendingIntent.FLAG_IMMUTABLE);
                remoteView.setOnClickPendingIntent(R.id.btn_play, pendingIntent_play);
                bigremoteView.setOnClickPendingIntent(R.id.btn_play, pendingIntent_play);

                Intent intentNext = new Intent(CMD_NEXT);
                pendingIntent_next =
                        PendingIntent.getBroadcast(this, 1, intentNext, PendingIntent.FLAG_IMMUTABLE);
                remoteView.setOnClickPendingIntent(R.id.btn_next, pendingIntent_next);
                bigremoteView.setOnClickPendingIntent(R.id.btn_next, pendingIntent_next);

                Intent intentPre = new Intent(CMD_PRE);
                pendingIntent_pre = PendingIntent.getBroadcast(this,
                        1, intentPre, PendingIntent.FLAG_IMMUTABLE);
                remoteView.setOnClickPendingIntent(R.id.btn_pre, pendingIntent_pre);
                bigremoteView.setOnClickPendingIntent(R.id.btn_pre, pendingIntent_pre);

                Intent intentClose = new Intent(CMD_EXIT);
                closeIntent = PendingIntent.getBroadcast(this,
                        1, intentClose, PendingIntent.FLAG_IMMUTABLE);
                remoteView.setOnClickPendingIntent(R.id.exit, closeIntent);
                bigremoteView.setOnClickPendingIntent(R.id.exit, closeIntent);

                // Tapping the notification body opens SplashUngDung in a new task.
                Intent nullIntent = new Intent(this, SplashUngDung.class);
                nullIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent_full = PendingIntent.getActivity(this, 1,
                        nullIntent, PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.setContentIntent(pendingIntent_full);
            } else {
                Intent intentPlay = new Intent(CMD_PAUSE_RESUME);
                pendingIntent_play = PendingIntent.getBroadcast(this, 1, intentPlay, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteView.setOnClickPendingIntent(R.id.btn_play, pendingIntent_play);
                bigremoteView.setOnClickPendingIntent(R.id.btn_play, pendingIntent_play);

                Intent intentNext = new Intent(CMD_NEXT);
                pendingIntent_next =
                        PendingIntent.getBroadcast(this, 1, intentNext, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteView.setOnClickPendingIntent(R.id.btn_next, pendingIntent_next);
                bigremoteView.setOnClickPendingIntent(R.id.btn_next, pendingIntent_next);

                Intent intentPre = new Intent(CMD_PRE);
                pendingIntent_pre = PendingIntent.getBroadcast(this,
                        1, intentPre, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteView.setOnClickPendingIntent(R.id.btn_pre, pendingIntent_pre);
                bigremoteView.setOnClickPendingIntent(R.id.btn_pre, pendingIntent_pre);

                Intent intentClose = new Intent(CMD_EXIT);
                closeIntent = PendingIntent.getBroadcast(this,
                        1, intentClose, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteView.setOnClickPendingIntent(R.id.exit, closeIntent);
                bigremoteView.setOnClickPendingIntent(R.id.exit, closeIntent);

                Intent nullIntent = new Intent(this, SplashUngDung.class);
                nullIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent_full = PendingIntent.getActivity(this, 1,
                        nullIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentIntent(pendingIntent_full);

            }

        }
        // These are the views attached above, so changing them before build carries the new icon
        // and title into the Notification.
        RemoteViews remoteViews = notificationBuilder.getContentView();
        RemoteViews bigremoteView2 = notificationBuilder.getBigContentView();
        // update the play button and title on the builder's views
        if (ACTION_PAUSE.equals(playerAction)) {
            // playback is paused, so show the play button
            remoteViews.setImageViewResource(R.id.btn_play, R.drawable.img_btn_play);
        } else {
            remoteViews.setImageViewResource(R.id.btn_play, R.drawable.img_btn_pause);

        }
        // A null song leaves the title already on the view.
        if (song != null) {

            remoteViews.setTextViewText(R.id.tv_title, song.getTitle());
        }

        if (ACTION_PAUSE.equals(playerAction)) {
            // playback is paused, so show the play button
            bigremoteView2.setImageViewResource(R.id.btn_play, R.drawable.img_btn_play);
        } else {
            bigremoteView2.setImageViewResource(R.id.btn_play, R.drawable.img_btn_pause);

        }
        if (song != null) {

            bigremoteView2.setTextViewText(R.id.tv_title, song.getTitle());
        }

        return notificationBuilder.build();
    }


    /**
     * From O on, notifications need a channel, so that path is taken. Every call re-posts as a
     * foreground notification, so the service stays in the foreground after each play, pause or
     * resume.
     */
    public void updateNotification(String action) {
        final Song song = getCurrentSong();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundWithChannel(song, action);
        } else {
            startForeground(NOTIFICATION_ID, buildNotification(song, action));
        }


    }

    /**
     * Each call creates the channel and a new builder and views. Creating a channel again with the
     * same id does not add a second one. IMPORTANCE_LOW keeps it silent.
     */
    private void startForegroundWithChannel(Song song, String playerAction) {
        // The package name serves as the channel id.
        String NOTIFICATION_CHANNEL_ID = getPackageName();

        String channelName = "MyBackgroundService";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                channelName, NotificationManager.IMPORTANCE_LOW);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.notification_layout);
        RemoteViews bigremoteView = new RemoteViews(getPackageName(), R.layout.notification_layout_small);

        PendingIntent pendingIntent_pre = null;
        PendingIntent pendingIntent_next = null;
        PendingIntent pendingIntent_play = null;

        PendingIntent closeIntent = null;


        notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.img_btn_pause)
                .setContentTitle("MediaPlayer is the best")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory("service")
                .setAutoCancel(false)
                .setCustomContentView(remoteView)
                .setCustomBigContentView(bigremoteView);

        Notification notification = notificationBuilder.build();

        // Same mutability rule and request code as in buildNotification. Here the body tap target
        // is set on the album art, text area and root views instead of as the content intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            Intent intentPlay = new Intent(CMD_PAUSE_RESUME);
            pendingIntent_play = PendingIntent.getBroadcast(this, 1,
                    intentPlay, PendingIntent.FLAG_IMMUTABLE);
            remoteView.setOnClickPendingIntent(R.id.btn_play, pendingIntent_play);
            bigremoteView.setOnClickPendingIntent(R.id.btn_play, pendingIntent_play);

            Intent intentNext = new Intent(CMD_NEXT);
            pendingIntent_next = PendingIntent.getBroadcast(this, 1,
                    intentNext, PendingIntent.FLAG_IMMUTABLE);
            remoteView.setOnClickPendingIntent(R.id.btn_next, pendingIntent_next);
            bigremoteView.setOnClickPendingIntent(R.id.btn_next, pendingIntent_next);

            Intent intentPre = new Intent(CMD_PRE);
            pendingIntent_pre = PendingIntent.getBroadcast(this,
                    1, intentPre, PendingIntent.FLAG_IMMUTABLE);
            remoteView.setOnClickPendingIntent(R.id.btn_pre, pendingIntent_pre);
            bigremoteView.setOnClickPendingIntent(R.id.btn_pre, pendingIntent_pre);


            Intent intentClose = new Intent(CMD_EXIT);
            closeIntent = PendingIntent.getBroadcast(this,
                    1, intentClose, PendingIntent.FLAG_IMMUTABLE);
            remoteView.setOnClickPendingIntent(R.id.exit, closeIntent);
            bigremoteView.setOnClickPendingIntent(R.id.exit, closeIntent);

            Intent nullIntent = new Intent(this, SplashUngDung.class);
            nullIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent_full = PendingIntent.getActivity(this, 1,
                    nullIntent, PendingIntent.FLAG_IMMUTABLE);
            remoteView.setOnClickPendingIntent(R.id.status_bar_album_art, pendingIntent_full);
            bigremoteView.setOnClickPendingIntent(R.id.status_bar_album_art, pendingIntent_full);
            remoteView.setOnClickPendingIntent(R.id.textarea, pendingIntent_full);
            bigremoteView.setOnClickPendingIntent(R.id.textarea, pendingIntent_full);
            remoteView.setOnClickPendingIntent(R.id.notification, pendingIntent_full);
            bigremoteView.setOnClickPendingIntent(R.id.notification, pendingIntent_full);
        } else {
            Intent intentPlay = new Intent(CMD_PAUSE_RESUME);
            pendingIntent_play = PendingIntent.getBroadcast(this, 1, intentPlay, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteView.setOnClickPendingIntent(R.id.btn_play, pendingIntent_play);
            bigremoteView.setOnClickPendingIntent(R.id.btn_play, pendingIntent_play);

            Intent intentNext = new Intent(CMD_NEXT);
            pendingIntent_next =
                    PendingIntent.getBroadcast(this, 1, intentNext, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteView.setOnClickPendingIntent(R.id.btn_next, pendingIntent_next);
            bigremoteView.setOnClickPendingIntent(R.id.btn_next, pendingIntent_next);

            Intent intentPre = new Intent(CMD_PRE);
            pendingIntent_pre = PendingIntent.getBroadcast(this,
                    1, intentPre, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteView.setOnClickPendingIntent(R.id.btn_pre, pendingIntent_pre);
            bigremoteView.setOnClickPendingIntent(R.id.btn_pre, pendingIntent_pre);


            Intent intentClose = new Intent(CMD_EXIT);
            closeIntent = PendingIntent.getBroadcast(this,
                    1, intentClose, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteView.setOnClickPendingIntent(R.id.exit, closeIntent);
            bigremoteView.setOnClickPendingIntent(R.id.exit, closeIntent);

            Intent nullIntent = new Intent(this, SplashUngDung.class);
            nullIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent_full = PendingIntent.getActivity(this, 1,
                    nullIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteView.setOnClickPendingIntent(R.id.status_bar_album_art, pendingIntent_full);
            bigremoteView.setOnClickPendingIntent(R.id.status_bar_album_art, pendingIntent_full);
            remoteView.setOnClickPendingIntent(R.id.textarea, pendingIntent_full);
            bigremoteView.setOnClickPendingIntent(R.id.textarea, pendingIntent_full);
            remoteView.setOnClickPendingIntent(R.id.notification, pendingIntent_full);
            bigremoteView.setOnClickPendingIntent(R.id.notification, pendingIntent_full);
        }


        final RemoteViews remoteViews = notificationBuilder.getContentView();
        final RemoteViews bigremoteView2 = notificationBuilder.getBigContentView();
        // update the play button and title on the builder's views;
        // while paused the play button is shown
        remoteViews.setImageViewResource(R.id.btn_play, ACTION_PAUSE.equals(playerAction) ? R.drawable.img_btn_play : R.drawable.img_btn_pause);
        if (song != null) {
            remoteViews.setTextViewText(R.id.tv_title, song.getTitle());
            remoteViews.setTextViewText(R.id.tv_tacgia, "Thiên Chúa Tình Yêu");
        }
        bigremoteView2.setImageViewResource(R.id.btn_play, ACTION_PAUSE.equals(playerAction) ? R.drawable.img_btn_play : R.drawable.img_btn_pause);
        if (song != null) {
            bigremoteView2.setTextViewText(R.id.tv_title, song.getTitle());
            bigremoteView2.setTextViewText(R.id.tv_tacgia, "Thiên Chúa Tình Yêu");
        }
        // Posts under id 2, not NOTIFICATION_ID.
        startForeground(2, notification);

    }

    /**
     * Same stop path as playAt with an index that has no song; the notification's exit button
     * reaches it through commandReceiver.
     */
    public void stopPlayback(int notificationID) {
        musicPlayer.stop();
        currentIndex = -1;
        Intent intent = new Intent("action_stop");
        sendBroadcast(intent);
        stopForeground(true);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(PlayService.class.getSimpleName(), "onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Releases the player, stops listening for commands and removes the notification.
     */
    @Override
    public void onDestroy() {
        Log.d(PlayService.class.getSimpleName(), "onDestroy");
        super.onDestroy();
        musicPlayer.release();
        unregisterReceiver(commandReceiver);
        stopForeground(true);
    }


    /**
     * Each bind gets a new binder, and every binder forwards to this same service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(PlayService.class.getSimpleName(), "onBind");
        return new PlayerBinder();
    }
}
