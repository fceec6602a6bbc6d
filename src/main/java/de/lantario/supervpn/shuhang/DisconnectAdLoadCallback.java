package de.lantario.supervpn.shuhang;

class DisconnectAdLoadCallback extends com.google.android.gms.ads.f0.b {

    final AdController owner;

    DisconnectAdLoadCallback(AdController owner) {
        this.owner = owner;
    }

    @Override
    public void a(com.google.android.gms.ads.n error) {
        this.owner.disconnectLoading = false;
        this.owner.disconnectAd = null;
        AdController ad = this.owner;
        ad.disconnectRetries++;
        if (ad.disconnectRetries < 4) {
            this.owner.activity.handler.sendEmptyMessageDelayed(23, 3000);
        }
    }

    @Override
    public void b(com.google.android.gms.ads.f0.a loadedAd) {
        this.owner.disconnectLoading = false;
        this.owner.disconnectAd = loadedAd;
        this.owner.disconnectAd.b(new DisconnectAdCallback(this));
        AppState.reportEvent(this.owner.activity, "ad_disconnect_load", "", System.currentTimeMillis() - this.owner.disconnectLoadTime);
    }
}
