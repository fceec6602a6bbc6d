package de.lantario.supervpn.shuhang;

class OpenAdCallback extends com.google.android.gms.ads.l {

    final OpenAdLoadCallback owner;

    OpenAdCallback(OpenAdLoadCallback openAdLoadCallback) {
        this.owner = openAdLoadCallback;
    }

    @Override
    public void a() {
        AppState.reportEvent(this.owner.owner.activity, "ad_open_end", "", System.currentTimeMillis() - this.owner.owner.lastInitTime);
        AdController ac = this.owner.owner;
        ac.openRetries = 0;
        ac.activity.handler.sendEmptyMessage(24);
    }

    @Override
    public void b(com.google.android.gms.ads.a error) {
    }

    @Override
    public void c() {
        AdController ac = this.owner.owner;
        ac.openAd = null;
        ac.lastInitTime = System.currentTimeMillis();
    }
}
