package de.lantario.supervpn.shuhang;

class HourAdCallback extends com.google.android.gms.ads.l {

    final HourAdLoadCallback owner;

    HourAdCallback(HourAdLoadCallback hourAdLoadCallback) {
        this.owner = hourAdLoadCallback;
    }

    @Override
    public void a() {
        AppState.reportEvent(this.owner.owner.activity, "ad_hour_end", "", System.currentTimeMillis() - this.owner.owner.lastInitTime);
        AdController ac = this.owner.owner;
        ac.hourRetries = 0;
        ac.activity.handler.sendEmptyMessage(22);
        if (this.owner.owner.countdown <= 0) {
            this.owner.owner.hintText.setText("Preparing…");
        }
    }

    @Override
    public void b(com.google.android.gms.ads.a error) {
    }

    @Override
    public void c() {
        AdController ac = this.owner.owner;
        ac.hourAd = null;
        ac.lastInitTime = System.currentTimeMillis();
    }
}
