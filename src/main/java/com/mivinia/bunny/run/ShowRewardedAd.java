/*
 * Runnable that shows the controller's rewarded ad and its loading dialog when loaded, and
 * otherwise asks it for a new load, working directly on its package-private fields.
 */
package com.mivinia.bunny.run;

final class ShowRewardedAd implements Runnable {
    private RewardedAdsController controller;

    ShowRewardedAd(RewardedAdsController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.rewardedVideoAd.isLoaded()) {
            controller.loadingDialog.show();
            controller.rewardedVideoAd.show();
            controller.requestPending = false;
        } else {
            controller.loadAd();
        }
    }
}
