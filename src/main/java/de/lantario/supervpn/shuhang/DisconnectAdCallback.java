package de.lantario.supervpn.shuhang;

class DisconnectAdCallback extends com.google.android.gms.ads.l {

    final DisconnectAdLoadCallback owner;

    DisconnectAdCallback(DisconnectAdLoadCallback disconnectAdLoadCallback) {
        this.owner = disconnectAdLoadCallback;
    }

    @Override
    public void a() {
        AppState.reportEvent(this.owner.owner.activity, "ad_disconnect_end", "", System.currentTimeMillis() - this.owner.owner.lastInitTime);
        AdController ac = this.owner.owner;
        ac.disconnectRetries = 0;
        ac.activity.handler.sendEmptyMessage(23);
        this.owner.owner.showLevelDialog(false);
    }

    @Override
    public void b(com.google.android.gms.ads.a error) {
        AdController ac = this.owner.owner;
        ac.disconnectAd = null;
        ac.activity.handler.sendEmptyMessage(23);
        ac.showLevelDialog(false);
    }

    @Override
    public void c() {
        AdController ac = this.owner.owner;
        ac.disconnectAd = null;
        ac.lastInitTime = System.currentTimeMillis();
    }
}
