/*
 * Full-screen callback for the rewarded hour ad. Showing clears hourAd and stamps lastInitTime.
 * Dismissal reports the time on screen, resets hourRetries, posts message 22 and, once the
 * countdown is at or below 0, shows a preparing hint. A failed show does nothing, leaving hourAd
 * set and posting nothing.
 */
package de.lantario.supervpn.shuhang;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class HourAdCallback extends FullScreenContentCallback {

    final HourAdLoadCallback owner;

    HourAdCallback(HourAdLoadCallback hourAdLoadCallback) {
        this.owner = hourAdLoadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AppState.reportEvent(this.owner.owner.activity, "ad_hour_end", "", System.currentTimeMillis() - this.owner.owner.lastInitTime);
        AdController ac = this.owner.owner;
        ac.hourRetries = 0;
        ac.activity.handler.sendEmptyMessage(22);
        if (this.owner.owner.countdown <= 0) {
            this.owner.owner.hintText.setText("Preparing…");
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AdController ac = this.owner.owner;
        ac.hourAd = null;
        ac.lastInitTime = System.currentTimeMillis();
    }
}
