/*
 * Manages one rewarded video ad and is its own listener: the constructor builds a loading dialog,
 * takes the rewarded ad instance from MobileAds, registers itself and starts a load.
 * ShowRewardedAd reads the package-private fields to show the ad, and the callbacks reset
 * requestPending and adLoaded and report the outcome to rewardCallback. pauseAd, resumeAd and
 * destroyAd pass the activity lifecycle on to the ad.
 */
package com.mivinia.bunny.run;

import com.bellelio.common.ui.LoadingDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import p.sunmes.les.callback.Callback;

public final class RewardedAdsController implements RewardedVideoAdListener {

    GameActivity activity;
    RewardedVideoAd rewardedVideoAd;
    private boolean adLoaded = false;
    boolean requestPending = false;
    LoadingDialog loadingDialog;
    /**
     * Gets true from onRewarded and false from every close, so a rewarded view can deliver true
     * and then false.
     */
    Callback<Boolean> rewardCallback;

    public RewardedAdsController(GameActivity activity) {
        this.activity = activity;
        this.loadingDialog = new LoadingDialog(this.activity, "loading...");
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        loadAd();
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void loadAd() {
        // Skips the request when an ad is already loaded or one is still pending.
        if (!rewardedVideoAd.isLoaded() && !requestPending) {
            System.out.println("Gads:loadRewardedVideoAd a new");
            requestPending = true;
            adLoaded = false;
            AdRequest request = new AdRequest.Builder()
                    .addTestDevice("YOUR_REWARDED_TEST_DEVICE_ID")
                    .build();
            rewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", request);
        }
    }

    public void destroyAd() {
        rewardedVideoAd.destroy(activity);
    }

    public void resumeAd() {
        rewardedVideoAd.resume(activity);
    }

    public void pauseAd() {
        rewardedVideoAd.pause(activity);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        requestPending = false;
        adLoaded = true;
        System.out.println("onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (rewardCallback != null) rewardCallback.call(false);//give callback when closed.
        // The dialog shown by ShowRewardedAd is hidden and the next ad is requested on the UI
        // thread.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.hide();
                loadAd();
            }
        });
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        if (rewardCallback != null) rewardCallback.call(true);  //give callback when rewarded.
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Clearing only the pending flag lets the next loadAd call try again; adLoaded stays false
        // from the request.
        requestPending = false;
        System.out.println("onRewardedVideoAdFailedToLoad");
    }
}
