package de.lantario.supervpn.shuhang;

class HourAdLoadCallback extends com.google.android.gms.ads.l0.b {

    final AdController owner;

    HourAdLoadCallback(AdController owner) {
        this.owner = owner;
    }

    @Override
    public void a(com.google.android.gms.ads.n error) {
        this.owner.hourLoading = false;
        this.owner.hourAd = null;
        AdController ad = this.owner;
        ad.hourRetries++;
        if (ad.hourRetries < 4) {
            this.owner.activity.handler.sendEmptyMessageDelayed(22, 3000);
        } else {
            this.owner.hintText.setText("Click to add 2 hour");
        }
    }

    @Override
    public void b(com.google.android.gms.ads.l0.a hourAd) {
        this.owner.hourLoading = false;
        this.owner.hourAd = hourAd;
        this.owner.hourAd.b(new HourAdCallback(this));
        AppState.reportEvent(this.owner.activity, "ad_hour_load", "", System.currentTimeMillis() - this.owner.hourLoadTime);
        if (this.owner.countdown <= 0) {
            this.owner.countdown = 0;
            this.owner.hintText.setText("Click to add 2 hour");
        }
    }
}
