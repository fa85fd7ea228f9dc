/*
 * Drives the player screen the way a user does. It opens the NhacThanhCa_TaOn list, taps its first
 * row and waits for the MediaPlayer activity. It then checks the title and length, a seek-bar
 * drag, play and pause, next and previous, the repeat cycle and the favourite toast. Time is moved
 * only through the main looper's clock in idle, so positions are predictable: 90 s after the drag,
 * 95 s five seconds later, and 100 s after a paused stretch that adds nothing. It ends by showing
 * that a destroyed player stops updating its position text.
 */
package com.TalroRix.ThienChuaAudio;

import static com.TalroRix.ThienChuaAudio.CategoryScreenTest.icon;
import static com.TalroRix.ThienChuaAudio.CategoryScreenTest.row;
import static com.TalroRix.ThienChuaAudio.CategoryScreenTest.shownTitles;
import static com.TalroRix.ThienChuaAudio.CategoryScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.SeekBar;

import com.TalroRix.ThienChuaAudio.MainModuleUngDung.MediaPlayer;
import com.TalroRix.ThienChuaAudio.MainModuleUngDung.NhacThanhCa_TaOn;
import com.TalroRix.ThienChuaAudio.Module_Data.DatabaseHelper;
import com.TalroRix.ThienChuaAudio.Module_Data.RepeatMode;
import com.TalroRix.ThienChuaAudio.Module_Data.TimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The player screen, opened by a tap on a song in a category. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {
    /**
     * Kept as a field so assertShowsPosition can read the same service.
     */
    AppHost host;

    @Test
    public void showsTheSongAndItsProgressAndDrivesTheService() throws Exception {
        host = new AppHost();
        DatabaseHelper.getInstance(host.app).ensureDatabase();
        Activity list = host.start(NhacThanhCa_TaOn.class);
        List<String> titles = CategoryScreenTest.titles("NhacThanhCa_TaOn");
        host.waitFor(() -> shownTitles(list).equals(titles));
        host.tap(row(list, 0));
        host.waitFor(() -> host.last(MediaPlayer.class) != null);
        Activity player = host.last(MediaPlayer.class);
        // Waiting for the length text ensures the player has bound and received the song before
        // anything is asserted. The value 03:00 is also what makes progress 50 mean 01:30 below.
        host.waitFor(() -> text(player, R.id.tv_music_length).equals("03:00"));
        assertEquals(titles.get(0), text(player, R.id.tv_music_name));

        SeekBar bar = player.findViewById(R.id.seek_bar);
        // a drag to the middle: the text follows the thumb, the service seeks on release
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // While tracking, progress 50 means half the length: 50% of 03:00 is 01:30. The service
        // has not moved yet.
        bar.setProgress(50);
        assertEquals("01:30", text(player, R.id.tv_play_position));
        drag.onStopTrackingTouch(bar);
        host.pump();
        // Releasing the thumb seeks the service; after the pump it sits within 100 ms of 90000.
        assertEquals(90000, host.service.getCurrentPosition(), 100);
        // Five looper seconds of playback take the service from 90 s to about 95 s.
        idle(5);
        assertShowsPosition(player, bar, 95000);

        // the player's buttons act at once, on a worker thread: no clock to advance
        player.findViewById(R.id.btn_play).performClick();
        host.waitFor(() -> icon(player, R.id.btn_play) == R.drawable.img_btn_play);
        // While paused, five more looper seconds leave the text unchanged.
        String paused = text(player, R.id.tv_play_position);
        idle(5);
        assertEquals(paused, text(player, R.id.tv_play_position));
        player.findViewById(R.id.btn_play).performClick();
        host.waitFor(() -> icon(player, R.id.btn_play) == R.drawable.img_btn_pause);
        idle(5);
        // Resuming continues from 95 s, so five more seconds give about 100 s; the paused time is
        // not counted.
        assertShowsPosition(player, bar, 100000);

        player.findViewById(R.id.btn_next).performClick();
        host.waitFor(() -> text(player, R.id.tv_music_name).equals(titles.get(1)));
        player.findViewById(R.id.btn_pre).performClick();
        host.waitFor(() -> text(player, R.id.tv_music_name).equals(titles.get(0)));

        // The repeat button cycles LOOP_SINGLE (repeat icon), then LOOP (urepeat icon), and the
        // service mode changes at once on each click.
        assertEquals(R.drawable.urepeat, icon(player, R.id.btn_repeat));
        player.findViewById(R.id.btn_repeat).performClick();
        assertEquals(RepeatMode.LOOP_SINGLE, host.service.getRepeatMode());
        assertEquals(R.drawable.repeat, icon(player, R.id.btn_repeat));
        player.findViewById(R.id.btn_repeat).performClick();
        assertEquals(RepeatMode.LOOP, host.service.getRepeatMode());
        assertEquals(R.drawable.urepeat, icon(player, R.id.btn_repeat));

        player.findViewById(R.id.btn_yeuthich).performClick();
        assertEquals("Thiên Chúa Tình Yêu", ShadowToast.getTextOfLatestToast());

        // a player closed while the song plays no longer follows it (Android's unbind, unlike
        // Robolectric's, tells the connection nothing)
        shadowOf(host.app).setUnbindServiceCallsOnServiceDisconnected(false);
        // A second player built straight through setup binds to the same service. It lives two
        // looper seconds and is then destroyed.
        ActivityController<MediaPlayer> closed = Robolectric.buildActivity(MediaPlayer.class).setup();
        idle(2);
        closed.pause().stop().destroy();
        // The text read after destruction must stay the same over five more seconds, showing its
        // updater no longer runs.
        String last = text(closed.get(), R.id.tv_play_position);
        idle(5);
        assertEquals(last, text(closed.get(), R.id.tv_play_position));
    }

    /**
     * The service is about at the given position, and the text and bar show where it was at the
     * updater's last tick, at most a second ago.
     */
    private void assertShowsPosition(Activity player, SeekBar bar, int about) {
        // The position is read once, so the text and the bar are both compared to the same value.
        int ms = host.service.getCurrentPosition();
        assertEquals(about, ms, 500);
        String shown = text(player, R.id.tv_play_position);
        // The updater may not have ticked since the last whole second. So, for example, 95300 ms
        // may show as format(95300) or as format(94300).
        assertTrue(shown, shown.equals(TimeFormatter.formatDuration(ms)) || shown.equals(TimeFormatter.formatDuration(ms - 1000)));
        // The bar holds a percentage of AppHost.DURATION, using integer division. With a DURATION
        // of 180000, 95000 ms gives 9500000 / 180000 = 52, and the check allows 1 either way.
        assertEquals(ms * 100 / AppHost.DURATION, bar.getProgress(), 1);
    }

    private static void idle(int seconds) {
        // Moves the paused main looper's clock forward and runs every task that comes due,
        // including the updater's delayed ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
