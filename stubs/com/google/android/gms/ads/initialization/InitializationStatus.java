// Stand-in for the Google Mobile Ads SDK's InitializationStatus: passed to the completion listener;
// the app reads nothing from it.
package com.google.android.gms.ads.initialization;

/**
 * It has no methods, while the SDK's InitializationStatus maps each adapter to its status.
 */
public interface InitializationStatus {
}
