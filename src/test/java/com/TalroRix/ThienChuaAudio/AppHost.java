package com.TalroRix.ThienChuaAudio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;


import com.TalroRix.ThienChuaAudio.Module_Data.PlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does for a run what Android does for the app: creates PlayService for bindings and start
 * intents, starts the activities the app starts, runs the main looper, and tells the media
 * shadows what a stream of DURATION ms would.
 */
public class AppHost {
    public static final int DURATION = 180000;
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Activity> started = new ArrayList<>();
    public PlayService service;
    private int startId;

    public AppHost() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaMetadataRetriever.addMetadata(source,
                    MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(DURATION));
            return new ShadowMediaPlayer.MediaInfo(DURATION, 0);
        });
        service = Robolectric.buildService(PlayService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayService.class), service.onBind(new Intent()));
    }

    public <T extends Activity> T start(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
        started.add(activity);
        return activity;
    }

    /** One round of what Android would do, then a short wait for the app's worker threads. */
    public void pump() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Robolectric records bindService's bare intents here too; the app starts the
            // service only with its "myTable" extra
            if (intent.getExtras() != null) {
                service.onStartCommand(intent, 0, ++startId);
            }
        }
        for (Activity a : new ArrayList<>(started)) {
            while ((intent = shadowOf(a).getNextStartedActivity()) != null) {
                launch(intent);
            }
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            launch(intent);
        }
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void launch(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            started.add(Robolectric.buildActivity(cls, intent).setup().get());
        } catch (ClassNotFoundException | NullPointerException e) {
            // not one of the app's screens (a store page, a web address): Android hands it on
        }
    }

    public void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            pump();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T last(Class<T> cls) {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (cls.isInstance(started.get(i))) return (T) started.get(i);
        }
        return null;
    }
}
