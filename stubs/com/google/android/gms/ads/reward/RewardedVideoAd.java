// Stand-in for com.google.android.gms.ads.reward.RewardedVideoAd of Google Play services ads
// (AdMob, play-services-ads, not served by the package registry). No network: loadAd loads at
// once (onRewardedVideoAdLoaded); show() of a loaded video opens, starts and closes it. It grants
// the reward (onRewarded, before the close) only after setRewardOnShow(true).
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean rewardOnShow;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Whether the next shown videos are watched to the end, so their reward is granted (until destroy). */
    public void setRewardOnShow(boolean rewardOnShow) {
        this.rewardOnShow = rewardOnShow;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        // adUnitId and request are ignored, and onRewardedVideoAdFailedToLoad never fires.
        loaded = true;
        if (listener != null) listener.onRewardedVideoAdLoaded();
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // With no listener the video is spent silently, where the real ad still shows.
        if (listener == null) {
            return;
        }
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        if (rewardOnShow) {
            listener.onRewarded(new RewardItem());
        }
        listener.onRewardedVideoAdClosed();
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
        rewardOnShow = false;
    }
}
