package com.TalroRix.ThienChuaAudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.TalroRix.ThienChuaAudio.MainModuleUngDung.*;
import com.TalroRix.ThienChuaAudio.Module_Data.SizeFormatter;
import com.TalroRix.ThienChuaAudio.home.AboutFragment;
import com.TalroRix.ThienChuaAudio.home.HomeFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Jobs 1 to 4: the splash download, the main screen with its menu, policy and back dialog, the home cards. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    /**
     * This is only set in the download test. It is stopped after each test so the next one can
     * bind port 8765 again.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    @Test
    public void splashDownloadsTheDataFilePreparesItAndOpensMain() throws Exception {
        AppHost host = new AppHost();
        byte[] data;
        // The app's own asset is served as the payload, so what the splash saves can also be
        // prepared afterwards.
        try (InputStream in = host.app.getAssets().open("SH_NhacTalroRix_NhacThienChuaMP3.jpg")) {
            data = in.readAllBytes();
        }
        List<String> asked = new ArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        CountDownLatch halfSeen = new CountDownLatch(1);
        // Each request is recorded. The handler then declares the full length and writes half,
        // flushes, blocks until the test has seen that half, and writes the rest. For example, a
        // 1000-byte file goes out as 500 bytes, a pause, then 500 bytes.
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data, 0, data.length / 2);
                out.flush();
                // The wait is capped at 10 s so a failed test cannot leave the server thread
                // blocked forever.
                halfSeen.await(10, TimeUnit.SECONDS);
                out.write(data, data.length / 2, data.length - data.length / 2);
            } catch (InterruptedException e) {
                // The handler may only throw IOException, so the interrupt is wrapped in one.
                throw new IOException(e);
            }
        });
        server.start();

        SplashUngDung splash = host.start(SplashUngDung.class);
        TextView text = splash.findViewById(R.id.progress_text);
        ProgressBar bar = splash.findViewById(R.id.progress);
        // The expected text is the prefix followed by SizeFormatter's range of half out of the
        // total.
        String half = "Đang Tải: " + SizeFormatter.formatRange(data.length / 2, data.length);
        host.waitFor(() -> text.getText().toString().equals(half));
        // The bar shows the percentage received: half of the total is 50.
        assertEquals(50, bar.getProgress());
        halfSeen.countDown();
        host.waitFor(() -> text.getText().toString().equals("Đang giải nén..."));
        // Exactly one request was made, for the file's name at the server root.
        assertEquals(List.of("/SH_NhacTalroRix_NhacThienChuaMP3.jpg"), asked);
        File saved = new File(SplashUngDung.getStoragePath(host.app), "SH_NhacTalroRix_NhacThienChuaMP3.jpg");
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
        // At this point the file is saved and being prepared, but the main screen has not opened
        // yet.
        assertNull(host.last(MainUngDung.class));

        // The main screen opens only after the looper clock moves on; the splash then finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        host.waitFor(() -> host.last(MainUngDung.class) != null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithoutTheServerAsksToCheckTheNetworkAndStays() {
        AppHost host = new AppHost();
        // Nothing listens on the port in this test, so the connection fails.
        SplashUngDung splash = host.start(SplashUngDung.class);
        TextView text = splash.findViewById(R.id.progress_text);
        host.waitFor(() -> text.getText().toString().equals("Vui lòng kiểm tra kết nối mạng !"));
        // Two more looper seconds and a pump change nothing: the splash stays, no main screen
        // opens, and the bar stays at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        host.pump();
        assertFalse(splash.isFinishing());
        assertNull(host.last(MainUngDung.class));
        assertEquals(0, ((ProgressBar) splash.findViewById(R.id.progress)).getProgress());
    }

    @Test
    public void mainShowsHomeSwapsToPolicyThroughTheMenuAndBackAsksForARating() {
        AppHost host = new AppHost();
        MainUngDung main = host.start(MainUngDung.class);
        assertTrue(fragment(main) instanceof HomeFragment);
        // The menu entry exists from the start but is not shown until the menu button opens the
        // menu.
        View policy = viewWithText(main.getWindow().getDecorView(), "Policy");
        assertFalse(policy.isShown());

        // tap sends real touch events through the activity instead of calling performClick.
        tap(main, main.findViewById(R.id.title_bar_left_menu));
        assertTrue(policy.isShown());
        // Choosing Policy swaps in AboutFragment, closes the menu, and loads the bundled
        // ChinhSach.html into the policy WebView.
        tap(main, policy);
        host.pump();
        assertTrue(fragment(main) instanceof AboutFragment);
        assertFalse(policy.isShown());
        WebView page = main.findViewById(R.id.policy);
        assertEquals("file:///android_asset/ChinhSach.html", shadowOf(page).getLastLoadedUrl());

        // Plain performClick is enough to open the menu and choose Home.
        main.findViewById(R.id.title_bar_left_menu).performClick();
        viewWithText(main.getWindow().getDecorView(), "Home").performClick();
        host.pump();
        assertTrue(fragment(main) instanceof HomeFragment);

        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With checkActivities on, Robolectric throws ActivityNotFoundException for any intent
        // nothing resolves. The market link therefore fails, and only the https Play page has a
        // handler: the fake browser registered next.
        shadowOf(main.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.TalroRix.ThienChuaAudio")), browser);
        viewWithText(dialog.getWindow().getDecorView(), "Đánh Giá").performClick();
        // The next started intent is the https fallback, and the rating leaves the main screen
        // open.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.TalroRix.ThienChuaAudio", store.getDataString());
        assertFalse(main.isFinishing());

        // A second back opens a new dialog, whose exit button finishes the activity.
        main.onBackPressed();
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Thoát Màn Hình").performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateOpensTheMarketPageWhenSomethingHandlesIt() {
        AppHost host = new AppHost();
        MainUngDung main = host.start(MainUngDung.class);
        // Without checkActivities every intent counts as started, so the market link is recorded
        // first.
        main.onBackPressed();
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Đánh Giá").performClick();
        assertEquals("market://details?id=com.TalroRix.ThienChuaAudio", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void eachHomeCardOpensItsCategory() {
        AppHost host = new AppHost();
        MainUngDung main = host.start(MainUngDung.class);
        // cards and screens are parallel arrays: card i must open screens[i], so both must keep
        // the same order and length.
        int[] cards = {R.id.h1, R.id.h2, R.id.h3, R.id.h4, R.id.h5, R.id.h6, R.id.h7, R.id.h8, R.id.h9,
                R.id.h10, R.id.h11, R.id.h12, R.id.h13, R.id.h14, R.id.h15, R.id.h16, R.id.h17, R.id.h18};
        Class<?>[] screens = {NhacThanhCa_ChonLoc.class, NhacThanhCa_DamCuoi.class, NhacThanhCa_DangMe.class,
                NhacThanhCa_GiaDinh.class, NhacThanhCa_GiangSinh.class, NhacThanhCa_HayNhat.class,
                NhacThanhCa_HoaTau.class, NhacThanhCa_HopXuong.class, NhacThanhCa_MuaChay.class,
                NhacThanhCa_NgoiCaDucMe.class, NhacThanhCa_PhucSinh.class, NhacThanhCa_TaOn.class,
                NhacThanhCa_ThanhVinhDapCa.class, NhacThanhCa_ThieuNhi.class, NhacThanhCa_TinLanh.class,
                NhacThanhCa_TinMung.class, NhacThanhCa_TroVe.class, NhacThanhCa_TruyenGiao.class};
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** A finger on the view: every touch goes through MainUngDung's dispatchTouchEvent. */
    static void tap(android.app.Activity activity, View view) {
        // The view's centre in window coordinates is where the finger lands.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // A DOWN at time 0 followed by an UP at 10 ms, both at the same point, reads as a click.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Running the looper lets posted click handlers and menu animations finish before the
        // caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static androidx.fragment.app.Fragment fragment(MainUngDung main) {
        // Returns the fragment MainUngDung holds under the tag "fragment", or null if there is
        // none.
        return main.getSupportFragmentManager().findFragmentByTag("fragment");
    }

    static View viewWithText(View view, String text) {
        // contentEquals compares the text's characters, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search is depth-first and returns the first match in child order, or null
                // when nothing matches.
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    // the clickable one: a menu item holds its title
                    return found.isClickable() || !(view.isClickable()) ? found : view;
                }
            }
        }
        return null;
    }
}
