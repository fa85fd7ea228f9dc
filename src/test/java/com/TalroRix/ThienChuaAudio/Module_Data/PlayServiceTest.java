/*
 * Tests PlayService on a five-song table: playing on after each song, repeat modes at the middle
 * and both ends, the actions it broadcasts, and the buttons and icons of its foreground
 * notification. setUp registers a receiver that logs each action with its song_pos, then starts
 * the service with the table, and AppHost.pump waits until that playlist has loaded. Notification
 * buttons are pressed by inflating the last foreground notification's RemoteViews and clicking the
 * inflated views, then pumping.
 */
package com.TalroRix.ThienChuaAudio.Module_Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.TalroRix.ThienChuaAudio.AppHost;
import com.TalroRix.ThienChuaAudio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** PlayService: the order it plays a table in, its broadcasts and its notification. */
@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {
    /**
     * Every index in these tests assumes five songs, so the last index is 4.
     */
    static final String TABLE = "NhacThanhCa_GiangSinh";  // five songs
    AppHost host;
    PlayService service;
    /**
     * Each broadcast heard, as "action" or "action index", in arrival order.
     */
    final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        service = host.service;
        DatabaseHelper.getInstance(host.app).ensureDatabase();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"action_play", "action_pause", "action_resume", "action_stop"}) {
            filter.addAction(action);
        }
        host.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction() + (intent.hasExtra("song_pos") ? " " + intent.getIntExtra("song_pos", -1) : ""));
            }
        }, filter);
        // The same start intent the screens send; pump returns once the playlist holds this table.
        host.app.startService(new Intent(host.app, PlayService.class).putExtra("myTable", TABLE));
        host.pump();
    }

    @Test
    public void playsTheTableOnAfterEachSongAndAnswersTheNotificationButtons() {
        List<Song> songs = DatabaseHelper.getInstance(host.app).getSongs(TABLE);
        service.playAt(0);
        host.pump();
        // playAt broadcasts action_play with the index it started.
        assertEquals(List.of("action_play 0"), heard);
        assertEquals(songs.get(0).getTitle(), notificationText(R.id.tv_title));
        assertTrue("the channel is not muted", host.app.getSystemService(NotificationManager.class)
                .getNotificationChannel(host.app.getPackageName()).getImportance() > NotificationManager.IMPORTANCE_NONE);

        // Under the default LOOP mode, completion advances to index 1, and the notification
        // follows.
        endTheSong();
        assertEquals(1, service.getCurrentIndex());
        assertEquals(songs.get(1).getPath(), service.getCurrentSong().getPath());
        assertEquals(songs.get(1).getTitle(), notificationText(R.id.tv_title));
        service.setRepeatMode(RepeatMode.LOOP_SINGLE);
        // LOOP_SINGLE replays index 1 on completion and broadcasts action_play 1 again.
        endTheSong();
        assertEquals(1, service.getCurrentIndex());  // the song repeats

        press(R.id.btn_next);  // LOOP_SINGLE does not hold the buttons back
        assertEquals(2, service.getCurrentIndex());
        press(R.id.btn_pre);
        assertEquals(1, service.getCurrentIndex());
        // Play toggles: the first press pauses and shows the play icon, the second resumes and
        // shows pause.
        press(R.id.btn_play);
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.img_btn_play, notificationIcon());
        press(R.id.btn_play);
        assertTrue(service.isPlaying());
        assertEquals(R.drawable.img_btn_pause, notificationIcon());
        // Exit clears the current song and removes the foreground notification.
        press(R.id.exit);
        assertNull(service.getCurrentSong());
        assertTrue(shadowOf(service).isForegroundStopped());
        // Two play 1 entries: one from completing song 0, one from the LOOP_SINGLE repeat; then
        // next, previous, pause, resume and exit.
        assertEquals(List.of("action_play 0", "action_play 1", "action_play 1", "action_play 2",
                "action_play 1", "action_pause", "action_resume", "action_stop"), heard);
    }

    @Test
    public void theNextIndexFollowsTheRepeatModeBothWaysAndAtBothEnds() {
        assertEquals(RepeatMode.LOOP, service.getRepeatMode());
        // In LOOP: next from 2 gives 3, previous from 2 gives 1, next from 4 wraps to 0, and
        // previous from 0 wraps to 4.
        assertEquals(List.of(3, 1, 0, 4), steps(true));

        service.setRepeatMode(RepeatMode.LOOP_SINGLE);
        // null is ignored, so the mode stays LOOP_SINGLE.
        service.setRepeatMode(null);
        assertEquals(RepeatMode.LOOP_SINGLE, service.getRepeatMode());
        // With canLoop true, next holds the song (2 stays 2, 4 stays 4), while previous still
        // steps (2 to 1, 0 wraps to 4).
        assertEquals(List.of(2, 1, 4, 4), steps(true));
        // With canLoop false, LOOP_SINGLE moves like LOOP, as the notification's next button does.
        assertEquals(List.of(3, 1, 0, 4), steps(false));

        service.setRepeatMode(RepeatMode.NORMAL);
        // NORMAL does not wrap: next from the last and previous from the first leave index -1.
        assertEquals(List.of(3, 1, -1, -1), steps(true));
        // at each end playback stopped: nothing plays, the notification went, receivers heard it
        assertFalse(service.isPlaying());
        assertTrue(shadowOf(service).isForegroundStopped());
        host.pump();
        // One action_stop for each end reached.
        assertEquals(2, Collections.frequency(heard, "action_stop"));

        service.setRepeatMode(RepeatMode.RANDOM);
        Set<Integer> drawn = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            // Alternating next and previous for 100 draws should reach all five indexes.
            if (i % 2 == 0) service.playNext(false); else service.playPrevious();
            drawn.add(service.getCurrentIndex());
        }
        assertEquals(Set.of(0, 1, 2, 3, 4), drawn);
    }

    /** Where next and previous lead from the middle (2), then next from the last and previous from the first. */
    private List<Integer> steps(boolean canLoop) {
        // Reads the package-visible playlist directly; with five songs, last is 4.
        int last = service.playlist.size() - 1;
        List<Integer> to = new ArrayList<>();
        for (int from : new int[]{2, 2, last, 0}) {
            service.playAt(from);
            // Even entries use next and odd ones previous, pairing with the starting indexes 2, 2,
            // last and 0.
            if (to.size() % 2 == 0) service.playNext(canLoop); else service.playPrevious();
            to.add(service.getCurrentIndex());
        }
        return to;
    }

    /** The playing song, begun at most a second ago, reaches its end. */
    private void endTheSong() {
        // Advances only the looper clock, on which the fake player completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppHost.DURATION + 1000));
    }

    private View notification() {
        Notification n = shadowOf(service).getLastForegroundNotification();
        // contentView is the notification's RemoteViews; applying it builds real views whose
        // clicks send what the notification's buttons would send.
        return n.contentView.apply(host.app, new FrameLayout(host.app));
    }

    private String notificationText(int id) {
        return ((TextView) notification().findViewById(id)).getText().toString();
    }

    private int notificationIcon() {
        return shadowOf(((ImageView) notification().findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId();
    }

    private void press(int id) {
        // The pump delivers the resulting command and broadcasts before the caller asserts.
        notification().findViewById(id).performClick();
        host.pump();
    }
}
