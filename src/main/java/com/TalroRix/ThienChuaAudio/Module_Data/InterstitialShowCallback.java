/*
 * Handles full-screen events for the ad loaded by init through InterstitialLoadCallback, in the
 * same way as AdShowCallback. b and a show failure resume the caller through the manager's stored
 * listener and request a new ad, while a, d and e only defer to the superclass. Because the load
 * callback keeps no unit id, reloads read adUnitId from AdManager.
 */
package com.TalroRix.ThienChuaAudio.Module_Data;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialShowCallback extends FullScreenContentCallback {
    final InterstitialLoadCallback loadCallback;

    InterstitialShowCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void a() {
        super.a();
    }

    @Override
    public void b() {
        super.b();

        if (loadCallback.adManager.callback != null) {
            loadCallback.adManager.callback.onAdDone();
        }

        loadCallback.adManager.loadInterstitial(loadCallback.context,
                loadCallback.adManager.adUnitId);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        if (loadCallback.adManager.callback != null) {
            loadCallback.adManager.callback.onAdDone();
        }

        // Reloads only on the first show failure after the last showInterstitial call.
        if (!loadCallback.adManager.showFailed) {
            loadCallback.adManager.showFailed = true;
            loadCallback.adManager.loadInterstitial(loadCallback.context,
                    loadCallback.adManager.adUnitId);
        }
    }

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void e() {
        super.e();
    }
}
