/*
 * Load callback for the disconnect interstitial, and it clears the loading flag in either case. On
 * success it stores the ad, attaches a DisconnectAdCallback and reports the load time. On failure
 * it clears the ad, counts a retry and may repost message 23 after three seconds.
 */
package de.lantario.supervpn.shuhang;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class DisconnectAdLoadCallback extends InterstitialAdLoadCallback {

    final AdController owner;

    DisconnectAdLoadCallback(AdController owner) {
        this.owner = owner;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        this.owner.disconnectLoading = false;
        this.owner.disconnectAd = null;
        AdController ad = this.owner;
        ad.disconnectRetries++;
        // Failures 1, 2 and 3 reschedule, but the fourth does not; the counter returns to 0 only
        // when an ad is dismissed.
        if (ad.disconnectRetries < 4) {
            this.owner.activity.handler.sendEmptyMessageDelayed(23, 3000);
        }
    }

    @Override
    public void onAdLoaded(InterstitialAd loadedAd) {
        this.owner.disconnectLoading = false;
        this.owner.disconnectAd = loadedAd;
        this.owner.disconnectAd.setFullScreenContentCallback(new DisconnectAdCallback(this));
        AppState.reportEvent(this.owner.activity, "ad_disconnect_load", "", System.currentTimeMillis() - this.owner.disconnectLoadTime);
    }
}
