// Stand-in for Google Mobile Ads: told when a rewarded ad grants its reward.
package com.google.android.gms.ads;

public interface s {
    void b(com.google.android.gms.ads.k0.a reward);
}
