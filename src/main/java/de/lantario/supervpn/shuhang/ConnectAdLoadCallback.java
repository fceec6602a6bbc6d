/*
 * Receives the outcome of one connect-ad request made by AdController.loadConnectAd and writes it
 * back into that controller's fields, clearing connectLoading either way so a later load can
 * start.
 */
package de.lantario.supervpn.shuhang;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class ConnectAdLoadCallback extends InterstitialAdLoadCallback {

    final AdController owner;

    ConnectAdLoadCallback(AdController owner) {
        this.owner = owner;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        this.owner.connectLoading = false;
        this.owner.connectAd = null;
        AdController ad = this.owner;
        // Failures one to three each schedule message 21 three seconds later; the fourth schedules
        // nothing and leaves connectRetries at 4, which AdController's above-3 checks reset to 0.
        ad.connectRetries++;
        if (ad.connectRetries < 4) {
            this.owner.activity.handler.sendEmptyMessageDelayed(21, 3000);
        }
    }

    @Override
    public void onAdLoaded(InterstitialAd connectAd) {
        this.owner.connectLoading = false;
        this.owner.connectAd = connectAd;
        // The value reported is the load time in ms, measured from the connectLoadTime set when
        // the request began.
        AppState.reportEvent(this.owner.activity, "ad_connect_load", "", System.currentTimeMillis() - this.owner.connectLoadTime);
        this.owner.connectAd.setFullScreenContentCallback(new ConnectAdListener(this));
    }
}
