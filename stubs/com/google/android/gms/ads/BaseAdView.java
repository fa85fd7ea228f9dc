// Stand-in for the Google Mobile Ads SDK's BaseAdView: an empty FrameLayout whose loadAd reports a
// loaded ad to its AdListener only while MobileAds.serveTestAds(true) is on.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {
    private AdListener adListener;

    protected BaseAdView(Context context) {
        super(context);
    }

    /** No ad is fetched, so the unit and the size change nothing. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The result is posted to the main looper, so a listener set right after loadAd (as the app
     * does) still gets g(). Without served test ads nothing happens and the banner stays empty.
     */
    public void loadAd(AdRequest request) {
        // A failed load is never reported, while the SDK tells the listener when a banner load
        // fails.
        if (!MobileAds.isServingTestAds()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.g();
            }
        });
    }
}
