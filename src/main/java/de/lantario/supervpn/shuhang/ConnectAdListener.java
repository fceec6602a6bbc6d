package de.lantario.supervpn.shuhang;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.util.Date;

class ConnectAdListener extends FullScreenContentCallback {
    final ConnectAdLoadCallback host;

    ConnectAdListener(ConnectAdLoadCallback host) {
        this.host = host;
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdDismissedFullScreenContent() {
        Date now = new Date();
        // Logs milliseconds since lastInitTime, which onAdShowedFullScreenContent stamps. Sends message 21, which
        // MessageDispatcher routes to refreshConnectAd, and resets the retry count.
        AppState.reportEvent(this.host.owner.activity, "ad_connect_end", "", now.getTime() - this.host.owner.lastInitTime);
		this.host.owner.connectRetries = 0;
        this.host.owner.activity.handler.sendEmptyMessage(21);
        this.host.owner.showLevelDialog(true);
    }

    public void onAdShowedFullScreenContent() {
        // Clears the stored ad and stamps the start time that onAdDismissedFullScreenContent later
        // subtracts.
        AdController controller = this.host.owner;
        controller.connectAd = null;
        Date now = new Date();
        controller.lastInitTime = now.getTime();
    }
}
