// Stand-in for com.google.android.gms.ads.InterstitialAd of Google Play services ads (AdMob,
// play-services-ads, not served by the package registry). No network: loadAd loads at once
// (onAdLoaded), and show() of a loaded ad opens and closes it (onAdOpened, onAdClosed).
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        // There is no check that an ad unit ID was set, where the real loadAd throws
        // IllegalStateException.
        loaded = true;
        adListener.onAdLoaded();
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
