// Stand-in for the Google Mobile Ads SDK's InterstitialAd: load fails unless
// MobileAds.serveTestAds(true) is on; a served ad's show() reports it was dismissed at once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public final class InterstitialAd {
    private FullScreenContentCallback callback;

    private InterstitialAd() {
    }

    /**
     * Reports the result later on the main looper (loads are asynchronous): onAdLoaded with a new
     * ad while test ads are served, otherwise onAdFailedToLoad.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback loadCallback) {
        // The unit ID and the request are ignored and no ad is fetched, unlike the SDK; the switch
        // is read at the call, not when the result is posted.
        boolean serve = MobileAds.isServingTestAds();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (serve) {
                loadCallback.onAdLoaded(new InterstitialAd());
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError("No ad: test ads are not served"));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows nothing; synchronously reports the ad as dismissed (b()) if a callback is set. */
    public void show(Activity activity) {
        if (callback != null) {
            callback.b();
        }
    }
}
