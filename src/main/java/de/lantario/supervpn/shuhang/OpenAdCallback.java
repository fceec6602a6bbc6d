/*
 * Full-screen callback for the open interstitial. Showing clears openAd and stamps lastInitTime.
 * Dismissal reports the time on screen, resets openRetries and posts message 24. A failed show
 * does nothing, leaving openAd set and posting no reload.
 */
package de.lantario.supervpn.shuhang;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class OpenAdCallback extends FullScreenContentCallback {

    final OpenAdLoadCallback owner;

    OpenAdCallback(OpenAdLoadCallback openAdLoadCallback) {
        this.owner = openAdLoadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AppState.reportEvent(this.owner.owner.activity, "ad_open_end", "", System.currentTimeMillis() - this.owner.owner.lastInitTime);
        AdController ac = this.owner.owner;
        ac.openRetries = 0;
        ac.activity.handler.sendEmptyMessage(24);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AdController ac = this.owner.owner;
        ac.openAd = null;
        ac.lastInitTime = System.currentTimeMillis();
    }
}
