/*
 * Shows a full-screen interstitial ad at most once per configured interval, keeping the last show
 * time in SharedPreferences so the gap holds across restarts. init reads the unit id and interval
 * from string resources and starts loading. The load callbacks store the ad in interstitialAd, and
 * the show callbacks run the stored listener and request the next ad. showInterstitial either
 * hands off the held ad and shows it, or requests a load and runs the listener at once.
 */
package com.TalroRix.ThienChuaAudio.Module_Data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.TalroRix.ThienChuaAudio.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdManager {
    OnAdDoneListener callback;
    /**
     * Set only by init and unboxed in showInterstitial, so init must run first.
     */
    private Long showIntervalMs;
    String adUnitId;
    boolean showFailed = false;
    SharedPreferences prefs;
    InterstitialAd interstitialAd;
    private static AdManager instance;

    private boolean isAdLoaded() {
        return interstitialAd != null;
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Does nothing while an ad is held, so an ad waiting to be shown is never replaced.
     */
    final void loadInterstitial(Context context, String unitId) {
        // Only loads while no ad object is held
        if (interstitialAd == null) {
            AdRequest adRequest =
                    new AdRequest.Builder().build();
            InterstitialAd.load(context, unitId, adRequest,
                    new AdUnitLoadCallback(this, context, unitId));
        }
    }

    public void init(Context context) {
        context.getString(R.string.IDAPP);
        adUnitId = context.getString(R.string.Interstitial);
        showIntervalMs = Long.valueOf(context.getString(R.string.TimeShow));
        prefs = context.getSharedPreferences("DataQC", Context.MODE_PRIVATE);

        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });

        AdRequest adRequest =
                new AdRequest.Builder().build();

        InterstitialAd.load(context, adUnitId, adRequest,
                new InterstitialLoadCallback(this, context));

        // InterstitialAd.load completes asynchronously, so on a first init interstitialAd is still
        // null here and this requests a second ad.
        loadInterstitial(context, adUnitId);
    }

    public void showInterstitial(Activity activity, OnAdDoneListener onAdDone) {

        long currentTimeMs = System.currentTimeMillis();

        Context context = activity.getApplicationContext();

        prefs = context.getSharedPreferences("DataQC", Context.MODE_PRIVATE);

        // A missing key gives 0, so the first ad can show at once; with interval 60000, last show
        // at 1000 and now 50000, the gap is 49000 and the ad is skipped.
        long lastTimeShowMs = prefs.getLong("TimeShowFullBN", 0);

        if (isAdLoaded() && (currentTimeMs - lastTimeShowMs
                >= showIntervalMs)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("TimeShowFullBN", currentTimeMs);
            editor.apply();
            // Each shown ad may trigger one reload on a show failure.
            showFailed = false;
            callback = onAdDone;
            // An ad shows once: it is let go here, so the callbacks' reload asks for a new one.
            InterstitialAd ad = interstitialAd;
            interstitialAd = null;
            ad.show(activity);
        } else {
            // If an ad is held but the interval has not passed, this does nothing and that ad
            // waits for a later call.
            loadInterstitial(activity.getApplicationContext(), adUnitId);
            onAdDone.onAdDone();
        }
    }

    public interface OnAdDoneListener {
        void onAdDone();
    }
}
