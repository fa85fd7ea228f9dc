// Stand-in for the Google Mobile Ads SDK's LoadAdError: the error reported when an ad load fails.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
