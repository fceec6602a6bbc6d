/*
 * Load callback for the rewarded hour ad, sharing AdController state with HourAdCallback. Success
 * stores the ad, attaches the show callback and reports the load time. Failure clears the ad and
 * retries through message 22.
 */
package de.lantario.supervpn.shuhang;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

class HourAdLoadCallback extends RewardedAdLoadCallback {

    final AdController owner;

    HourAdLoadCallback(AdController owner) {
        this.owner = owner;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        this.owner.hourLoading = false;
        this.owner.hourAd = null;
        AdController ad = this.owner;
        ad.hourRetries++;
        // Failures 1 to 3 reschedule three seconds later; the fourth posts nothing but sets the
        // same hint text that a successful load shows.
        if (ad.hourRetries < 4) {
            this.owner.activity.handler.sendEmptyMessageDelayed(22, 3000);
        } else {
            this.owner.hintText.setText("Click to add 2 hour");
        }
    }

    @Override
    public void onAdLoaded(RewardedAd hourAd) {
        this.owner.hourLoading = false;
        this.owner.hourAd = hourAd;
        this.owner.hourAd.setFullScreenContentCallback(new HourAdCallback(this));
        AppState.reportEvent(this.owner.activity, "ad_hour_load", "", System.currentTimeMillis() - this.owner.hourLoadTime);
        // A negative countdown is clamped to 0 before the prompt is shown, while a positive one
        // leaves the hint alone.
        if (this.owner.countdown <= 0) {
            this.owner.countdown = 0;
            this.owner.hintText.setText("Click to add 2 hour");
        }
    }
}
