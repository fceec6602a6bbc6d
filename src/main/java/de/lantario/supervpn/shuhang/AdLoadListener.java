package de.lantario.supervpn.shuhang;

class AdLoadListener implements com.google.android.gms.ads.s {
    final AdController owner;

    AdLoadListener(AdController owner) {
        this.owner = owner;
    }

    @Override
    public void b(com.google.android.gms.ads.k0.a adError) {
        owner.activity.setAutoStopHours(2);
    }
}
