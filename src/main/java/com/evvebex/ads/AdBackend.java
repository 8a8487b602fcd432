/*
 * Declares every call AdManager forwards to the platform: gating of interstitials and house ads,
 * rewarded videos, events, purchases and ad state queries. The boolean queries answer at once. Ad
 * closes, rewards and bought product ids come back only through the callback passed in, because
 * those methods return void.
 */
package com.evvebex.ads;

import p.sunmes.les.callback.ActionCallback;
import p.sunmes.les.callback.Callback;

/**
 * What AdManager routes ad, event and purchase calls to: set one with AdManager.setBackend, or
 * AdManager builds a default one.
 */
public interface AdBackend {
    /** True when interstitials go to requestAd instead of the house ads. */
    boolean shouldDeferAd();
    /** True when house ads may show. */
    boolean isAdEnabled();
    /** Shows an interstitial; callback runs when it closes. */
    void requestAd(ActionCallback callback);
    void dismissAd();
    /**
     * GameActivity's backend shows an interstitial here with no close callback.
     */
    void showAd();
    void sendEvent(String name);
    /** Shows a rewarded video; callback hears whether it was rewarded. */
    void showRewardedVideo(Callback<Boolean> callback);
    /** Starts a purchase of the product tag; callback gets the id of the product bought. */
    void fetchAdData(String tag, Callback<String> callback);
    /** True when a rewarded video is ready. */
    boolean isAdReady();
    boolean isFullAdShowing();
    String[] getAdIds();
    boolean isPurchased();
    boolean isAdRemoved();
    /** The product ids of the four coin packs, in pack order. */
    String[] getProductIds();
    /** Called when a level starts. */
    void onGameStart();
}
