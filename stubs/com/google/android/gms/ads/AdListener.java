// Stand-in for com.google.android.gms.ads.AdListener of Google Play services ads (AdMob,
// play-services-ads, not served by the package registry): the interstitial events, each doing
// nothing unless overridden.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
