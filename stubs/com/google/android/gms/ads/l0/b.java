// Stand-in for Google Mobile Ads: told when a rewarded ad fails to load (a) or loads (b).
package com.google.android.gms.ads.l0;

import com.google.android.gms.ads.n;

public abstract class b {
    public void a(n error) {
    }

    public void b(a ad) {
    }
}
