// Stand-in for Google Mobile Ads: told when a full-screen ad is dismissed (a), fails to show (b), is shown (c).
package com.google.android.gms.ads;

public class l {
    public void a() {
    }

    public void b(a error) {
    }

    public void c() {
    }
}
