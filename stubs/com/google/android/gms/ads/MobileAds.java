// Stand-in for the Google Mobile Ads SDK's MobileAds entry point: initialization plus the one
// switch that decides whether the stand-in serves ads at all (it serves none by default).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private static volatile boolean serveTestAds;

    private MobileAds() {
    }

    /** Reports completion later on the main looper, like every load result of this stand-in. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Nothing is started here, while the SDK initializes its mediation adapters before it
        // calls back.
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationComplete(new InitializationStatus() { }));
    }

    /**
     * Test switch, off by default: when on, interstitial loads succeed and banners report a loaded
     * ad; when off, loads fail and banners stay empty. Static state, so reset it after each test.
     */
    public static void serveTestAds(boolean serve) {
        serveTestAds = serve;
    }

    public static boolean isServingTestAds() {
        return serveTestAds;
    }
}
