/*
 * Builds the about screen: inflates the layout, adds an AdView using the unit id from
 * R.string.Banner to a container and loads it, then shows a bundled HTML page in a WebView with
 * JavaScript on. It also calls MobileAds.initialize, and the ad load starts without waiting for
 * that call to finish.
 */
package com.TalroRix.ThienChuaAudio.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.TalroRix.ThienChuaAudio.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AboutFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                       Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            View rootView = inflater.inflate(
                    R.layout.fragment_fragment_gioi_thieu, container, false);
            // The ad view goes into this container; the layout was inflated without attaching it
            // to the parent, since the fragment attaches rootView itself.
            final LinearLayout adContainer = rootView.findViewById(R.id.unitquangcao);
            MobileAds.initialize(requireContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus status) {
                }
            });
            // Create an ad.
            BaseAdView adView = new AdView
                    (requireContext());
            // The unit id has to be set before loadAd is called below.
            adView.setAdUnitId(getString(R.string.Banner));
            adView.setAdSize(AdSize.i);
            // Add the adView to the view hierarchy. The view will have no size
            // until the ad is loaded.
            adContainer.addView(adView);
            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // Start loading the ad in the background.
            adView.loadAd(adRequest);
            // Attached after loadAd is called; its g override is the only code here that makes the
            // container visible.
            adView.setAdListener(new AdListener() {
                @Override
                public void g() {
                    super.g();
                    adContainer.setVisibility(View.VISIBLE);
                }
            });

            WebView webview = rootView.findViewById(R.id.policy);
            WebSettings webSettings = webview.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDisplayZoomControls(true);
            // A plain WebViewClient keeps clicked links loading inside this WebView instead of
            // handing them to another app.
            webview.setWebViewClient(new WebViewClient());
            // The android_asset path reads the file from the app's bundled assets.
            webview.loadUrl("file:///android_asset/ChinhSach.html");
            return rootView;
        }

}
