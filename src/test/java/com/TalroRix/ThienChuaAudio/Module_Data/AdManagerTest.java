/*
 * Tests AdManager's interstitial gate, which is keyed on the TimeShowFullBN time stored in the
 * DataQC preferences. An ad shows only when one has loaded and at least TimeShow ms have passed
 * since that time, and the caller's callback always runs exactly once. MobileAds.serveTestAds
 * decides whether loads succeed and is switched off after each test, so a later test starts with
 * failing loads.
 */
package com.TalroRix.ThienChuaAudio.Module_Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.TalroRix.ThienChuaAudio.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The interstitial before a category opens: shown only when one is held and TimeShow ms have passed. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("DataQC", Context.MODE_PRIVATE);
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Counts callback runs; each showAndCount expects exactly one more.
     */
    private int done;

    @After
    public void noMoreAds() {
        MobileAds.serveTestAds(false);
    }

    private long showAndCount() {
        int before = done;
        // The callback must run whether or not an ad is shown, after at most one looper idle.
        AdManager.getInstance().showInterstitial(activity, () -> done++);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the caller goes on either way", before + 1, done);
        // -1 stands for a missing key; a shown ad writes its show time here.
        return prefs.getLong("TimeShowFullBN", -1);
    }

    @Test
    public void anAdIsShownOnlyWhenHeldAndTheIntervalHasPassed() {
        MobileAds.serveTestAds(true);
        AdManager.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();
        long interval = Long.parseLong(app.getString(R.string.TimeShow));
        long now = System.currentTimeMillis();

        // Stored as exactly interval ago, so elapsed equals interval and counts as passed.
        prefs.edit().putLong("TimeShowFullBN", now - interval).commit();
        assertTrue("shown: the time is stored", showAndCount() >= now);

        long shownAt = prefs.getLong("TimeShowFullBN", -1);
        // One second short of the interval since the last show, so nothing shows and the stored
        // value comes back unchanged.
        prefs.edit().putLong("TimeShowFullBN", shownAt - interval + 1000).commit();
        assertEquals("too soon: nothing shown", shownAt - interval + 1000, showAndCount());

        // A stored 0 makes the elapsed time far exceed any interval.
        prefs.edit().putLong("TimeShowFullBN", 0).commit();
        assertTrue("the splash's 0 lets the next one show", showAndCount() >= now);
    }

    @Test
    public void withoutAnAdTheCallerGoesOnAtOnceAndAnotherAdIsAskedFor() {
        AdManager.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();
        prefs.edit().putLong("TimeShowFullBN", 0).commit();
        // Without test ads no load succeeds, so nothing shows and 0 stays.
        assertEquals(0, showAndCount());

        // the loads failed: the next tap asks again, and the one after shows what came
        MobileAds.serveTestAds(true);
        long now = System.currentTimeMillis();
        // Still 0 because the earlier load failed; this call asks again, and that load succeeds
        // during the idle.
        assertEquals(0, showAndCount());
        assertTrue(showAndCount() >= now);
    }

    @Test
    public void aShowThatFailsStillLetsTheCallerGoOn() {
        AdManager manager = AdManager.getInstance();
        manager.init(app);
        // Set by hand, as showInterstitial would set it, so the failure callbacks have a caller to
        // continue.
        manager.callback = () -> done++;
        // Two show callbacks, each wrapping its own load callback; each must run the caller's
        // callback once when showing fails, so done ends at 2.
        new InterstitialShowCallback(new InterstitialLoadCallback(manager, app))
                .onAdFailedToShowFullScreenContent(new AdError("already shown"));
        new AdShowCallback(new AdUnitLoadCallback(manager, app, manager.adUnitId))
                .onAdFailedToShowFullScreenContent(new AdError("expired"));
        assertEquals(2, done);
    }
}
