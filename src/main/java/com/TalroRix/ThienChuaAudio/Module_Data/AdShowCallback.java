/*
 * Handles full-screen events for ads loaded through AdUnitLoadCallback, reaching the manager,
 * context and unit id through that callback's fields. b and a show failure both resume the caller
 * through the manager's stored listener and request a new ad, while a, d and e only defer to the
 * superclass.
 */
package com.TalroRix.ThienChuaAudio.Module_Data;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class AdShowCallback extends FullScreenContentCallback {
    final AdUnitLoadCallback loadCallback;

    AdShowCallback(AdUnitLoadCallback loadCallback) {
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
                loadCallback.adUnitId);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        if (loadCallback.adManager.callback != null) {
            loadCallback.adManager.callback.onAdDone();
        }

        // Only the first show failure since the last showInterstitial call requests a new ad.
        if (!loadCallback.adManager.showFailed) {
            loadCallback.adManager.showFailed = true;
            loadCallback.adManager.loadInterstitial(loadCallback.context,
                    loadCallback.adUnitId);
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
