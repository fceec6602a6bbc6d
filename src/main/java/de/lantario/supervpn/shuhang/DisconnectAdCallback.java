/*
 * Full-screen callback for the disconnect interstitial, reaching the AdController through the load
 * callback that created it. Showing clears the cached ad and stamps lastInitTime. Dismissal
 * reports the time on screen, resets retries, posts message 23 and opens the level dialog. A
 * failed show skips the report but still posts 23 and opens the dialog.
 */
package de.lantario.supervpn.shuhang;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class DisconnectAdCallback extends FullScreenContentCallback {

    final DisconnectAdLoadCallback owner;

    DisconnectAdCallback(DisconnectAdLoadCallback disconnectAdLoadCallback) {
        this.owner = disconnectAdLoadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AppState.reportEvent(this.owner.owner.activity, "ad_disconnect_end", "", System.currentTimeMillis() - this.owner.owner.lastInitTime);
        AdController ac = this.owner.owner;
        ac.disconnectRetries = 0;
        ac.activity.handler.sendEmptyMessage(23);
        this.owner.owner.showLevelDialog(false);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        AdController ac = this.owner.owner;
        ac.disconnectAd = null;
        ac.activity.handler.sendEmptyMessage(23);
        ac.showLevelDialog(false);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AdController ac = this.owner.owner;
        ac.disconnectAd = null;
        ac.lastInitTime = System.currentTimeMillis();
    }
}
