// Stand-in for the Google Mobile Ads SDK's AdSize: only the banner constant the app uses.
package com.google.android.gms.ads;

public final class AdSize {
    /** The standard banner size. */
    public static final AdSize i = new AdSize();

    private AdSize() {
    }
}
