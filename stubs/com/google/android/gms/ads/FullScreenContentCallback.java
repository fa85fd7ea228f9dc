// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback: full-screen ad events. This
// stand-in only ever calls b() (the ad was dismissed); the other methods exist for overriding.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void a() {
    }

    /** The full-screen ad was dismissed. */
    public void b() {
    }

    public void d() {
    }

    public void e() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
