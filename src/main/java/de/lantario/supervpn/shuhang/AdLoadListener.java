/*
 * When the rewarded ad reports an earned reward, asks the owning controller's activity to set
 * auto-stop to 2 hours.
 */
package de.lantario.supervpn.shuhang;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

class AdLoadListener implements OnUserEarnedRewardListener {
    final AdController owner;

    AdLoadListener(AdController owner) {
        this.owner = owner;
    }

    @Override
    public void onUserEarnedReward(RewardItem reward) {
        owner.activity.setAutoStopHours(2);
    }
}
