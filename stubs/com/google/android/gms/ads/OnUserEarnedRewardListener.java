/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members this app calls.
 * It serves no ads and uses no network; every callback runs on the main thread.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
