// Stand-in for com.google.android.gms.ads.reward.RewardItem of Google Play services ads (AdMob,
// play-services-ads, not served by the package registry): the reward handed to onRewarded.
package com.google.android.gms.ads.reward;

/**
 * Has no getType or getAmount, unlike the real interface.
 */
public class RewardItem {
}
