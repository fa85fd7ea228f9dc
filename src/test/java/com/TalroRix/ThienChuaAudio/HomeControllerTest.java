/*
 * Drives the home screen's mini controller using CategoryScreenTest's helpers. The controller
 * stays hidden until a song picked in a category plays; it then shows that song's title, sends
 * next, previous and play/pause to PlayService, and opens a player screen on tap only while
 * playing.
 */
package com.TalroRix.ThienChuaAudio;

import static com.TalroRix.ThienChuaAudio.CategoryScreenTest.players;
import static com.TalroRix.ThienChuaAudio.CategoryScreenTest.row;
import static com.TalroRix.ThienChuaAudio.CategoryScreenTest.shownTitles;
import static com.TalroRix.ThienChuaAudio.CategoryScreenTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.TalroRix.ThienChuaAudio.MainModuleUngDung.NhacThanhCa_ChonLoc;
import com.TalroRix.ThienChuaAudio.Module_Data.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Home's mini controller, while a song picked in a category plays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HomeControllerTest {
    @Test
    public void showsThePlayingSongAndDrivesTheService() throws Exception {
        AppHost host = new AppHost();
        DatabaseHelper.getInstance(host.app).ensureDatabase();
        MainUngDung main = host.start(MainUngDung.class);
        // Home is the fragment tagged "fragment", and its view holds the controller.
        View home = main.getSupportFragmentManager().findFragmentByTag("fragment").getView();
        View controller = home.findViewById(R.id.layout_controller);
        // Nothing plays yet, so the controller is hidden.
        assertEquals(View.GONE, controller.getVisibility());

        // h1 opens the NhacThanhCa_ChonLoc category, which last then fetches.
        host.tap(home.findViewById(R.id.h1));
        Activity screen = host.last(NhacThanhCa_ChonLoc.class);
        List<String> titles = titles("NhacThanhCa_ChonLoc");
        host.waitFor(() -> shownTitles(screen).equals(titles));
        host.tap(row(screen, 1));
        // Home hears about the song through the service, so the wait covers both visibility and
        // title.
        host.waitFor(() -> controller.getVisibility() == View.VISIBLE && title(home).equals(titles.get(1)));

        host.tap(home.findViewById(R.id.btn_next));
        host.waitFor(() -> title(home).equals(titles.get(2)));
        host.tap(home.findViewById(R.id.btn_pre));
        host.waitFor(() -> title(home).equals(titles.get(1)));

        host.tap(home.findViewById(R.id.btn_play));
        host.waitFor(() -> playIcon(home) == R.drawable.img_btn_play);
        assertFalse(host.service.isPlaying());
        // Baseline, because the row tap already opened one player screen.
        int players = players(host);
        host.tap(controller);
        assertEquals(players, players(host));  // paused: the tap opens nothing
        host.tap(home.findViewById(R.id.btn_play));
        host.waitFor(() -> host.service.isPlaying() && playIcon(home) == R.drawable.img_btn_pause);
        host.tap(controller);
        // Only while playing does the tap open exactly one more player.
        assertEquals(players + 1, players(host));
    }

    private static String title(View home) {
        return ((TextView) home.findViewById(R.id.tv_title_main)).getText().toString();
    }

    private static int playIcon(View home) {
        return shadowOf(((ImageView) home.findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId();
    }
}
