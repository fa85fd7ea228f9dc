package com.TalroRix.ThienChuaAudio.Module_Data;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Load result for the request made in init. Success stores the ad and attaches
 * InterstitialShowCallback. Failure clears interstitialAd, so the next loadInterstitial requests
 * a new one.
 */
class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    final AdManager adManager;
    final Context context;

    InterstitialLoadCallback(
            AdManager adManager, Context context
    ) {
        this.adManager = adManager;
        this.context = context;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        adManager.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        adManager.interstitialAd = ad;
        adManager.interstitialAd.setFullScreenContentCallback(new InterstitialShowCallback(this));
    }
}
