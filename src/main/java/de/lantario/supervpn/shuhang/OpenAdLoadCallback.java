/*
 * Load callback for the open interstitial, shaped like the disconnect one but using the open
 * fields and message 24. Success stores the ad with an OpenAdCallback and reports the load time;
 * failure clears the ad and retries.
 */
package de.lantario.supervpn.shuhang;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class OpenAdLoadCallback extends InterstitialAdLoadCallback {

    final AdController owner;

    OpenAdLoadCallback(AdController owner) {
        this.owner = owner;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        this.owner.openLoading = false;
        this.owner.openAd = null;
        AdController ad = this.owner;
        ad.openRetries++;
        // There are at most three retries, three seconds apart; openRetries goes back to 0 only on
        // dismissal.
        if (ad.openRetries < 4) {
            this.owner.activity.handler.sendEmptyMessageDelayed(24, 3000);
        }
    }

    @Override
    public void onAdLoaded(InterstitialAd loadedAd) {
        this.owner.openLoading = false;
        this.owner.openAd = loadedAd;
        this.owner.openAd.setFullScreenContentCallback(new OpenAdCallback(this));
        AppState.reportEvent(this.owner.activity, "ad_open_load", "", System.currentTimeMillis() - this.owner.openLoadTime);
    }
}
