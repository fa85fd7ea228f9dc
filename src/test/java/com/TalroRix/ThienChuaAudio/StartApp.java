/*
 * Runs the app from SplashUngDung until MainUngDung opens and reports what it sees instead of
 * asserting anything. The main looper is stepped one task at a time, so each progress text the
 * splash posts can be caught. On each change the whole screen's visible text is printed and drawn
 * to a numbered PNG under target. The wait is bounded by 20 s of wall-clock time, because the
 * download runs on real threads, and reaching the end without the main screen only prints the last
 * text.
 */
package com.TalroRix.ThienChuaAudio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: launches SplashUngDung as Android would and runs the app until the home screen,
 * printing what each screen shows and saving a picture of it as target/screen-N-Name.png.
 * The data server must be listening at R.string.uuuu (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Counts the pictures across show calls so file names keep their order.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        SplashUngDung splash = host.start(SplashUngDung.class);
        TextView progress = splash.findViewById(R.id.progress_text);
        String shown = "";
        // This is wall-clock time, not looper time, since the network work happens outside the
        // looper.
        long end = System.currentTimeMillis() + 20000;
        while (host.last(MainUngDung.class) == null && System.currentTimeMillis() < end) {
            if (!progress.getText().toString().equals(shown)) {
                shown = progress.getText().toString();
                show(splash);
            }
            // one task at a time, so each text the splash shows is seen
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                host.pump();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }
        MainUngDung main = host.last(MainUngDung.class);
        // Without the main screen the run ends quietly, printing the last splash text instead of
        // failing.
        if (main == null) {
            System.out.println("The splash screen stays: " + shown);
            return;
        }
        host.pump();
        show(main);
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":" + text);
        // The bitmap has the root's laid-out size. NATIVE graphics mode on the class makes draw
        // paint real pixels into it.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory; FileOutputStream throws if the target
        // folder is missing there.
        String name = "target/screen-" + (++shots) + "-" + activity.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(name)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + name);
    }

    private static void collect(View view, StringBuilder text) {
        // isShown is false when the view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) return;
        // Empty texts are left out; the rest are appended depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
