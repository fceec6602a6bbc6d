package de.lantario.supervpn.shuhang;

class OpenAdLoadCallback extends com.google.android.gms.ads.f0.b {

    final AdController owner;

    OpenAdLoadCallback(AdController owner) {
        this.owner = owner;
    }

    @Override
    public void a(com.google.android.gms.ads.n error) {
        this.owner.openLoading = false;
        this.owner.openAd = null;
        AdController ad = this.owner;
        ad.openRetries++;
        if (ad.openRetries < 4) {
            this.owner.activity.handler.sendEmptyMessageDelayed(24, 3000);
        }
    }

    @Override
    public void b(com.google.android.gms.ads.f0.a loadedAd) {
        this.owner.openLoading = false;
        this.owner.openAd = loadedAd;
        this.owner.openAd.b(new OpenAdCallback(this));
        AppState.reportEvent(this.owner.activity, "ad_open_load", "", System.currentTimeMillis() - this.owner.openLoadTime);
    }
}
