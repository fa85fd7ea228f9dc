/*
 * Receives the result of loads started by AdManager.loadInterstitial: success stores the ad in the
 * manager and attaches an AdShowCallback that reuses this object's context and unit id, and
 * failure clears the field so the next loadInterstitial call sends a fresh request.
 */
package com.TalroRix.ThienChuaAudio.Module_Data;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class AdUnitLoadCallback extends InterstitialAdLoadCallback {
    final AdManager adManager;
    final Context context;
    final String adUnitId;

    AdUnitLoadCallback(
            AdManager adManager,
            Context context,
            String adUnitId
    ) {
        this.adManager = adManager;
        this.context = context;
        this.adUnitId = adUnitId;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        adManager.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        adManager.interstitialAd = ad;
        adManager.interstitialAd.setFullScreenContentCallback(new AdShowCallback(this));
    }
}
