package de.lantario.supervpn.shuhang;

class InterstitialLoadCallback extends com.google.android.gms.ads.f0.b {

    final AdController owner;

    InterstitialLoadCallback(AdController owner) {
        this.owner = owner;
    }

    @Override
    public void a(com.google.android.gms.ads.n error) {
        this.owner.connectLoading = false;
        this.owner.connectAd = null;
        AdController ad = this.owner;
        ad.connectRetries++;
        if (ad.connectRetries < 4) {
            this.owner.activity.handler.sendEmptyMessageDelayed(21, 3000);
        }
    }

    @Override
    public void b(com.google.android.gms.ads.f0.a connectAd) {
        this.owner.connectLoading = false;
        this.owner.connectAd = connectAd;
        AppState.reportEvent(this.owner.activity, "ad_connect_load", "", System.currentTimeMillis() - this.owner.connectLoadTime);
        this.owner.connectAd.b(new ConnectAdListener(this));
    }
}
