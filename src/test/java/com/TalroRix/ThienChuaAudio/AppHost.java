/*
 * Test harness that stands in for the Android framework around the app under Robolectric. Each
 * test builds one AppHost, which resets the database singleton, fakes every media length and binds
 * one PlayService instance that answers all binds and start intents. A test then alternates
 * actions such as start or tap with pump or waitFor, which drain the main looper, deliver queued
 * start intents to the service and build the activities the app asked for. started records every
 * opened activity in order, and last and the player counts in the tests read it.
 */
package com.TalroRix.ThienChuaAudio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;


import com.TalroRix.ThienChuaAudio.Module_Data.DatabaseHelper;
import com.TalroRix.ThienChuaAudio.Module_Data.PlayService;
import com.TalroRix.ThienChuaAudio.Module_Data.SongList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does for a run what Android does for the app: creates PlayService for bindings and start
 * intents, starts the activities the app starts, runs the main looper, and tells the media
 * shadows what a stream of DURATION ms would.
 */
public class AppHost {
    /**
     * Length in ms that every fake stream reports; a playing song reaches its end after this much
     * looper time, which PlayServiceTest's endTheSong relies on.
     */
    public static final int DURATION = 180000;
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity the run opened, oldest first; entries are never removed, so closed screens
     * still count.
     */
    public final List<Activity> started = new ArrayList<>();
    public PlayService service;
    /**
     * Last startId handed to onStartCommand; pump pre-increments it, so the first start gets 1, as
     * on a device.
     */
    private int startId;

    public AppHost() {
        freshProcess();
        // Any data source given to the player also gets a retriever duration, so both the player's
        // prepare and a screen's length query see DURATION.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaMetadataRetriever.addMetadata(source,
                    MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(DURATION));
            return new ShadowMediaPlayer.MediaInfo(DURATION, 0);
        });
        // create() runs onCreate once; this single instance serves the whole test.
        service = Robolectric.buildService(PlayService.class).create().get();
        // Every bindService for PlayService receives this service's binder, so the screens and the
        // test observe the same playlist and state.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayService.class), service.onBind(new Intent()));
    }

    /**
     * Each test is a new start of the app, but static fields outlive it in the test JVM: drop the
     * database singleton an earlier test left, which holds that test's application and files.
     */
    public static void freshProcess() {
        try {
            Field field = DatabaseHelper.class.getDeclaredField("instance");
            field.setAccessible(true);
            DatabaseHelper old = (DatabaseHelper) field.get(null);
            // Releases the earlier test's open database before the reference is dropped, so the
            // next getInstance builds a new helper for this test's application.
            if (old != null) old.close();
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public <T extends Activity> T start(Class<T> cls) {
        // setup() drives create, start and resume, so the screen is showing and has asked to bind
        // before it is returned.
        T activity = Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
        started.add(activity);
        return activity;
    }

    /** One round of what Android would do, then a short wait for the app's worker threads. */
    public void pump() {
        // Runs what is already queued, such as binding callbacks and posted runnables, before
        // collecting the intents they may have produced.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Robolectric records bindService intents here too; Android starts nothing for them.
            // The app's bind intents carry nothing, its start intents the table to play.
            if (intent.getExtras() == null) continue;
            service.onStartCommand(intent, 0, ++startId);
            // Blocks until the worker thread has loaded that table, so the next assertion does not
            // race the loader.
            awaitPlaylist(intent.getStringExtra("myTable"));
        }
        // Iterates over a copy because launch appends to started, which would break an iterator
        // over the live list.
        for (Activity a : new ArrayList<>(started)) {
            while ((intent = shadowOf(a).getNextStartedActivity()) != null) {
                launch(intent);
            }
        }
        // Starts made through the application context rather than an activity are recorded here.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            launch(intent);
        }
        // Gives background threads a few ms to post their results, which the final idle then
        // delivers.
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The screens give the service 500 ms to load the table a start intent names; here that clock
     * is the test's, so the loader's worker thread gets real time to finish instead.
     */
    private void awaitPlaylist(String table) {
        // Start intents without a myTable extra have no playlist to wait for.
        if (table == null) return;
        try {
            Field field = PlayService.class.getDeclaredField("playlist");
            field.setAccessible(true);
            SongList list = (SongList) field.get(service);
            long end = System.currentTimeMillis() + 10000;
            // Both conditions are needed: a non-empty list can still hold the previous table's
            // songs, for example PhucSinh's while MuaChay's are loading.
            while (list.size() == 0 || !table.equals(list.getSong(0).getTableName())) {
                if (System.currentTimeMillis() > end) throw new AssertionError("no playlist for " + table);
                Thread.sleep(1);
            }
            // Until the new table's song plays, the service names the new table's song at the old
            // index as current, and a player screen may ask its length: a device reads the file.
            for (int i = 0; i < list.size(); i++) {
                ShadowMediaMetadataRetriever.addMetadata(list.getSong(i).getPath(),
                        MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(DURATION));
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private void launch(Intent intent) {
        try {
            // An intent without a component makes getComponent() return null and throw
            // NullPointerException, which the catch treats like an unknown class.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            started.add(Robolectric.buildActivity(cls, intent).setup().get());
        } catch (ClassNotFoundException | NullPointerException e) {
            // not one of the app's screens (a store page, a web address): Android hands it on
        }
    }

    /** A user's tap, then the 500 ms the app's buttons wait before they act. */
    public void tap(View view) {
        // performClick runs the listener immediately; the first pump handles whatever it queued at
        // once.
        view.performClick();
        pump();
        // Advances only the looper clock by 600 ms, past the 500 ms delay, so the delayed action
        // runs; the second pump then handles the starts and broadcasts that action made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        pump();
    }

    public void waitFor(BooleanSupplier done) {
        // Ten seconds of real time; each failed check pumps once before checking again, so the
        // condition can only change between checks.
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
        // Scans backwards so the most recently opened activity of that class is returned, for
        // example the second player screen rather than the first.
        for (int i = started.size() - 1; i >= 0; i--) {
            if (cls.isInstance(started.get(i))) return (T) started.get(i);
        }
        return null;
    }
}
