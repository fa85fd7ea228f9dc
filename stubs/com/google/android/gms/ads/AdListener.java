// Stand-in for the Google Mobile Ads SDK's AdListener: banner events; g() means an ad loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when a banner ad has loaded. */
    public void g() {
    }
}
