/*
 * Robolectric tests of the category song lists, run end to end through AppHost. A screen loads its
 * table, a tap on a row starts PlayService with that table, and the row highlight and mini
 * controller then follow what the service reports. The static helpers read the RecyclerView back
 * as titles and highlighted indexes, and HomeControllerTest reuses them. Assertions on a screen go
 * through waitFor because loading, binding and playback finish on other threads or on later looper
 * turns.
 */
package com.TalroRix.ThienChuaAudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.TalroRix.ThienChuaAudio.MainModuleUngDung.*;
import com.TalroRix.ThienChuaAudio.Module_Data.DatabaseHelper;
import com.TalroRix.ThienChuaAudio.Module_Data.PlayService;
import com.TalroRix.ThienChuaAudio.Module_Data.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The category screens: their list, a tap on a song, the highlighted row and the mini controller. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")  // tall enough for every row of the longest list
public class CategoryScreenTest {
    /** Each screen shows the table of its own name. */
    static final List<Class<? extends Activity>> SCREENS = List.of(NhacThanhCa_ChonLoc.class,
            NhacThanhCa_DamCuoi.class, NhacThanhCa_DangMe.class, NhacThanhCa_GiaDinh.class,
            NhacThanhCa_GiangSinh.class, NhacThanhCa_HayNhat.class, NhacThanhCa_HoaTau.class,
            NhacThanhCa_HopXuong.class, NhacThanhCa_MuaChay.class, NhacThanhCa_NgoiCaDucMe.class,
            NhacThanhCa_PhucSinh.class, NhacThanhCa_TaOn.class, NhacThanhCa_ThanhVinhDapCa.class,
            NhacThanhCa_ThieuNhi.class, NhacThanhCa_TinLanh.class, NhacThanhCa_TinMung.class,
            NhacThanhCa_TroVe.class, NhacThanhCa_TruyenGiao.class);

    /**
     * A new harness for every test, so no service or activity carries over from one test to the
     * next.
     */
    AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Creates the database before any screen or titles() queries it, so both read the same
        // tables.
        DatabaseHelper.getInstance(host.app).ensureDatabase();
    }

    @Test
    public void aTappedSongPlaysFromTheScreensTableAndTheMiniControllerDrivesIt() {
        Activity screen = host.start(NhacThanhCa_ChonLoc.class);
        List<String> titles = titles("NhacThanhCa_ChonLoc");
        // The rows must equal the database titles in stored order, with the header left out.
        host.waitFor(() -> shownTitles(screen).equals(titles));
        // Nothing plays yet, so no row may be marked.
        assertEquals(List.of(), highlighted(screen));

        host.tap(row(screen, 1));
        // The tap also opens a player screen; waiting for that screen means the service was
        // started with this table.
        host.waitFor(() -> host.last(MediaPlayer.class) != null);
        Song song = host.service.getCurrentSong();
        // Both the table and the title must match row 1, which shows the service plays the
        // screen's own table at the tapped index.
        assertEquals("NhacThanhCa_ChonLoc", song.getTableName());
        assertEquals(titles.get(1), song.getTitle());
        host.waitFor(() -> highlighted(screen).equals(List.of(1)));
        // While playing, the screen's mini controller shows the song title and a pause icon.
        assertEquals(titles.get(1), text(screen, R.id.tv_title_main));
        assertEquals(R.drawable.img_btn_pause, icon(screen, R.id.btn_play));

        // Next and previous move the highlight one row each way, from 1 to 2 and back to 1.
        host.tap(screen.findViewById(R.id.btn_next));
        host.waitFor(() -> highlighted(screen).equals(List.of(2)));
        host.tap(screen.findViewById(R.id.btn_pre));
        host.waitFor(() -> highlighted(screen).equals(List.of(1)));

        // Pausing switches the icon to play and stops the service.
        host.tap(screen.findViewById(R.id.btn_play));
        host.waitFor(() -> icon(screen, R.id.btn_play) == R.drawable.img_btn_play);
        assertFalse(host.service.isPlaying());
        host.tap(screen.findViewById(R.id.layout_controller));
        assertEquals(1, players(host));  // paused: the tap opens nothing
        host.tap(screen.findViewById(R.id.btn_play));
        host.waitFor(() -> host.service.isPlaying() && icon(screen, R.id.btn_play) == R.drawable.img_btn_pause);
        // Playing again, the controller tap opens a player screen; the row tap opened the first,
        // so the count is 2.
        host.tap(screen.findViewById(R.id.layout_controller));
        assertEquals(2, players(host));

        // After the exit broadcast, no row may stay marked.
        host.app.sendBroadcast(new Intent(PlayService.CMD_EXIT));
        host.waitFor(() -> highlighted(screen).isEmpty());
    }

    @Test
    public void everyScreenListsItsOwnTableAndStartsTheServiceWithIt() {
        for (Class<? extends Activity> cls : SCREENS) {
            // The simple class name doubles as the table name, following the rule on SCREENS.
            String table = cls.getSimpleName();
            Activity screen = host.start(cls);
            List<String> titles = titles(table);
            host.waitFor(() -> shownTitles(screen).equals(titles));
            host.tap(row(screen, 1));
            // One host and service serve every screen in turn, so this waits until the current
            // song's table has switched to this screen's table.
            host.waitFor(() -> host.service.getCurrentSong() != null
                    && table.equals(host.service.getCurrentSong().getTableName()));
            // The table is the assertion message, so a failure names the screen that caused it.
            assertEquals(table, titles.get(1), host.service.getCurrentSong().getTitle());
            host.waitFor(() -> highlighted(screen).equals(List.of(1)));
            // its own mini controller: next, previous, pause and play on
            host.tap(screen.findViewById(R.id.btn_next));
            host.waitFor(() -> highlighted(screen).equals(List.of(2)));
            host.tap(screen.findViewById(R.id.btn_pre));
            host.waitFor(() -> highlighted(screen).equals(List.of(1)));
            host.tap(screen.findViewById(R.id.btn_play));
            host.waitFor(() -> !host.service.isPlaying() && icon(screen, R.id.btn_play) == R.drawable.img_btn_play);
            host.tap(screen.findViewById(R.id.btn_play));
            host.waitFor(() -> host.service.isPlaying() && icon(screen, R.id.btn_play) == R.drawable.img_btn_pause);
            // the list opened again while the song plays marks its row on connecting
            Activity again = host.start(cls);
            host.waitFor(() -> highlighted(again).equals(List.of(1)));
        }
    }

    @Test
    public void onConnectingAScreenMarksNoRowForAnotherTablesSong() {
        // Song 2 of NhacThanhCa_PhucSinh plays, so MuaChay's screen must not mark its own index 2
        // even though the indexes match.
        play("NhacThanhCa_PhucSinh", 2);
        Activity other = host.start(NhacThanhCa_MuaChay.class);
        // Waits until all four MuaChay rows are laid out before reading the highlight.
        host.waitFor(() -> shownTitles(other).size() == 4);
        assertEquals(List.of(), highlighted(other));
    }

    /**
     * Before the binding arrives, or after the service is gone, broadcasts and taps on the mini
     * controller find no service; a closed screen hears no more broadcasts.
     */
    @Test
    public void everyScreenCopesWithoutTheServiceAndLetsGoOfItsReceiverWhenClosed() {
        // The player and home screens are added because each has a layout_controller view to tap
        // as well.
        List<Class<? extends Activity>> screens = new ArrayList<>(SCREENS);
        screens.addAll(List.of(MediaPlayer.class, MainUngDung.class));
        // Baseline count: each screen must unregister everything it registered.
        int receivers = shadowOf(host.app).getRegisteredReceivers().size();
        for (Class<? extends Activity> cls : screens) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls).setup();
            // Each bound connection is told the service went away, the state a screen is in after
            // the service dies.
            for (ServiceConnection connection : shadowOf(host.app).getBoundServiceConnections()) {
                connection.onServiceDisconnected(new ComponentName(host.app, PlayService.class));
            }
            // The four actions PlayService broadcasts, sent here without the song_pos extra it
            // adds to action_play.
            for (String action : new String[]{"action_play", "action_pause", "action_resume", "action_stop"}) {
                host.app.sendBroadcast(new Intent(action));
            }
            // Delivers the broadcasts; the test only requires that no handler throws.
            shadowOf(Looper.getMainLooper()).idle();
            // A controller tap with no service behind it must not throw either.
            screen.get().findViewById(R.id.layout_controller).performClick();
            // Full teardown; afterwards the receiver count must be back at the baseline.
            screen.pause().stop().destroy();
            assertEquals(cls.getSimpleName(), receivers, shadowOf(host.app).getRegisteredReceivers().size());
        }
    }

    private void play(String table, int index) {
        // The same start intent the screens send: the table rides in myTable, which makes pump
        // wait for that table's playlist.
        host.app.startService(new Intent(host.app, PlayService.class).putExtra("myTable", table));
        host.pump();
        // Plays by index directly, with no screen involved.
        host.service.playAt(index);
        host.pump();
    }

    /** How many player screens the run has opened. */
    static int players(AppHost host) {
        // Counts every player screen started in the run, including closed ones, because started
        // never removes entries.
        return (int) host.started.stream().filter(MediaPlayer.class::isInstance).count();
    }

    static List<String> titles(String table) {
        // Reads the table straight from DatabaseHelper, the reference the screens are compared
        // against.
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getSongs(table).stream().map(Song::getTitle)
                .collect(Collectors.toList());
    }

    /** The song rows laid out under the header (adapter position 0). */
    static List<View> rows(Activity screen) {
        // Runs pending layout first, so the rows reflect the adapter's latest data.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        List<View> rows = new ArrayList<>();
        // Song i sits at adapter position i + 1 because of the header; song 1, for example, is at
        // position 2.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder == null) return List.of();  // not laid out yet
            rows.add(holder.itemView);
        }
        return rows;
    }

    static View row(Activity screen, int song) {
        // Index is a song index, not an adapter position; it throws if the rows are not laid out
        // yet, since rows then returns an empty list.
        return rows(screen).get(song);
    }

    static List<String> shownTitles(Activity screen) {
        return rows(screen).stream().map(r -> ((TextView) r.findViewById(R.id.tv_music_name)).getText().toString())
                .collect(Collectors.toList());
    }

    /** Indexes of the songs whose rows show as playing: grey, with the equalizer. */
    static List<Integer> highlighted(Activity screen) {
        List<View> rows = rows(screen);
        List<Integer> marked = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            // The cast assumes every row background is a ColorDrawable.
            boolean grey = ((ColorDrawable) rows.get(i).getBackground()).getColor() == Color.parseColor("#CACCCA");
            boolean equalizer = rows.get(i).findViewById(R.id.img_playState).getVisibility() == View.VISIBLE;
            // Background and equalizer must agree on every row, so a half-marked row fails at
            // once.
            assertEquals(grey, equalizer);
            if (grey) marked.add(i);
        }
        return marked;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int icon(Activity screen, int id) {
        // Returns the resource id the drawable was created from, which is compared against
        // R.drawable ids.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
